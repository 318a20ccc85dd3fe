/*
 * Search screen that sends the typed name or mobile number with the caller's uid to a user-query
 * endpoint, fills a list from the reply, and opens a profile screen for a tapped row. The friend
 * uid array passed in as IDS is used to label rows and to set the isStranger flag for the profile,
 * and it is passed on so the profile screen gets the same list. The users list is shared by the
 * request callback, the adapter and the click listener, and it is replaced only after a successful
 * reply.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.QueryUserByNameOrMobileAck;
import com.veltero.entity.UserBasicInfo;
import com.veltero.nearby.NearByPeopleInfoActivity1;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 添加好友：按用户名或手机号查找用户，点一个结果打开他的资料页（不是好友的可加好友）。
 * extra IDS 为现有好友的uid
 */
public class AddContactActivity extends BaseActivity {

	private EditText editSearch;
	private Button btnSearch;
	private ListView listView;
	private TextView textNoData;
	private UserAdapter adapter;
	private List<UserBasicInfo> users = new ArrayList<UserBasicInfo>();
	// 自己好友id
	private String[] ids;
	/**
	 * One loader is shared by all rows; "CIRCLE" is passed to its constructor as given.
	 */
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);

		ids = getIntent().getStringArrayExtra("IDS");
		if (ids == null) {
			// An absent extra becomes an empty array, so ids is never null after this and
			// isMyFriend then returns false.
			ids = new String[0];
		}
		editSearch = (EditText) findViewById(R.id.edit_note);
		btnSearch = (Button) findViewById(R.id.search);
		listView = (ListView) findViewById(R.id.list);
		textNoData = (TextView) findViewById(R.id.text_no_data);
		adapter = new UserAdapter();
		listView.setAdapter(adapter);

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so whitespace-only input counts as empty and sends no
				// request.
				String nameOrMobile = editSearch.getText().toString().trim();
				if (nameOrMobile.length() == 0) {
					MyToast.showToast(getApplicationContext(), "请输入用户名或手机号", Toast.LENGTH_SHORT);
					return;
				}
				search(nameOrMobile);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserBasicInfo info = users.get(position);
				Intent intent = new Intent(AddContactActivity.this, NearByPeopleInfoActivity1.class);
				intent.putExtra("user", toMyEndUser(info));
				// A row counts as a stranger only when its uid is neither in ids nor the logged-in
				// uid. With ids {"12","34"}, logged-in uid 7 and row uid 34, isStranger is false.
				intent.putExtra("isStranger", !isMyFriend(info.getUid() + "") && !isMe(info.getUid()));
				intent.putExtra("IDS", ids);
				startActivity(intent);
			}
		});
	}

	/**
	 * 查找用户，结果显示在列表里
	 */
	private void search(String nameOrMobile) {
		RequestParams params = new RequestParams();
		params.put("nameOrMobile", nameOrMobile);
		params.put("uid", LoginInfoManage.getInstance().getUid());
		// The button is disabled while a request is in flight so repeated taps cannot start
		// overlapping searches; both callbacks enable it again.
		btnSearch.setEnabled(false);
		HttpUtil.get("https://api.service.example/User/QueryUserByNameOrMobile?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				btnSearch.setEnabled(true);
				// The body is decoded with the platform default charset, and a null parse result
				// is treated as malformed data.
				QueryUserByNameOrMobileAck ack = JsonOperate.readValue(new String(responseBody), QueryUserByNameOrMobileAck.class);
				if (ack == null) {
					MyToast.showToast(getApplicationContext(), R.string.data_exception, Toast.LENGTH_SHORT);
					return;
				}
				// Any status other than 1 shows the server message and leaves the previous results
				// on screen.
				if (ack.getStatus() != 1) {
					MyToast.showToast(getApplicationContext(), ack.getMessage(), Toast.LENGTH_SHORT);
					return;
				}
				// Old results are dropped only here, after a good reply. A null user list leaves
				// the list empty and shows the no-data text.
				users.clear();
				if (ack.getUserInfo() != null) {
					users.addAll(ack.getUserInfo());
				}
				adapter.notifyDataSetChanged();
				textNoData.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				btnSearch.setEnabled(true);
				MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
			}
		});
	}

	// 判断是不是自己的好友
	private boolean isMyFriend(String strUid) {
		// This is an exact text comparison with the uid turned into a string, so "34" matches "34"
		// but not "034".
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equals(strUid))
				return true;
		}
		return false;
	}

	private boolean isMe(int uid) {
		return LoginInfoManage.getInstance().getUid() == uid;
	}

	/**
	 * 资料页读的是 MyEndUser
	 */
	private MyEndUser toMyEndUser(UserBasicInfo info) {
		// Copies each field the profile screen reads; the birth year getter feeds setYear.
		MyEndUser myUser = new MyEndUser();
		myUser.setUid(info.getUid());
		myUser.setUserName(info.getUserName());
		myUser.setPersonType(info.getPersonType());
		myUser.setName(info.getName());
		myUser.setMobile(info.getMobile());
		myUser.setConstellation(info.getConstellation());
		myUser.setHeadPicUrl(info.getHeadPicUrl());
		myUser.setSex(info.getSex());
		myUser.setYear(info.getBithYear());
		myUser.setBithMonth(info.getBithMonth());
		myUser.setBithDay(info.getBithDay());
		myUser.setIdentityNumber(info.getIdentityNumber());
		myUser.setAddress(info.getAddress());
		myUser.setNickName(info.getNickName());
		myUser.setPersonalSign(info.getPersonalSign());
		myUser.setInterest(info.getInterest());
		myUser.setRegisterTime(info.getRegisterTime());
		return myUser;
	}

	/**
	 * Holds a row's child views in the row tag, so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		ImageView imageHead;
		TextView textName;
		TextView textSign;
		TextView textState;
	}

	private class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public UserBasicInfo getItem(int position) {
			return users.get(position);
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
				convertView = LayoutInflater.from(AddContactActivity.this).inflate(R.layout.item_add_contact, null);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.textName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.textSign = (TextView) convertView.findViewById(R.id.signature);
				viewHolder.textState = (TextView) convertView.findViewById(R.id.indicator);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			UserBasicInfo info = users.get(position);
			viewHolder.textName.setText(info.getNickName());
			viewHolder.textSign.setText(info.getPersonalSign());
			// The own-account check runs first, so the user's own row is labelled as self even if
			// its uid is also in ids.
			if (isMe(info.getUid())) {
				viewHolder.textState.setText("自己");
			} else if (isMyFriend(info.getUid() + "")) {
				viewHolder.textState.setText("已是好友");
			} else {
				viewHolder.textState.setText("");
			}
			// The head picture URL goes through UrlSmall.thumbnail before it is loaded into the
			// circular image.
			imageLoader.DisplayImage(UrlSmall.thumbnail(info.getHeadPicUrl()), viewHolder.imageHead);
			return convertView;
		}
	}
}
