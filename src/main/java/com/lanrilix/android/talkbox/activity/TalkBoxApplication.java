/*
 * Process-wide setup and state: at start it installs a crash handler, loads the sound setting,
 * version name and device ID into AppContext, and prepares an audio cache directory. It also holds
 * the notification list that activities share and the signed-in user.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanrilix.android.model.NotificationItem;
import com.lanrilix.android.model.User;
import com.lanrilix.android.util.AppContext;
import com.lanrilix.android.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TalkBoxApplication extends Application {
	/**
	 * One list for the whole process; callers edit it in place, and nothing here replaces it.
	 */
	private List<NotificationItem> message =  new ArrayList<NotificationItem>();
	private String cache_dir = "AudioCache";
	private String audioDir;
	private User me;
	
	public String getAudioDir() {
		return audioDir;
	}

	public List<NotificationItem> getMessage() {
		return message;
	}

	public void setAudioDir(String audioDir) {
		this.audioDir = audioDir;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				ex.printStackTrace();
				// Any uncaught exception on any thread prints its trace and kills the process at
				// once.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		SharedPreferences sharedPreferences=this.getSharedPreferences("AudioConfig", Context.MODE_PRIVATE);
		// On first start the current AppContext.sound is stored as the setting; afterwards the
		// stored value overrides it.
		if(!sharedPreferences.contains("value")){			
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("value", AppContext.sound);
			editor.commit();			
		}
		if(sharedPreferences.getBoolean("value", false)){//设置声音提醒
			AppContext.sound=true;
		}else{
			AppContext.sound=false;
		}
		
		// 初始化基本信息
		try {
			AppContext.VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		AppContext.imei = tm.getDeviceId();
		File cacheFile = getCacheDir();
		File applicationDirFile = new File(cacheFile.getAbsolutePath()+File.separator+cache_dir);
		if(!applicationDirFile.exists()){
			// Failure to create the directory is only logged; audioDir is still set to its path.
			if(!applicationDirFile.mkdirs()) Log.i("warnding", "make cache dir failed");
		}
		audioDir = applicationDirFile.getAbsolutePath();
		FileHelper.createDownloadDir();
	}

	public void setMe(User me) {
		this.me = me;
	}

	public User getMe() {
		return me;
	}
}
