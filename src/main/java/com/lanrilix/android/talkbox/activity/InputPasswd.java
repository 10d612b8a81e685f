/*
 * Gates entry to the app behind a password kept in private shared preferences, and opens
 * AppContainer only when the typed text matches it.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrilix.android.talkbox.R;

public class InputPasswd extends Activity {
	private EditText passwd;
	private Button commit;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_password);
		passwd = (EditText) findViewById(R.id.pwd);
		commit = (Button) findViewById(R.id.commit_btn);
		// The stored password is read under key "pwd" from this private preferences file.
		sharedPreferences = getSharedPreferences("PasswordConfig", MODE_PRIVATE);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no stored password, getString gives null and equals is always false, so the
				// screen never lets the user through.
				if (String.valueOf(passwd.getText()).equals(sharedPreferences.getString("pwd", null))) {
					startActivity(new Intent(getApplicationContext(),
							AppContainer.class));
					// Finishing removes this screen, so going back from AppContainer does not
					// return to the password prompt.
					finish();
				} else {
					// A mismatch only shows the error; the field keeps its text for another try.
					passwd.setError(getString(R.string.err_pwd));
				}
			}
		});

	}
}
