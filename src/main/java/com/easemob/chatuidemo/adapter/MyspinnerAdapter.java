/*
 * Adapts a list of strings to a dropdown with one TextView row per option. getItem returns the
 * string itself and the position serves as the id.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.veltero.R;

import java.util.ArrayList;

/**
 * 下拉选择框(教室)的列表适配器, getItem返回文字本身
 *
 */
public class MyspinnerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;		//选项

	public MyspinnerAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused with only their text reset, so every row relies on the same
		// layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myspinner_dropdown_items, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.myspinner_dropdown_txt);
		text.setText(list.get(position));
		return convertView;
	}
}
