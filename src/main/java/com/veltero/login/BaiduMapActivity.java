/*
 * Shows one venue on a Baidu map. onCreate reads the BusinessInfo passed in the intent under
 * "businessInfo", writes its name and address into the header, adds a marker at its coordinates
 * and centres the map there at zoom 16. The mapView field is then handed the activity's resume,
 * pause and destroy events, so the map follows the screen's lifecycle.
 */
package com.veltero.login;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.veltero.R;
import com.veltero.entity.BusinessInfo;
import com.veltero.utils.HideKeyboardActivity;

/**
 * 在百度地图上显示场馆的位置
 */
public class BaiduMapActivity extends HideKeyboardActivity {

	/**
	 * Kept as a field so the lifecycle methods below can forward to the same view that onCreate
	 * set up.
	 */
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 百度地图要在setContentView之前初始化
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		mapView = (MapView) findViewById(R.id.bmapView);
		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		TextView textAddr = (TextView) findViewById(R.id.text_addr);

		BusinessInfo businessInfo = (BusinessInfo) getIntent().getSerializableExtra("businessInfo");
		// Without the extra, the map opens at its default view with no marker, and both labels
		// keep their layout text.
		if (businessInfo != null) {
			textTitle.setText(businessInfo.getName());
			textAddr.setText(businessInfo.getAddress());
			LatLng point = new LatLng(businessInfo.getLatitude(), businessInfo.getLongitude());
			BaiduMap baiduMap = mapView.getMap();
			baiduMap.addOverlay(new MarkerOptions().position(point).title(businessInfo.getName()));
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before the superclass handles the pause, the reverse of onResume,
		// where the superclass goes first.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy, matching the order used in onPause.
		mapView.onDestroy();
		super.onDestroy();
	}
}
