/*
 * Builds comment rows for a list of BusinessCommentInfoItem entries: poster nickname, sex icons,
 * age, publish time, URL-decoded comment text and an optional picture grid. Each getView inflates
 * a new row. When the item's pic field holds comma-separated URLs, a nested
 * PerVenuesInfosPingLunAdapter_GridViewAdapter shows them as thumbnails, and tapping one calls
 * imageBrower, which opens ImagePagerActivity with the whole URL list and the tapped index.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.entity.BusinessCommentInfoItem;
import com.veltero.utils.DateUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.venuesphoto.ImagePagerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PerVenuesInfosPingLunAdapter extends BaseAdapter {
	private Context context;
	private float screenWidth;
	private List<BusinessCommentInfoItem> dataArrayList;
	private ImageLoader pJ_ImageLoader = new ImageLoader("NORMAL");

	public PerVenuesInfosPingLunAdapter(Context context, float screenWidth,
			List<BusinessCommentInfoItem> commentInfosArrayList) {
		this.context = context;
		this.screenWidth = screenWidth;
		if (dataArrayList != null) {
			dataArrayList.clear();
		}
		this.dataArrayList = commentInfosArrayList;
	}

	@Override
	public int getCount() {
		return dataArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataArrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		MyHolder mHolder = new MyHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.pervenuesinfospinglunadapter, null);
		mHolder.name = (TextView) convertView
				.findViewById(R.id.pervenuesinfospingLunAdapter_name);

		mHolder.sexbg = (LinearLayout) convertView
				.findViewById(R.id.pervenuesinfospingLunAdapter_sexbg);

		mHolder.sex = (ImageView) convertView
				.findViewById(R.id.pervenuesinfospingLunAdapter_sex);

		mHolder.age = (TextView) convertView
				.findViewById(R.id.pervenuesinfospingLunAdapter_age);

		mHolder.date = (TextView) convertView
				.findViewById(R.id.pervenuesinfospingLunAdapter_date);

		mHolder.pinglun = (TextView) convertView
				.findViewById(R.id.pervenuesinfospingLunAdapter_pinglun);

		mHolder.gridView = (GridView) convertView
				.findViewById(R.id.pervenuesinfospingLunAdapter_gridview);

		convertView.setTag(mHolder);
		mHolder.name.setText(dataArrayList.get(position)
				.getPublishUserNikeName());

		// A sex value of 0 picks the woman background and icon; any other value picks the man
		// pair.
		if (dataArrayList.get(position).getPublishUserSex() == 0) {
			mHolder.sexbg.setBackgroundResource(R.drawable.woman_ic_bg);
			mHolder.sex.setBackgroundResource(R.drawable.woman_ic);
		} else {
			mHolder.sexbg.setBackgroundResource(R.drawable.man_ic_bg);
			mHolder.sex.setBackgroundResource(R.drawable.man_ic);
		}

		// Age text comes from DateUtil.ggetAge, given the poster's birth year, month and day in
		// that order.
		mHolder.age.setText(DateUtil.ggetAge(dataArrayList.get(position)
				.getPublishUserBithYear(), dataArrayList.get(position)
				.getPublishUserBithMonth(), dataArrayList.get(position)
				.getPublishUserBithDay()));

		mHolder.date.setText(dataArrayList.get(position).getPublishTime());

		// Comment text is decoded as URL-encoded UTF-8, so + becomes a space and %XX sequences
		// become characters. On UnsupportedEncodingException only the stack trace is printed and
		// the view keeps its layout text.
		try {
			mHolder.pinglun.setText(URLDecoder.decode(
					dataArrayList.get(position).getContext(), "utf-8"));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		// The pic field is read as a comma-separated URL string: "a.jpg,b.jpg" splits into two
		// grid cells. A null or empty field leaves the grid as inflated.
		if ((dataArrayList.get(position).getPic() != null)
				&& !"".equals(dataArrayList.get(position).getPic())) {
			// 说明含有图片
			String[] picSz = dataArrayList.get(position).getPic().split(",");
			if (picSz.length != 0) {
				// The list is final so the click listener below can capture it; it is also the
				// list handed to the image pager.
				final ArrayList<String> picArrayList = new ArrayList<String>();
				for (int i = 0; i < picSz.length; i++) {
					picArrayList.add(picSz[i]);
				}
				// A new grid adapter is built for every row bind, sized from the same screen
				// width.
				PerVenuesInfosPingLunAdapter_GridViewAdapter gridViewAdapter = new PerVenuesInfosPingLunAdapter_GridViewAdapter(
						context, screenWidth, picArrayList);
				mHolder.gridView.setAdapter(gridViewAdapter);
				// Inside the listener, position is the tapped grid cell and shadows the row
				// position, so the pager opens at that picture.
				mHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						imageBrower(position, picArrayList);
					}
				});
			} else {
				mHolder.gridView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Starts ImagePagerActivity from the adapter's context, passing the URL list under image_urls
	 * and the start index under image_index; the ArrayList travels as a Serializable extra.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	private class MyHolder {
		private TextView name;
		private LinearLayout sexbg;
		private ImageView sex;
		private TextView age;
		private TextView date;
		private TextView pinglun;
		private GridView gridView;
	}
}
