/*
 * Lists the group records stored in the local BusinessGroupInfo table and opens the group profile
 * screen for a tapped row, passing the whole record as an extra. The list is read again from the
 * table in every onResume, so groups deleted while the profile screen was open disappear from the
 * list. The groups list is shared by the adapter and the click listener and is fully replaced on
 * each refresh.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.veltero.R;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.utils.BaseDaoImpl;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.UrlSmall;
import com.veltero.venuesInfo.VenuesGroupInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊：登录时存进本地 BusinessGroupInfo 表的群组，点一行打开群资料
 */
public class GroupsActivity extends BaseActivity {

	private ListView listView;
	private TextView textNoData;
	private GroupAdapter adapter;
	private List<BusinessGroupInfo> groups = new ArrayList<BusinessGroupInfo>();
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);

		listView = (ListView) findViewById(R.id.list);
		textNoData = (TextView) findViewById(R.id.text_no_data);
		adapter = new GroupAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupsActivity.this, VenuesGroupInfoActivity.class);
				intent.putExtra("businessGroupInfo", groups.get(position));
				// Request code 0; the list is updated on return by the onResume reload, not by a
				// returned result.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 退出、解散群组后本地表已删掉该群，回来时重新读
		refresh();
	}

	@SuppressWarnings("unchecked")
	private void refresh() {
		groups.clear();
		// A new DAO is created for each refresh, and a null result is treated as an empty table.
		List<BusinessGroupInfo> list = (List<BusinessGroupInfo>) new BaseDaoImpl(this, BusinessGroupInfo.class).getAll();
		if (list != null) {
			groups.addAll(list);
		}
		adapter.notifyDataSetChanged();
		// The no-data text is shown exactly when the table returned no rows.
		textNoData.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Holds a row's child views in its tag so recycled rows avoid repeated lookups.
	 */
	static final class ViewHolder {
		ImageView imageHead;
		TextView textName;
		TextView textIntro;
	}

	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public BusinessGroupInfo getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(GroupsActivity.this).inflate(R.layout.row_group, null);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.textName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.textIntro = (TextView) convertView.findViewById(R.id.text_group_intro);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BusinessGroupInfo group = groups.get(position);
			viewHolder.textName.setText(group.getName());
			viewHolder.textIntro.setText(group.getGroupDescription());
			// The group picture goes through the thumbnail helper and the shared circular loader.
			imageLoader.DisplayImage(UrlSmall.thumbnail(group.getPicUrl()), viewHolder.imageHead);
			return convertView;
		}
	}
}
