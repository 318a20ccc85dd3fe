/*
 * Shows the venue_info1 layout and listens to its custom scroll view, showing the top purchase bar
 * once the scroll offset passes the height of the venue picture. Otherwise the bar is hidden.
 */
package com.veltero.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.veltero.R;
import com.veltero.listview.PerVenuesInfosScrollView;

public class welcome extends Activity implements PerVenuesInfosScrollView.PerVenuesInfosScrollViewListener, View.OnClickListener{


	//首页界面顶部控件
	
	private ImageView mVenuesTopPic_ImageView;
	
	private RelativeLayout mVenuesLiJiGouMai_RelativeLayouttop;
	

	private static final String TAG = "BinderService";
	//首页XML布局滑动控件
	private PerVenuesInfosScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue_info1);
		//首页顶部滑动后显示的立即购买rl
		mVenuesLiJiGouMai_RelativeLayouttop = (RelativeLayout) findViewById(R.id.pervenuesinfos_venueslijigoumairltop);
		mVenuesTopPic_ImageView = (ImageView)findViewById(R.id.pervenuesinfos_venuespic);

	
		//首页XML布局滑动控件
		scrollView = (PerVenuesInfosScrollView) findViewById(R.id.pervenuesinfos_venuesscrollview);
		// With 0 the test below is false even when the picture has not been measured yet (height
		// 0), so the bar starts out hidden.
		setOnScrollY(0);
		scrollView.setPerVenuesInfosScrollViewListener(this);
		
		

	}
	

	

	
	/**
	 * Scroll callback. The bar shows only when the offset is strictly greater than the picture
	 * height. For example, with a height of 300, an offset of 301 shows it and 300 hides it.
	 */
	@Override
	public void setOnScrollY(int scrollViewY) {
		Log.i(TAG, "你知道的");
		//首页上方立即购买随滚动显示最上面   跟着滚动
		if (scrollViewY > mVenuesTopPic_ImageView.getHeight()) {
			mVenuesLiJiGouMai_RelativeLayouttop.setVisibility(View.VISIBLE);
		}else {
			mVenuesLiJiGouMai_RelativeLayouttop.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	}

}
