/*
 * Binds a list of BusinessCoachInfo entries to rows showing a head picture, name, teaching years
 * and skills. Each getView call inflates a new row and looks up its four views into a fresh holder
 * without reusing convertView. Head pictures go through an ImageLoader made in its CIRCLE mode,
 * and the name and skills fall back to fixed Chinese text when their values are null or empty.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.entity.BusinessCoachInfo;
import com.veltero.utils.ImageLoader;

import java.util.List;

public class PerVenuesInfosJiaoLianAdapter extends BaseAdapter {

	private Context context;
	private float screenWidth;
	private List<BusinessCoachInfo> dataArrayList;
	private ImageLoader yJ_ImageLoader = new ImageLoader("CIRCLE");

	public PerVenuesInfosJiaoLianAdapter(Context context, float screenWidth,
			List<BusinessCoachInfo> coachInfosArrayList) {
		this.context = context;
		this.screenWidth = screenWidth;
		this.dataArrayList = coachInfosArrayList;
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
		// No tag is set, so the holder lives only for this call.
		MyHolder mHolder = new MyHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.pervenuesinfosjiaolianlayout, null);

		mHolder.mImageView = (ImageView) convertView
				.findViewById(R.id.iv_coachHead);

		mHolder.mCoachName = (TextView) convertView
				.findViewById(R.id.tv_coachName);

		mHolder.mCoachAge = (TextView) convertView
				.findViewById(R.id.tv_coachage);

		mHolder.mCoachInterstate = (TextView) convertView
				.findViewById(R.id.tv_coachinterst);

		// A null or empty head URL sets the placeholder drawable as background instead of calling
		// the loader.
		if (TextUtils.isEmpty(dataArrayList.get(position).getHeadPicUrl())) {
			mHolder.mImageView.setBackgroundResource(R.drawable.photographs_ic);
		} else {
			yJ_ImageLoader.DisplayImage(dataArrayList.get(position)
					.getHeadPicUrl(), mHolder.mImageView);
		}

		// Null or empty names show the fixed 无名字 text.
		if (TextUtils.isEmpty(dataArrayList.get(position).getName())) {
			mHolder.mCoachName.setText("无名字");
		} else {
			mHolder.mCoachName.setText(dataArrayList.get(position).getName());
		}

		if ((dataArrayList.get(position).getTeachDuration() != null)
				&& !TextUtils.isEmpty(dataArrayList.get(position).getName())) {
			mHolder.mCoachAge.setText("教龄："
					+ dataArrayList.get(position).getTeachDuration());
		} else {
			mHolder.mCoachAge.setText("教龄：" + "0年");
		}

		// Skills use the value when it is non-empty, and otherwise the 暂无 label after the same 擅长：
		// prefix.
		if (!TextUtils.isEmpty(dataArrayList.get(position).getSkilledIn())) {
			mHolder.mCoachInterstate.setText("擅长："
					+ dataArrayList.get(position).getSkilledIn());
		} else {
			mHolder.mCoachInterstate.setText("擅长：" + "暂无");
		}

		return convertView;
	}

	private class MyHolder {
		private ImageView mImageView;
		private TextView mCoachName;
		private TextView mCoachAge;
		private TextView mCoachInterstate;
	}

}
