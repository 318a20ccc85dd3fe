/*
 * Shows a full-screen splash layout, starts an auto-login when auto-login is on and a saved user
 * name and password are both non-empty, then after a 4000 ms delay opens either GuideActivity or
 * MainActivity and finishes itself. The choice between the two depends on comparing the stored
 * version code with the installed one.
 */
package com.veltero.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;
import com.veltero.business.CommManagerLoginRegister;
import com.veltero.newUtil.SpGetSet;
import com.veltero.utils.VersionUpdateHelper;

public class WelcomeSportPaiActivity extends Activity {
	public static String URL = null;
	public static int localVersion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This has to stay before setContentView, because Android rejects a window feature request
		// made after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_sportpai_activity);
		//如果get到用户名和密码，及自动登录状态，则执行登录操作
		if(SpGetSet.IsAutoLogin()&&SpGetSet.getUserName()!=null&&SpGetSet.getUserName().length()>0&&SpGetSet.getPassword()!=null&&SpGetSet.getPassword().length()>0){
			
			// The check above tests the plain stored password, but the login call is given the MD5
			// form from SpGetSet.
			CommManagerLoginRegister.getInstance().autoLogin(SpGetSet.getUserName(), SpGetSet.getMD5Password(), this);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// A stored code of 0 counts as a first launch. For example, stored 0 goes to
				// MainActivity, and stored 3 with installed 4 goes to GuideActivity. Both branches
				// then save the installed code, so the guide is shown once per version change.
				VersionUpdateHelper vuh=new VersionUpdateHelper(WelcomeSportPaiActivity.this);
				//如果不是第一次打开  ，且版本号不同，就显示使用向导页面
				if(SpGetSet.getVersionCode()!=0&&SpGetSet.getVersionCode()!=vuh.getLocalVersionCode()){
				
					SpGetSet.setVersionCode(vuh.getLocalVersionCode());
					
					Intent intent =new Intent();
					intent.setClass(WelcomeSportPaiActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				}else{//如果是第一次打开或版本号相同，就不显示使用向导
					SpGetSet.setVersionCode(vuh.getLocalVersionCode());
					
					Intent intent =new Intent();
					
					intent.setClass(WelcomeSportPaiActivity.this, MainActivity.class);
					startActivity(intent);
					WelcomeSportPaiActivity.this.finish();
				
				}
				
			}
		}, 4000);

	}
 	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Returning true consumes Back, so the user cannot leave the splash while the delayed
			// switch is still pending.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
