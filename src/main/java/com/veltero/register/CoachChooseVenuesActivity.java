/*
 * Lets a coach search venues by name and return the picked venue to the calling screen.
 * searchContact sends the typed text to the server, and on success it replaces the venues list and
 * refreshes QueryAdapter, which draws one name per row. Tapping a row puts the venue's name and
 * business code into an Intent and finishes with result code 2, which is the code
 * CoachAttentionResultActivity reads. A reply with status 2 turns off auto login in
 * SLoginActivity's shared preferences and opens the login screen.
 */
package com.veltero.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.GetBusinessByNameAck;
import com.veltero.entity.GetBusinessByNameItem;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择教练即将加入的场馆
 */
public class CoachChooseVenuesActivity extends HideKeyboardActivity {

	private EditText editText;
	private Button searchBtn;
	private ListView lvQuery;
	private QueryAdapter adapter;
	/**
	 * Filled only by searchContact, and both the adapter and the row click handler read it by
	 * position.
	 */
	private List<GetBusinessByNameItem> venues = new ArrayList<GetBusinessByNameItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_choose_venues_activity);
		editText = (EditText) findViewById(R.id.edit_note);
		searchBtn = (Button) findViewById(R.id.search);
		lvQuery = (ListView) findViewById(R.id.lv_query);

		adapter = new QueryAdapter();
		lvQuery.setAdapter(adapter);
		lvQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("venues", venues.get(position).getName());
				intent.putExtra("venuesCode",
						venues.get(position).getBusinessCode() + "");
				setResult(2, intent);
				finish();
			}
		});
	}

	public void searchContact(View v) {
		RequestParams params = new RequestParams();
		// The raw text is sent as typed, so an empty box still sends a request.
		params.put("inputName", editText.getText().toString());
		HttpUtil.get("https://app.coachapp.example/User/SearchBusinessInfoOnName?", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String responseString = new String(responseBody);

						GetBusinessByNameAck mGetBusinessByNameAck = JsonOperate
								.readValue(responseString,
										GetBusinessByNameAck.class);
						// 服务器数据异常
						if (mGetBusinessByNameAck == null) {
							MyToast.showToast(getApplicationContext(),
									R.string.data_exception, Toast.LENGTH_SHORT);
						} else {
							// 成功，即返回正确的查询结果
							if (mGetBusinessByNameAck.getStatus() == 1) {
								if (mGetBusinessByNameAck.getBusinessInfo() != null) {
									// The old results are cleared before the new ones are added,
									// so the list shows only the latest search.
									venues.clear();
									venues.addAll(mGetBusinessByNameAck
											.getBusinessInfo());
									adapter.notifyDataSetChanged();
								} else {
									// A null result list still clears the old rows, so venues from
									// an earlier search can no longer be picked, and the coach is
									// asked to try another keyword.
									venues.clear();
									MyToast.showToast(getApplicationContext(),
											"请换个关键字查找", Toast.LENGTH_SHORT);
									adapter.notifyDataSetChanged();
								}
							}

							// 失败，显示服务器消息
							if (mGetBusinessByNameAck.getStatus() == 0) {
								MyToast.showToast(getApplicationContext(),
										mGetBusinessByNameAck.getMessage(), Toast.LENGTH_SHORT);
							}

							// 关闭自动登录并跳转到登录界面
							if (mGetBusinessByNameAck.getStatus() == 2) {
								// commit writes auto=false before the login screen opens, so the
								// next start of the app skips automatic login.
								SharedPreferences.Editor editor = SLoginActivity.sp
										.edit();
								editor.putBoolean("auto", false);
								editor.commit();
								MyToast.showToast(getApplicationContext(),
										mGetBusinessByNameAck.getMessage(), Toast.LENGTH_SHORT);
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										SLoginActivity.class);
								startActivityForResult(intent, 0);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showToast(getApplicationContext(),
								R.string.request_failed_toast, Toast.LENGTH_SHORT);
					}
				});

	}

	@Override
	public void back(View v) {
		finish();
	}

	static final class ViewHolder {

		TextView textName;

	}

	/**
	 * 自定义查询适配器
	 */
	class QueryAdapter extends BaseAdapter {
		/**
		 * A single holder field is shared by all rows, but getView reassigns it at the start of
		 * each call, so it always refers to the row being drawn.
		 */
		ViewHolder viewHolder = null;

		@Override
		public int getCount() {
			return venues.size();
		}

		@Override
		public Object getItem(int position) {
			// These return placeholders; the row click handler reads venues by position instead of
			// going through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated only when the ListView has none to recycle, and its TextView
			// is kept in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CoachChooseVenuesActivity.this)
						.inflate(R.layout.item_venues_name_contact, null);
				viewHolder.textName = (TextView) convertView
						.findViewById(R.id.name);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}

			// 显示场馆名字
			if (venues.get(position) != null
					&& venues.get(position).getName() != null) {
				viewHolder.textName.setText(venues.get(position).getName());
			}

			return convertView;
		}

	}
}
