/*
 * Changes the logged-in user's password. The confirm button validates three fields, posts MD5
 * hashes of the old and new passwords with the uid, and on success clears the saved password and
 * logs out of the chat service. One ProgressDialog, created in onCreate, is shown before the
 * request and reused by logout, so it stays on screen through both steps until a callback
 * dismisses it. After logout succeeds, the login screen opens with an exit flag and this screen
 * finishes with result code 3.
 */
package com.veltero.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoApplication;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.ResponseMessage;
import com.veltero.login.SLoginActivity;
import com.veltero.network.ServiceUrlDefine;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MD5;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;

import org.apache.http.Header;

/**
 *@ClassName AmendPswdActivity 
 *@Description 修改密码activity
 */
public class AmendPswdActivity extends HideKeyboardActivity
{
	private TextView textTitle;
	private EditText editOld, editNew, editSure;
	private Button btnSure;
	private ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_amend_pswd_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("修改密码");
		init();
		pd = new ProgressDialog(this);

		// 监听事件
		btnSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				String oldpswd = editOld.getText().toString();
				String newpswd = editNew.getText().toString();
				String surepswd = editSure.getText().toString();
				// The fields are read before this check; if the click is too fast or no user is
				// logged in, the click does nothing and shows no toast.
				if (!MySmallUtils.isFastDoubleClick()&&LoginInfoManage.getInstance().getUserInfo() != null) 
				{
				
					// 验证修改密码信息是否合理
					if (oldpswd != null && !"".equals(oldpswd) && oldpswd.length() >= 6) 
					{
						if (newpswd != null && !"".equals(newpswd)&& newpswd.length() >= 6) 
						{
							if (surepswd != null && !"".equals(surepswd)&& surepswd.length() >= 6) 
							{
								// The new and confirm fields are compared only after all three
								// pass the length checks.
								if (!newpswd.equals(surepswd)) 
								{
									
									MyToast.showToast(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT);
								
								} 
								else 
								{

									pd.setMessage("正在修改密码..");
									pd.setCanceledOnTouchOutside(false);
									pd.show();
									RequestParams params = new RequestParams();
									params.put("uid", LoginInfoManage.getInstance().getUid());
									// Both passwords are sent as MD5 hashes, the same form that
									// SpGetSet.savaPassword stores locally.
									params.put("oldPassword", MD5.GetMD5Code(oldpswd));
									params.put("newPassword", MD5.GetMD5Code(newpswd));
									HttpUtil.post(ServiceUrlDefine.httpUrl+"/User/UserChangePassword?", params,
											new AsyncHttpResponseHandler() 
									{
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody)
										{
											String str = new String(responseBody);
											ResponseMessage message = JsonOperate
													.readValue(str,
															ResponseMessage.class);
											if (message != null)
											{
												// Status 1 keeps the dialog up because logout reuses
												// it, while status 0 dismisses it.
												if (message.getStatus() == 1) 
												{
													
													MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
										
													// 密码已修改，清除本地存储的密码后退出登陆
													SharedPreferences.Editor editor = SLoginActivity.sp.edit();
													// Only the password is cleared; the user name and
													// remember flag are kept for the next login.
													editor.putString("editPassword", null);
													editor.commit();
													logout();
										
												}
												if (message.getStatus() == 0)
												{
											
													MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
													pd.dismiss();
												}
											}
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, byte[]responseBody, Throwable error)
										{
											MyToast.showToast(getApplicationContext(), R.string.request_failed_toast,Toast.LENGTH_SHORT);
											pd.dismiss();
										}
									});
								}
							} 
							else 
							{
								
								MyToast.showToast(getApplicationContext(), "密码不能少于6位", Toast.LENGTH_SHORT);
							}
						} 
						else 
						{
						
							MyToast.showToast(getApplicationContext(), "密码不能少于6位", Toast.LENGTH_SHORT);
						}
					} 
					else 
					{
				
						MyToast.showToast(getApplicationContext(), "密码不能少于6位", Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	private void init() 
	{
		editOld = (EditText) findViewById(R.id.edit_old_pswd);
		editNew = (EditText) findViewById(R.id.edit_new_pswd);
		editSure = (EditText) findViewById(R.id.edit_sure_pswd);
		btnSure = (Button) findViewById(R.id.btnRight);
	}

	void logout() 
	{
		// Relabels the dialog already on screen instead of showing a new one.
		pd.setMessage("正在退出登陆..");
		pd.setCanceledOnTouchOutside(false);
		DemoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() 
			{
				// UI work is posted with runOnUiThread because dialog and activity changes must
				// run on the main thread.
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						pd.dismiss();
						// Result code 3 is set before finish so the caller receives it.
						setResult(3);
						// 重新显示登陆页面
						startActivity(new Intent(AmendPswdActivity.this,
								SLoginActivity.class).putExtra("exit", true));
						AmendPswdActivity.this.finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) 
			{
			}

			@Override
			public void onError(int code, String message)
			{
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						// On a logout error, the user stays on this screen with the dialog closed.
						MyToast.showToast(getApplicationContext(), "修改密码失败", Toast.LENGTH_SHORT);
						pd.dismiss();
					}
				});
			}
		});

	}

}
