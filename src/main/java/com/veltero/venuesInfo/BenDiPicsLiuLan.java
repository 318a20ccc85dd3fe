/*
 * Shows local image files in a swipeable pager, lets the user delete them, and returns the
 * remaining paths to the caller. It reads the path list from the "picArrayList" extra and the
 * start page from "index", then decodes every file into an ImageView up front. The path list and
 * the view list stay index-aligned, so a deletion removes the same position from both. The label
 * shows current/total, and finish sets a result holding the remaining list under "endpics".
 */
package com.veltero.venuesInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.listview.PerVenuesPhotoWall;

import java.util.ArrayList;

/**
 * 场馆配图本地图片浏览
 */
public class BenDiPicsLiuLan extends Activity {
	private TextView mShanChu; // 删除图片
	private PerVenuesPhotoWall viewPager; // 图片查看器
	private ArrayList<ImageView> photoViewArrayList; // 用于显示通过源文件解析出来的图片
	private BenDiPicsLiuLanViewPagerAdapter adapter;
	private ArrayList<String> picsArrayList;
	private TextView mYeShu; // 显示页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bendipicsliulan_layout);
		mShanChu = (TextView) findViewById(R.id.bendipicsliulan_shanchu);
		viewPager = (PerVenuesPhotoWall) findViewById(R.id.bendipicsliulan_viewpager);
		mYeShu = (TextView) findViewById(R.id.bendipicsliulan_textview);

		// If the extras or this list are absent, the size call below throws NullPointerException.
		picsArrayList = getIntent().getExtras().getStringArrayList("picArrayList");
		photoViewArrayList = new ArrayList<ImageView>();
		for (int i = 0; i < picsArrayList.size(); i++) {
			ImageView imageView = new ImageView(BenDiPicsLiuLan.this);
			// decodeFile returns null for an unreadable file, which leaves that page blank but
			// still counted.
			Bitmap bitmap = BitmapFactory.decodeFile(picsArrayList.get(i));
			imageView.setImageBitmap(bitmap);
			photoViewArrayList.add(imageView);
		}
		// For example, index 2 with five pictures shows "3\5"; the Java literal "\\" is a single
		// backslash.
		mYeShu.setText((getIntent().getIntExtra("index", 0) + 1) + "\\" + photoViewArrayList.size());
		adapter = new BenDiPicsLiuLanViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));

		mShanChu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is captured before removal so both lists lose the same position.
				int current = viewPager.getCurrentItem();
				picsArrayList.remove(current);
				mYeShu.setText((viewPager.getCurrentItem() + 1) + "\\" + picsArrayList.size());
				// finish does not stop this handler, so the view removal below still runs after
				// the last picture is deleted.
				if (picsArrayList.size() == 0) {
					finish();
				}
				photoViewArrayList.remove(current);
				// Because getItemPosition returns POSITION_NONE, this makes the pager drop and
				// rebuild every page rather than keep views for removed positions.
				adapter.notifyDataSetChanged();
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int currentIndex) {
				// The view count equals the path count because both lists are kept aligned.
				mYeShu.setText((currentIndex + 1) + "\\" + photoViewArrayList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private class BenDiPicsLiuLanViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return photoViewArrayList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its ImageView, since instantiateItem returns the view
			// itself.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * This is the View-typed overload, which PagerAdapter's ViewGroup version delegates to.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(photoViewArrayList.get(position));
			return photoViewArrayList.get(position);
		}
	}

	@Override
	public void finish() {

		Intent inIntent = new Intent();
		Bundle bd = new Bundle();
		bd.putStringArrayList("endpics", picsArrayList);
		inIntent.putExtras(bd);
		// Result code 0 equals Activity.RESULT_CANCELED, so callers must read "endpics" whatever
		// the code is. This also runs on back press, which calls finish.
		setResult(0, inIntent);

		super.finish();
	}
}
