/*
 * Lets the user pick one course from the card's business schedule for the current weekday, then
 * passes a comma-joined consumption string to QrCodeActivity. onCreate reads the
 * "mCardPackageItem" extra, derives the consume type and requests the schedule by business code
 * and weekday; a successful reply fills courseInfo and installs an adapter that groups courses by
 * classroom. The child click listener and the adapter share statusHashMap, and the listener copies
 * the chosen course into fields that onClick later reads. Confirm stays disabled until a course is
 * tapped, while Skip sends blank course and teacher names.
 */
package com.veltero.cardBag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.BusinessDayCourseItem;
import com.veltero.entity.CardPackageItem;
import com.veltero.entity.ClassRoomDayCourseItem;
import com.veltero.entity.GetBusinessAllClassRoomDayCourseAck;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Hosts the schedule list and both buttons, and also serves as their click listener.
 */
public class ChooceCourseSwipingActivity extends HideKeyboardActivity implements android.view.View.OnClickListener {
	private ExpandableListView elistview = null;

	private ExpandableListAdapter adapter = null;
	private TextView textTitle;// 标题
	/**
	 * Set from the launching intent; every card, business and card-type value below is read from
	 * it.
	 */
	private CardPackageItem mCardPackageItem = null;
	private int uid;
	private int consumeType; // 卡项类型：0 消课， 1 消金额， 2 消计次； 4 不能消费
	private int consumePoint; // 消课数量
	private double consumeValue; // 消金额
	private int consumeTimes; // 消计次
	private int businessCode;
	private String cardNo;
	private String tradeNo;
	private String submitTime;
	private String submitTime1;
	private String cardTypeCode;
	private String courseName;
	private String teacherName;
	private String courseTime;
	private String courseAddr;
	private int teacherId;
	/**
	 * Holds one entry per classroom, each with its day's courses; group and child positions index
	 * straight into it.
	 */
	private List<ClassRoomDayCourseItem> courseInfo = new ArrayList<ClassRoomDayCourseItem>();
	/**
	 * Created by the adapter constructor, so it stays null until the schedule reply has built the
	 * adapter.
	 */
	private HashMap<BusinessDayCourseItem, Boolean> statusHashMap;
	private Button btnSure;
	private Button btnSkip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.choose_course_swiping_activity);
		elistview = (ExpandableListView) super
				.findViewById(R.id.exlv_course_choice);
		btnSure = (Button) findViewById(R.id.btn_sure);
		// Kept off until a course is chosen in onChildClick, which makes Confirm always carry a
		// course.
		btnSure.setEnabled(false);
		btnSkip = (Button) findViewById(R.id.btn_skip);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("场馆教室");
		mCardPackageItem = (CardPackageItem) getIntent().getSerializableExtra(
				"mCardPackageItem");
		elistview.setOnChildClickListener(new OnChildClickListenerImpl());
		elistview.setOnGroupClickListener(new OnGroupClickListenerImpl());
		elistview
				.setOnGroupCollapseListener(new OnGroupCollapseListenerImpl());
		elistview.setOnGroupExpandListener(new OnGroupExpandListenerImpl());
		Date date = new Date();
		cardNo = mCardPackageItem.getCardInfo().getCardNo();
		businessCode = mCardPackageItem.getBusinessInfo().getBusinessCode();
		cardTypeCode = mCardPackageItem.getCardInfo().getCardTypeCode();
		if (mCardPackageItem.getCardTypeInfo() != null) {
			consumePoint = mCardPackageItem.getCardTypeInfo().getEnablePoints();
			consumeTimes = mCardPackageItem.getCardTypeInfo().getEnableTimes();
			consumeValue = mCardPackageItem.getCardTypeInfo().getEnableCashValue();
			// Starts as 4 ("cannot consume") and each later flag overrides the earlier ones. With
			// enablePoints 1 and enableTimes 1 the result is 2, and cashValue 1 makes it 1
			// whatever the other flags are.
			consumeType = 4;

			if (mCardPackageItem.getCardTypeInfo().getEnablePoints() == 1) // 消课
			{
				consumeType = 0;
			}
			if (mCardPackageItem.getCardTypeInfo().getEnableTimes() == 1) // 消计次
			{
				consumeType = 2;
			}
			if (mCardPackageItem.getCardTypeInfo().getEnableCashValue() == 1) // 消金额
			{
				consumeType = 1;
			}
		} else {
			MyToast.showToast(getApplicationContext(), "此卡数据异常，请联系运动派官方", Toast.LENGTH_SHORT);
			finish();
		}
		// Date.getDay gives 0 for Sunday through 6 for Saturday, and this number is sent as
		// dayOfWeek.
		int week = date.getDay();// 获取当前周
		RequestParams params = new RequestParams();
		params.put("businessCode", mCardPackageItem.getBusinessInfo().getBusinessCode());
		params.put("dayOfWeek", week);
		HttpUtil.get("https://app.coursehub.example/User/GetBusinessAllClassRoomDayCourse?",params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String responseJson = new String(responseBody);
								GetBusinessAllClassRoomDayCourseAck mGetBusinessAllClassRoomDayCourseAck = JsonOperate
										.readValue(responseJson,
												GetBusinessAllClassRoomDayCourseAck.class);
								// A null parse result or a status other than 0 or 1 shows nothing,
								// and the list stays without an adapter.
								if (mGetBusinessAllClassRoomDayCourseAck != null) {
									if (mGetBusinessAllClassRoomDayCourseAck
											.getStatus() == 1) {
										if (mGetBusinessAllClassRoomDayCourseAck
												.getCourseInfo() != null) {
											// Appends rather than replaces, so courseInfo holds
											// only this reply's data because the request is made
											// once per onCreate.
											courseInfo
													.addAll(mGetBusinessAllClassRoomDayCourseAck
															.getCourseInfo());

										} else {
											MyToast.showToast(
													getApplicationContext(),
													"场馆未设置上课地点", Toast.LENGTH_SHORT);
										}
										// Built even when the reply has no course info; courseInfo
										// is then empty and the list shows zero groups.
										adapter = new MyExpandableListAdapter();
										elistview.setAdapter(adapter);
									}
									if (mGetBusinessAllClassRoomDayCourseAck
											.getStatus() == 0) {
										MyToast.showToast(
												getApplicationContext(),
												mGetBusinessAllClassRoomDayCourseAck
														.getMessage(), Toast.LENGTH_SHORT);
									}

								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								MyToast.showToast(getApplicationContext(),
										R.string.request_failed_toast, Toast.LENGTH_SHORT);
							}
						});

		// This listener takes the place of the OnGroupExpandListenerImpl set above. Expanding a
		// group collapses every other group, so at most one classroom is open at a time.
		elistview
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								elistview.collapseGroup(i);
							}
						}

					}
				});
		btnSure.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
	}

	/**
	 * Returning false lets ExpandableListView expand or collapse the group as it does by default.
	 */
	private class OnGroupClickListenerImpl implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			return false;
		}
	}

	private class OnGroupExpandListenerImpl implements
			ExpandableListView.OnGroupExpandListener {

		@Override
		public void onGroupExpand(int groupPosition) {

		}
	}

	private class OnGroupCollapseListenerImpl implements
			ExpandableListView.OnGroupCollapseListener {

		@Override
		public void onGroupCollapse(int groupPosition) {
		}
	}

	/**
	 * Shared view references that each getChildView call overwrites, so they point at whatever row
	 * was bound last.
	 */
	View childItem = null;
	CheckBox childBox;
	TextView childTextView;
	TextView childTextTime;
	TextView childTextCoach;

	/**
	 * Marks the tapped course as the single selection and copies its details into the activity
	 * fields that onClick sends.
	 */
	private class OnChildClickListenerImpl implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Visits every child in every group and rewrites its map entry: the tapped child gets
			// the checkbox value and all others get false. With groups of 3 and 1 courses, tapping
			// group 1 child 0 leaves that single entry true.
			int gourpsSum = adapter.getGroupCount();
			for (int i = 0; i < gourpsSum; i++) {
				int childSum = adapter.getChildrenCount(i);
				for (int k = 0; k < childSum; k++) {
					boolean isLast = false;
					if (k == childSum - 1) {
						isLast = true;
					}
					// A null convertView makes the adapter inflate a fresh, detached row, so
					// checking its box changes nothing on screen. Only statusHashMap drives what
					// is displayed.
					View childItemView = adapter.getChildView(i, k, isLast,
							null, null); // 拿到该child的view
					CheckBox cBox = (CheckBox) childItemView
							.findViewById(R.id.checkBox);
					cBox.setChecked(true);
					btnSure.setBackgroundResource(R.drawable.btn_register_pressd);
					btnSure.setEnabled(true);
					boolean itemIsCheck = cBox.isChecked(); // 查看该child的复选框是否选下
					BusinessDayCourseItem mBusinessDayCourseItem = courseInfo
							.get(i).getDayCourseInfo().get(k);
					if (i == groupPosition && k == childPosition) {

						statusHashMap.put(mBusinessDayCourseItem, itemIsCheck);
						courseName = mBusinessDayCourseItem.getCourseName();
						teacherId = mBusinessDayCourseItem.getTeacherId();
						teacherName = mBusinessDayCourseItem.getTeacherName();
						courseTime = mBusinessDayCourseItem.getTimeInterval();
						// The address is the classroom name of the tapped group.
						courseAddr = courseInfo.get(groupPosition)
								.getClassRoom();

					} else {
						statusHashMap.put(mBusinessDayCourseItem, false);
					}
					((BaseExpandableListAdapter) adapter)
					.notifyDataSetChanged();
				}

			}

			// Returning true marks the click as handled.
			return true;
		}

	}

	/**
	 * Shows one group per classroom and one child row per course, reading checkbox states from
	 * statusHashMap.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter{

		public List<String> listGroup = new ArrayList<String>();
		public List<BusinessDayCourseItem> listChild = new ArrayList<BusinessDayCourseItem>();
		public MyExpandableListAdapter() {
			// Recreated on every construction, with every course set to unchecked. Entries are
			// keyed by the course objects themselves, so lookups depend on that class's equals and
			// hashCode.
			statusHashMap = new HashMap<BusinessDayCourseItem, Boolean>();
			if (courseInfo != null) {

				for (int i = 0; i < courseInfo.size(); i++) {
				
					for (int j = 0; j < courseInfo.get(i).getDayCourseInfo()
							.size(); j++) {
						statusHashMap.put(courseInfo.get(i).getDayCourseInfo()
								.get(j), false);
					}
				}
			
				if (courseInfo != null) {
					for (ClassRoomDayCourseItem classRoomCourse : courseInfo) {
						listGroup.add(classRoomCourse.getClassRoom());
					}
				}
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (courseInfo == null) {
				return null;
			}
			return courseInfo.get(groupPosition).getDayCourseInfo()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, and hasStableIds below returns false to match.
			return childPosition;
		}

		public View buildTextView() {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View groupItem = inflater.inflate(R.layout.choose_course_group_item,
					null);
			return groupItem;
		}

		/**
		 * Reuses convertView when the list supplies one, then rebinds name, coach, time and
		 * checkbox from courseInfo at the given positions.
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.choose_course_child_item,
						null);
			}
			childTextView = (TextView) convertView
					.findViewById(R.id.text_course_name);
			childTextCoach = (TextView) convertView
					.findViewById(R.id.text_course_coach);
			childTextTime = (TextView) convertView
					.findViewById(R.id.text_time);
			childBox = (CheckBox) convertView.findViewById(R.id.checkBox);

			if (courseInfo != null) {
				childTextView.setText(courseInfo.get(groupPosition)
						.getDayCourseInfo().get(childPosition).getCourseName());
				childTextCoach.setText(courseInfo.get(groupPosition)
						.getDayCourseInfo().get(childPosition).getTeacherName());
				childTextTime
						.setText(courseInfo.get(groupPosition).getDayCourseInfo()
								.get(childPosition).getTimeInterval());
				Boolean nowStatus = statusHashMap.get(courseInfo
						.get(groupPosition).getDayCourseInfo()
						.get(childPosition));
				// The checkbox only mirrors the selection map, so a redraw after
				// notifyDataSetChanged shows the current choice.
				childBox.setChecked(nowStatus);
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (courseInfo == null) {
				return 0;
			}
			return courseInfo.get(groupPosition).getDayCourseInfo().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return listGroup.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			if (courseInfo == null) {
				return 0;
			}
			// Counts listGroup, which holds one name per courseInfo entry, so it matches
			// courseInfo's size.
			return listGroup.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView.
			View view = buildTextView();
			TextView textView = (TextView) view.findViewById(R.id.textView);
			if (courseInfo != null) {
				if (listGroup.get(groupPosition) != null) {
					textView.setText(listGroup.get(groupPosition));
				}
			}
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.check_group_box);
			// The group checkbox shows whether the group is expanded, not whether a course is
			// selected.
			checkBox.setChecked(isExpanded);
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo contextMenuInfo) {
	}
	/**
	 * Both buttons build the same 14-field string inside braces: tradeNo, uid, businessCode,
	 * cardTypeCode, cardNo, consumeType, consumePoint, consumeValue, consumeTimes, submitTime,
	 * courseName, teacherId, teacherName, signed. Field order is positional, and no field carries
	 * a name.
	 */
	@Override
	public void onClick(View v) {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
		// Falls back to -1 when no uid is stored.
		uid = SLoginActivity.sp.getInt("uid", -1);
		submitTime = df.format(date);
		submitTime1 = df1.format(date);
		// The int comes first but meets a String, so this joins text rather than adding. Business
		// code 12 and card "A7" give "12A7" followed by the 14-digit timestamp.
		tradeNo = businessCode + cardNo + submitTime1;
		String signed = EncryptJsonStr.encryptJson(tradeNo);
		// Confirm also passes the course name, teacher, time and classroom as separate extras for
		// display.
		if (v == btnSure) {
			String qrStr = "{" +
					tradeNo + ","
					+ uid + "," + businessCode
					+ "," + cardTypeCode + "," + cardNo + ","
					+ consumeType + "," + consumePoint + "," + consumeValue
					+ "," + consumeTimes + "," + submitTime + "," + courseName
					+ "," + teacherId + "," + teacherName + "," + signed
					+ "}";
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), QrCodeActivity.class);
			intent.putExtra("qrStr", qrStr);
			intent.putExtra("courseInfo", true);
			intent.putExtra("courseName", courseName);
			intent.putExtra("teacherName", teacherName);
			intent.putExtra("courseTime", courseTime);
			intent.putExtra("courseAddr", courseAddr);
			startActivityForResult(intent, 0);
		}
		if (v == btnSkip) {
			// Blanked before building the string, so both fields are empty between their commas.
			// teacherId still holds any earlier selection, or 0.
			courseName = "";
			teacherName = "";
			String qrStr = "{"  +
					tradeNo + ","
					+ uid + "," + businessCode
					+ "," + cardTypeCode + "," + cardNo + ","
					+ consumeType + "," + consumePoint + "," + consumeValue
					+ "," + consumeTimes + "," + submitTime + "," + courseName
					+ "," + teacherId + "," + teacherName + "," + signed
					+ "}";
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), QrCodeActivity.class);
			intent.putExtra("courseInfo", false);
			intent.putExtra("qrStr", qrStr);
			startActivityForResult(intent, 0);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 3 from the QR screen is passed on to this activity's caller, and this
		// screen then closes.
		if (resultCode==3) {
			setResult(3);
			finish();
		}
	}	
}
