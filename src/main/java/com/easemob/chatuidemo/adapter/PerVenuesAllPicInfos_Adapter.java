/*
 * Feeds a list of picture URL strings to an AdapterView, one row per string. Rows are inflated
 * once, sized from the screen width given to the constructor, and recycled through a holder stored
 * as the view tag. Each bind asks the ImageLoader, created in its NORMAL mode, to draw the row's
 * URL into the row's image view.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.utils.ImageLoader;

import java.util.List;

public class PerVenuesAllPicInfos_Adapter extends BaseAdapter {

	private Context context;
	private int screenWidth;
	private List<String> dataList;
	private ImageLoader imageLoader = new ImageLoader("NORMAL");

	public PerVenuesAllPicInfos_Adapter(Context context, int screenWidth,
			List<String> picList) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.dataList = picList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		MyHolder mHolder = null;
		// Only a newly inflated row gets its sizes set; a recycled row keeps the holder and sizes
		// from its first inflation.
		if (convertView == null) {
			mHolder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pervenuesallpicinfos_itemlayout, null);
			mHolder.imageView = (ImageView) convertView
					.findViewById(R.id.pervenuesallpicinfos_itemimageview);
			// Sizes use integer division in order: a width of 1080 gives an image 1080/15*7 = 504
			// wide and 1080/3 = 360 high, with side margins of 36. Dividing first truncates, so
			// 1000 gives 66*7 = 462, not 466.
			RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(
					(screenWidth / 15 * 7), screenWidth / 3);
			paramsImg.setMargins(screenWidth / 30, 0, screenWidth / 30, 0);
			mHolder.imageView.setLayoutParams(paramsImg);

			mHolder.textView = (TextView) convertView
					.findViewById(R.id.pervenuesallpicinfos_itemtextview);
			RelativeLayout.LayoutParams params_Tv = (RelativeLayout.LayoutParams) mHolder.textView
					.getLayoutParams();
			params_Tv.width = (screenWidth / 15 * 7);
			// The text area is a sixth of the image width, for example 504/6 = 84.
			params_Tv.height = (screenWidth / 15 * 7 / 6);
			params_Tv.setMargins(screenWidth / 30, 0, screenWidth / 30, 0);
			mHolder.textView.setLayoutParams(params_Tv);

			convertView.setTag(mHolder);

		} else {
			mHolder = (MyHolder) convertView.getTag();
		}

		// Null or empty entries skip the loader call.
		if ((dataList.get(position) != null)
				&& !"".equals(dataList.get(position))) {
			imageLoader.DisplayImage(dataList.get(position), mHolder.imageView);
		}

		return convertView;
	}

	private class MyHolder {
		TextView textView;
		ImageView imageView;
	}
}
