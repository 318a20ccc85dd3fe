/*
 * Changes the account's mobile number in two steps: the verify button asks the server to send a
 * code to the entered number, and the confirm button sends the uid, number, code and a signature
 * to the change endpoint. Both clicks pass through one onClick guarded by a fast double-click
 * check, and the number must pass isMobileNO before any request is made. A 60-second TimeCount
 * disables the verify button once the code request succeeds. After a successful change, the screen
 * wipes the saved credentials, clears LoginInfoManage, opens the login screen and finishes with
 * result code 3.
 */
package com.veltero.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.ResponseMessage;
import com.veltero.login.SLoginActivity;
import com.veltero.network.ServiceUrlDefine;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;

import org.apache.http.Header;

/**
 *@ClassName AmendPhoneNumActivity 
 *@Description 修改手机号activity
 */
public class AmendPhoneNumActivity extends HideKeyboardActivity implements View.OnClickListener
{
	private TextView textTitle;
	private EditText editMobile, editVerify;
	private Button btnGetVerify, btnSure;
	/**
	 * Built once in onCreate with a 60000 ms total and a tick every 1000 ms.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_amend_phone_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("修改手机号");
		time = new TimeCount(60000, 1000);
		
		editMobile = (EditText) findViewById(R.id.editMobile);
		editVerify = (EditText) findViewById(R.id.editVerify);
		btnGetVerify = (Button) findViewById(R.id.btnVerify);
		btnSure = (Button) findViewById(R.id.btnSure);
		
		btnGetVerify.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v)
	{
		// 防止两次点击
		if(!MySmallUtils.isFastDoubleClick())
		{
			// The two branches are separate ifs on the clicked view, so a click matches at most
			// one of them.
			if(v == btnGetVerify)
			{
				if(MySmallUtils.isMobileNO(editMobile.getText().toString()))
				{
					// The number is placed straight into the query string; the countdown starts
					// only when the server answers with success.
					HttpUtil.get(ServiceUrlDefine.httpUrl+"/User/GetVerifyCode?&mobile=" + editMobile.getText().toString(), new AsyncHttpResponseHandler()
					{
		
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
						{
							time.start();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
						{
							MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
						}
					});
				}
				else
				{
					MyToast.showToast(getApplicationContext(), R.string.phoneNum_nilOrError_toast, Toast.LENGTH_SHORT);
				}
			}
			
			if(v == btnSure)
			{
				if(MySmallUtils.isMobileNO(editMobile.getText().toString()))
				{
					// Accepts only a code of exactly 6 characters; "12345" or an empty field shows
					// the format toast instead.
					if(editVerify.getText().toString() != null && !"".equals(editVerify.getText().toString())&&editVerify.getText().toString().length() == 6)
					{
						RequestParams params = new RequestParams();
						params.put("uid", LoginInfoManage.getInstance().getUid());
						params.put("mobile", editMobile.getText().toString());
						params.put("verifyCode", editVerify.getText().toString());
						// 由手机号和MD5密码生成的签名
						params.put("signInfo", EncryptJsonStr.encryptJson(editMobile.getText().toString()));
						HttpUtil.get(ServiceUrlDefine.httpUrl+"/User/UserChangeMobile?", params, new AsyncHttpResponseHandler()
						{
					
						
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
							{
								String str = new String(responseBody);
								ResponseMessage message = JsonOperate.readValue(str, ResponseMessage.class);
								if(message != null)
								{
									// Status 1 means the number was changed and 0 means the server
									// refused; other status values or a null message show nothing.
									if(message.getStatus() == 1)
									{
								
										MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
									
										//手机号已修改成功，将本地存储的密码清除，返回登录界面，重新登录
										SharedPreferences.Editor editor = SLoginActivity.sp.edit();
										// Clears the saved user name, password and remember flag,
										// unlike SpGetSet.clearPassword, which keeps the user
										// name.
										editor.putString("editUsename", null);
										editor.putString("editPassword", null);
										editor.putBoolean("remPassword", false);
										editor.commit();
										Intent intent = new Intent();
										intent.setClass(getApplicationContext(), SLoginActivity.class);
										AmendPhoneNumActivity.this.startActivity(intent);
										// LoginInfoManage is cleared only after the login screen
										// has been started; result code 3 then reaches the caller
										// when this screen finishes.
										LoginInfoManage.getInstance().clear();
										AmendPhoneNumActivity.this.setResult(3);
										AmendPhoneNumActivity.this.finish();
										
									}
									if(message.getStatus() == 0)
									{
										MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
									}
								}
							}
					
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
							{
								// A failed request only shows a toast; the fields and saved data
								// stay unchanged.
								MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
							}
						});
					}
					else
					{
						MyToast.showToast(getApplicationContext(), "请输入格式正确的验证码", Toast.LENGTH_SHORT);
					}
					
				}
				else
				{
					MyToast.showToast(getApplicationContext(), R.string.phoneNum_nilOrError_toast, Toast.LENGTH_SHORT);
				}
			}
		}
		
	}

	/* 定义一个倒计时的内部类 */  
    class TimeCount extends CountDownTimer  
    {           
        public TimeCount(long millisInFuture, long countDownInterval)
        {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
        @Override  
        public void onFinish()
        {//计时完毕时触发  
        	// After the full 60 s, the button becomes clickable again with a retry label.
        	btnGetVerify.setText("重新获取");  
        	btnGetVerify.setClickable(true);
        	time.cancel();
        }  
        @Override  
        public void onTick(long millisUntilFinished)
        {//计时过程显示  
        	btnGetVerify.setClickable(false);
        	// Shows whole seconds left; for example, 59500 ms displays as 59 because of integer
        	// division.
        	btnGetVerify.setText(millisUntilFinished / 1000 + "秒");  
        }  
    }  
	
}
