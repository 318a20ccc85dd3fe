/*
 * Hosts a two-tab buying screen: the first tab runs VenueCardBuyActivity and the second runs
 * VenuesExperienceActivity, each embedded inside the TabHost. onCreate reads the venue's code and
 * name from the launching intent and passes both on unchanged to the two tabs, under the same
 * keys.
 */
package com.veltero.venuesInfo;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.veltero.R;

public class VenuesSaleTabActivity extends TabActivity {

	/**
	 * Set to the running instance in onCreate; being static, it holds that instance until another
	 * one overwrites it.
	 */
	public static Context mVenuesSaleTabActivity;
	private TabHost tabHost;
	private VenuesSaleTabActivity th;
	private TabWidget tabWidget;
	private int Flag = 0;
	private int businessCode = -1;
	private String businessName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_sale_tab_activity);
		// Defaults to -1 when the extra is absent, and the tabs then receive that -1.
		businessCode = this.getIntent().getIntExtra("businessCode", -1);
		businessName = this.getIntent().getStringExtra("BusinessName");
		mVenuesSaleTabActivity = this;
		th = this;
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		LayoutInflater.from(this).inflate(
				R.layout.tab_main,
				tabHost.getTabContentView(), true);
		
			// Each tab indicator is its own inflated layout whose tab_label text is set here,
			// rather than a plain string indicator.
			RelativeLayout ecardTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_venues_ecard, null);
			TextView textView0 = (TextView) ecardTab.findViewById(R.id.tab_label);
			textView0.setText("电子卡");

			RelativeLayout experienceTab = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_venues_experience, null);
			TextView textView1 = (TextView) experienceTab.findViewById(R.id.tab_label);
			textView1.setText("体验券");
			
		TabSpec tab1 = tabHost.newTabSpec("tab1");
		tab1.setIndicator(ecardTab);
		tab1.setContent(new Intent(this, VenueCardBuyActivity.class)
		.putExtra("businessCode", businessCode).putExtra("BusinessName", businessName));
		tabHost.addTab(tab1);

		TabSpec tab2 = tabHost.newTabSpec("tab2");
		tab2.setIndicator(experienceTab);
		tab2.setContent(new Intent(this, VenuesExperienceActivity.class)
		.putExtra("businessCode", businessCode).putExtra("BusinessName", businessName));
		tabHost.addTab(tab2);

	}
}
