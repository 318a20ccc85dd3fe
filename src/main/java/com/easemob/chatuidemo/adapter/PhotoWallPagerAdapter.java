package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltero.utils.ImageLoader;

import java.util.List;

/**
 * Pages over picture URLs using an image loader supplied by the caller.
 */
public class PhotoWallPagerAdapter extends PagerAdapter {
	private List<String> mPicUrlArrayList;
	private ImageLoader mImageLoader;
	private Context context;

	public PhotoWallPagerAdapter(Context context, List<String> mPicUrlArrayList,
			ImageLoader mImageLoader) {

		this.context = context;
		this.mImageLoader = mImageLoader;
		this.mPicUrlArrayList = mPicUrlArrayList;
	}

	@Override
	public int getCount() {
		return mPicUrlArrayList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched by identity: instantiateItem returns the ImageView it added.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the page's view leaves the pager; the URL list keeps its count and positions.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		mImageLoader.DisplayImage(mPicUrlArrayList.get(position), imageView);
		container.addView(imageView);
		return imageView;
	}
}
