/*
 * Shows a venue's introduction text, passed in through the "introduce" intent extra, beneath a
 * fixed title on the venues_introduce_activity layout.
 */
package com.veltero.venuesInfo;

import android.os.Bundle;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.utils.HideKeyboardActivity;

public class VenuesIntroduceActivity extends HideKeyboardActivity {
	private TextView textTitle;
	private TextView textIntro;
	private String introduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_introduce_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textIntro = (TextView) findViewById(R.id.venues_intro);
		textTitle.setText("场馆介绍");
		// If the launching intent lacks this extra, introduce is null and the text view shows
		// nothing.
		introduce = getIntent().getStringExtra("introduce");
		textIntro.setText(introduce);
		
	}

}
