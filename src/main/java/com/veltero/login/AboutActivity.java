/*
 * Shows the about screen and fills its version label with this package's versionName, read from
 * the package manager in onCreate.
 */
package com.veltero.login;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.utils.HideKeyboardActivity;

/**
 * 关于我们：应用名称、版本和简介
 */
public class AboutActivity extends HideKeyboardActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		TextView textVersion = (TextView) findViewById(R.id.tv_version);
		String versionName = "";
		try {
			// If the lookup fails, versionName keeps its initial value and the label shows only
			// the prefix.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		textVersion.setText("版本 " + versionName);
	}
}
