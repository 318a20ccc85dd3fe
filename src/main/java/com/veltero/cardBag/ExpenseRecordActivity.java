/*
 * Lists the past 30 days of swipe records for the card passed in under "mCardPackageItem", loaded
 * from the server page by page. getExpenseRecord requests page pageNo with up to itemNum records,
 * appends them to consumeRecordInfo and advances pageNo. MyExpenseRecordAdapter renders that
 * shared list. MyRefreshListener drives paging: pulling down clears the list and restarts from
 * page 0, while pulling up fetches the next page.
 */
package com.veltero.cardBag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.CardPackageItem;
import com.veltero.entity.GetUserCardUsedRecordInfoAck;
import com.veltero.entity.NewUserConsumeRecordWithCourse;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class ExpenseRecordActivity extends HideKeyboardActivity
{	
	private TextView textTitle;
	private TextView textRecordCount;
	
	private MyListViewPullDownAndUp lvExpenseRecord;
	private MyExpenseRecordAdapter adapter;
	private CardPackageItem mCardPackageItem = null;
	
	private List<NewUserConsumeRecordWithCourse> consumeRecordInfo = new ArrayList<NewUserConsumeRecordWithCourse>();
	/**
	 * Page size sent to the server. pageNo counts the pages already loaded and only grows when a
	 * response carries records.
	 */
	private int itemNum = 200;
	private int pageNo = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expense_swiping_card_activity);
	
		textTitle = (TextView)findViewById(R.id.textTitle);
		textRecordCount = (TextView)findViewById(R.id.text_record_count);
		lvExpenseRecord = (MyListViewPullDownAndUp)findViewById(R.id.lv_expense_record);
		textTitle.setText("刷卡记录");				
		mCardPackageItem = (CardPackageItem) getIntent().getSerializableExtra("mCardPackageItem");
		
		// Without a card nothing is requested and the list gets no adapter.
		if(mCardPackageItem == null)
		{
			MyToast.showToast(getApplicationContext(), "信息有误，请联系健行社", Toast.LENGTH_SHORT);
		}else			
		{
			// The request is asynchronous and its callback runs on the main thread after onCreate
			// returns, by which time the adapter below is set.
			getExpenseRecord("up");			
			
			adapter = new MyExpenseRecordAdapter();
			lvExpenseRecord.setAdapter(adapter);
			lvExpenseRecord.setRefreshListener(new MyRefreshListener());
		}
	}		
	
    /**
     * Up_Down is "up" for the first load and for pull-down, and "down" for pull-up; it only
     * chooses which refresh indicator to close.
     */
    private void  getExpenseRecord(String Up_Down)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
	  
		Date  nowDate = new java.sql.Date(System.currentTimeMillis());
		Calendar cal = Calendar.getInstance();
		cal.setTime(new java.sql.Date(System.currentTimeMillis()));

		// Moves back 30 days, and lenient Calendar handling carries a negative day into the
		// previous year. For example, day 105 (15 April in a common year) becomes day 75 (16
		// March), at the same time of day.
		cal.set(Calendar.DAY_OF_YEAR,cal.get(Calendar.DAY_OF_YEAR) -30);
		Date  startDate = new java.sql.Date(cal.getTimeInMillis());
		// The window runs from 30 days ago up to now, sent as formatted text.
		final    String strNowDate = df.format(nowDate);
		final    String strStartDate = df.format(startDate);
		RequestParams  params = new RequestParams();
		params.put("uid", LoginInfoManage.getInstance().getUid());
		params.put("businessCode", mCardPackageItem.getBusinessInfo().getBusinessCode());
		params.put("cardNo", mCardPackageItem.getCardInfo().getCardNo());
		params.put("startTime", strStartDate);
		params.put("endTime",strNowDate);
		params.put("itemNum",itemNum);
		params.put("pageNo",pageNo);
		
		HttpUtil.get("https://app.cardgift.example/User/GetUserCardUsedRecordInfo?", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				if(Up_Down.equals("up")){
					lvExpenseRecord.onPulldownRefreshComplete();					
				}else if(Up_Down.equals("down")){					
					lvExpenseRecord.onPullupRefreshComplete();
				}					
				
				String responseString = new String(responseBody);
				GetUserCardUsedRecordInfoAck mGetUserCardUsedRecordInfoAck = null;
				mGetUserCardUsedRecordInfoAck = JsonOperate.readValue(responseString, GetUserCardUsedRecordInfoAck.class);
			
				if(mGetUserCardUsedRecordInfoAck != null)
				{
					if(mGetUserCardUsedRecordInfoAck.getStatus() == 1)
					{
						if(mGetUserCardUsedRecordInfoAck.getConsumeRecordInfo()!=null){
							// Records are appended, so pull-down must clear the list first. The
							// counter shows the server's total, not the list size.
							consumeRecordInfo.addAll(mGetUserCardUsedRecordInfoAck.getConsumeRecordInfo());	
							pageNo++;
							textRecordCount.setText(mGetUserCardUsedRecordInfoAck.getTotalNum()+"");
						}else{
							textRecordCount.setText("0");
						}											
					}
					if(mGetUserCardUsedRecordInfoAck.getStatus()==0)
					{
						MyToast.showToast(getApplicationContext(), mGetUserCardUsedRecordInfoAck.getMessage(), Toast.LENGTH_SHORT);
					}		
					
					// Refreshes the list for any parsed reply, whatever its status.
					adapter.notifyDataSetChanged();
				}else {
					MyToast.showToast(getApplicationContext(), "获取消费记录失败", Toast.LENGTH_SHORT);
				}
							
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(Up_Down.equals("up")){
					lvExpenseRecord.onPulldownRefreshComplete();					
				}else if(Up_Down.equals("down")){					
					lvExpenseRecord.onPullupRefreshComplete();
				}
				MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);		
			}
		});
	}
    
    class MyExpenseRecordAdapter extends BaseAdapter
	{
    	@Override
		public int getCount() 
		{
			return consumeRecordInfo.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row's ViewHolder when a recycled view arrives. It splits each record's
			// operate time into a time line and a date line; a missing time blanks both.
			ViewHolder viewHolder;		
			if(convertView==null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ExpenseRecordActivity.this).inflate(R.layout.expense_swiping_card_item, null);
				viewHolder.textTime = (TextView)convertView.findViewById(R.id.text_record_time);
				viewHolder.textDate = (TextView)convertView.findViewById(R.id.text_record_date);
				viewHolder.textVenues = (TextView)convertView.findViewById(R.id.text_record_addr);
				viewHolder.textCourse = (TextView)convertView.findViewById(R.id.text_record_course);
				convertView.setTag(viewHolder);			
				
			}else {
				viewHolder = (ViewHolder)convertView.getTag();				
			}
			SimpleDateFormat sdTime = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat sdDate = new SimpleDateFormat("yyyy-MM-dd");
			
			NewUserConsumeRecordWithCourse consumeRecordWithCourse = consumeRecordInfo.get(position);
			if(consumeRecordWithCourse!=null){
				Timestamp operateTime = consumeRecordWithCourse.getOperateTime();
				if(operateTime!=null){
					java.sql.Date momentTime = new java.sql.Date(operateTime.getTime());
					viewHolder.textTime.setText(sdTime.format(momentTime));
					viewHolder.textDate.setText(sdDate.format(momentTime));
				}else {
					viewHolder.textTime.setText(null);
					viewHolder.textDate.setText(null);
				}
				viewHolder.textVenues.setText(consumeRecordWithCourse.getBusinessName());
				viewHolder.textCourse.setText(consumeRecordWithCourse.getCourseName());		
			}
			
			return convertView;
		}	
	}
    static final class ViewHolder
	{
		TextView textTime;
		TextView textDate;
		TextView textVenues;
		TextView textCourse;
	}
	
    class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener
	{

		@Override
		public void pullDownRefresh() {
			// Clearing and notifying before the request keeps stale rows off screen, and resetting
			// pageNo makes the reply start a fresh first page.
			consumeRecordInfo.clear();
			adapter.notifyDataSetChanged();
			pageNo = 0;
			getExpenseRecord("up");
		}

		@Override
		public void pullUpRefresh() {
			// pageNo is left as it is, so this fetches the page after the last one that returned
			// records.
			getExpenseRecord("down");
		}		
	}
}
