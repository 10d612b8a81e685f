/*
 * Lets the user set or clear an app password kept in the private "PasswordConfig" preferences,
 * where "1.0flag" says whether one is set and "pwd" holds it, or "0" when none. On first start
 * both keys get their unset values; the flag then decides whether the screen shows the entry
 * fields with the commit button or only the clear button. Either button writes its values and
 * closes the screen.
 */
package com.lanrilix.android.talkbox.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanrilix.android.talkbox.R;

public class PasswordManager extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout pwdlayout;
	private EditText passwd,repasswd;
	private Button commit,cleanpwd;
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*hide title bar*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.pwdmanager_page);
		
		pwdlayout=(LinearLayout)findViewById(R.id.pwd_layout);
		passwd=(EditText)findViewById(R.id.pwd);
		repasswd=(EditText)findViewById(R.id.re_pwd);
		commit=(Button)findViewById(R.id.commit_btn);
		cleanpwd=(Button)findViewById(R.id.clean_btn);
		
		commit.setOnClickListener(this);
		cleanpwd.setOnClickListener(this);
		
		/**
		 * <---For Setting Password--->
		 */
		sharedPreferences=getSharedPreferences("PasswordConfig", Context.MODE_PRIVATE);
		if(!sharedPreferences.contains("1.0flag")){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("1.0flag", false);
			editor.putString("pwd", "0");
			editor.commit();			
		}
		// The default true is never used, since the key was written just above if missing.
		if(sharedPreferences.getBoolean("1.0flag", true)){	
			pwdlayout.setVisibility(View.GONE);
			commit.setVisibility(View.GONE);
			cleanpwd.setVisibility(View.VISIBLE);
		}else{
			pwdlayout.setVisibility(View.VISIBLE);
			commit.setVisibility(View.VISIBLE);
			cleanpwd.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.commit_btn:
			// Matching is checked before length: "abc" typed twice fails the four-character
			// minimum and marks the first field, while "abcd" and "abce" mark the second.
			if(String.valueOf(passwd.getText()).equals(String.valueOf(repasswd.getText()))){
				if(String.valueOf(passwd.getText()).length()>=4){
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("1.0flag", true);
					editor.putString("pwd", String.valueOf(passwd.getText()));
					editor.commit();
					finish();
				}else{
					passwd.setError(getString(R.string.len_pwd));
				}
			}else{
				repasswd.setError(getString(R.string.test_pwd));
			}
			break;
			
		case R.id.clean_btn:
			// Writes back the same values as a first start, so the next open shows the entry
			// fields again.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("1.0flag", false);
			editor.putString("pwd", "0");
			editor.commit();
			finish();
			break;
		}
	}

}
