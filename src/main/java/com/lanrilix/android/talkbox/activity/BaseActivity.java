/*
 * Base for the app's activities, holding shared helpers: a toast shortcut, a back handler, and two
 * animations that fly a view 200 px right and 200 px up in 600 ms. startFly plays the send sound
 * when AppContext.sound is on and finishes the activity at the end of the flight. jumpAfterFly
 * calls welcome instead, which picks the next screen from two preference files. onCreate must run
 * before welcome, since it opens those files.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.lanrilix.android.Audio.AudioRecord;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;

/**
 * 封装的基本Activity
 */
public class BaseActivity extends Activity {
	private SharedPreferences passwordConfig,aboutPageConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 passwordConfig=getSharedPreferences("PasswordConfig", MODE_PRIVATE);
		aboutPageConfig=getSharedPreferences("AboutPageConfig", MODE_PRIVATE);
		// Seeds the about flag only when it is absent, so it stays true until welcome first clears
		// it; later creations leave it as it is.
		if(!aboutPageConfig.contains("1.0flag")){
			SharedPreferences.Editor editor=aboutPageConfig.edit();
			editor.putBoolean("1.0flag", true);
			editor.commit();
		}
	}

	public void onBack(View v) {
		finish();
	}

	public void showToastMessage(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	public void jumpAfterFly(final View view) {
		TranslateAnimation animation = new TranslateAnimation(0.0f, 200.0f, 0.0f, -200.f);
		animation.setDuration(600);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				welcome();
			}
		});
		view.startAnimation(animation);
	}
	
	
	

	/**  
	 * 欢迎页面到首页的跳转
	 */
	public void welcome() {
		// The first call, while the about flag is still true, clears the flag and opens
		// AboutViewPager with data true without finishing this activity. Later calls go to
		// InputPasswd if PasswordConfig's flag is true, otherwise to AppContainer, and finish this
		// activity.
		if(aboutPageConfig.getBoolean("1.0flag", false)){
			SharedPreferences.Editor editor=aboutPageConfig.edit();
			editor.putBoolean("1.0flag", false);
			editor.commit();
			Intent intent=new Intent();
			intent.putExtra("data", true);
			intent.setClass(BaseActivity.this,AboutViewPager.class);
			startActivity(intent);
		}else if(passwordConfig.getBoolean("1.0flag", false)){
			startActivity(new Intent(getApplicationContext(),InputPasswd.class));
			finish();
		}else{
			startActivity(new Intent(getApplicationContext(),AppContainer.class));
			finish();
		}

		
	}

	/**
	 * 退出页面动画
	 * 
	 * @param view
	 *            退出按钮
	 */
	public void startFly(View view) {
		view.clearAnimation();
		if (AppContext.sound) {
			AudioRecord.playSounds(getApplicationContext(), R.raw.send);
		}
		TranslateAnimation animation = new TranslateAnimation(
				0.0f, 200.0f, 0.0f, -200.f);
		animation.setDuration(600);
		// setFillAfter keeps the view at its end position until finish removes the screen.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
		view.startAnimation(animation);
	}
}
