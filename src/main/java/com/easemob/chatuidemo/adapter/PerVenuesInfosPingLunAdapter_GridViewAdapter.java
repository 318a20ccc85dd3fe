/*
 * Shows a comment's picture URLs as square thumbnails in a grid and reuses cells through a holder
 * tag. Each bound URL first goes through UrlSmall.thumbnail, and the result is handed to an
 * ImageLoader in its NORMAL mode.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.veltero.R;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.UrlSmall;

import java.util.List;

public class PerVenuesInfosPingLunAdapter_GridViewAdapter extends BaseAdapter {

	private Context context;
	private float screenWidth;
	private List<String> mPingLunPicArrayList;
	private ImageLoader pJ_ImageLoader = new ImageLoader("NORMAL");

	public PerVenuesInfosPingLunAdapter_GridViewAdapter(Context context,
			float screenWidth, List<String> mPingLunPicArrayList) {

		this.context = context;
		this.screenWidth = screenWidth;
		this.mPingLunPicArrayList = mPingLunPicArrayList;
	}

	@Override
	public int getCount() {
		return mPingLunPicArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mPingLunPicArrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		MyHolder mHolder = null;
		// Only a newly inflated cell gets its size set; recycled cells keep the size and holder
		// from their first inflation.
		if (convertView == null) {
			mHolder = new MyHolder();
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.pervenuesinfospinglunadapter_gridviewadapter,
							null);

			mHolder.imageView = (ImageView) convertView
					.findViewById(R.id.pervenuesinfospinglunadapter_gridviewadapter_imageview);
			// The cast applies before the division, so a width of 1080.7 becomes 1080 and each
			// side is 1080/6 = 180 pixels.
			mHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
					(int) screenWidth / 6, (int) screenWidth / 6));

			convertView.setTag(mHolder);
		} else {
			mHolder = (MyHolder) convertView.getTag();
		}
		// Null or empty URLs skip the loader call.
		if ((mPingLunPicArrayList.get(position) != null)
				&& !"".equals(mPingLunPicArrayList.get(position))) {
			pJ_ImageLoader.DisplayImage(
					UrlSmall.thumbnail(mPingLunPicArrayList.get(position)),
					mHolder.imageView);
		}
		return convertView;
	}

	private class MyHolder {
		private ImageView imageView;
	}
}
