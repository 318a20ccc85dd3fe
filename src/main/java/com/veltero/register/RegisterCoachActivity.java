/*
 * Collects a coach's certification (two identity photos, one or two qualification photos, a venue
 * and a subject) and submits it with HttpUtil.get. Each photo view opens the gallery with a square
 * crop written to one shared temp file. onActivityResult shows the crop and starts an UploadTask,
 * which reports the uploaded URL back through onReceivedUrl, found by reflection. URLs are kept in
 * mapUrl keyed by the tapped ImageView, and btnOpen blocks submission while an upload is running.
 * The venue name and code come back from CoachChooseVenuesActivity under request code 2.
 */
package com.veltero.register;

import android.app.AlertDialog;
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

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.ResponseMessage;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.upyun.UploadTask;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class RegisterCoachActivity extends HideKeyboardActivity implements
		View.OnClickListener {
	private ImageView imageCoachIdentity1;
	private ImageView imageCoachIdentity2;
	private ImageView imageCoachStatus1;
	private ImageView imageCoachStatus2;
	private EditText editSubject;
	private TextView textVenue;
	private TextView textTitle;
	private Button btnSure;
	/**
	 * Name of the environment variable that getInternalSDcardPath reads as a fallback storage
	 * path.
	 */
	public static final String KEY_INTERNAL_MEMORY = "EXTERNAL_STORAGE";
	private File tempFile;
	/**
	 * Every gallery pick writes its crop to this one file, whose name is fixed when init runs; the
	 * photo is read back from it after each pick.
	 */
	private File sdcardTempFile;
	private AlertDialog dialog;
	// 图片路径
	private String imagepath = null;
	private String UserImageUrl = null;
	// 上传图片
	private ImageView imageAll;
	// 结果是一个hashmap<imageView,url>
	private Map mapUrl = new HashMap();
	// 图片是否上传完毕
	private boolean btnOpen = true;
	// 场馆选择
	private String venuesCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_attestation_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("教练认证");
		init();
	}

	private void init() {
		// Both names come from getPhotoFileName at this moment, so the same files are reused for
		// every pick while the screen is open; sdcardTempFile is the crop target and carries an
		// "orl" prefix.
		tempFile = new File(getSDPath() + "/", getPhotoFileName());
		sdcardTempFile = new File(getSDPath() + "/", "orl" + getPhotoFileName());
		imageCoachStatus1 = (ImageView) findViewById(R.id.imageCoachStatus1);
		imageCoachStatus2 = (ImageView) findViewById(R.id.imageCoachStatus2);
		imageCoachIdentity1 = (ImageView) findViewById(R.id.imageCoachIdentity1);
		imageCoachIdentity2 = (ImageView) findViewById(R.id.imageCoachIdentity2);
		textVenue = (TextView) findViewById(R.id.editVenue);
		editSubject = (EditText) findViewById(R.id.editSubject);
		btnSure = (Button) findViewById(R.id.btnSure);
		imageCoachIdentity1.setOnClickListener(this);
		imageCoachIdentity2.setOnClickListener(this);
		imageCoachStatus1.setOnClickListener(this);
		imageCoachStatus2.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		textVenue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that isFastDoubleClick rejects are ignored for every view.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == textVenue) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						CoachChooseVenuesActivity.class);
				startActivityForResult(intent, 2);
			}
			if (v == imageCoachIdentity1 || v == imageCoachIdentity2
					|| v == imageCoachStatus1 || v == imageCoachStatus2) {
				// Remembers which view was tapped so the picked image and its uploaded URL land on
				// that view.
				imageAll = (ImageView) v;
				Intent intent = new Intent("android.intent.action.PICK");
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Asks the picker to crop to a square and write a 312 x 312 image into
				// sdcardTempFile instead of returning it in the intent.
				intent.putExtra("output", Uri.fromFile(sdcardTempFile));
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 312);
				intent.putExtra("outputY", 312);
				// 图库没写出图片时不会用上一张
				sdcardTempFile.delete();
				startActivityForResult(intent, 100);
			}
			if (v == btnSure) {
				// Checked before completeness so a running upload gets its own message.
				if (!btnOpen) {
					MyToast.showToast(getApplicationContext(), "图片上传中请稍后……",
							Toast.LENGTH_SHORT);
				} else if (mapUrl.get(imageCoachIdentity1) == null
						|| mapUrl.get(imageCoachIdentity2) == null
						|| (mapUrl.get(imageCoachStatus1) == null && mapUrl
								.get(imageCoachStatus2) == null)
						|| textVenue.getText().toString().equals("")) {
					// Reached when either identity photo lacks a URL, both qualification photos
					// lack one, or no venue is shown.
					MyToast.showToast(getApplicationContext(), "资料不完整",
							Toast.LENGTH_SHORT);
				} else {
					dialogprogress.show();
					RequestParams params = new RequestParams();
					params.put("uid", LoginInfoManage.getInstance().getUid());
					// venuesCode is the code returned with the venue, not the displayed name.
					params.put("businessInfo", venuesCode);
					params.put("subject", editSubject.getText().toString());
					// Both identity URLs are joined with a comma, e.g. "a" and "b" give "a,b".
					params.put("identityPicUrl",
							mapUrl.get(imageCoachIdentity1) + ","
									+ mapUrl.get(imageCoachIdentity2));
					// 资质证书可只有一张
					String cert1 = (String) mapUrl.get(imageCoachStatus1);
					String cert2 = (String) mapUrl.get(imageCoachStatus2);
					// One or two qualification URLs: cert1 null and cert2 "b" give "b", and both
					// set give "a,b"; both null can't reach here because the check above refuses
					// it.
					params.put("qualifyCertPicUrl", cert1 == null ? cert2
							: cert2 == null ? cert1 : cert1 + "," + cert2);

					HttpUtil.get("https://app.example/User/CoachSubmitAuthenInfo?",
							params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									dialogprogress.cancel();
									// The body is decoded with the platform default charset before
									// JSON parsing.
									String responseText = new String(
											responseBody);
									ResponseMessage response = JsonOperate
											.readValue(responseText,
													ResponseMessage.class);
									// Status 1 shows the message and closes the screen, status 0
									// only shows it, and a null or other response only closes the
									// progress dialog.
									if (response != null) {
										if (response.getStatus() == 1) {
											MyToast.showToast(
													getApplicationContext(),
													response.getMessage(),
													Toast.LENGTH_SHORT);
											finish();
										}
										if (response.getStatus() == 0) {
											MyToast.showToast(
													getApplicationContext(),
													response.getMessage(),
													Toast.LENGTH_SHORT);
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									dialogprogress.cancel();
									MyToast.showToast(getApplicationContext(),
											R.string.request_failed_toast,
											Toast.LENGTH_SHORT);
								}
							});
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 有数据返回时会得到启动它们的activity的ActivityResult标记，这表示他们操作是否成功，
		// 还有从启动其它的activity的sdcard的图片位置拿到的数据值等，其中requestCode也即是请求码，
		// resultCode即是结果码，data即是返回数据源
		if (resultCode != RESULT_CANCELED) {
			// Any result code except RESULT_CANCELED goes on; request 100 is a gallery crop and 2
			// is the venue chooser.
			if (requestCode == 100) {
				// 表示按相册选择图片时的回调处理
				Bitmap bmp = BitmapFactory
						.decodeFile(sdcardTempFile.getAbsolutePath());
				// A null bitmap means the picker wrote nothing to the temp file; returning here
				// leaves btnOpen and mapUrl untouched.
				if (bmp != null) {
					imageAll.setImageBitmap(bmp);
				} else {
					Toast.makeText(this, "图片选择失败，请重新选择",
							Toast.LENGTH_SHORT).show();
					return;
				}
				imagepath = sdcardTempFile.getAbsolutePath();
				if (imagepath != null) {
					// Submission stays blocked until onReceivedUrl runs for this upload.
					btnOpen = false;
					try {
						// onReceivedUrl must stay public with (String, ImageView) parameters,
						// since getMethod looks it up by that exact signature.
						Method urlcallback = RegisterCoachActivity.class
								.getMethod("onReceivedUrl", new Class[] {
										String.class, ImageView.class });
						UploadTask uploadTask = new UploadTask(this,
								imagepath, imageAll, urlcallback);
						uploadTask.execute();
					} catch (Exception e) {
						dialogprogress.cancel();
					}
				} else {
					MyToast.showToast(getApplicationContext(), "无法获取图片",
							Toast.LENGTH_SHORT);
				}
			}
			if (requestCode == 2) {
				// data is dereferenced directly, so the chooser must return an intent with its
				// result.
				textVenue.setText(data.getStringExtra("venues"));
				venuesCode = data.getStringExtra("venuesCode");
			}
		}

	}

	/**
	 * @Description：(获取url回调)
	 */
	public void onReceivedUrl(String strUrl, ImageView _imageAll) {
		// Clears the upload lock whether the upload worked or not.
		btnOpen = true;
		// An empty URL signals failure; the view's earlier URL, if any, stays in mapUrl.
		if (strUrl.length() > 0) {
			mapUrl.put(_imageAll, strUrl);
		} else {
			MyToast.showToast(getApplicationContext(), "上传图片失败",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * @Description：(获取路径)
	 */
	public String getSDPath() {
		// Uses primary external storage when it is mounted, otherwise the EXTERNAL_STORAGE
		// variable, which gives null when it isn't set.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return getInternalSDcardPath();
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, so names take the form IMG_yyyyMMdd_HHmmss.jpg; two
		// calls within the same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 获取内置存储器路径
	 */
	public static String getInternalSDcardPath() {
		String path = null;
		Map<String, String> map = System.getenv();
		// Returns null when the variable is absent.
		if (map.containsKey(KEY_INTERNAL_MEMORY)) {
			path = map.get(KEY_INTERNAL_MEMORY);
		}
		return path;
	}
}
