/*
 * Binds contact rows (avatar, nickname, signature) and groups them under letter headers. It also
 * serves the same headers to a side index bar through SectionIndexer. Sections are rebuilt from
 * the current items on every call, in first-appearance order. The list must therefore be sorted by
 * header for the grouping and the jumps to line up.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chatuidemo.widget.Sidebar;
import com.example.veltero.R;
import com.veltero.entity.MyEndUser;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.UrlSmall;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的适配器: 头像、昵称、签名, 首字母变化时显示字母分组
 * 实现SectionIndexer供右边的字母索引栏(Sidebar)定位
 *
 */
public class ContactAdapter extends ArrayAdapter<MyEndUser> implements SectionIndexer {

	private LayoutInflater layoutInflater;
	private int res;		//行布局
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");

	/**
	 * @param sidebar 字母索引栏, 可以为null(它通过本适配器的SectionIndexer定位)
	 */
	public ContactAdapter(Context context, int resource, List<MyEndUser> objects, Sidebar sidebar) {
		super(context, resource, objects);
		this.res = resource;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView nameTextview = (TextView) convertView.findViewById(R.id.name);
		TextView signatureTextview = (TextView) convertView.findViewById(R.id.signature);
		TextView tvHeader = (TextView) convertView.findViewById(R.id.header);

		MyEndUser user = getItem(position);
		String header = user.getHeader();
		// 第一行或首字母和上一行不同时显示字母分组
		if (position == 0 || header != null && !header.equals(getItem(position - 1).getHeader())) {
			if (header == null || "".equals(header)) {
				tvHeader.setVisibility(View.GONE);
			} else {
				tvHeader.setVisibility(View.VISIBLE);
				tvHeader.setText(header);
			}
		} else {
			tvHeader.setVisibility(View.GONE);
		}
		nameTextview.setText(user.getNickName());
		if (signatureTextview != null) {
			signatureTextview.setText(user.getPersonalSign() == null ? "" : user.getPersonalSign());
		}
		imageLoader.DisplayImage(UrlSmall.thumbnail(user.getHeadPicUrl()), avatar);
		return convertView;
	}

	/**
	 * 按列表顺序的各个首字母(不重复)
	 */
	@Override
	public Object[] getSections() {
		// E.g. rows with headers A, A, B, D give [A, B, D]; null headers are skipped.
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			if (header != null && !sections.contains(header)) {
				sections.add(header);
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	/**
	 * 第section个首字母的第一行
	 */
	@Override
	public int getPositionForSection(int section) {
		Object[] sections = getSections();
		if (section < 0 || section >= sections.length) {
			return 0;
		}
		// Returns the first row whose header equals that section; with [A, B, D] above, section 2
		// gives row 3. Out-of-range sections give 0.
		for (int i = 0; i < getCount(); i++) {
			if (sections[section].equals(getItem(i).getHeader())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return 0;
		}
		String header = getItem(position).getHeader();
		Object[] sections = getSections();
		// Maps a row back to its section index, e.g. row 2 (B) gives 1; rows with a null header
		// fall through to 0.
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(header)) {
				return i;
			}
		}
		return 0;
	}
}
