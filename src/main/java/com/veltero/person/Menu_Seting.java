/*
 * Settings menu whose rows open the password, phone-number, feedback and about screens, or log
 * out. Clicks are dispatched by comparing the clicked view to the stored fields. Logging out first
 * clears the login info and stored invite messages, then asks the chat service to log out, and
 * returns to the login screen only on success. The password screen is started for a result so that
 * this menu closes when it comes back.
 */
package com.veltero.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.login.AboutActivity;
import com.veltero.login.SLoginActivity;
import com.veltero.newUtil.SpGetSet;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.MyToast;

public class Menu_Seting extends HideKeyboardActivity implements View.OnClickListener{
	private ImageView mBack_Btn;
	private LinearLayout mNotifyPassword_ll,mNotifyPhoneNum_ll,mFeedBack_ll,mAboutWe_ll,mBackLogin_Btn;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menuseting);
		mBack_Btn=(ImageView) findViewById(R.id.menuseting_back);
		mNotifyPassword_ll=(LinearLayout) findViewById(R.id.menuseting_mmxg);
		mNotifyPhoneNum_ll=(LinearLayout) findViewById(R.id.menuseting_sjhmxg);
		mFeedBack_ll=(LinearLayout) findViewById(R.id.menuseting_yjfk);
		mAboutWe_ll=(LinearLayout) findViewById(R.id.menuseting_gywm);
		mBackLogin_Btn=(LinearLayout) findViewById(R.id.menuseting_backlogin);
		mBack_Btn.setOnClickListener(this);
		mNotifyPassword_ll.setOnClickListener(this);
		mNotifyPhoneNum_ll.setOnClickListener(this);
		mFeedBack_ll.setOnClickListener(this);
		mAboutWe_ll.setOnClickListener(this);
		mBackLogin_Btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Identity comparison, so only the six views bound in onCreate trigger an action.
		if(view==mBack_Btn){
			finish();
		}else if(view==mNotifyPassword_ll){
			Intent intent=new Intent(Menu_Seting.this, AmendPswdActivity.class);
			
			// Request code 3 is the one onActivityResult checks to close this menu.
			startActivityForResult(intent, 3);
			
		}else if(view==mNotifyPhoneNum_ll){
			Intent intent=new Intent(Menu_Seting.this, AmendPhoneNumActivity.class);
			startActivity(intent);
		}else if(view==mFeedBack_ll){
			Intent intent=new Intent(Menu_Seting.this,FeedBackActivity.class);
			startActivity(intent);
		}else if(view==mAboutWe_ll){
			Intent intent=new Intent(Menu_Seting.this,AboutActivity.class);
			startActivity(intent);
		}else if(view==mBackLogin_Btn){
			// Login info and invite messages are wiped before the service logout, so they stay
			// cleared even when the logout then fails.
			LoginInfoManage.getInstance().clear();
			InviteMessgeDao dao = new InviteMessgeDao(this);
			dao.deleteAllMessage();
			
			LoginInfoManage.getInstance().clear();
			logout();
		}
	}
	
	/**
	 * Shows a non-dismissable progress dialog and logs out of the chat service. Only on success
	 * does it clear the saved password and open the login screen with "exit" set. onError closes
	 * the dialog and says the logout failed, so the user can try again.
	 */
	void logout() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在退出登陆..");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// Dialog and activity calls are posted with runOnUiThread, as they must run on the
				// UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						LoginInfoManage.getInstance().clear();
						SpGetSet.clearPassword();
						// The login screen gets "exit" set to true, and finish removes this menu
						// from the task.
						startActivity(new Intent(Menu_Seting.this,
								SLoginActivity.class).putExtra("exit", true));
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						MyToast.showToast(getApplicationContext(), "退出登陆失败", Toast.LENGTH_SHORT);
					}
				});
			}
		});
		
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the password screen, including a cancel, closes this menu, since
        // resultCode is not checked.
        if(requestCode==3){
        	finish();
        }
	}
}
