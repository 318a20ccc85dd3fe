/*
 * Edits a chat group's profile, starting from the BusinessGroupInfo passed in the intent extra
 * "businessGroupInfo". onCreate binds the views and fills them from that object, and tapping the
 * cover opens a gallery pick-and-crop that writes to sdcardTempFile. onActivityResult then records
 * the cropped file in imagepath. On save, a non-null imagepath makes UploadTask upload the image
 * first and call onReceivedUrl through reflection; otherwise the existing picUrl is reused. Either
 * way amendGroupDate sends the field values captured in onClick and, on status 1, updates the
 * local record and finishes with RESULT_OK. Dismiss leaves and deletes the group in the chat SDK
 * on a worker thread, then tells the server and deletes the local row.
 */
package com.veltero.venuesInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.utils.BaseDaoImpl;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.view.DialogHelper;
import com.upyun.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 群组资料修改
 * 
 */

public class VenuesAmendGroupInfoActivity extends HideKeyboardActivity implements
		View.OnClickListener {
	private TextView textGroupName, textGroupId;
	private EditText editGroupName, editGroupLabel, editGroupNotice,
			editGroupIntro;
	private Button btnSave, btnDismiss;
	private TextView textTitle;
	/**
	 * Stays null when the intent has no "businessGroupInfo" extra; in that case onCreate binds
	 * nothing and registers no click listeners.
	 */
	private BusinessGroupInfo businessGroupInfo = null;
	private List<UserBasicInfo> userbasicInfo = null;
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	private ImageView imageCover;
	private AlertDialog dialogphoto;
	/**
	 * Null until a crop or pick result arrives; when it is non-null, save uploads this file
	 * instead of reusing the current picUrl.
	 */
	private String imagepath = null;
	/**
	 * The cover URL sent with the update; the success handler reads it back through the outer
	 * instance and writes it into businessGroupInfo.
	 */
	private String UserImageUrl = null;
	/**
	 * sdcardTempFile is the crop output read back in onActivityResult; tempFile is the crop input
	 * used for request code 101.
	 */
	private File tempFile, sdcardTempFile;
	/**
	 * These five values are copied from the views on every accepted click, so amendGroupDate sends
	 * whatever the editors held at the last click.
	 */
	private String groupName = null;
	private String groupId = null;
	private String groupLabel = null;
	private String groupNotice = null;
	private String groupIntro = null;
	/**
	 * Local store for group records, used only after the server confirms an update.
	 */
	private BaseDaoImpl baseDaoImplGroup = new BaseDaoImpl(this, BusinessGroupInfo.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_amend_group_activity);
		textTitle = (TextView)findViewById(R.id.textTitle);
		businessGroupInfo = (BusinessGroupInfo) getIntent().getSerializableExtra("businessGroupInfo");

		if(businessGroupInfo != null){
			// Both names come from the same second-resolution timestamp, so the "orl" prefix is
			// what keeps the crop output file distinct from tempFile.
			tempFile = new File(getSDPath() + "/", getPhotoFileName());
			sdcardTempFile = new File(getSDPath() + "/", "orl" + getPhotoFileName());
		
			textTitle.setText("修改群组资料");
			imageCover = (ImageView) findViewById(R.id.image_activityHead);
			textGroupName = (TextView) findViewById(R.id.text_Name);
			textGroupId = (TextView) findViewById(R.id.text_groupId);
			editGroupName = (EditText) findViewById(R.id.edit_group_name);
			editGroupLabel = (EditText) findViewById(R.id.edit_group_label);
			editGroupNotice = (EditText) findViewById(R.id.edit_group_notice);
			editGroupIntro = (EditText) findViewById(R.id.edit_group_intro);
			btnSave = (Button) findViewById(R.id.btn_save_group);
			btnDismiss = (Button) findViewById(R.id.btn_dismiss_group);
			imageCover.setOnClickListener(this);
			btnSave.setOnClickListener(this);
			btnDismiss.setOnClickListener(this);
			paddingDate();
		}
	}

	/**
	 * Shows the name both in the read-only label and in the editable field, so the label keeps the
	 * old name while the user edits. The cover is loaded through the ImageLoader created with
	 * "CIRCLE".
	 */
	private void paddingDate() {
		textGroupName.setText(businessGroupInfo.getName());
		textGroupId.setText(businessGroupInfo.getGroupId());
		editGroupName.setText(businessGroupInfo.getName());
		editGroupLabel.setText(businessGroupInfo.getGroupLabel());
		editGroupNotice.setText(businessGroupInfo.getNotice());
		editGroupIntro.setText(businessGroupInfo.getGroupDescription());
		imageLoader.DisplayImage(businessGroupInfo.getPicUrl(), imageCover);
	}

	@Override
	public void onClick(View v) {
		// Clicks that MySmallUtils judges to be a fast double click are ignored completely,
		// including the field snapshot below.
		if (!MySmallUtils.isFastDoubleClick()) {
			groupName = editGroupName.getText().toString();
			groupId = businessGroupInfo.getGroupId();
			groupLabel = editGroupLabel.getText().toString();
			groupNotice = editGroupNotice.getText().toString();
			groupIntro = editGroupIntro.getText().toString();
			if (v == imageCover) {
				// The chooser dialog is built once on first tap and reused for every later tap.
				if (dialogphoto == null) {
					dialogphoto = new AlertDialog.Builder(
							VenuesAmendGroupInfoActivity.this).setItems(
							new String[] { "选择本地图片" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Asks the gallery to crop to a 1:1, 312x312 image written
									// into sdcardTempFile; the result comes back under request
									// code 100, the same code startPhotoZoom uses.
									Intent intent = new Intent(
											Intent.ACTION_PICK);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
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
			if (v == btnSave) {
				// Login is checked before the name. The name check has no trim, so an empty name
				// is rejected but a name of only spaces passes.
				if(LoginInfoManage.getInstance().getUserInfo() == null){
					MyToast.showToast(getApplicationContext(), "你还未登陆", Toast.LENGTH_SHORT);
				}else if (groupName == null || groupName.equals("")) {
					MyToast.showToast(getApplicationContext(), "群组名称不能为空",
							Toast.LENGTH_SHORT);
				} else {
					// A picked image must be uploaded first; the update request is then sent from
					// onReceivedUrl once the upload reports a URL.
					if (imagepath != null) {
						dialogprogress.show();
						try {
							// The lookup needs onReceivedUrl to stay public with exactly (String,
							// ImageView) parameters. If it cannot be found, the catch below only
							// closes the progress dialog and no update is sent.
							Method urlcallback = VenuesAmendGroupInfoActivity.class
									.getMethod("onReceivedUrl", String.class,
											ImageView.class);
							UploadTask uploadTask = new UploadTask(
									VenuesAmendGroupInfoActivity.this,
									imagepath, imageCover, urlcallback);
							uploadTask.execute();
						} catch (Exception exx) {
							dialogprogress.cancel();
						}

					} else {
						// No new image, so the current cover URL is sent unchanged and no upload
						// happens.
						UserImageUrl = businessGroupInfo.getPicUrl();
						amendGroupDate(UserImageUrl);
					}
				}
			}
			if (v == btnDismiss) {
				// Asks for confirmation first; the negative listener is empty, so cancelling just
				// closes the dialog.
				DialogHelper.showDialog(VenuesAmendGroupInfoActivity.this, -1,
						"提示：", "确认解散该群？", "确定", "取消", true, true, false,
						new DialogHelper.NegtiveButtonClickListener() {

							@Override
							public void negtiveButtonClicked() {

							}
						}, new DialogHelper.PositiveButtonClickListener() {

							@Override
							public void positiveeButtonClicked(String input) {
								loadingDialog.show();
								loadingDialog.setContent("正在解散群组……");
								// The chat SDK call runs on a new thread, and the server request
								// and all dialog and toast work are posted back with
								// runOnUiThread. The server is told only when exitAndDeleteGroup
								// returns without throwing; if it throws, only the error toast is
								// shown.
								new Thread(new Runnable() {
									public void run() {
										try {
											EMGroupManager.getInstance()
													.exitAndDeleteGroup(
															businessGroupInfo
																	.getGroupId());
											runOnUiThread(new Runnable() {
												public void run() {
													RequestParams params = new RequestParams();
													params.put("uid", LoginInfoManage.getInstance().getUid());
													params.put(
															"groupId",
															businessGroupInfo
																	.getGroupId());
													HttpUtil.get(
															"https://app.venue-service.example/User/UserDismissGroup?",
															params,
															new AsyncHttpResponseHandler() {

																@Override
																public void onSuccess(
																		int statusCode,
																		Header[] headers,
																		byte[] responseBody) {
																	loadingDialog
																			.cancel();
																	String str = new String(
																			responseBody);
																	ResponseMessage response = JsonOperate
																			.readValue(
																					str,
																					ResponseMessage.class);
																	if (response != null) {
																		if (response
																				.getStatus() == 1) {
																			// On status 1 the result is set and the activity
																			// finished before the local row matching groupId is
																			// deleted. The DAO is built on the application
																			// context rather than the finishing activity.
																			setResult(RESULT_OK);
																			finish();
																			BaseDaoImpl baseDaoImpl= new BaseDaoImpl(
																					getApplicationContext(),
																					BusinessGroupInfo.class);
																			baseDaoImpl
																			.deleteEntityByBusinessId(
																					BusinessGroupInfo.class,
																					"groupId",
																					businessGroupInfo
																							.getGroupId()
																							+ "");
																		}
																		// Status 0 shows the server's message. Any other
																		// status, or a body that parses to null, only closes
																		// the loading dialog.
																		if (response
																				.getStatus() == 0) {
																			MyToast.showToast(
																					getApplicationContext(),
																					response.getMessage(),
																					Toast.LENGTH_SHORT);
																		}
																	}
																}

																@Override
																public void onFailure(
																		int statusCode,
																		Header[] headers,
																		byte[] responseBody,
																		Throwable error) {
																	loadingDialog
																			.cancel();
																	MyToast.showToast(
																			getApplicationContext(),
																			R.string.request_failed_toast,
																			Toast.LENGTH_SHORT);
																}
															});
										
												}
											});
										} catch (final Exception e) {
											runOnUiThread(new Runnable() {
												public void run() {
													loadingDialog.cancel();
													Toast.makeText(
																	getApplicationContext(),
																	"解散群聊失败: "
																			+ e.getMessage(),
																	Toast.LENGTH_LONG)
															.show();
												}
											});
										}
									}
								}).start();
							}
						});
			}
		
		}
	}
	/**
	 * Called by UploadTask through the Method looked up in onClick. A null or empty URL counts as
	 * a failed upload; the progress dialog is closed here only on failure, because
	 * amendGroupDate's handlers close it otherwise.
	 */
	public void onReceivedUrl(String strUrl, ImageView imageView) {
		if (strUrl != null && strUrl.length() > 0) {
			amendGroupDate(strUrl);
		} else {
			MyToast.showToast(getApplicationContext(), "上传群图标失败",
					Toast.LENGTH_LONG);
			dialogprogress.cancel();
		}

	}

	/**
	 * Sends every edited field as query parameters of a GET request. The URL is also stored in the
	 * field because the success handler reads it from the outer instance, not from this parameter.
	 */
	private void amendGroupDate(String UserImageUrl) {
		this.UserImageUrl = UserImageUrl;
		RequestParams params = new RequestParams();
		params.put("businessCode", businessGroupInfo.getBusinessCode());
		params.put("uid", LoginInfoManage.getInstance().getUid());
		params.put("groupId", groupId);
		params.put("groupNotice", groupNotice);
		params.put("description", groupIntro);
		params.put("picUrl", UserImageUrl);
		params.put("groupName", groupName);
		params.put("groupLabel", groupLabel);
		HttpUtil.get(
				"https://app.venue-service.example/User/BusinessUpdateGroupInfo?",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dialogprogress.cancel();
						String str = new String(responseBody);
						ResponseMessage response = JsonOperate.readValue(str,
								ResponseMessage.class);
						if (response != null) {
							// Only status 1 changes any state. A fresh BusinessGroupInfo carrying
							// just the groupId is passed to the DAO along with the held object,
							// which now has the new name, picture, label, notice and description.
							if (response.getStatus() == 1) {
								BusinessGroupInfo businessGroupInfo = new BusinessGroupInfo();
								businessGroupInfo.setGroupId(VenuesAmendGroupInfoActivity.this.businessGroupInfo.getGroupId());
								VenuesAmendGroupInfoActivity.this.businessGroupInfo.setName(groupName);
								VenuesAmendGroupInfoActivity.this.businessGroupInfo.setPicUrl(VenuesAmendGroupInfoActivity.this.UserImageUrl);
								VenuesAmendGroupInfoActivity.this.businessGroupInfo.setGroupLabel(groupLabel);
								VenuesAmendGroupInfoActivity.this.businessGroupInfo.setNotice(groupNotice);
								VenuesAmendGroupInfoActivity.this.businessGroupInfo.setGroupDescription(groupIntro);
								baseDaoImplGroup.updateBuilderEntity(VenuesAmendGroupInfoActivity.this.businessGroupInfo, businessGroupInfo,true);
								MyToast.showToast(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT);
								setResult(RESULT_OK);
								finish();
							}
							// Status 0 shows the server message and the screen stays open so the
							// user can retry.
							if (response.getStatus() == 0) {
								MyToast.showToast(getApplicationContext(),
										response.getMessage(),
										Toast.LENGTH_SHORT);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dialogprogress.cancel();
						MyToast.showToast(getApplicationContext(),
								R.string.request_failed_toast,
								Toast.LENGTH_SHORT);
					}
				});
	}

	// 使用系统当前日期加以调整作为照片的名称
	private String getPhotoFileName() {
		// The quoted 'IMG' is literal text, so the name follows the pattern
		// IMG_yyyyMMdd_HHmmss.jpg.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// 获取到手机的SD卡路径
	public String getSDPath() {
		File sdDir = null;
		// When the storage state is MEDIA_MOUNTED, this returns the external storage root that
		// both temp files are placed under.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取外存目录
		}
		return sdDir.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is handled, including custom result codes.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// Crop output: the file is decoded and shown with rounded corners. imagepath is set
			// even when decoding returns null, so the next save still tries to upload that path.
			case 100:
				Bitmap bm = BitmapFactory.decodeFile(sdcardTempFile
						.getAbsolutePath());
				if (bm != null) {
					bm = MySmallUtils.getRoundedCornerBitmap(bm);
					imageCover.setImageBitmap(bm);
				}
				imagepath = sdcardTempFile.getAbsolutePath();
				break;
			case 101:
				// Feeds tempFile into the cropper, whose result returns under code 100 and is
				// handled by the branch above.
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			case 102:
				// imagepath is set only when the result carries an intent; the preview is then
				// handled in sentPicToNext.
				if (data != null) {
					imagepath = sdcardTempFile.getAbsolutePath();
				}
				sentPicToNext(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses the same 1:1, 312x312 crop settings and the same sdcardTempFile output as the gallery
	 * picker. Result code 100 sends it through the same onActivityResult branch.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(sdcardTempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1); 
        intent.putExtra("outputX", 312);  
        intent.putExtra("outputY", 312); 
		startActivityForResult(intent, 100);
	}

	/**
	 * Does nothing without a result intent. The preview comes from the cropped file on disk and is
	 * shown only when the intent has extras; the "data" bitmap from the extras is only compressed
	 * to JPEG in memory.
	 */
	private void sentPicToNext(Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			try {
				Bitmap bm = BitmapFactory.decodeFile(sdcardTempFile
						.getAbsolutePath());
				if (extras != null) {
					
					Bitmap photo = extras.getParcelable("data");
					if (bm != null) {
						bm = MySmallUtils.getRoundedCornerBitmap(bm);
						imageCover
								.setImageBitmap(bm);
					}
					// The in-memory stream is closed in finally whether or not compression throws.
					ByteArrayOutputStream baos = null;
					try {
						baos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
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
}
