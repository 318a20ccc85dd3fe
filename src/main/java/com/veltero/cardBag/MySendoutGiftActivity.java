/*
 * Shows the gifts the logged-in user has sent, fetched from the server by uid into the shared data
 * list that the adapter renders. Pull-down refresh clears that list and fetches again. Pull-up
 * only ends its indicator. Each row's button is enabled only while the gift is pending (status 0).
 * It then reminds the receiver, through a chat screen with a prefilled message if the receiver is
 * an app user, or otherwise through the SMS composer. A separate dialog takes a 6-digit
 * verification code, and its result arrives by reflection in onGetCardResult.
 */
package com.veltero.cardBag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.CommManagerCardBag;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.GetUserPresentCardInfoAck;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserPresentCardInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;
import com.veltero.utils.view.DialogHelper;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MySendoutGiftActivity extends HideKeyboardActivity {
	private TextView textTitle;
	private listViewAdapter adapter;
	Handler handler = new Handler();
	/**
	 * Shared by the fetch callbacks, the adapter and the row click listeners; adapter positions
	 * and MyListener.mPosition index directly into this list, so it must only change together with
	 * a notifyDataSetChanged call.
	 */
	private List<UserPresentCardInfo> data = new ArrayList<UserPresentCardInfo>();
	private MyListViewPullDownAndUp listView;
	private final int DISTANCE = 10000;
    private final int pageSize = 50;
    private int pageType = 0;
    private ProgressBar loadProgressBar;
    private View footerview;
    private TextView moreTextView;
    private String longitude = null;
	private String latitude = null;
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	/**
	 * Formats with two fixed decimals, e.g. 3.5 becomes "3.50" and 1234.567 becomes "1234.57".
	 */
	DecimalFormat df2 = new DecimalFormat("##0.00");
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_sendout_gitf_activity);

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("礼物");
		listView = (MyListViewPullDownAndUp) findViewById(R.id.lv_sendout_gift);
		listView.setDivider(null);
		// Each outcome of the fetch, including the not-logged-in branch, cancels this dialog
		// again.
		loadingDialog.show();
		loadingDialog.setContent("正在获取数据……");
		// The first load uses "down", so it skips the clearing step that calls adapter (still
		// unassigned here) and ends with onPullupRefreshComplete; adapter is used next in the
		// response callbacks.
		getData("down");
		adapter = new listViewAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
			}
		});
		
		listView.setRefreshListener(new MyRefreshListener());
	}
	
	/**
	 * 
	 * @方法名: inputVerifyCard
	 * @描述: 弹出输入验证码对话框
	 * @返回值: void 
	 */
	private void inputVerifyCard(){
		// The positive listener receives the text typed into the dialog.
		DialogHelper.showDialog(this, -1, "请输入验证码领取礼物", "", "确认", "", true,
				true,true, new DialogHelper.NegtiveButtonClickListener() {

					@Override
					public void negtiveButtonClicked(){
					}
				}, new DialogHelper.PositiveButtonClickListener() {

					@Override
					public void positiveeButtonClicked(String value) {
						// Only the length is checked, so "12345" is rejected while "abcdef" is
						// sent on.
						if(value.length()!=6){
							MyToast.showToast(getApplicationContext(), "验证码格式不正确！", Toast.LENGTH_SHORT);
							return;
						}
						try {
							// The Method is handed to CommManagerCardBag so it can call back
							// onGetCardResult on this activity with the response; getMethod finds
							// only public methods, so that method must stay public with this exact
							// signature. Any exception here is swallowed without feedback.
							Class clazz =Class.forName("com.veltero.cardBag.MySendoutGiftActivity");
							Method method = clazz.getMethod("onGetCardResult", ResponseMessage.class);
							CommManagerCardBag.getInstance().GetCardByVerifyCode(LoginInfoManage.getInstance().getUid(),value,MySendoutGiftActivity.this, method);
						} catch (Exception e) {
						}
					}
				});
	}
	
	/**
	 * Status 1 shows the server's own message and status 0 a fixed failure toast; a null result or
	 * any other status shows nothing.
	 */
	public void onGetCardResult(ResponseMessage result){
		if(result!=null){
			if(result.getStatus() == 1){
				MyToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
			}else if(result.getStatus() == 0){
				MyToast.showToast(getApplicationContext(), "领取失败!", Toast.LENGTH_SHORT);
			}	
		}
	}
	
	/**
	 * 
	 * @方法名: getData
	 * @描述: 获取数据
	 * @返回值: void 
	 */
	private void getData(final String Up_Down){
		// "up" is the pull-down path, so old rows are removed before the request is sent.
		if(Up_Down.equals("up")){
			data.clear();
			adapter.notifyDataSetChanged();
		}
		// Without a logged-in user no request is sent; only the refresh indicator for the matching
		// direction is stopped and the dialog closed.
		if(LoginInfoManage.getInstance().getUserInfo() == null){
			MyToast.showToast(getApplicationContext(),R.string.no_login, Toast.LENGTH_SHORT);
			if(Up_Down.equals("up")){
				listView.onPulldownRefreshComplete();
			}else if(Up_Down.equals("down")){
				listView.onPullupRefreshComplete();// 修改刷新时间
			}
			loadingDialog.cancel();
		}else {
			RequestParams params = new RequestParams();
			// Only the uid is sent, with no paging values, so each response is the full list and
			// is appended to an emptied list.
			params.put("uid", LoginInfoManage.getInstance().getUid());
			
			HttpUtil.get("https://app.giftcards.example/User/GetUserPresentOutCardInfo?", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Decoded with the platform default charset.
					String responseString = new String(responseBody);
					GetUserPresentCardInfoAck mPresentCardInfo = JsonOperate.readValue(responseString, GetUserPresentCardInfoAck.class);
					// A response that cannot be parsed still falls through to the completion and
					// list-state steps below.
					if (mPresentCardInfo == null) {
						MyToast.showToast(getApplicationContext(),R.string.request_failed_toast, Toast.LENGTH_SHORT);
					}
					if(mPresentCardInfo != null && mPresentCardInfo.getStatus()==1){
						if(mPresentCardInfo.getPresentCardInfo() != null){
							data.addAll(mPresentCardInfo.getPresentCardInfo());
						}else {
							// This completion call is repeated unconditionally below, so the
							// indicator is stopped in every success case.
							if(Up_Down.equals("up")){
								listView.onPulldownRefreshComplete();// 修改刷新时间
							}else if(Up_Down.equals("down")){
								listView.onPullupRefreshComplete();// 修改刷新时间
							}
							MyToast.showToast(getApplicationContext(),R.string.tableData_nil_toast,Toast.LENGTH_SHORT);
						}
					}
					if(Up_Down.equals("up")){
						listView.onPulldownRefreshComplete();// 修改刷新时间
					}else if(Up_Down.equals("down")){
						listView.onPullupRefreshComplete();// 修改刷新时间
					}
					adapter.notifyDataSetChanged();
					// An empty list is disabled and unfocusable; it is re-enabled as soon as a
					// fetch leaves at least one row.
					if(data.size() == 0){
						listView.setEnabled(false);
						listView.setFocusable(false);
					}else {
						listView.setEnabled(true);
						listView.setFocusable(true);
					}
					loadingDialog.cancel();// 关闭圈圈
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					dialogprogress.cancel();// 关闭圈圈
					if(data.size() == 0){
						listView.setEnabled(false);
						listView.setFocusable(false);
					}else {
						listView.setEnabled(true);
						listView.setFocusable(true);
					}
					if(Up_Down.equals("up")){
						listView.onPulldownRefreshComplete();// 修改刷新时间
					}else if(Up_Down.equals("down")){
						listView.onPullupRefreshComplete();// 修改刷新时间
					}
					MyToast.showToast(getApplicationContext(),R.string.request_failed_toast, Toast.LENGTH_SHORT);
					loadingDialog.cancel();// 关闭圈圈
				}
			});
		}
	}
	
	/**
	 * Direction names are swapped relative to the gesture: pull-down refresh passes "up" to
	 * getData.
	 */
	class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener{//刷新监听
		@Override
		public void pullDownRefresh() {//下啦刷新
			data.clear();
			adapter.notifyDataSetChanged();
			getData("up");
		}

		@Override
		public void pullUpRefresh() {//上啦刷新
			// Pull-up loads nothing more and only resets the indicator.
			listView.onPullupRefreshComplete();// 修改刷新时间
		}
	}

	//发送短信
	private void sendMessage(String number,String ContentMsg){
		// Opens the SMS app with recipient and text prefilled; the user still has to send it.
		Uri uri = Uri.parse("smsto:"+number);//要发送短信的手机号
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", ContentMsg);//要发送的内容。
        startActivity(it);
	}
	
	/**
	 * Cached on each row view through setTag so recycled rows skip the findViewById lookups.
	 */
	static final class ViewHolder {
		TextView textVenuesName,textCardType,textReceiveName,textSendoutTime,textYanzheng,textNumber,textDisposeTime;
		ImageView imageHead;
		Button btnDispose;
	}
	
	private class listViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();// 条数
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the UserPresentCardInfo record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflate and cache the holder only for a new row; recycled rows reuse their holder
			// from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MySendoutGiftActivity.this).inflate(R.layout.my_sendout_gitf_item, null);
				viewHolder.textVenuesName = (TextView) convertView.findViewById(R.id.text_gift_venue);
				viewHolder.textCardType = (TextView) convertView.findViewById(R.id.text_gift_type);
				viewHolder.textReceiveName = (TextView) convertView.findViewById(R.id.text_receive_name);
				viewHolder.textSendoutTime = (TextView) convertView.findViewById(R.id.text_sendout_time);
				viewHolder.textYanzheng = (TextView) convertView.findViewById(R.id.text_gift_yanzheng);
				viewHolder.textNumber = (TextView) convertView.findViewById(R.id.text_gift_number);
				viewHolder.btnDispose = (Button) convertView.findViewById(R.id.btn_dispose);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.image_head);// 图片
				convertView.setTag(viewHolder);// 绑定
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (data.size() == 0) {
			}else{
				// Every text field is set, falling back to "" when null, so a recycled row never
				// keeps the previous row's values.
				UserPresentCardInfo mUserPresentCardInfo = data.get(position);
				if (mUserPresentCardInfo != null) {
					//图片
					if(mUserPresentCardInfo.getReceiverHeadPicUrl()!=null&&mUserPresentCardInfo.getReceiverHeadPicUrl().length()>0){
						imageLoader.DisplayImage(UrlSmall.thumbnail(mUserPresentCardInfo.getReceiverHeadPicUrl()), viewHolder.imageHead);
					}else{
						viewHolder.imageHead.setImageResource(R.drawable.list_photo);
					}
					//昵称或者手机号
					if(mUserPresentCardInfo.getReceiverNickName()!=null){
						viewHolder.textReceiveName.setText(mUserPresentCardInfo.getReceiverNickName());
					}else{
						viewHolder.textReceiveName.setText(mUserPresentCardInfo.getReceiverMobile());
					}
					
					//商户名
					if(mUserPresentCardInfo.getBusinessName()!=null){
						viewHolder.textVenuesName.setText(mUserPresentCardInfo.getBusinessName());
					}else{
						viewHolder.textVenuesName.setText("");
					}
					//验证码
					if(mUserPresentCardInfo.getVerifyCode()!=null){
						viewHolder.textYanzheng.setText(mUserPresentCardInfo.getVerifyCode());
					}else{
						viewHolder.textYanzheng.setText("");
					}
					//送出时间
					if(mUserPresentCardInfo.getPresentTime() != null){
						viewHolder.textSendoutTime.setText(mUserPresentCardInfo.getPresentTime());
					}else{
						viewHolder.textSendoutTime.setText("");
					}
					
					// 0 means pending and enables the remind button; 1 (received) and 2 (refused)
					// show a grey, disabled label; any other value leaves the button as the
					// recycled row last had it.
					switch (mUserPresentCardInfo.getStatus()) {
						case 0:
							viewHolder.btnDispose.setText("提醒Ta");
							viewHolder.btnDispose.setBackgroundResource(R.drawable.btn_dialog_sure_pressd);
							viewHolder.btnDispose.setTextColor(getResources().getColor(R.color.white));
							viewHolder.btnDispose.setEnabled(true);
							break;
						case 1:
							viewHolder.btnDispose.setText("Ta已收到");
							viewHolder.btnDispose.setBackgroundDrawable(null);
							viewHolder.btnDispose.setTextColor(getResources().getColor(R.color.dkgray));
							viewHolder.btnDispose.setEnabled(false);
							break;
						case 2:
							viewHolder.btnDispose.setText("Ta已拒绝");
							viewHolder.btnDispose.setBackgroundDrawable(null);
							viewHolder.btnDispose.setTextColor(getResources().getColor(R.color.dkgray));
							viewHolder.btnDispose.setEnabled(false);
							break;
					}
					 
					//卡类型
					if(mUserPresentCardInfo.getCardTypeName()!=null){
						viewHolder.textCardType.setText(mUserPresentCardInfo.getCardTypeName());
					}else{
						viewHolder.textCardType.setText("");
					}
				}
				
				
				// A new listener is bound on each call so a recycled button carries the position
				// of the row it now shows.
				MyListener myListener = new MyListener(viewHolder,position);
				viewHolder.btnDispose.setOnClickListener(myListener);
				
			}
			return convertView;
		}
	}
	private class MyListener implements View.OnClickListener{
		int mPosition;
		ViewHolder viewHolder;
		public MyListener(ViewHolder holder,int position ) {
			mPosition = position;
			viewHolder = holder;
		}
		@Override
		public void onClick(View v) {
			// The record is read before the double-click check, so mPosition must still be a valid
			// index when the click arrives.
			UserPresentCardInfo mUserPresentCardInfo = data.get(mPosition);
			// Ignores a click that follows the previous one too quickly, so the chat or SMS screen
			// is not opened twice.
			if(!MySmallUtils.isFastDoubleClick()){
				//提醒Ta
				if (v == viewHolder.btnDispose) {
					// A receiver uid above 0 marks an app user; the contact is looked up in the
					// contact map by that uid as a string, and the chat screen is told to send the
					// prefilled text.
					if(mUserPresentCardInfo.getReceiverUid()>0){//ta是本应用用户
						Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
						MyEndUser user = DemoApplication.getInstance().getContactList1().get(mUserPresentCardInfo.getReceiverUid()+"");
						intent.putExtra("user",user);
						intent.putExtra("send", "send");
						intent.putExtra("sendContent", "我送了你一张 《"+mUserPresentCardInfo.getBusinessName()+"-"+mUserPresentCardInfo.getCardTypeName() +"》，赶快到礼物页面去领取吧。验证码为：【"+mUserPresentCardInfo.getVerifyCode()+"】");
						intent.putExtra("userId", mUserPresentCardInfo.getReceiverUid()+"");
						startActivity(intent);
						// This list is closed after the chat screen is launched.
						finish();
					}else{//ta不是本应用用户，发短信提醒
						// Empty defaults keep "null" out of the SMS text and the recipient number.
						String name = "",number ="";
						if(mUserPresentCardInfo!=null){
							if(mUserPresentCardInfo.getReceiverNickName()!=null){
								name = mUserPresentCardInfo.getReceiverNickName();
							}
							if(mUserPresentCardInfo.getReceiverMobile()!=null){
								number = mUserPresentCardInfo.getReceiverMobile();
							}
						}
						// The SMS carries the gift's verification code so a receiver without the
						// app can claim the gift after installing it.
						String message = "亲爱的"+name+"我在乐享上送了你一张健身卡，请下载乐享APP领取。验证码：验证码"+mUserPresentCardInfo.getVerifyCode()
							+"请妥善保管。下载地址：http://giftcards.example/app";
						sendMessage(number, message);
					}
				}
			}
		}
	}
	
}
