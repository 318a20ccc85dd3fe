/*
 * Shows the logged-in user's profile (head picture, sex, nickname, signature, birthday, hobbies)
 * and lets each part be edited. Tapping a row picks and crops a gallery image, opens a date
 * picker, or starts an editing screen for a result. onActivityResult writes returned text into
 * basicInfo and calls saveInfo, while a new picture goes through UploadTask, which calls
 * onReceivedUrl back by reflection. Both paths end in onReceivedUrl, which sends the whole profile
 * to the server and redraws through paddingData when the server answers with status 1. The exit
 * row clears local login data and invitation messages, then logs out of the chat service and
 * returns to the login screen.
 */
package com.veltero.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.constant.HobbyConstant;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.upyun.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 个人中心
 * 
 */
public class PersonInfoActivity extends HideKeyboardActivity implements
		View.OnClickListener {

	/**
	 * Taken from LoginInfoManage in onCreate; it stays null when no user is logged in, and then
	 * init and paddingData never run and onResume skips the refill.
	 */
	private UserBasicInfo basicInfo = null;
	private TextView textTitle;
	private LinearLayout linearNickname;
	private LinearLayout linearSign;
	private LinearLayout linearBirthday;
	private LinearLayout linearHobby;
	private LinearLayout linearAmendPswd;
	private LinearLayout linearAmendPhone;
	private LinearLayout linearExit;
	private ImageView imageHead;
	private ImageView imageSex;
	private TextView textNickname1;
	private TextView textNickname2;
	private TextView textSign;
	public static TextView textBirthday;
	private TextView textHobby;

	/**
	 * Source file that request 101 hands to the crop screen; it sits at the storage root, or
	 * directly under "/" when no card is mounted.
	 */
	private File tempFile;// 创建临时文件
	/**
	 * Crop output for every picture path: the gallery crop and startPhotoZoom both write here, and
	 * requests 100 and 102 read it back.
	 */
	private File sdcardTempFile;

	private AlertDialog dialogphoto; // 采用对话框方式选择提示对话框;

	/**
	 * paddingData uses this loader, built with the CIRCLE mode, to show the head picture
	 * thumbnail.
	 */
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	/**
	 * Last path handed to the upload; request 102 keeps the previous value when no result data
	 * comes back.
	 */
	private String imagepath = null;
	private String UserImageUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peoson_info_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("个人资料");
		// Without a logged-in user only the title is set, no views are bound and basicInfo stays
		// null.
		if (LoginInfoManage.getInstance().getUserInfo() == null) {
			MyToast.showToast(getApplicationContext(), R.string.no_login,
					Toast.LENGTH_SHORT);
		} else {
			basicInfo = LoginInfoManage.getInstance().getUserInfo();
			// Both names come from one timestamp; the crop file gets the same name with orl in
			// front.
			tempFile = new File(getSDPath() + "/",
					getPhotoFileName()); // 原图浏览
			sdcardTempFile = new File(getSDPath() + "/",
					"orl" + getPhotoFileName());
			// init must run before paddingData, because paddingData writes into the views that
			// init looks up.
			init();
			paddingData();
		}
	}

	private void init() {
		linearNickname = (LinearLayout) findViewById(R.id.linear_nickname);
		linearSign = (LinearLayout) findViewById(R.id.linear_sign);
		linearBirthday = (LinearLayout) findViewById(R.id.linear_birthday);
		linearHobby = (LinearLayout) findViewById(R.id.linear_hobby);
		linearAmendPswd = (LinearLayout) findViewById(R.id.linear_amend_pswd);
		linearAmendPhone = (LinearLayout) findViewById(R.id.linear_amend_phone);
		linearExit = (LinearLayout) findViewById(R.id.linear_exit);

		imageHead = (ImageView) findViewById(R.id.imageHead);
		imageSex = (ImageView) findViewById(R.id.imageSex);
		textNickname1 = (TextView) findViewById(R.id.textUserName);
		textNickname2 = (TextView) findViewById(R.id.textNickname);
		textSign = (TextView) findViewById(R.id.textSignature);
		textBirthday = (TextView) findViewById(R.id.textBrith);
		textHobby = (TextView) findViewById(R.id.textHobby);

		imageHead.setOnClickListener(this);
		linearNickname.setOnClickListener(this);
		linearSign.setOnClickListener(this);
		linearBirthday.setOnClickListener(this);
		linearHobby.setOnClickListener(this);
		linearAmendPswd.setOnClickListener(this);
		linearAmendPhone.setOnClickListener(this);
		linearExit.setOnClickListener(this);
	}

	/**
	 * Copies basicInfo into the views; called from onCreate, from onResume and after a successful
	 * server update.
	 */
	private void paddingData() {
		imageLoader.DisplayImage(
				UrlSmall.thumbnail(basicInfo.getHeadPicUrl()), imageHead);// 设置头像
		// Any sex value other than 1 shows the woman icon.
		if (basicInfo.getSex() == 1) { // 设置性别
			imageSex.setImageResource(R.drawable.man_ic2);
		} else {
			imageSex.setImageResource(R.drawable.woman_ic2);
		}
		textNickname1.setText(basicInfo.getNickName());
		textNickname2.setText(basicInfo.getNickName());
		textSign.setText(basicInfo.getPersonalSign());
		// Month and day are joined without padding, e.g. month 3 and day 7 show as 3-7.
		textBirthday.setText(basicInfo.getBithMonth() + "-"
				+ basicInfo.getBithDay());// 生日月-日

		// Interest is a comma list of hobby ids; each id is mapped to its name and followed by two
		// spaces, e.g. "2,5" becomes the name for 2, two spaces, then the name for 5. An id that
		// is not a number makes Integer.valueOf throw NumberFormatException.
		String hoppy = basicInfo.getInterest();// 设置兴趣Interest
		if (hoppy != null && !hoppy.equals("")) {
			String[] hoppys = hoppy.split(",");
			if (hoppys != null && hoppys.length > 0) {
				hoppy = "";
				for (int i = 0; i < hoppys.length; i++) {
					hoppy = hoppy
							+ HobbyConstant.getHobbyName(Integer
									.valueOf(hoppys[i])) + "  ";
				}
			}
		}
		// A null interest shows empty text, and trim drops the trailing spacer.
		textHobby.setText(hoppy == null ? "" : hoppy.trim());
	}

	@Override
	public void onClick(View v) {
		// The click is ignored when MySmallUtils reports a fast repeat.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == imageHead) {

				// Built once and reused. Its single item opens the gallery with crop extras asking
				// for a 1:1 crop of 312 by 312 pixels, written to sdcardTempFile and answered
				// under request 100.
				if (dialogphoto == null) {
					dialogphoto = new AlertDialog.Builder(this)
							.setItems(new String[] {
									"选择本地图片", }, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent intent = new Intent(
											Intent.ACTION_PICK);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									intent.putExtra("output",
											Uri.fromFile(sdcardTempFile));
									intent.putExtra("crop", "true");
									intent.putExtra("aspectX", 1);
									intent.putExtra("aspectY", 1);
									intent.putExtra("outputX", 312);
									intent.putExtra("outputY", 312);
									startActivityForResult(intent, 100);
								}
							}).create();
				}
				if (!dialogphoto.isShowing()) {
					dialogphoto.show();
				}
			}
			// Request codes 0, 1 and 2 tell onActivityResult which field came back; the current
			// text is passed so the editor starts from it.
			if (v == linearNickname) { // 昵称
				Intent intent = new Intent();
				intent.putExtra("nickname", textNickname2.getText().toString());
				intent.setClass(getApplicationContext(),
						AmendNickNameActivity.class);
				startActivityForResult(intent, 0);
			}
			if (v == linearSign) { // 签名
				Intent intent = new Intent();
				intent.putExtra("sign", textSign.getText().toString());
				intent.setClass(getApplicationContext(),
						AmendSignActivity.class);
				startActivityForResult(intent, 1);
			}
			if (v == linearBirthday) {// 修改生日

				// The year is a fixed value because the profile keeps only month and day.
				String initDateTime = "2014年" + basicInfo.getBithMonth() + "月"
						+ basicInfo.getBithDay() + "日"; // 初始化时间

				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						PersonInfoActivity.this, initDateTime);

				dateTimePicKDialog.dateTimePicKDialog();
			}
			if (v == linearHobby) {
				Intent intent = new Intent();
				intent.putExtra("hobby", textHobby.getText().toString());
				intent.setClass(getApplicationContext(),
						PersonHobbyActivity.class);
				startActivityForResult(intent, 2);
			}
			if (v == linearAmendPswd) { // 修改密码
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						AmendPswdActivity.class);
				// Shares request code 2 with the hobby and phone editors.
				startActivityForResult(intent, 2);
			}
			if (v == linearAmendPhone) { // 修改手机号
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						AmendPhoneNumActivity.class);
				startActivityForResult(intent, 2);
			}
			if (v == linearExit) {// 退出登录

				// Local login state and every stored invitation message are removed before the
				// chat logout; the screen finishes only when that logout succeeds.
				LoginInfoManage.getInstance().clear();
				InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(this);
				inviteMessgeDao.deleteAllMessage();

				LoginInfoManage.getInstance().clear();

				logout();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 3 from a child screen passes result 2 up to the caller and finishes this
		// screen; the checks below still run for the same result.
		if (resultCode == 3) {
			setResult(2);
			finish();
		}
		if (resultCode != RESULT_CANCELED) {
			// Request 100 covers both the gallery pick and startPhotoZoom: the crop is read from
			// sdcardTempFile, shown rounded if it decodes, and uploaded even when decoding fails.
			if (requestCode == 100) { // 图库数据处理

				Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile
						.getAbsolutePath());
				if (bmp != null) {
					bmp = MySmallUtils.getRoundedCornerBitmap(bmp);
					imageHead.setImageBitmap(bmp);

				}
				imagepath = sdcardTempFile.getAbsolutePath();
				amendImageHead(imagepath);

			} else if (requestCode == 101) { // 拍照之后裁剪
				// The camera file goes on to the crop screen, whose answer comes back as request
				// 100.
				startPhotoZoom(Uri.fromFile(tempFile));
			} else if (requestCode == 102) { // 处理裁剪后的图片
				// Without result data imagepath keeps its last value, which may still be null.
				if (data != null) {
					imagepath = sdcardTempFile.getAbsolutePath();
				}
				amendImageHead(imagepath);
				sentPicToNext(data);
			} else if (data != null && requestCode < 3) { // 昵称、签名、爱好：存下并提交
				if (requestCode == 0) {
					basicInfo.setNickName(data.getStringExtra("nickname"));
				} else if (requestCode == 1) {
					basicInfo.setPersonalSign(data.getStringExtra("sign"));
				} else {
					basicInfo.setInterest(data.getStringExtra("hobby"));
				}
				saveInfo();
			}
			// With coach info present, nickname and signature views are refreshed at once; for
			// code 1 the second setText replaces the coach signature with the returned extra.
			if (LoginInfoManage.getInstance().getCoachInfo() != null) {
				if (requestCode == 0) {
					textNickname1.setText(LoginInfoManage.getInstance()
							.getCoachInfo().getNickName());
					textNickname2.setText(LoginInfoManage.getInstance()
							.getCoachInfo().getNickName());
				}
				if (requestCode == 1) {
					textSign.setText(LoginInfoManage.getInstance()
							.getCoachInfo().getPersonalSign());
					textSign.setText(data.getStringExtra("sign"));
				}
			}
		}

	}

	/**
	 * Shows the progress dialog and starts an UploadTask for the file, with onReceivedUrl looked
	 * up by reflection as its callback. getMethod finds only public methods, so that method must
	 * stay public with a (String, ImageView) signature; otherwise the lookup throws and the dialog
	 * is just cancelled.
	 */
	private void amendImageHead(String imagePath) {
		dialogprogress.show();
		try {
			Method urlcallback = PersonInfoActivity.class.getMethod(
					"onReceivedUrl", new Class[] { String.class,
							ImageView.class });

			UploadTask uploadTask = new UploadTask(this, imagePath, imageHead,
					urlcallback);

			uploadTask.execute();

		} catch (Exception e) {
			dialogprogress.cancel();
		}

	}

	/** 昵称、签名、生日、爱好改过后，连同现在的头像地址（没有时为null）一起提交 */
	public void saveInfo() {
		// Reuses the upload callback with the stored head picture address, so text edits and
		// picture changes share one request.
		onReceivedUrl(basicInfo.getHeadPicUrl(), imageHead);
	}

	/**
	 * Sends uid, head picture address and the current nickname, birthday, signature and interest
	 * in one GET request. On status 1 the address is stored in the user info and the views are
	 * redrawn.
	 */
	public void onReceivedUrl(final String strUrl, final ImageView imageHead) {
		dialogprogress.cancel();
		// Only an empty address is refused with a toast; null goes on to the request.
		if (strUrl == null || strUrl.length() > 0) {
			RequestParams params = new RequestParams();
			// The profile fields are read from LoginInfoManage, not from basicInfo.
			params.put("uid", LoginInfoManage.getInstance().getUid());
			params.put("headPicURL", strUrl);
			params.put("nickName", LoginInfoManage.getInstance().getUserInfo()
					.getNickName());
			params.put("month", LoginInfoManage.getInstance().getUserInfo()
					.getBithMonth());
			params.put("day", LoginInfoManage.getInstance().getUserInfo()
					.getBithDay());
			params.put("personalSign", LoginInfoManage.getInstance()
					.getUserInfo().getPersonalSign());
			params.put("interest", LoginInfoManage.getInstance().getUserInfo()
					.getInterest());

			HttpUtil.get("https://api.service-host.example/User/UserUpdateInfo?", params,

			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The body is decoded with the platform charset and parsed as ResponseMessage;
					// a null parse result shows the generic failure toast.
					String str = new String(responseBody);// 打印结果
					ResponseMessage message = JsonOperate.readValue(str,
							ResponseMessage.class);
					if (message != null) {
						if (message.getStatus() == 1) {
							MyToast.showToast(getApplicationContext(),
									message.getMessage(), Toast.LENGTH_SHORT);

							// Only status 1 stores the address and refreshes; other statuses show
							// the server message and leave local data as it was.
							LoginInfoManage.getInstance().getUserInfo()
									.setHeadPicUrl(strUrl);
							paddingData();
						} else {
							MyToast.showToast(getApplicationContext(),
									message.getMessage(), Toast.LENGTH_SHORT);
						}

					} else {
						MyToast.showToast(getApplicationContext(),
								R.string.request_failed_toast,
								Toast.LENGTH_SHORT);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Network or HTTP errors show the generic failure toast and change nothing.
					MyToast.showToast(getApplicationContext(),
							R.string.request_failed_toast, Toast.LENGTH_SHORT);
				}

			});

		} else {

			MyToast.showToast(getApplicationContext(), "上传个人头像失败",
					Toast.LENGTH_LONG);

		}
	}

	/** 用当前时间给取得的图片命名 */
	private String getPhotoFileName() {
		// The pattern goes down to seconds, so two calls in the same second return the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/** 获取SD卡根目录，未挂载时返回空串 */
	public String getSDPath() {
		// An empty result makes callers build "/" plus the name, which points at the filesystem
		// root.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		return sdCardExist ? Environment.getExternalStorageDirectory()
				.toString() : "";// 获取跟目录
	}

	/** 裁剪图片方法实现 */
	private void startPhotoZoom(Uri uri) {

		// Uses the same crop extras as the gallery pick, and its result comes back as request 100,
		// not 102.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); // aspectX aspectY 是宽高的比例
		intent.putExtra("output",
				Uri.fromFile(sdcardTempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 312);
		intent.putExtra("outputY", 312);

		startActivityForResult(intent, 100);
	}

	/** 保存裁剪之后的图片数据 */
	private void sentPicToNext(Intent picdata) {
		// Runs only when request 102 returned data. The picture on screen is decoded from
		// sdcardTempFile, while the "data" bitmap in the extras is compressed to JPEG at quality
		// 100 into memory.
		if (picdata != null) {

			Bundle bundle = picdata.getExtras();

			try {
				Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile
						.getAbsolutePath());

				if (bundle != null) {
					Bitmap photo = bundle.getParcelable("data");

					if (bmp != null) {
						bmp = MySmallUtils.getRoundedCornerBitmap(bmp);
						imageHead.setImageBitmap(bmp);

					}

					ByteArrayOutputStream baos = null;
					try {
						baos = new ByteArrayOutputStream();
						// A missing "data" extra makes compress throw, and the surrounding catch
						// absorbs it.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 压缩图片
						byte[] photodata = baos.toByteArray();
						System.out.println(photodata.toString());

					} catch (Exception e) {
						e.getStackTrace();
					} finally {
						if (baos != null) {
							try {
								baos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());

			}
		}

	}

	/**
	 * Shows a progress dialog that can't be closed by touching outside, then asks DemoApplication
	 * to log out. Only the success callback acts; progress and error callbacks are empty.
	 */
	void logout() {

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在退出登陆..");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// The work is posted to the UI thread because it touches the dialog and the
				// activity.
				runOnUiThread(new Runnable() {
					public void run() {

						pd.dismiss();

						SharedPreferences.Editor editor = SLoginActivity.sp.edit();
						// Writes null under editPassword in the login screen's shared preferences,
						// before result 2 is set and the login screen starts.
						editor.putString("editPassword", null);
						editor.commit();

						setResult(2);
						finish();
						startActivity(new Intent(PersonInfoActivity.this,
								SLoginActivity.class));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the views after an editor returns; skipped when no user was logged in at
		// creation.
		if (basicInfo != null) {
			paddingData();
		}
	}
}
