/*
 * Hosts two tabs, each running its own embedded activity: MyReceiveGiftActivity in the first and
 * MySendoutGiftActivity in the second. Both tabs use custom indicator views built from the same
 * layout. After the tabs are added, a notice dialog is shown once, controlled by a boolean in
 * SLoginActivity's shared preferences.
 */
package com.veltero.cardBag;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.view.DialogHelper;

public class MyGiftTabActivity extends TabActivity{
	
	private TabHost tabHost;
	private TabWidget tabWidget;
	private MyGiftTabActivity th;
	private int Flag = 0;
	/**
	 * Static reference to the latest created instance, assigned in onCreate so other classes can
	 * reach this activity as a Context.
	 */
	public static Context mMyGiftTabActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gitf_tab_activity);
		mMyGiftTabActivity = this;
		th = this;
		
		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		LayoutInflater.from(th).inflate(R.layout.tab_main, tabHost.getTabContentView(),true);
		
		// Each indicator needs its own inflated view, because one view cannot be attached to two
		// tabs.
		RelativeLayout tab_relativelayout_main1 = (RelativeLayout) LayoutInflater.from(th).inflate(R.layout.tab_gift_main, null);
		TextView tab_title1 = (TextView) tab_relativelayout_main1.findViewById(R.id.tab_label);
		
		tab_title1.setText("收到的礼物");
		
		RelativeLayout tab_relativelayout_main2 = (RelativeLayout) LayoutInflater.from(th).inflate(R.layout.tab_gift_main,  null);
		TextView tab_title2 = (TextView) tab_relativelayout_main2.findViewById(R.id.tab_label);
		tab_title2.setText("送出的礼物");

		
		//收到的礼物
		TabHost.TabSpec firstTabSpec = tabHost.newTabSpec("tab1");
		firstTabSpec.setIndicator(tab_relativelayout_main1);
		Intent firIntent = new Intent(th,MyReceiveGiftActivity.class);
		// Giving the spec an Intent makes the tab host start that activity and show it as the
		// tab's content.
		firstTabSpec.setContent(firIntent);
		tabHost.addTab(firstTabSpec); //增加第一个标签页

		
		//送出的礼物
		TabHost.TabSpec secondTabSpec = tabHost.newTabSpec("tab2");
		secondTabSpec.setIndicator(tab_relativelayout_main2);
		Intent secIntent = new Intent(th,MySendoutGiftActivity.class);
		secondTabSpec.setContent(secIntent);
		tabHost.addTab(secondTabSpec); //增加第二个标签页
		
		// The key defaults to true, so the notice appears on first visit. SLoginActivity.sp must
		// already be initialised here. The flag is committed as false before the dialog opens, so
		// the notice is not shown again.
		if (SLoginActivity.sp.getBoolean("neadnotify", true)) {
			SharedPreferences.Editor e = SLoginActivity.sp.edit();
			e.putBoolean("neadnotify", false);
			e.commit();
			
			// Both button callbacks are empty, so neither button triggers any extra action here.
			DialogHelper.showDialog(this, -1, "运动派提醒：", getString(R.string.official_notice), "", "我知道了", true, true, false
					, new DialogHelper.NegtiveButtonClickListener() {
						
						@Override
						public void negtiveButtonClicked() {
							
						}
					}, new DialogHelper.PositiveButtonClickListener() {
						
						@Override
						public void positiveeButtonClicked(String edtext) {
							
						}
					});
		}
	}

}
