/*
 * Fetches the classroom names for the business code in the launching intent, lists them, and opens
 * the timetable screen for the tapped room. The list starts empty and is filled by getCourseAddr,
 * whose callback then notifies the adapter.
 */
package com.veltero.venuesInfo;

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
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.BusinessInfo;
import com.veltero.entity.GetBusinessClassRoomAck;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Lists the classrooms for the "businessCode" extra. Tapping one opens VenuesCourseActivity with
 * "addr", "businessCode" and "businessInfo" extras.
 */
public class VenuesCourseAddrActivity extends HideKeyboardActivity  implements View.OnClickListener{
	private ListView lvCourseAddr;
	private CourseAddrAdapter adapter;
	private TextView textTitle;
	/**
	 * Stays -1 when the extra is missing, and that value is then sent in the request and passed on
	 * to the timetable screen.
	 */
	private int businessCode = -1;
	
	private List<String> classRoomInfo = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_addr_activity);
		businessCode = getIntent().getIntExtra("businessCode", -1);
		textTitle = (TextView) findViewById(R.id.textTitle);
		lvCourseAddr = (ListView) findViewById(R.id.lv_course_addr);
		textTitle.setText("场馆教室");
		adapter = new CourseAddrAdapter();
		lvCourseAddr.setAdapter(adapter);
		lvCourseAddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), VenuesCourseActivity.class);
				intent.putExtra("addr", classRoomInfo.get(position));
				intent.putExtra("businessCode", businessCode);
				// 课程表界面从businessInfo里取场馆编号
				NearbyBusinessInfo nearbyBusinessInfo = new NearbyBusinessInfo();
				nearbyBusinessInfo.setBusinessInfo(new BusinessInfo());
				nearbyBusinessInfo.getBusinessInfo().setBusinessCode(businessCode);
				intent.putExtra("businessInfo", nearbyBusinessInfo);
				startActivityForResult(intent, 0);
			}
			
		});
		
		getCourseAddr();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	class CourseAddrAdapter extends BaseAdapter {
		ViewHolder viewHolder = null;
		@Override
		public int getCount() {
			// Both branches return the size, so an empty list gives zero rows.
			return classRoomInfo.size() == 0 ? 0: classRoomInfo.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so the click handler reads names from classRoomInfo by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(VenuesCourseAddrActivity.this).inflate(R.layout.course_addr_item, null);
				viewHolder.textCourseAddr = (TextView) convertView.findViewById(R.id.text_course_addr);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		
			// position is within range because getCount returns the list size.
			if (classRoomInfo != null && classRoomInfo.size() != 0  && classRoomInfo.get(position)!= null) {
				viewHolder.textCourseAddr.setText(classRoomInfo.get(position));
			}
			return convertView;
		}
	}

	private void getCourseAddr() {
		RequestParams params = new RequestParams();
		params.put("businessCode", businessCode);
		HttpUtil.get("https://app.venues.example/business/GetBusinessClassRoom?", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				GetBusinessClassRoomAck mGetBusinessClassRoomAck = JsonOperate.readValue(str,GetBusinessClassRoomAck.class);
				if (mGetBusinessClassRoomAck != null) {
					if (mGetBusinessClassRoomAck.getStatus() == 1){
						// A non-null but empty list is accepted without a toast and leaves the
						// screen with no rows. Names are appended, not replaced.
						if (mGetBusinessClassRoomAck.getClassRoomInfo() != null) {
							classRoomInfo
									.addAll(mGetBusinessClassRoomAck.getClassRoomInfo());
						} else {
							MyToast.showToast(getApplicationContext(), "场馆还没有设置课程", Toast.LENGTH_SHORT);
						}
						// The adapter is notified for status 1 even when no names came back.
						adapter.notifyDataSetChanged();
					}
					if (mGetBusinessClassRoomAck.getStatus() == 0) {
						MyToast.showToast(getApplicationContext(), mGetBusinessClassRoomAck.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
			}
		});
	}
		
	/**
	 * getView sets only textCourseAddr.
	 */
	final static class ViewHolder {
		ImageView imageRightIcon;
		TextView textCourseAddr;
	}
}
