/*
 * Settings screen that toggles sound effects, clears the cache directory and opens the account,
 * password, about and feedback screens. The sound setting is held in two places. The static
 * AppContext.sound flag labels the button at creation, and the AudioConfig preference value
 * decides each toggle; each tap writes both. An update check is only requested here, by
 * broadcasting com.example.action.checkUpdate.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;

import java.io.File;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private Button btn;
	private SharedPreferences sharedPreferences;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		btn = (Button) findViewById(R.id.sound_effect);
		if (AppContext.sound) {
			btn.setText(R.string.sound_effect_on);
		} else {
			btn.setText(R.string.sound_effect_off);
		}
		sharedPreferences = this
				.getSharedPreferences("AudioConfig", MODE_PRIVATE);
		version = (TextView) findViewById(R.id.version);
		version.setText("V" + AppContext.VERSION);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound_effect: {
			// The toggle flips the stored preference, not AppContext.sound. If the two differ, the
			// first tap sets both to the opposite of the stored value.
			boolean value = sharedPreferences.getBoolean("value", false);
			if (value) {

				AppContext.sound = false;
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("value", false);
				editor.commit();
				btn.setText(R.string.sound_effect_off);
			} else {
				AppContext.sound = true;
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("value", true);
				editor.commit();
				btn.setText(R.string.sound_effect_on);
			}
			break;
		}
		case R.id.clear_cache: {
			// Cleaning waits for the positive button; cancel only closes the dialog.
			final File cacheFile = getCacheDir();
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.cleaner_text))
					.setNegativeButton(getString(R.string.cleaner_cancle),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							})
					.setPositiveButton(getString(R.string.cleaner_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Runs on the UI thread, so the toast appears only after every
									// file has been tried.
									cleanCache(cacheFile);
									Toast.makeText(
											getApplicationContext(),
											getString(R.string.cleaner_running),
											Toast.LENGTH_SHORT).show();
								}
							}).create();
			dialog.show();
			break;
		}
		case R.id.check_update: {
			showToastMessage(getString(R.string.update_checking));
			sendBroadcast(new Intent("com.example.action.checkUpdate"));
			break;
		}
		case R.id.account: {
			Intent intent = new Intent();
			intent.setClass(this, AccountActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.password_btn: {
			Intent intent = new Intent();
			intent.setClass(this, PasswordManager.class);
			startActivity(intent);
			break;
		}
		case R.id.about: {
			Intent intent = new Intent();
			intent.setClass(this, AboutViewPager.class);
			startActivity(intent);
			break;
		}
		case R.id.feedback: {
			Intent intent = new Intent();
			intent.setClass(this, FeedBack.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returns true for every key, back included, so a key press does not close this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return true;

	}

	/**
	 * Deletes everything under dir depth first and returns how many files and folders were
	 * removed, not counting dir itself. Children go first because a folder is deleted only when
	 * empty; for example, a folder a holding b.txt counts 2. A folder that cannot be listed gives
	 * null, whose loop throws into the catch, and the count reached so far is returned.
	 */
	private int cleanCache(File dir) {
		int deletedFiles = 0;
		try {
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					deletedFiles += cleanCache(file);
				}

				if (file.delete())
					deletedFiles++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deletedFiles;
	}
}
