/*
 * Shows a two-level list of venue industry types fetched from a server and lets the user pick one
 * subtype as a filter that is returned to the caller. setData requests the list; on a status-1
 * reply it fills courseInfo and only then creates MyExpandableListAdapter, so the adapter field
 * stays null until that reply arrives. The adapter reads courseInfo directly and takes each
 * child's checkbox state from statusHashMap, which OnChildClickListenerImpl rewrites so that only
 * the tapped child is true, recording its code in filtrate. The confirm button returns filtrate
 * with result code 2, and the view-all button returns "0".
 */
package com.veltero.nearby;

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
import com.veltero.entity.BusinessDayCourseItem;
import com.veltero.entity.GetIndustryTypeItemInfoAck;
import com.veltero.entity.IndustryTypeItemInfo;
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
 * @FileName：          NearbyFiltrateVenuesActivity.java
 * @Description:	    场馆筛选页面 
 */
public class NearbyFiltrateVenuesActivity extends HideKeyboardActivity implements View.OnClickListener {
	
	CheckBox childBox;
	TextView childTextView;
	TextView childTextTime;
	TextView childTextCoach;
	
	private ExpandableListView elistview=null;
	private TextView textTitle;
	private Button btnSure;    //确定按钮
	private Button btnLookAll;    //查看全部按钮
	
	  private ExpandableListAdapter adapter;
	  private List<IndustryTypeItemInfo> courseInfo=new ArrayList<IndustryTypeItemInfo>();
	  private String submitTime;
	  private String submitTime1;
	  private String cardNo;
	  private String cardTypeCode;
	  private int  consumeType;
	  private int consumeTimes;
	  private double consumeValue;
	  private int consumePoint;
	  private int businessCode;
	  private String tradeNo;
	  private int uid;
	  private String courseName;
	  /**
	   * The chosen child's pid and cid joined as text; it stays null until a child is tapped, so
	   * confirming with no pick returns a null extra.
	   */
	  private String filtrate=null;
	  /**
	   * The last tapped child item, set together with filtrate.
	   */
	  private IndustryTypeItemInfo mIndustryTypeItemInfo=null;
	  private String teacherName;
	  private int teacherId;
	  View childItem = null;
	 
	  //存放CheckBox状态的映射 
	  private HashMap<IndustryTypeItemInfo, Boolean> statusHashMap ;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    super.setContentView(R.layout.filtrate_venues_swiping_activity);
	    elistview = (ExpandableListView) super.findViewById(R.id.exlv_course_choice);//自定列表
	    textTitle = (TextView)findViewById(R.id.textTitle);
	    textTitle.setText("场馆筛选");
	    btnSure = (Button)findViewById(R.id.btn_titleRight);// 确定按钮
	    btnLookAll = (Button)findViewById(R.id.look_all);//查看全部按钮
	    elistview.setOnChildClickListener(new OnChildClickListenerImpl());
	    elistview.setOnGroupClickListener(new OnGroupClickListenerImpl());
	    elistview.setOnGroupCollapseListener(new OnGroupCollapseListenerImpl());
	    // The expand listener set here is replaced by the one set further down, since
	    // ExpandableListView holds a single expand listener.
	    elistview.setOnGroupExpandListener(new OnGroupExpandListenerImpl());
	    
	    new Date();
	   
	    // Starts the request; the list stays empty until a successful reply sets the adapter.
	    setData();
	    /**
		 * 确定按钮事件监听事件
		 */
		btnSure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("filtrate", filtrate);
		        // The same result code as the view-all button, so the caller tells the two apart
		        // only by the filtrate value.
		        setResult(2, intent);
		        finish();
			}
		});
		/**
		 * 查看全部事件监听事件
		 */
		btnLookAll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Overwrites any pick with "0" before returning, so this button ignores the chosen
				// child.
				filtrate="0";
				Intent intent = new Intent();
				intent.putExtra("filtrate", filtrate);
		        setResult(2, intent);
		        finish();
			}
		});
		
		 // Keeps at most one group open: expanding a group collapses every other one, e.g.
		 // expanding group 2 of four collapses groups 0, 1 and 3.
		 elistview.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener() {  
	            @Override  
	            public void onGroupExpand(int groupPosition) {  
	                for ( int i=0; i<adapter.getGroupCount(); i++){  
	                    if (groupPosition != i){  
	                        elistview.collapseGroup(i);  
	                    }  
	                }  
	            }  
	        });  
	  }
	 
	  /**
	   * 请求数据
	   */
	  private void setData(){
			String url="https://app.venues.example/BusinessBack/GetIndustryTypeItemInfo?";
			HttpUtil.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Decodes the body with the platform default charset before parsing the JSON.
					String str = new String(responseBody);
					GetIndustryTypeItemInfoAck mGetIndustryTypeItemInfoAck=JsonOperate.readValue(str, GetIndustryTypeItemInfoAck.class);
					if(mGetIndustryTypeItemInfoAck!=null){
						// Status 1 appends the returned types to courseInfo and builds a new
						// adapter over them.
						if(mGetIndustryTypeItemInfoAck.getStatus()==1){
							courseInfo.addAll(mGetIndustryTypeItemInfoAck.getIndustryTypeInfo());
							adapter=new MyExpandableListAdapter();
							elistview.setAdapter(adapter);
						}
						// Status 0 shows the server's message; other statuses and a null parse
						// result show nothing.
						if(mGetIndustryTypeItemInfoAck.getStatus()==0){
							MyToast.showToast(getApplicationContext(), mGetIndustryTypeItemInfoAck.getMessage(), Toast.LENGTH_SHORT);
						}
					}
				}
		
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// Any network or HTTP failure shows a generic toast and leaves the list empty.
					MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
				}
			});
	  }
	  
	    @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
	    }
	    /**
		 * 二级列表的点击事件监听器
		 */
		  private class OnChildClickListenerImpl implements ExpandableListView.OnChildClickListener{
				@Override
				public boolean onChildClick(ExpandableListView arg0, View v,int groupPosition, int childPosition, long id) {
				    
					// Walks every child of every group and rewrites its map entry: the tapped
					// child gets true and all others false, so at most one child is checked.
					// getChildView is called with no convertView, so each call inflates a
					// throwaway row whose checkbox is forced on, which makes itemIsCheck always
					// true; notifyDataSetChanged then redraws the visible rows from the map.
					int gourpsSum = adapter.getGroupCount();
					for (int i = 0; i < gourpsSum; i++) {
						int childSum = adapter.getChildrenCount(i);
						for (int k = 0; k < childSum; k++) {
							boolean isLast = false;
							if (k == childSum - 1) {
								isLast = true;
							}
							View childView = adapter.getChildView(i, k, isLast, null, null);
							CheckBox cBox = (CheckBox) childView.findViewById(R.id.checkBox);
							cBox.setChecked(true);
							boolean itemIsCheck = cBox.isChecked();
							IndustryTypeItemInfo childInfo =courseInfo.get(i).getTypeInfo().get(k);
							if (i == groupPosition && k == childPosition) {
								statusHashMap.put(childInfo, itemIsCheck);
								mIndustryTypeItemInfo=childInfo;
								// Joins the two codes as text, e.g. pid 3 and cid 12 give "312".
								filtrate=childInfo.getPid()+""+childInfo.getCid();
							} else {
								statusHashMap.put(childInfo, false);
							}
							((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
						}
						}
					// Returning true marks the click as handled.
					return true;
				
				}
			}
		  
		private class OnGroupExpandListenerImpl implements ExpandableListView.OnGroupExpandListener{
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		}
		
		private class OnGroupClickListenerImpl implements ExpandableListView.OnGroupClickListener{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list expand or collapse the group as usual.
				return false;
			}
		}
		
		private class OnGroupCollapseListenerImpl implements ExpandableListView.OnGroupCollapseListener{
			@Override
			public void onGroupCollapse(int groupPosition) {		
			}
		} 

		
		private class MyExpandableListAdapter extends BaseExpandableListAdapter {
		 //定义一级列表的集合
	     public List<String> listGroup = new ArrayList<String>();
		 //二级列表的集合
	     public List<BusinessDayCourseItem> listChild = new ArrayList<BusinessDayCourseItem>();
	
		 public MyExpandableListAdapter() {
			 // Every child starts unchecked, so getChildView finds an entry for each one; lookups
			 // rely on IndustryTypeItemInfo's equals and hashCode.
			 statusHashMap = new HashMap<IndustryTypeItemInfo, Boolean>();
				if(courseInfo!=null){
					for (int i = 0; i < courseInfo.size(); i++) {
						for (int j = 0; j < courseInfo.get(i).getTypeInfo().size(); j++) {
							statusHashMap.put(courseInfo.get(i).getTypeInfo().get(j),false);
						}
					}
				 if (courseInfo != null) {  
			            // 存放一级列表项 
			        	for(IndustryTypeItemInfo  type:courseInfo){
			        		// Group titles are copied once here, so getGroupCount and getGroup
			        		// reflect courseInfo as it was when the adapter was built.
			        		listGroup.add((type.getTitle()));
			        	}
			        }
			 }

		}

		public Object getChild(int groupPosition, int childPosition) {
			if(courseInfo==null){
			return null;
			}
			return courseInfo.get(groupPosition).getTypeInfo().get(childPosition);
		}
			
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		/**
		 * 创建一级列表布局
		 */
		public View buildTextView() {
			LayoutInflater inflater = (LayoutInflater) NearbyFiltrateVenuesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view=inflater.inflate(R.layout.choose_course_group_item, null);
			return view;
		}
		/**
		 * 二级列表
		 */
		@Override
		public View getChildView( int groupPosition, int childPosition,
				final boolean isLastChild, View convertView, ViewGroup parent) {
		
			 // Reuses the recycled row when one is given; the shared fields childTextView and
			 // childBox end up pointing at the last row bound.
			 if( convertView == null ){
			      LayoutInflater inflater = (LayoutInflater)NearbyFiltrateVenuesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			      convertView = inflater.inflate(R.layout.filtrate_venues_child_item, null);
			   }
			
			childTextView = (TextView)convertView.findViewById(R.id.text_sport);
			childBox = (CheckBox)convertView.findViewById(R.id.checkBox);
			
			if(courseInfo!= null){
				
				childTextView.setText(courseInfo.get(groupPosition).getTypeInfo().get(childPosition).getTitle());
				Boolean nowStatus = statusHashMap.get(courseInfo.get(groupPosition).getTypeInfo().get(childPosition));
				// The checkbox shows the state stored in the map, not the view's own, so a
				// recycled row never keeps an earlier row's check.
				childBox.setChecked(nowStatus);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
		
			if(courseInfo==null){
			return 0;
			}
			return courseInfo.get(groupPosition).getTypeInfo().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return listGroup.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			if(courseInfo==null){
				 return 0;
			}
			return listGroup.size();
		}


		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		/**
		 * 一级列表
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Inflates a new row on each call rather than reusing convertView.
			View groupView = buildTextView();
			TextView textView = (TextView) groupView.findViewById(R.id.textView);
			if(courseInfo == null  || listGroup.get(groupPosition)==null){
				
			}else{
				textView.setText(listGroup.get(groupPosition));
			}
			CheckBox checkBox=(CheckBox) groupView.findViewById(R.id.check_group_box);
			// The group checkbox mirrors expansion, ticked while the group is open.
			checkBox.setChecked(isExpanded);
			return groupView;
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
		public void onClick(View v) {
			// Formats one moment twice, readable for submitTime and as 14 digits for submitTime1,
			// then builds tradeNo from businessCode, cardNo and those digits; uid falls back to -1
			// when none is stored.
			Date nowTime = new Date();
			SimpleDateFormat  dateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat  dateFormat1 =  new SimpleDateFormat("yyyyMMddHHmmss");
			uid=SLoginActivity.sp.getInt("uid", -1);
			submitTime=dateFormat.format(nowTime);
			submitTime1=dateFormat1.format(nowTime);
			tradeNo=businessCode+cardNo+submitTime1;
			EncryptJsonStr.encryptJson(tradeNo);
		}
}
