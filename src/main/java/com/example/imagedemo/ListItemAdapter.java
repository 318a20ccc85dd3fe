/*
 * Binds share items to recycled rows holding name, time, content and a non-scrolling image grid.
 * Tapping a grid cell opens the image pager. Each bind creates a new grid adapter for the row's
 * URLs and a click listener that captures the same list. A recycled row therefore always opens the
 * images it currently shows.
 */
package com.example.imagedemo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.venuesphoto.ImagePagerActivity;
import com.veltero.venuesphoto.NoScrollGridAdapter;
import com.veltero.venuesphoto.NoScrollGridView;

import java.util.ArrayList;

/**
 * 场馆分享列表的适配器: 机构名称、时间、内容和图片九宫格, 点图片打开图片浏览
 *
 */
public class ListItemAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ItemEntity> items;

	public ListItemAdapter(Context ctx, ArrayList<ItemEntity> items) {
		this.mContext = ctx;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null item list is treated as empty here.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.venues_share_item, parent, false);
			holder.textName = (TextView) convertView.findViewById(R.id.text_venues_name);
			holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.textContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemEntity itemEntity = items.get(position);
		holder.textName.setText(itemEntity.getBusinessName());
		holder.textTime.setText(itemEntity.getTime());
		holder.textContent.setText(itemEntity.getContent());
		final ArrayList<String> imageUrls = itemEntity.getImageUrls();
		if (imageUrls == null || imageUrls.size() == 0) {
			// 没有图片则隐藏GridView
			holder.gridview.setVisibility(View.GONE);
		} else {
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new NoScrollGridAdapter(mContext, imageUrls));
		}
		// Rebound on every call so a recycled row's taps use this item's URLs; the listener's
		// position is the index of the tapped cell.
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imageBrower(position, imageUrls);
			}
		});
		return convertView;
	}

	/**
	 * 打开图片浏览器
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		// The pager receives the whole URL list and the tapped index, as the extras image_urls and
		// image_index.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * Holds a row's child views in its tag so reuse skips findViewById.
	 */
	private static class ViewHolder {
		private TextView textName;
		private TextView textTime;
		private TextView textContent;
		private NoScrollGridView gridview;
	}
}
