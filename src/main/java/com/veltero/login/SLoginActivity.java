/*
 * Collects a user name and password and hands them to MyLogin, then learns of success indirectly.
 * onClick sets loggingIn and removes "status" from the shared sp, and loginListener reacts when
 * "status" becomes 1 while loggingIn is still set. onLoginSuccess then records the login in
 * MainActivity and LoginInfoManage, requests coach info, and closes the screen, opening
 * MainActivity first when no other screen lies below it. onResume refills the fields from SpGetSet
 * and sp, and onNewIntent clears loggingIn. The static sp must be assigned before onCreate, which
 * registers the listener on it; onDestroy unregisters it.
 */
package com.veltero.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.utils.MyLogin;
import com.example.veltero.R;
import com.veltero.business.CommManagerPerson;
import com.veltero.business.LoginInfoManage;
import com.veltero.newUtil.SpGetSet;
import com.veltero.register.NewRegisterMemberActivity;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.MyToast;

/**
 * 登录界面：用户名、密码、记住密码、自动登录，通过MyLogin登录；也是注册的入口。
 * 静态的sp是整个应用的SharedPreferences，由DemoApplication在启动时赋值。
 */
public class SLoginActivity extends HideKeyboardActivity implements View.OnClickListener {

	public static SharedPreferences sp;

	private EditText editUserName;
	private EditText editPassword;
	private CheckBox checkRemember;
	private CheckBox checkAuto;
	private Button btnLogin;
	private Button btnRegister;
	/** 本界面发起了登录，正在等结果 */
	private boolean loggingIn = false;

	/**
	 * MyLogin登录成功时把status=1写进sp，据此得知登录成功
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener loginListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// The remove in onClick also fires this listener. The key is then absent, getInt falls
			// back to 0, and nothing happens.
			if (loggingIn && "status".equals(key) && prefs.getInt("status", 0) == 1) {
				onLoginSuccess();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		editUserName = (EditText) findViewById(R.id.username);
		editPassword = (EditText) findViewById(R.id.password);
		checkRemember = (CheckBox) findViewById(R.id.rememberKey);
		checkAuto = (CheckBox) findViewById(R.id.autoLogin);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		// 自动登录要用保存的密码，所以勾自动登录就勾上记住密码，不记住密码就不能自动登录
		checkAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkRemember.setChecked(true);
				}
			}
		});
		checkRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					// Each listener reacts in one direction only, so a change made by one box
					// fires the other once and then stops. Checking auto sets remember, and
					// unchecking remember clears auto.
					checkAuto.setChecked(false);
				}
			}
		});
		sp.registerOnSharedPreferenceChangeListener(loginListener);
	}

	/**
	 * 注册成功或登录失败回来时，从sp重新填入用户名、密码和勾选状态
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String userName = SpGetSet.getUserName();
		// Falls back to the raw "UserName" key when SpGetSet has no name; if both are null, the
		// field keeps its current text.
		if (userName == null) {
			userName = sp.getString("UserName", null);
		}
		if (userName != null) {
			editUserName.setText(userName);
		}
		boolean remember = SpGetSet.IsRemPassword();
		// The password is filled only when remember is stored as on; otherwise the field keeps
		// whatever it holds.
		if (remember) {
			editPassword.setText(SpGetSet.getPassword());
		}
		// Order matters here: remember is set before auto, so a stored state of auto on with
		// remember off ends with both boxes checked.
		checkRemember.setChecked(remember);
		checkAuto.setChecked(SpGetSet.IsAutoLogin());
	}

	/**
	 * MyLogin登录失败时会再打开登录界面，本界面在栈顶(singleTop)时就回到这里
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The pending login is over, so later status writes are ignored until the next tap on the
		// login button.
		loggingIn = false;
	}

	@Override
	protected void onDestroy() {
		sp.unregisterOnSharedPreferenceChangeListener(loginListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin) {
			String userName = editUserName.getText().toString().trim();
			String password = editPassword.getText().toString().trim();
			// Set before the remove and the login call, so a status write made during the call is
			// already accepted.
			loggingIn = true;
			// 清掉上次的登录状态，这次成功时MyLogin重新写入
			sp.edit().remove("status").commit();
			// The trimmed values are passed as they are, with no check here for empty fields.
			new MyLogin(this).login(userName, password, checkRemember.isChecked(), checkAuto.isChecked());
		} else if (v == btnRegister) {
			startActivity(new Intent(this, NewRegisterMemberActivity.class));
		}
	}

	private void onLoginSuccess() {
		// Cleared first so a further status write cannot run this method again.
		loggingIn = false;
		MainActivity.isLogin = true;
		LoginInfoManage loginInfo = LoginInfoManage.getInstance();
		loginInfo.setLoginSuccess(true);
		loginInfo.setUserName(editUserName.getText().toString().trim());
		// 取教练认证信息，个人中心据此显示认证状态
		CommManagerPerson.getInstance().GetCoachInfo(loginInfo.getUid(), getApplicationContext(), null);
		MyToast.showToast(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT);
		// A caller that started this screen for a result receives RESULT_OK.
		setResult(RESULT_OK);
		// 退出登录后打开的登录界面下面已没有别的界面，登录后进入主界面
		if (isTaskRoot()) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
