/*
 * Runs the member sign-up screen: the user enters a mobile number, asks for an SMS verification
 * code, picks a sex, toggles the agreement flag and types a password twice. Requests go through
 * CommManagerLoginRegister as a chain of callbacks found by reflection. The code button first asks
 * whether the number is registered (isRegisterCallback), which then asks for a code
 * (resultGetVerifyCode), and the confirm button sends the registration (resultRegisterMember). The
 * inputs read on confirm and the MD5 key are kept in fields so the registration callback can save
 * them in the login preferences. The TimeCount countdown makes the code button unclickable for
 * about a minute after each request.
 */
package com.veltero.register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.veltero.business.CommManagerLoginRegister;
import com.veltero.entity.ResponseMessage;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.MD5;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class NewRegisterMemberActivity extends HideKeyboardActivity implements
		View.OnClickListener {
	private EditText editMobile;
	private TextView textTitle;
	private EditText editVerify;
	private EditText editKey;
	private EditText editReplayKey;
	private Button btnGetVerify;
	private Button btnSure;
	private ImageView imageSelected;
	private LinearLayout linearAgree;
	private ImageView imageSexMan;
	private ImageView imageSexWomen;
	/**
	 * Agreement flag: starts true, each tap on linear_agree flips it, and confirm is refused while
	 * it is false.
	 */
	private boolean isSelect = true;
	private boolean checkSex = false;
	/**
	 * Set by isRegisterCallback: true when the server reports status 0 for the number, false on
	 * status 1; any other status leaves the previous value.
	 */
	private boolean isRegister = false;
	/**
	 * 1 after tapping imageMan, 0 after imageWomen; it stays -1 if neither was tapped and is sent
	 * like that.
	 */
	private int Sex = -1;
	private String uid = null;
	private int status = -1;
	private String strMobile;
	private String strVerify;
	private String strKey;
	private String strMD5Key;
	private String strRePlayKey;
	private String strRePlayMD5Key;
	private TimeCount time;
	private Timer timer;
	private TimerTask timerTask;
	private int count = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newregister_user_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("填写资料");
		// 60000 ms in 1000 ms steps, so the button counts down from about 60 seconds; built once
		// and restarted on every code request.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

		init();
		// Starts disabled; the text watcher enables it once the mobile field holds exactly 11
		// characters.
		btnGetVerify.setEnabled(false);

	}

	private void init() {
		btnGetVerify = (Button) findViewById(R.id.btnVerify);
		btnSure = (Button) findViewById(R.id.btnSure);
		imageSexMan = (ImageView) findViewById(R.id.imageMan);
		imageSexWomen = (ImageView) findViewById(R.id.imageWomen);
		editMobile = (EditText) findViewById(R.id.editMobile);
		editVerify = (EditText) findViewById(R.id.editVerify);
		editKey = (EditText) findViewById(R.id.editKey);
		editReplayKey = (EditText) findViewById(R.id.editReplayKey);
		linearAgree = (LinearLayout) findViewById(R.id.linear_agree);
		imageSelected = (ImageView) findViewById(R.id.imageSelected);
		imageSexMan.setOnClickListener(this);
		imageSexWomen.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		linearAgree.setOnClickListener(this);
		btnGetVerify.setOnClickListener(this);
		editMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the length is checked here; the number's format is checked later by
				// MySmallUtils.isMobileNO before a code is requested. This enabled state is
				// separate from the clickable state the countdown sets, and the button responds
				// only when both allow it.
				if (editMobile.getText().toString().length() == 11) {
					btnGetVerify.setEnabled(true);
					btnGetVerify.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.corner_blue));
				} else {
					btnGetVerify.setEnabled(false);
					btnGetVerify.setBackgroundResource(R.drawable.corner_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Must stay public with exactly one ResponseMessage parameter, since onClick looks it up by
	 * name through getMethod. Status 1 means the number is taken and status 0 means it is free.
	 */
	public void isRegisterCallback(ResponseMessage response) {
		if (response != null) {
			if (response.getStatus() == 1) {
				MyToast.showToast(getApplicationContext(), "手机号已被注册！", Toast.LENGTH_SHORT);
				isRegister = false;
			} else if (response.getStatus() == 0) {
				isRegister = true;
			}
			// A code is requested only when the number passes isMobileNO and the server said it is
			// free; e.g. status 1 sets isRegister to false, so no code is sent.
			if (MySmallUtils.isMobileNO(editMobile.getText().toString())
					&& isRegister) {
				try {
					//客户端获取验证码
					Class<?> getVerifyCodeClass = Class
							.forName("com.veltero.register.NewRegisterMemberActivity");
					Method callback = getVerifyCodeClass.getMethod(
							"resultGetVerifyCode",        
							new Class[] { ResponseMessage.class });
					CommManagerLoginRegister.getInstance().GetVerfyCode(
							editMobile.getText().toString(), this, callback);
				} catch (Exception e) {
					MyToast.showToast(getApplicationContext(), "发送请求失败",
							Toast.LENGTH_SHORT);
				}
			}
		} else {
			MyToast.showToast(getApplicationContext(),
					R.string.request_failed_toast, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageMan) {
			this.Sex = 1;
			imageSexMan.setImageResource(R.drawable.man_btn_sl);
			imageSexWomen.setImageResource(R.drawable.women_btn);
		} else if (id == R.id.imageWomen) {
			this.Sex = 0;
			imageSexMan.setImageResource(R.drawable.man_btn);
			imageSexWomen.setImageResource(R.drawable.women_btn_sl);
		} else if (id == R.id.linear_agree) {
			if (isSelect) {
				isSelect = false;
				imageSelected.setImageResource(R.drawable.register_selected);
			} else {
				isSelect = true;
				imageSelected.setImageResource(R.drawable.selected_sl);
			}
		} else if (id == R.id.btnVerify) {
			try {
				
				// The countdown starts before the registration check is sent, so it runs even if
				// the number turns out to be taken or the request fails.
				time.start();// 启动计时程序
				Class<?> registerClass = Class
						.forName("com.veltero.register.NewRegisterMemberActivity");
				Method isRegisterCallback = registerClass.getMethod(
						"isRegisterCallback",
						new Class[] { ResponseMessage.class });
				CommManagerLoginRegister.getInstance().isMobileRegisterd(
						editMobile.getText().toString(), this,
						isRegisterCallback);
			} catch (Exception e) {
				MyToast.showToast(getApplicationContext(), "发送请求失败",
						Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.btnSure) {
			String Name = "";
			strMobile = editMobile.getText().toString();
			strVerify = editVerify.getText().toString();
			strKey = editKey.getText().toString();
			strRePlayKey = editReplayKey.getText().toString();
			// Passwords are trimmed before the length and match checks, so surrounding spaces
			// don't count toward the six-character minimum; e.g. " abc12 " becomes 5 characters
			// and is refused.
			strKey = strKey.trim();
			strRePlayKey = strRePlayKey.trim();
			// Only the MD5 of the trimmed key is sent to the server and later saved in
			// preferences.
			strMD5Key = MD5.GetMD5Code(strKey);
			strRePlayMD5Key = MD5.GetMD5Code(strRePlayKey);
			if ("".equals(strMobile) || isSelect != true
					|| strKey.length() < 6 || !strRePlayKey.equals(strKey)) {
				// Only the first failing check in this order gets a message; e.g. a 6-digit code,
				// a 4-character password and the agreement flag off show the password message, not
				// the agreement one.
				if ("".equals(strMobile)) {
					MyToast.showToast(getApplicationContext(), "手机号格式不正确！",
							Toast.LENGTH_SHORT);
				} else if (strVerify.length() != 6) {
					MyToast.showToast(getApplicationContext(),
							R.string.verify_code, Toast.LENGTH_SHORT);
				} else if (strKey.length() < 6) {
					MyToast.showToast(getApplicationContext(),
							R.string.password_nilOrError_toast,
							Toast.LENGTH_SHORT);
				} else if (!strRePlayKey.equals(strKey)) {
					MyToast.showToast(getApplicationContext(),
							R.string.twoPwd_different_toast, Toast.LENGTH_SHORT);
				} else if (isSelect == false) {
					MyToast.showToast(getApplicationContext(),
							R.string.read_user_agreement, Toast.LENGTH_SHORT);
				}
			} else {
				// The dialog is closed by resultRegisterMember, or by the catch below if the
				// callback lookup throws.
				loadingDialog.show();
				loadingDialog.setContent("正在注册……");
				try {
					Class<?> register = Class
							.forName("com.veltero.register.NewRegisterMemberActivity");
					// The name sent is always empty, and Sex is sent as -1 when no sex image was
					// tapped.
					Method registerCallback = register.getMethod(
							"resultRegisterMember",
							new Class[] { ResponseMessage.class });
					// 用户注册
					CommManagerLoginRegister.getInstance().userRegister(
							strMobile, strVerify, strMD5Key, Name, Sex, this,
							registerCallback);
				} catch (Exception e) {
					loadingDialog.cancel();
				}
			}
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param response
	 */
	public void resultGetVerifyCode(ResponseMessage response) {
		if (response != null) {
			// Success (status 1) is silent; any other status shows the server's message.
			if (response.getStatus() != 1) {
				MyToast.showToast(getApplicationContext(),
						response.getMessage(), Toast.LENGTH_SHORT);
			}
		} else {
			MyToast.showToast(getApplicationContext(),
					R.string.request_failed_toast, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 注册用户
	 * 
	 * @param response
	 */
	public void resultRegisterMember(ResponseMessage response) {
		if (response != null) {
			if (response.getStatus() == 1) {
				// On status 1 the message field carries the new uid.
				uid = response.getMessage();
				status = response.getStatus();
				loadingDialog.cancel();
				// SLoginActivity.sp is a static field, so it must already be non-null here. The
				// mobile number and MD5 key are saved with the remember flag, and commit writes
				// synchronously before finish runs.
				SharedPreferences.Editor editor = SLoginActivity.sp.edit();
				editor.putString("editUsename", strMobile);
				editor.putString("editPassword", strMD5Key);
				editor.putBoolean("remPassword", true);
				editor.putString("UserName", strMobile);
				editor.commit();

				MyToast.showToast(getApplicationContext(), "恭喜您注册成功！",
						Toast.LENGTH_SHORT);
				finish();
			} else if (response.getStatus() == 0) {
				MyToast.showToast(getApplicationContext(), "注册失败!失败原因："
						+ response.getMessage(), Toast.LENGTH_SHORT);
				loadingDialog.cancel();
			}
		} else {
			// A null response is treated as a failed request: the dialog is closed and a generic
			// toast shown.
			loadingDialog.cancel();
			MyToast.showToast(getApplicationContext(),
					R.string.request_failed_toast, Toast.LENGTH_SHORT);
		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Makes the button clickable again and labels it for a retry; whether it actually
			// responds still depends on the enabled state set by the text watcher.
			btnGetVerify.setText("重新获取");
			btnGetVerify.setClickable(true);
			time.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Called about once a second; it keeps clicks off and shows the remaining time in
			// whole seconds, e.g. 45300 ms becomes "45秒".
			btnGetVerify.setClickable(false);
			btnGetVerify.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
