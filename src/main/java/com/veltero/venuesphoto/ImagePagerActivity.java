/*
 * Shows the image URLs passed in the intent full screen in a swipeable pager, starting at the
 * given index. After the activity is recreated, the saved position takes priority over the
 * intent's index. The text under the pager is refreshed on every page selection. A missing URL
 * list becomes empty, so the pager has no pages and the indicator reads 0 of 0.
 */
package com.veltero.venuesphoto;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看image_urls里的网络图片，从第image_index张开始，底部显示"第几张/共几张"
 */
public class ImagePagerActivity extends Activity {

	private static final String STATE_POSITION = "STATE_POSITION";

	private ViewPager mPager;
	private TextView indicator;		//页数
	private ArrayList<String> urls;
	/**
	 * One loader serves every page of this screen; pages load the full address, not the thumbnail
	 * form.
	 */
	private ImageLoader imageLoader = new ImageLoader("NORMAL");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);

		urls = getIntent().getStringArrayListExtra("image_urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int pagerPosition = getIntent().getIntExtra("image_index", 0);
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION, pagerPosition);
		}

		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// Reads back the pager's current item, which the pager keeps within range, so an index
		// past the end still gives a valid number.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Positions start at 0, so page 0 of 5 shows as 1 of 5; an empty list shows 0 rather than
		// 1.
		indicator.setText(getString(R.string.viewpager_indicator, urls.isEmpty() ? 0 : position + 1, urls.size()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * 每页一张图片
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so comparing identity is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.image_detail_fragment,
					container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			imageLoader.DisplayImage(urls.get(position), imageView);
			// Each page must be added to the container here; destroyItem removes that same view
			// object.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
