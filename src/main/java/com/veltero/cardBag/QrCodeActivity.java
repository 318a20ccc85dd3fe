/*
 * Shows a scan QR code built from the "qrStr" intent extra and, when the caller asks, a block of
 * course details read from further extras. onCreate binds every view first, hands the string and
 * image view to the card details screen's static generator, then shows or hides the course block
 * according to the "courseInfo" flag. The only click handled is the sure button, which sets result
 * code 3 and finishes, so the caller's onActivityResult decides whether it closes too.
 */
package com.veltero.cardBag;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.utils.HideKeyboardActivity;

/**
 * 刷卡二维码：把卡详情或选课界面生成的刷卡内容(qrStr)显示成二维码，
 * 选了课程(courseInfo)时同时显示课程、老师、时间和地点。
 * 点"完成"返回3，调用的界面收到3后也一起关闭
 */
public class QrCodeActivity extends HideKeyboardActivity implements View.OnClickListener {

	/**
	 * The title is set once in onCreate to fixed text; the layout's default title is never shown.
	 */
	private TextView textTitle;
	private ImageView imageQrCode;		//二维码
	private LinearLayout linearCourseInfo;		//课程信息
	private TextView textCourseName;
	private TextView textTeacherName;
	private TextView textCourseTime;
	private TextView textCourseAddr;
	private Button btnSure;		//完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before the findViewById calls below, otherwise each lookup
		// returns null and the first setText or setOnClickListener throws.
		setContentView(R.layout.qrcode_creat_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("刷卡二维码");
		imageQrCode = (ImageView) findViewById(R.id.qr);
		linearCourseInfo = (LinearLayout) findViewById(R.id.linear_course_info);
		textCourseName = (TextView) findViewById(R.id.text_course_name);
		textTeacherName = (TextView) findViewById(R.id.text_coach_name);
		textCourseTime = (TextView) findViewById(R.id.text_course_time);
		textCourseAddr = (TextView) findViewById(R.id.text_course_addr);
		btnSure = (Button) findViewById(R.id.btn_sure);
		// The activity itself is the listener, so onClick must tell buttons apart by reference
		// rather than by having separate listeners.
		btnSure.setOnClickListener(this);

		// 二维码用卡详情界面的同一个生成方法
		CardDetailsActivitynew.createQRImage(getIntent().getStringExtra("qrStr"), imageQrCode);

		// getBooleanExtra defaults to false, so a caller that never puts "courseInfo" gets the
		// course block hidden even if it passed course strings.
		if (getIntent().getBooleanExtra("courseInfo", false)) {
			linearCourseInfo.setVisibility(View.VISIBLE);
			// Each of the four fields reads its own extra, so a caller that sets the flag must
			// also supply all four strings.
			textCourseName.setText(getIntent().getStringExtra("courseName"));
			textTeacherName.setText(getIntent().getStringExtra("teacherName"));
			textCourseTime.setText(getIntent().getStringExtra("courseTime"));
			textCourseAddr.setText(getIntent().getStringExtra("courseAddr"));
		} else {
			// GONE rather than INVISIBLE, so the hidden block takes no space and the views below
			// move up.
			linearCourseInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only btnSure registers this listener, so any other view reaching here is ignored.
		if (v == btnSure) {
			// 刷卡完成，通知调用的界面关闭
			setResult(3);
			finish();
		}
	}
}
