/*
 * Loads a business's classrooms, picks one, then loads that room's week of courses and shows it as
 * seven expandable weekday groups, Monday first. onCreate checks the businessInfo extra and only
 * then runs init and getCourseAddr. init must run first because the classroom callback writes to
 * textView and adapterTop. The classroom reply sets addr and calls getWeekCourse, which fills the
 * shared daycourse map that CourseInfoAdapter reads under the key group position plus one.
 * Choosing a room from the popup built in showWindow changes addr and requests the week again.
 */
package com.veltero.venuesInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.adapter.MyspinnerAdapter;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.BusinessDayCourseItem;
import com.veltero.entity.BusinessStaff;
import com.veltero.entity.GetBusinessClassRoomAck;
import com.veltero.entity.GetBusinessWeekCourseInfoAck;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Shows one classroom's weekly timetable for the business passed in the "businessInfo" extra. The
 * classroom list is loaded first, then the courses of the room in the "addr" extra, or of the first
 * room when there is none. Each weekday is an expandable group.
 */
public class VenuesCourseActivity extends HideKeyboardActivity {
	private ExpandableListView exlvCourseInfo;
	private CourseInfoAdapter adapter;
	private TextView textTitle;
	/**
	 * Both arrays are indexed by group position, so entry 0 is the Monday group and entry 6 the
	 * last; they must stay seven long to match getGroupCount.
	 */
	final int[] imageArray = {R.drawable.monday_mark,R.drawable.tuesday_mark,R.drawable.wednesday_mark,R.drawable.thursday_mark,R.drawable.friday_mark,R.drawable.saturday_mark,R.drawable.sunday_mark};
	final String[] strWeek ={"周一","周二","周三","周四","周五","周六","周末"};

	private TextView textView;
	private ImageView imgView;
	private LinearLayout layout,spinnerlayout;
	private ListView listView;
	private MyspinnerAdapter adapterTop;
	private PopupWindow popupWindow;
	private String strTime;
	private String addr = null;
	private NearbyBusinessInfo businessInfo = null;
	private String courseName;
	private String TeacherName;
	private int week = -1;
    private boolean isAdd = false;
	/**
	 * Maps the server's week number to that day's courses. The adapter looks up group i under key
	 * i + 1, so group 0 reads key 1. Each successful week reply replaces the whole map.
	 */
	private HashMap<Integer, List<BusinessDayCourseItem>> daycourse = new HashMap<Integer, List<BusinessDayCourseItem>>();
	private List<BusinessDayCourseItem> dayCourseList  = new ArrayList<BusinessDayCourseItem>();
	private List<BusinessStaff> liststaffInfo = new  ArrayList<BusinessStaff>();
	private List<BusinessDayCourseItem> courseInfo = new ArrayList<BusinessDayCourseItem>();
	/**
	 * Classroom names for the dropdown. adapterTop wraps this same list, so adding to it and then
	 * notifying adapterTop refreshes the popup rows.
	 */
	private ArrayList<String> classRoomInfo = new ArrayList<String>();
	/**
	 * Index of today's group, 0 for Monday through 6 for Sunday. It is set in init and used to
	 * pick which group to expand.
	 */
	private int weekNow = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_info_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		businessInfo = (NearbyBusinessInfo) getIntent().getSerializableExtra("businessInfo");
		// Both levels are checked because getCourseAddr and getWeekCourse read the business code
		// through getBusinessInfo(). When either is missing, no request is made and the screen
		// stays empty after the toast.
		if(businessInfo!=null&&businessInfo.getBusinessInfo()!=null){
			textTitle.setText("课程表");
			init();
			getCourseAddr();
		} else {
			MyToast.showToast(getApplicationContext(), "数据有误！", Toast.LENGTH_SHORT);
		}

	}
	private void init() {
		textView = (TextView) findViewById(R.id.textView2);
		imgView = (ImageView) findViewById(R.id.imageView1);
		adapterTop = new MyspinnerAdapter(this, classRoomInfo);
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid);
		spinnerlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			showWindow(textView);
			}
		});
		exlvCourseInfo = (ExpandableListView) findViewById(R.id.exlv_course);
		exlvCourseInfo.setGroupIndicator(null);  //消除默认的向下箭头 
		adapter = new CourseInfoAdapter();
		exlvCourseInfo.setAdapter(adapter);	
		// getDay() counts from Sunday = 0, the groups start at Monday
		weekNow = (new Date(System.currentTimeMillis()).getDay() + 6) % 7;
		// Expands only today's group. On a Wednesday getDay() is 3, and (3 + 6) % 7 = 2, so the
		// third group opens; on Sunday (0 + 6) % 7 = 6 opens the last.
		for (int i = 0 ; i < strWeek.length ;i ++) {
			if (weekNow == i) {
				exlvCourseInfo.expandGroup(i);
			}
		} 
		exlvCourseInfo.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false lets the list do its default expand or collapse when a header is
				// tapped.
				return false;
			}
		});

		registerForContextMenu(exlvCourseInfo);    //注册ContextMenu事件
	}
	private void getCourseAddr() {
		RequestParams params = new RequestParams();
		params.put("businessCode", businessInfo.getBusinessInfo().getBusinessCode());
		HttpUtil.get("https://app.venues.example/business/GetBusinessClassRoom?", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				GetBusinessClassRoomAck mGetBusinessClassRoomAck = JsonOperate.readValue(str,GetBusinessClassRoomAck.class);
				if (mGetBusinessClassRoomAck != null) {
					// Only status 1 adds rooms, and it appends to classRoomInfo rather than
					// replacing it.
					if (mGetBusinessClassRoomAck.getStatus() == 1){
						if (mGetBusinessClassRoomAck.getClassRoomInfo() != null
								&& mGetBusinessClassRoomAck.getClassRoomInfo().size() > 0) {
							classRoomInfo
									.addAll(mGetBusinessClassRoomAck.getClassRoomInfo());
						} else {
							MyToast.showToast(getApplicationContext(), "场馆还没有设置课程", Toast.LENGTH_SHORT);
						}
						adapterTop.notifyDataSetChanged();  //更新数据
						// The addr extra wins over the first room, but only when the server
						// returned at least one room. With none, no week request is sent and the
						// label asks the user to pick.
						if (classRoomInfo.size() > 0) {
							// 从教室列表进来时显示所点的教室
							String chosen = getIntent().getStringExtra("addr");
							addr = chosen != null ? chosen : (String) adapterTop.getItem(0);
							textView.setText(addr);//设置默认显示内容
							// The week request needs addr, so it is chained from here rather than
							// started in onCreate.
							getWeekCourse();
						} else {
							textView.setText("请选择教室");
						}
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
	 * Requests the week for the current addr. Status 1 replaces daycourse, while statuses
	 * 0 and 2 only show the server message.
	 */
	private void getWeekCourse() {
		RequestParams params = new RequestParams();
		params.put("businessCode", businessInfo.getBusinessInfo().getBusinessCode());
		params.put("classRoom", addr);
		HttpUtil.get("https://app.venues.example/business/GetBusinessCourseInfo?", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				GetBusinessWeekCourseInfoAck mGetBusinessWeekCourseInfoAck = JsonOperate.readValue(str,GetBusinessWeekCourseInfoAck.class);
				if (mGetBusinessWeekCourseInfoAck != null) {
					if (mGetBusinessWeekCourseInfoAck.getStatus() == 2) {
						MyToast.showToast(getApplicationContext(), mGetBusinessWeekCourseInfoAck.getMessage(), Toast.LENGTH_SHORT);
					}
					if (mGetBusinessWeekCourseInfoAck.getStatus() == 1) {
						if (mGetBusinessWeekCourseInfoAck.getCourseInfo() != null) {
							// The reply holds this classroom's whole week: days missing from it
							// have no course, so the previous classroom's days are dropped first.
							daycourse.clear();
							// If two entries share a week number, the later one overwrites the
							// earlier in the map.
							for (int i = 0; i < mGetBusinessWeekCourseInfoAck.getCourseInfo().size(); i++) {
								daycourse.put(mGetBusinessWeekCourseInfoAck.getCourseInfo().get(i).getWeek(),
										mGetBusinessWeekCourseInfoAck.getCourseInfo().get(i).getWeekCourseInfo());
							}
						} else {
							daycourse.clear();
						}
						// This runs for status 1 even when courseInfo is null, so the cleared map
						// leaves every group without children.
						adapter.notifyDataSetChanged();
					}
					if (mGetBusinessWeekCourseInfoAck.getStatus() == 0) {
						MyToast.showToast(getApplicationContext(), mGetBusinessWeekCourseInfoAck.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				MyToast.showToast(VenuesCourseActivity.this, R.string.request_failed_toast, Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * The adapter has a fixed seven groups and takes its child data straight from daycourse.
	 * getGroup and getChild return null and the ids are 0, so callers must read daycourse rather
	 * than the adapter's items.
	 */
	class CourseInfoAdapter extends BaseExpandableListAdapter{
		/**
		 * One holder field is shared by group and child views, and each get*View call overwrites
		 * it before use.
		 */
		ViewHolder viewHolder = null;
		@Override
		public int getGroupCount() {
			return 7;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A day with no key in daycourse shows as a header with no children.
			return daycourse.get(groupPosition+1) == null ? 0:daycourse.get(groupPosition+1).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			// Group rows reuse convertView and take their holder from its tag, so every field set
			// below must be set again on each call.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(VenuesCourseActivity.this).inflate(R.layout.course_week_item, null);
				viewHolder.imageWeekIcon = (ImageView) convertView.findViewById(R.id.image_week_icon);
				viewHolder.textWeek = (TextView) convertView.findViewById(R.id.text_week);
				viewHolder.pull = (ImageView) convertView.findViewById(R.id.image_pull);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The arrow image follows the expanded state that the list passes in.
			if (isExpanded) {
				viewHolder.pull.setBackgroundResource(R.drawable.pervenuesinfosupflag);
			} else {
				viewHolder.pull.setBackgroundResource(R.drawable.pervenuesinfosdownflag);
			}
		
			viewHolder.imageWeekIcon.setBackgroundResource(imageArray[groupPosition%imageArray.length]);
			viewHolder.textWeek.setText(strWeek[groupPosition%strWeek.length]);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			
			// Child rows ignore convertView and inflate a fresh row on each call, so any field
			// left unset keeps the layout's default.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(VenuesCourseActivity.this).inflate(R.layout.course_details_item, null);
			viewHolder.textCourseTime = (TextView) convertView.findViewById(R.id.text_course_time);
			viewHolder.textCourseName = (TextView) convertView.findViewById(R.id.text_course_name);
			convertView.setTag(viewHolder);
			List<BusinessDayCourseItem> businessDayCourseItems;
			businessDayCourseItems = daycourse.get(groupPosition+1);
			// childPosition stays below the list size because getChildrenCount reports that same
			// size. A null name or time leaves that text as it was inflated.
			if (businessDayCourseItems != null && businessDayCourseItems.get(childPosition) != null) {
				if (businessDayCourseItems.get(childPosition).getCourseName() != null) {
					viewHolder.textCourseName.setText(businessDayCourseItems.get(childPosition).getCourseName());
				}
				businessDayCourseItems.get(childPosition).getTeacherName();
				if (businessDayCourseItems.get(childPosition).getTimeInterval()!= null) {
					viewHolder.textCourseTime.setText(businessDayCourseItems.get(childPosition).getTimeInterval());
				}
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			// The cast holds because init registers only exlvCourseInfo for a context menu.
			ExpandableListView.ExpandableListContextMenuInfo info = 
				(ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

			// The packed position is split into group and child indexes; for a group header, child
			// stays 0.
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			int group = 0, child = 0;
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				child = ExpandableListView.getPackedPositionChild(info.packedPosition);
				if (adapter.getChildrenCount(group) == child +1) {
				}
			} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			}
	}
	
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}
	
    public void showWindow(final TextView txt) {
		// A new dropdown layout is inflated on each call and bound to adapterTop, so its list
		// shows the current classRoomInfo.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapterTop);

		// Each dismissal below sets popupWindow to null, so a new popup is normally built here, as
		// wide as the spinner row is at that moment.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(layout, spinnerlayout.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAsDropDown(spinnerlayout,0,0);
		imgView.setImageResource(R.drawable.mm_submenu_dropdown);//改变图标
		// A touch on the dropdown layout closes the popup and resets the arrow; returning false
		// leaves the touch unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					imgView.setImageResource(R.drawable.mm_submenu_dropright);
					popupWindow.dismiss();// 关闭
					popupWindow = null;
				}
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label, addr and the week request all use the same position, so the shown
				// room and the loaded timetable match.
				txt.setText(classRoomInfo.get(position));
				imgView.setImageResource(R.drawable.mm_submenu_dropright);
				popupWindow.dismiss();// 关闭
				popupWindow = null;
				addr = classRoomInfo.get(position);
				// Today's group is expanded again before the new week loads.
				for (int i = 0 ; i < strWeek.length ;i ++) {
					if (weekNow == i) {
						exlvCourseInfo.expandGroup(i);
					}
				}
				getWeekCourse();
			}
		});
    }

    /**
  	 * 根据手机的分辨率从 dp 转成为 px
  	 */
  	public static int Dip_To_Pixel(Context context, int dip_num) {
  		int width = 0;
  		final float scale = context.getResources().getDisplayMetrics().density;
  		 // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
  		 // plus 0.5 gives 5.0, so 5 px rather than the 4 a plain cast would give.
  		 width = (int) (dip_num * scale + 0.5f);
  		return width;
  	}
  	
    /**
     * Group rows fill imageWeekIcon, pull and textWeek, while child rows fill textCourseName and
     * textCourseTime.
     */
    final static class ViewHolder {
    	ImageView imageWeekIcon;
    	ImageView pull;
    	TextView textWeek;
    	TextView textCourseName;
    	TextView textCourseTime;
	}
}
