/*
 * Shows the outcome of a registration from the "status" intent extra, where only 1 counts as
 * success and a missing extra reads as -1 and shows failure. On failure the hint image and texts
 * switch to the red failure versions and the coach button is hidden. On success that button opens
 * RegisterCoachActivity and closes this screen, while the confirm button closes the screen in
 * either case.
 */
package com.veltero.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.utils.HideKeyboardActivity;

/**
 * 申请成功
 */
public class RegisterSucceedOrFailedActivity extends HideKeyboardActivity {
	private Button btnCoach;
	private Button btnSure;
	private ImageView imageHint;
	private TextView textHint1;
	private TextView textHint2;
	private TextView textTitle;
	private Intent intent = null;
	private int status = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_succeed_activity);
		intent = getIntent();
		status = intent.getIntExtra("status", -1);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnCoach = (Button) findViewById(R.id.btnCoachAttestation);
		imageHint = (ImageView) findViewById(R.id.imagaHint);
		textHint1 = (TextView) findViewById(R.id.textHint1);
		textHint2 = (TextView) findViewById(R.id.textHint2);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("用户注册");

		if (status != 1) {
			imageHint.setImageResource(R.drawable.failure_ic);
			textHint1.setText(R.string.register_fail);
			textHint2.setText(R.string.register_fail_hint);
			textHint1.setTextColor(getResources().getColor(R.color.red));
			textHint2.setTextColor(getResources().getColor(R.color.red));
			// INVISIBLE keeps the button's space in the layout.
			btnCoach.setVisibility(View.INVISIBLE);
		}
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (status == 1) {
					finish();
				} else {
					finish();
				}

			}
		});
		btnCoach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (status == 1) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							RegisterCoachActivity.class);
					startActivity(intent);
					// Finishing after startActivity takes this screen off the back stack, so going
					// back from the coach form doesn't return here.
					finish();
				} else {
					finish();
				}
			}
		});
	}
}
