/*
 * Shows the coach's certification review result from the coach info cached in LoginInfoManage, and
 * lets the coach act on it. onCreate loads the layout, init binds the views and listeners, and
 * padding sets up the screen by the cached status: 0 is waiting, 1 is passed with an editable
 * subject and venue, and 2 is failed. Tapping the venue text opens CoachChooseVenuesActivity, and
 * onActivityResult fills in the venue name and code it returns. Tapping confirm submits the new
 * subject and venue over HTTP when the status is 1, closes the screen when it is 0, and opens
 * RegisterCoachActivity to resubmit when it is 2.
 */
package com.veltero.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.GetCoachInfoAck;
import com.veltero.entity.ResponseMessage;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;

import org.apache.http.Header;

/**
 * 教练认证审核界面
 */
public class CoachAttentionResultActivity extends HideKeyboardActivity
		implements View.OnClickListener {
	/**
	 * linearSubject and linearVenues wrap the editable subject and venue rows, and padding makes
	 * them visible only for status 1.
	 */
	private LinearLayout linearSubject;
	private LinearLayout linearVenues;
	private TextView textTitle;
	private TextView textHint1;
	private TextView textHint2;
	private ImageView imageHint;
	private EditText editSubject;
	private TextView textVenues;
	private Button btnSure;

	// 场馆的id
	private String venuesCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_attention_result_activity);

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("教练认证");
		// init must run before padding, because padding writes into the views that init looks up.
		init();
		padding();
	}

	private void init() {
		linearSubject = (LinearLayout) findViewById(R.id.linearSubject);
		linearVenues = (LinearLayout) findViewById(R.id.linearVenues);
		textHint1 = (TextView) findViewById(R.id.textHint1);
		textHint2 = (TextView) findViewById(R.id.textHint2);
		imageHint = (ImageView) findViewById(R.id.imageHint);
		editSubject = (EditText) findViewById(R.id.editSubject);
		textVenues = (TextView) findViewById(R.id.textVenue);
		btnSure = (Button) findViewById(R.id.btnSure);

		textVenues.setOnClickListener(this);
		btnSure.setOnClickListener(this);
	}

	private void padding() {
		// Without cached coach info there is nothing to show, so the screen shows a toast and
		// closes itself.
		if (LoginInfoManage.getInstance().getCoachInfo() != null) {
			// The three status checks are separate ifs, so a status other than 0, 1 or 2 leaves
			// the layout's default hint, image and rows as they are.
			if (LoginInfoManage.getInstance().getCoachInfo().getStatus() == 0) {
				imageHint.setImageResource(R.drawable.doubt_ic);
				textHint1.setText("等待审核中");
				textHint2.setText("派派正在加班审核中，请稍后……");
				textHint1.setTextColor(getResources().getColor(R.color.bluemy));
				textHint2.setTextColor(getResources().getColor(R.color.bluemy));
				// INVISIBLE rather than GONE hides the rows but keeps their space in the layout.
				linearSubject.setVisibility(View.INVISIBLE);
				linearVenues.setVisibility(View.INVISIBLE);
			}
			if (LoginInfoManage.getInstance().getCoachInfo().getStatus() == 1) {
				imageHint.setImageResource(R.drawable.succeed_ic);
				textHint1.setText("审核通过!");
				textHint2.setText("你可以修改下面信息");
				textHint1.setTextColor(getResources().getColor(R.color.green));
				textHint2.setTextColor(getResources().getColor(R.color.green));
				linearSubject.setVisibility(View.VISIBLE);
				linearVenues.setVisibility(View.VISIBLE);
				// These lines fill the form from the cache, but venuesCode stays null until a
				// venue is picked, so an approved coach must choose a venue again before
				// confirming.
				editSubject.setText(LoginInfoManage.getInstance()
						.getCoachInfo().getSubject());
				textVenues.setText(LoginInfoManage.getInstance().getCoachInfo()
						.getBusinessName());
			}
			if (LoginInfoManage.getInstance().getCoachInfo().getStatus() == 2) {
				imageHint.setImageResource(R.drawable.failure_ic);
				textHint1.setText("审核失败!");
				textHint2.setText("你可以点击确认，重新提交更加准确的审核信息");
				textHint1.setTextColor(getResources().getColor(R.color.red));
				textHint2.setTextColor(getResources().getColor(R.color.red));
				linearSubject.setVisibility(View.INVISIBLE);
				linearVenues.setVisibility(View.INVISIBLE);
			}
		} else {
			MyToast.showToast(getApplicationContext(), "教练信息有误！", Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// isFastDoubleClick filters rapid repeated taps, so one burst of taps cannot open two
		// screens or send two requests.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == textVenues) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						CoachChooseVenuesActivity.class);
				// onActivityResult checks only the result code 2 that CoachChooseVenuesActivity
				// sets, not this request code.
				startActivityForResult(intent, 2);
			}
			if (v == btnSure) {
				if (LoginInfoManage.getInstance().getCoachInfo() != null) {
					if (LoginInfoManage.getInstance().getCoachInfo()
							.getStatus() == 1) {
						if (venuesCode == null) {
							MyToast.showToast(getApplicationContext(), "请选择场馆",
									Toast.LENGTH_SHORT);
						} else {
							// Only an empty subject is rejected, so text made of a single space
							// passes this check.
							if (editSubject.getText().toString().length() == 0) {
								MyToast.showToast(getApplicationContext(),
										"请输入至少一个教学科目", Toast.LENGTH_SHORT);
							} else {
								// The request sends uid, the chosen venue code as businessInfo,
								// and the subject text.
								RequestParams params = new RequestParams();
								params.put("uid", LoginInfoManage.getInstance()
										.getUid());
								params.put("businessInfo", venuesCode);
								params.put("subject", editSubject.getText()
										.toString());
								HttpUtil.get(
										"https://app.coachapp.example/User/CoachUpdateInfo?",
										params,
										new AsyncHttpResponseHandler() {

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													byte[] responseBody) {
												// The body is decoded with the platform default
												// charset, and a null result from readValue is
												// reported the same way as a failed request.
												String responseString = new String(
														responseBody);
												ResponseMessage mResponseMessage = JsonOperate
														.readValue(
																responseString,
																ResponseMessage.class);
												if (mResponseMessage != null) {
													if (mResponseMessage
															.getStatus() == 1) {
														MyToast.showToast(
																getApplicationContext(),
																mResponseMessage
																		.getMessage(),
																Toast.LENGTH_SHORT);
														// On status 1 the cached coach info takes the
														// submitted subject and the venue name shown in
														// textVenues, so a later visit to this screen fills
														// in the new values.
														LoginInfoManage
																.getInstance()
																.getCoachInfo()
																.setSubject(
																		editSubject
																				.getText()
																				.toString());
														LoginInfoManage
																.getInstance()
																.getCoachInfo()
																.setBusinessName(
																		textVenues
																				.getText()
																				.toString());
														finish();

													}
													// Status 0 keeps the screen open and shows the
													// server's message, so the coach can edit the form
													// and confirm again.
													if (mResponseMessage
															.getStatus() == 0) {
														MyToast.showToast(
																getApplicationContext(),
																mResponseMessage
																		.getMessage(),
																Toast.LENGTH_SHORT);
													}
												} else {
													MyToast.showToast(
															getApplicationContext(),
															R.string.request_failed_toast,
															Toast.LENGTH_SHORT);
												}
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] responseBody,
													Throwable error) {
												MyToast.showToast(
														getApplicationContext(),
														R.string.request_failed_toast,
														Toast.LENGTH_SHORT);
											}
										});
							}
						}
					} else if (LoginInfoManage.getInstance().getCoachInfo()
							.getStatus() == 0) {
						// While the review is pending, confirm only closes the screen.
						finish();
					} else if (LoginInfoManage.getInstance().getCoachInfo()
							.getStatus() == 2) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								RegisterCoachActivity.class);
						// No result is handled for this request, because onActivityResult acts
						// only on result code 2.
						startActivityForResult(intent, 0);
					}
				}
			}
		}
	}

	public void onCoachResult(GetCoachInfoAck mGetCoachInfoAck) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择场馆返回
		if (resultCode == 2) {
			// data carries the picked venue's display name under "venues" and its code, as text,
			// under "venuesCode".
			textVenues.setText(data.getStringExtra("venues"));
			venuesCode = data.getStringExtra("venuesCode");
		}
	}
}
