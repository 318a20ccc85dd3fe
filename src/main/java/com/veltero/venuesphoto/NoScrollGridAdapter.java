/*
 * Grid adapter that shows each address in the list as a thumbnail. Each cell is either recycled or
 * freshly inflated, and the image loader fills it. The list is kept by reference, so the owner's
 * changes appear after notifyDataSetChanged.
 */
package com.veltero.venuesphoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.veltero.R;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.UrlSmall;

import java.util.ArrayList;

/**
 * 图片九宫格的适配器, 一个地址一张缩略图
 *
 */
public class NoScrollGridAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<String> imageUrls;		//图片地址
	private ImageLoader imageLoader = new ImageLoader("NORMAL");

	public NoScrollGridAdapter(Context ctx, ArrayList<String> urls) {
		this.ctx = ctx;
		this.imageUrls = urls;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_gridview, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
		// Every bind asks for the thumbnail form of the address and hands the reused ImageView to
		// the loader.
		imageLoader.DisplayImage(UrlSmall.thumbnail(imageUrls.get(position)), imageView);
		return convertView;
	}
}
