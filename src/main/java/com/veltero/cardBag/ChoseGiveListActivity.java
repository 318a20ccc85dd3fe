/*
 * Lets the user pick a phone contact to receive the card passed in under "mCardPackageItem", then
 * gives the card away in two server steps. onClick opens the contact picker. onActivityResult
 * reads the chosen contact's name and number through getContactPhone and asks the server whether
 * that number belongs to a member. That answer sets receiverUid and builds the signed request in
 * the content and signInfo fields, which myChoseDialogShow sends once the user confirms. A
 * successful send returns a verification code, which mySureDialogShow offers to text to the
 * recipient through the SMS app.
 */
package com.veltero.cardBag;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.CardPackageItem;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserPresentCardRequest;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.view.DialogHelper;

import org.apache.http.Header;

public class ChoseGiveListActivity extends HideKeyboardActivity implements View.OnClickListener 
{
	
	
	private TextView textTitle;
	private Button btnRight; 
	/**
	 * Read from the shared login preferences in onCreate; it is -1 when no uid is stored, and is
	 * sent as-is with both requests.
	 */
	private int myUid = -1;
	private CardPackageItem mCardPackageItem = null;
	private int businessCode;
	private String cardTypeCode;
	private String cardNo;
	
	/**
	 * Stays -1 unless the member check answers with a positive uid; it is sent in the gift request
	 * and tested again in that request's success handler.
	 */
	private int receiverUid = -1;
	private String name = "";
	private String phonenum = "";
	private String receiverMobile;
	
	private UserPresentCardRequest mUserPresentCardRequest = new UserPresentCardRequest();
	/**
	 * The JSON of mUserPresentCardRequest and its encrypted signature. Both are set in the
	 * member-check callback and read later by the confirm button, so that button sends the request
	 * built just before its dialog was shown.
	 */
	private String content;
	private String signInfo;
	/**
	 * Code returned by a successful gift request; it keeps its previous value if the server sends
	 * a null message.
	 */
	private String verifyCode;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_give_list_activity);
		textTitle = (TextView)findViewById(R.id.textTitle);
		btnRight  = (Button)findViewById(R.id.btnRight);
		textTitle.setText("联系人");
		myUid = SLoginActivity.sp.getInt("uid", -1);
		
		// The caller must pass a CardPackageItem under this key. Its business code, card type and
		// card number are copied once here and reused for every gift request.
		mCardPackageItem = (CardPackageItem) getIntent().getSerializableExtra("mCardPackageItem");
		businessCode = mCardPackageItem.getBusinessInfo().getBusinessCode();
		cardTypeCode = mCardPackageItem.getCardInfo().getCardTypeCode();
		cardNo  = mCardPackageItem.getCardInfo().getCardNo();
		
		btnRight.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Taps that follow the previous one too quickly are ignored, so one tap cannot open the
		// picker twice.
		if (MySmallUtils.isFastDoubleClick()) 
			return;
		if(v==btnRight)
		{			
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 is the only one onActivityResult acts on. The login screen started on
			// status 2 uses code 0, so its result falls to the default branch.
			startActivityForResult(intent, 1);
		}
	}
	private String contactParts[];
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				
				Uri 		contactData=data.getData();
				// Only the first row of the picked contact is read; getContactPhone then looks up
				// that contact's numbers.
				Cursor 		cursor=managedQuery(contactData, null, null, null,null);
				cursor.moveToFirst();
				String 		num=getContactPhone(cursor);
				MyToast.showToast(getApplicationContext(), num,
						Toast.LENGTH_LONG);
				
				// keep empty parts so a contact without a number still yields name and phone entries
				contactParts = num.split(",", -1);
				// getContactPhone always joins name and number with a comma, so index 1 exists. A
				// contact with no number gives "," and thus two empty strings.
				name = contactParts[0];
				phonenum = contactParts[1];
				// 每次选人都从没有收卡会员开始，是会员时由下面的答复给出
				receiverUid = -1;
				

				
				RequestParams  params = new RequestParams();
				params.put("uid", myUid);
				params.put("mobile", phonenum);
				// Asks the server whether the picked number belongs to a member; the same mobile
				// is later put into the gift request.
				HttpUtil.get("https://app.cardgift.example/User/JudgeFriendOurMember?",params, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						String responseString = new String(responseBody);
						ResponseMessage mResponseMessage = null;
						mResponseMessage = JsonOperate.readValue(responseString, ResponseMessage.class);
						if(mResponseMessage != null)
						{
							// Status 2 turns off automatic login and opens the login screen, and
							// the pick goes no further.
							if(mResponseMessage.getStatus() == 2)
							{
								SharedPreferences.Editor editor = SLoginActivity.sp.edit();
								editor.putBoolean("auto", false);
								editor.commit();
								MyToast.showToast(getApplicationContext(), mResponseMessage.getMessage(), Toast.LENGTH_SHORT);
								Intent intent =  new Intent();
								intent.setClass(getApplicationContext(), SLoginActivity.class);
								startActivityForResult(intent, 0);
							}
							if(mResponseMessage.getStatus() == 1)
							{
								// A positive message is taken as the recipient's uid: "57" sets
								// receiverUid to 57, while "0" leaves it at -1.
								if(Integer.valueOf(mResponseMessage.getMessage())>0)
								{
									receiverUid = Integer.valueOf(mResponseMessage.getMessage());
								}
								// An empty name or number, as from a contact with no phone, stops
								// here without a dialog.
								if(!name.equals("") && !phonenum.equals(""))
								{
									mUserPresentCardRequest.setUid(myUid);
									mUserPresentCardRequest.setBusinessCode(businessCode);
									mUserPresentCardRequest.setCardNo(cardNo);
									mUserPresentCardRequest.setCardTypeCode(cardTypeCode);
									mUserPresentCardRequest.setReceiverUid(receiverUid);
									mUserPresentCardRequest.setReceiverMobile(phonenum);
									content = JsonOperate.toJSon(mUserPresentCardRequest);
									signInfo = EncryptJsonStr.encryptJson(content);
									
									myChoseDialogShow("提示", name, phonenum);
								}
								
							}
							// Status 0 builds the same request and offers the dialog under a
							// different title, and also shows the server's message.
							if(mResponseMessage.getStatus()==0)
							{
								if(!name.equals("") && !phonenum.equals(""))
								{
									mUserPresentCardRequest.setUid(myUid);
									mUserPresentCardRequest.setBusinessCode(businessCode);
									mUserPresentCardRequest.setCardNo(cardNo);
									mUserPresentCardRequest.setCardTypeCode(cardTypeCode);
									mUserPresentCardRequest.setReceiverUid(receiverUid);
									mUserPresentCardRequest.setReceiverMobile(phonenum);
									content = JsonOperate.toJSon(mUserPresentCardRequest);
									signInfo = EncryptJsonStr.encryptJson(content);
									myChoseDialogShow("温馨提示", name, phonenum);
								}
								
								MyToast.showToast(getApplicationContext(), mResponseMessage.getMessage(), Toast.LENGTH_SHORT);
							}
							
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the name and phone for confirmation; only the positive button sends the request
	 * already prepared in content and signInfo.
	 */
	private void myChoseDialogShow(String title,final String name,final String phone)
	{
		DialogHelper.showDialog(
				this,
				-1,
				title,
				name+","+phone,
				"确定",
				"取消",
				true,
				true,
				false,
				new DialogHelper.NegtiveButtonClickListener() {
					
					@Override
					public void negtiveButtonClicked() {
						
					}
				},new DialogHelper.PositiveButtonClickListener() {
					@Override
					public void positiveeButtonClicked(String contect) {
						RequestParams  params = new RequestParams();
						params.put("uid", myUid);
						// version is sent as -1 together with the uid, the content and the
						// signature.
						params.put("version",-1);
						params.put("content",content);
						params.put("signInfo",signInfo);
						// The progress dialog is cancelled in both onSuccess and onFailure.
						dialogprogress.show();
						HttpUtil.get("https://app.cardgift.example/User/UserPresentCard?", params, new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								dialogprogress.cancel();
								String responseString = new String(responseBody);
								ResponseMessage mResponseMessage = null;
								mResponseMessage = JsonOperate.readValue(responseString, ResponseMessage.class);
								if(mResponseMessage != null)
								{
									if(mResponseMessage.getStatus() == 2)
									{
										SharedPreferences.Editor editor = SLoginActivity.sp.edit();
										editor.putBoolean("auto", false);
										editor.commit();
										MyToast.showToast(getApplicationContext(), mResponseMessage.getMessage(), Toast.LENGTH_SHORT);
										Intent intent =  new Intent();
										intent.setClass(getApplicationContext(), SLoginActivity.class);
										startActivityForResult(intent, 0);
									}
									if(mResponseMessage.getStatus() == 1)
									{
										
										if(mResponseMessage.getMessage()!=null)
										{
											verifyCode = mResponseMessage.getMessage();
										}
										// Both branches show the code dialog; a recipient with a
										// uid also gets a success toast.
										if(receiverUid < 0)
										{
											mySureDialogShow("温馨提示", verifyCode, phonenum);
										}else {
											mySureDialogShow("温馨提示", verifyCode, phonenum);
											MyToast.showToast(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT);
										}
										// Result code 3 is set only after status 1, and the
										// activity is not finished here, so the code dialog stays
										// usable.
										setResult(3);
										
									}
									if(mResponseMessage.getStatus()==0)
									{
										MyToast.showToast(getApplicationContext(), mResponseMessage.getMessage(), Toast.LENGTH_SHORT);
									}
									
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								dialogprogress.cancel();
								MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
							}
						});
					}
				});	
	}
	/**
	 * Shows the verification code with a confirm button. Confirming builds a text message from the
	 * recipient's name and the code and hands it to sendMessage.
	 */
	private void mySureDialogShow(String title,final String verifyCode,final String phonenum)
	{
		DialogHelper.showDialog(
				this,
				-1,
				title,
				"请把验证码 “"+verifyCode+"”通过短信发送给您赠送的人，否则对方将无法领取你赠送的礼物",
				"确认",
				"",
				true,
				true,
				true,
				new DialogHelper.NegtiveButtonClickListener() {
					
					@Override
					public void negtiveButtonClicked() {
						
					}
				},new DialogHelper.PositiveButtonClickListener() {
					@Override
					public void positiveeButtonClicked(String contect) {
						// Uses the name field from the last picked contact, not a parameter of
						// this method.
						String gestrueMessagestr="亲爱的"+name+"我在健行社上送了你一张健身卡，请下载健行社APP领取。验证码："+verifyCode+"请妥善保管。下载地址：http://cardgift.example/app";
						sendMessage(phonenum,gestrueMessagestr);
					}
				});	
	}
	
//	读取联系人姓名和电话
	private String getContactPhone(Cursor cursor) {
		// Returns the contact's name and number as "name,number"; when HAS_PHONE_NUMBER is 0, both
		// stay empty and the result is ",". For a contact with several numbers the loop walks
		// every row and keeps only the last row's number and display name.
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		String name = "";
		if (phoneNum > 0) {
			// 获得联系人的ID
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int nameI = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					name = phone.getString(nameI);
					result = phoneNumber;
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return name+","+result;
	}

	private void sendMessage(String number, String message)
    {
		// The smsto URI preselects the recipient and sms_body pre-fills the text; the user still
		// sends it from the messaging app.
		Uri 		uri = Uri.parse( "smsto:" + number);
		Intent 		sendIntent = new Intent(Intent.ACTION_VIEW, uri );
		sendIntent.putExtra( "sms_body", message);
		startActivity( sendIntent );
    }
}
