/*
 * Shows the gifts other users have sent to the signed-in user and lets the user accept or refuse
 * each one. onCreate calls getData, which fetches the list from the server and keeps only entries
 * with status 0 in the shared data list that the adapter renders; pulling down clears and
 * refetches it. Each row's buttons go through MyListener, which stores the tapped entry in
 * mUserPresentCardInfo before opening a dialog. The dialog handlers then read that field to build
 * a signed confirm request with status 1 to accept or 2 to refuse. A separate title-bar button
 * claims a card by a six-character code through CommManagerCardBag, and the result comes back to
 * onGetCardResult.
 */
package com.veltero.cardBag;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.CommManagerCardBag;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.GetUserPresentCardInfoAck;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserConfirmPresentCardRequest;
import com.veltero.entity.UserPresentCardInfo;
import com.veltero.listview.MyListViewPullDownAndUp;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.EncryptJsonStr;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的礼物 - 我接收到的礼物
 */
public class MyReceiveGiftActivity extends HideKeyboardActivity {
	private TextView textTitle;
	Handler handler = new Handler();
	private MyListViewPullDownAndUp listView;
	private View footerview;
	private TextView moreTextView;
	private ProgressBar loadProgressBar;
	/**
	 * Entry whose row button was tapped last; it is set in MyListener.onClick and read when a
	 * dialog's confirm button is pressed, so it must be set before either confirm dialog opens.
	 */
	private UserPresentCardInfo mUserPresentCardInfo = null;
	/**
	 * Sent as the request status to accept a gift; REFUSE_GIFT (2) is sent to refuse one.
	 */
	private final int GET_GIFT = 1;
	private final int REFUSE_GIFT = 2;

	/**
	 * Renders data directly, so every change to data must be followed by notifyDataSetChanged on
	 * this adapter.
	 */
	private listViewAdapter adapter;
	// 定义列表数组作为数据源
	private List<UserPresentCardInfo> data = new ArrayList<UserPresentCardInfo>();
	private final int DISTANCE = 10000;
	private final int pageSize = 50;
	private int pageType = 0;

	private String longitude = null;
	private String latitude = null;
	// 获取图片
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	DecimalFormat df2 = new DecimalFormat("##0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_receive_gitf_activity);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText("礼物");
		// The title-bar right button opens the claim-by-code dialog, which works without any row
		// being selected.
		findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVerifyCard();
			}
		});

		footerview =LayoutInflater.from(this).inflate(R.layout.color_progresss, null);
		moreTextView = (TextView)footerview.findViewById(R.id.head_tipsTextView);
		loadProgressBar = (ProgressBar)footerview.findViewById(R.id.head_progressBar);
		loadProgressBar.setVisibility(View.GONE);

		listView = (MyListViewPullDownAndUp) findViewById(R.id.lv_receive_gift);
		listView.setDivider(null);
		// The loading dialog stays up until getData cancels it; each result path there, including
		// no login, a null reply and a network failure, calls cancel.
		loadingDialog.show();
		loadingDialog.setContent("正在获取数据……");

		// Runs before the adapter exists; the "down" mode skips the branch that touches the
		// adapter, and the response handlers that use it run only once the request returns.
		getData("down");

		adapter = new listViewAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// Pull-down clears and reloads the list; pull-up only ends its own indicator.
		listView.setRefreshListener(new MyRefreshListener());

	}

	/**
	 * 获取收到的礼物列表
	 */
	private void getData(final String Up_Down) {
		// The "up" mode is a full reload: the list is emptied first so fetched entries replace the
		// old ones, while "down" keeps existing entries and appends to them.
		if (Up_Down.equals("up")) {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		// Without a signed-in user no request is made; the indicator for the given mode is ended
		// and the loading dialog closed so the screen does not stay busy.
		if(LoginInfoManage.getInstance().getUserInfo()==null){
			MyToast.showToast(getApplicationContext(), R.string.no_login, Toast.LENGTH_SHORT);
			if (Up_Down.equals("up")) {
				listView.onPulldownRefreshComplete();
			} else if (Up_Down.equals("down")) {
				listView.onPullupRefreshComplete();
			}
			loadingDialog.cancel();
		}else {
			RequestParams params = new RequestParams();
			// Only the uid is sent, and the whole list comes back in one response with no paging
			// parameter.
			params.put("uid", LoginInfoManage.getInstance().getUid());
			HttpUtil.get("https://api.giftcards.example/User/GetUserPresentCardInfo?",params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is decoded with the platform default charset; a null ack is handled
					// like a failed request.
					String responseText=new String(responseBody);
					GetUserPresentCardInfoAck mPresentCardInfo = JsonOperate.readValue(responseText,GetUserPresentCardInfoAck.class);
					if(mPresentCardInfo==null){
						MyToast.showToast(getApplicationContext(),R.string.request_failed_toast, Toast.LENGTH_SHORT);
						if (Up_Down.equals("up")) {
							listView.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							listView.onPullupRefreshComplete();
						}
						loadingDialog.cancel();
					}else{
						// Only status 1 is read as a usable list; any other status adds nothing
						// but still reaches the indicator and empty-state handling below.
						if (mPresentCardInfo.getStatus() == 1) {
							if (mPresentCardInfo.getPresentCardInfo() != null
									&& mPresentCardInfo.getPresentCardInfo().size() > 0) {
								for (UserPresentCardInfo userPresentCardInfo : mPresentCardInfo.getPresentCardInfo()) {
									// Entries with any other status are skipped. Example: a
									// response holding three entries with statuses 0, 1 and 2 adds
									// only the first.
									if(userPresentCardInfo.getStatus()==0){
										// 在这里list要随着每一页数据的不断加入而逐渐增长，所以不能每次new新的list
										data.add(userPresentCardInfo);
									}
								}
							} else {
								if (Up_Down.equals("up")) {
									listView.onPulldownRefreshComplete();
								} else if (Up_Down.equals("down")) {
									listView.onPullupRefreshComplete();
								}
								// An empty or missing list shows the no-data toast.
								MyToast.showToast(getApplicationContext(),R.string.tableData_nil_toast, Toast.LENGTH_SHORT);
							}
						}
						// The indicator for the mode is ended on every non-null reply, whatever
						// its status.
						if (Up_Down.equals("up")) {
							listView.onPulldownRefreshComplete();
						} else if (Up_Down.equals("down")) {
							listView.onPullupRefreshComplete();
						}
						adapter.notifyDataSetChanged();
						// With no rows the list is disabled and unfocusable; one or more rows turn
						// it back on.
						if (data.size() == 0) {
							listView.setEnabled(false);
							listView.setFocusable(false);
						} else {
							listView.setEnabled(true);
							listView.setFocusable(true);
						}
						loadingDialog.cancel();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					dialogprogress.cancel();

					// After a network failure the existing rows stay, and the list is enabled only
					// if it still has rows.
					if (data.size() == 0) {
						listView.setEnabled(false);
						listView.setFocusable(false);
					} else {
						listView.setEnabled(true);
						listView.setFocusable(true);
					}
					if (Up_Down.equals("up")) {
						listView.onPulldownRefreshComplete();
					} else if (Up_Down.equals("down")) {
						listView.onPullupRefreshComplete();
					}
					MyToast.showToast(getApplicationContext(),
							R.string.request_failed_toast, Toast.LENGTH_SHORT);
					loadingDialog.cancel();
				}
			});
		}
	}

	/**
	 * CLASS NAME:listViewAdapter 加载数据适配器
	 */
	private class listViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {// 得到item的总数
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {// 得到item的ID
			return position;
		}

		@Override
		public View getView(int position, View convertView,
							ViewGroup parent) {
			// A fresh row view is inflated on every call, so a holder never carries text or
			// listeners from another position.
			ViewHolder viewHolder = new ViewHolder();
			// 得到view
			convertView = LayoutInflater.from(MyReceiveGiftActivity.this).inflate(
					R.layout.my_receive_gitf_item, null);

			viewHolder.textVenuesName = (TextView) convertView
					.findViewById(R.id.text_gift_venue);
			viewHolder.textCardType = (TextView) convertView
					.findViewById(R.id.text_gift_type);
			viewHolder.textSendoutName = (TextView) convertView
					.findViewById(R.id.text_send_name);
			viewHolder.textSendoutTime = (TextView) convertView
					.findViewById(R.id.text_sendout_time);

			viewHolder.btnGet = (Button) convertView
					.findViewById(R.id.btn_get_gift);
			viewHolder.btnRefuse = (Button) convertView
					.findViewById(R.id.btn_refuse_gift);

			viewHolder.imageHead = (ImageView) convertView
					.findViewById(R.id.image_head);

			// Guards against indexing into data after it has been emptied.
			if (data.size() == 0) {
				return convertView;
			}

			UserPresentCardInfo mUserPresentCardInfo = data.get(position);

			if (mUserPresentCardInfo != null) {
				// 头像
				if (mUserPresentCardInfo.getSendUserHeadPicUrl() != null
						&& mUserPresentCardInfo.getSendUserHeadPicUrl().length() > 0) {

					// The head picture is loaded from UrlSmall.thumbnail of the sender's URL; a
					// null or empty URL falls back to the default list photo.
					imageLoader.DisplayImage(UrlSmall
							.thumbnail(mUserPresentCardInfo.getSendUserHeadPicUrl()),
							viewHolder.imageHead);
				} else {
					viewHolder.imageHead
							.setImageResource(R.drawable.list_photo);
				}

				// 赠送人名字
				if (mUserPresentCardInfo.getSendUserNickName() != null) {
					// The nickname is preferred; when it is null the account name is shown
					// instead.
					viewHolder.textSendoutName.setText(mUserPresentCardInfo.getSendUserNickName());
				} else {
					viewHolder.textSendoutName.setText(mUserPresentCardInfo.getSendUserName());
				}

				// 发卡场馆
				if (mUserPresentCardInfo.getBusinessName() != null) {
					viewHolder.textVenuesName.setText(mUserPresentCardInfo
							.getBusinessName());
				} else {
					// Missing venue, time and card type are shown as empty text.
					viewHolder.textVenuesName.setText("");
				}

				// 赠送时间
				if (mUserPresentCardInfo.getPresentTime() != null) {
					viewHolder.textSendoutTime.setText(mUserPresentCardInfo
							.getPresentTime());
				} else {
					viewHolder.textSendoutTime.setText("");
				}

				// 卡类型
				if (mUserPresentCardInfo.getCardTypeName() != null) {
					viewHolder.textCardType.setText(mUserPresentCardInfo
							.getCardTypeName());
				} else {
					viewHolder.textCardType.setText("");
				}
			}

			// 监听
			MyListener myListener = new MyListener(viewHolder, position);
			// One listener serves both buttons and tells them apart by comparing the clicked view
			// with the holder's buttons.
			viewHolder.btnGet.setOnClickListener(myListener);
			viewHolder.btnRefuse.setOnClickListener(myListener);

			return convertView;
		}

	}

	// ViewHolder静态类
	static final class ViewHolder {
		TextView textVenuesName;
		TextView textSendoutTime;
		TextView textCardType;// 卡类型
		TextView textSendoutName;// 赠送人

		Button btnGet;// 领取
		Button btnRefuse;// 拒绝
		ImageView imageHead;
	}

	/**
	 * listview按键的点击事件
	 */
	private class MyListener implements View.OnClickListener {

		/**
		 * Position bound when the row was built; onClick reads data at this index, so it relies on
		 * data not having shrunk between rendering and the click.
		 */
		int mPosition;
		ViewHolder viewHolder = null;

		public MyListener(ViewHolder viewholder, int inPosition) {
			mPosition = inPosition;
			viewHolder = viewholder;
		}

		@Override
		public void onClick(View v) {
			// The entry is stored before the double-click check, so even a tap that opens no
			// dialog updates mUserPresentCardInfo.
			mUserPresentCardInfo = data.get(mPosition);
			// A tap that isFastDoubleClick reports as a repeat opens no dialog.
			if (!MySmallUtils.isFastDoubleClick()) {
				if (v == viewHolder.btnGet) // 领取礼物
				{
					// Accepting requires a code typed into an edit dialog; refusing only asks for
					// confirmation.
					myEditDialogShow("请输入验证码：");
				}
				if (v == viewHolder.btnRefuse) {
					myChoseDialogShow("温馨提示", "拒绝接受礼物，该礼物会返还给赠送用户");
				}
			} else {
				return;
			}
		}
	}

	/**
	 * A raw Class is used for the reflective lookup, hence the suppressed warnings.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void inputVerifyCard(){
		DialogHelper.showDialog(this, -1, "请输入验证码领取礼物", "", "确认", "",true,true,true,new DialogHelper.NegtiveButtonClickListener() {
			@Override
			public void negtiveButtonClicked() {

			}
		}, new DialogHelper.PositiveButtonClickListener() {
			@Override
			public void positiveeButtonClicked(String input) {
				// Input of any length other than six is rejected before any call; for example
				// "12345" shows the format toast, while "123456" goes on.
				if(input.length()!=6){
					MyToast.showToast(getApplicationContext(),
							"验证码格式不正确！", Toast.LENGTH_SHORT);
					return;
				}else{
					try {
						// 结果通过反射回调 onGetCardResult
						Class ownerClass = Class.forName("com.veltero.cardBag.MyReceiveGiftActivity");
						Method callback = ownerClass.getMethod("onGetCardResult", ResponseMessage.class);
						CommManagerCardBag.getInstance().GetCardByVerifyCode(LoginInfoManage.getInstance().getUid(),input,MyReceiveGiftActivity.this,callback);
					} catch (Exception e) {
					}
				}
			}
		});
	}
	/**
	 * Shows the server message on status 1 and a fixed failure toast on status 0; a null result or
	 * any other status shows nothing, and the list is not reloaded.
	 */
	public void onGetCardResult(ResponseMessage result) {
		if(result!=null){
			if(result.getStatus()==1){
				MyToast.showToast(getApplicationContext(),result.getMessage(), Toast.LENGTH_SHORT);
			}else if(result.getStatus()==0){
				MyToast.showToast(getApplicationContext(),"领取失败!", Toast.LENGTH_SHORT);
			}
		}
	}
	// 处理点击事件
	private void myEditDialogShow(String texttile){
		DialogHelper.showDialog(this, -1, texttile, "", "确认", "",true,true,true,new DialogHelper.NegtiveButtonClickListener() {
			@Override
			public void negtiveButtonClicked() {
				
			}
		}, new DialogHelper.PositiveButtonClickListener() {
			@Override
			public void positiveeButtonClicked(String input) {

				// The confirm time is the device clock formatted as year-month-day
				// hours:minutes:seconds.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				String confirmTime = df.format(new Date());// new Date()为获取当前系统时间

				// Here the code must be exactly eight characters, unlike the six the title-bar
				// claim needs; for example "12345678" is sent, while "123456" gets the
				// invalid-code toast.
				if(input!=null&&input.length()==8){
					UserConfirmPresentCardRequest mUserConfirmPresentCardRequest = new UserConfirmPresentCardRequest();
					// The caller's uid is read from the login preferences, defaulting to 0 when
					// absent, while ouid, business code and card number come from the tapped
					// entry.
					mUserConfirmPresentCardRequest.setUid(SLoginActivity.sp.getInt("uid", 0));
					mUserConfirmPresentCardRequest.setOuid(mUserPresentCardInfo.getUid());
					mUserConfirmPresentCardRequest.setBusinessCode(mUserPresentCardInfo.getBusinessCode());
					mUserConfirmPresentCardRequest.setCardNo(mUserPresentCardInfo.getCardNo());
					mUserConfirmPresentCardRequest.setVerifyCode(input);
					mUserConfirmPresentCardRequest.setStatus(GET_GIFT);
					mUserConfirmPresentCardRequest.setConfirmTime(confirmTime);

					// The request is serialized to JSON and signed by EncryptJsonStr, and the JSON
					// and its signature travel as query parameters along with uid and version.
					String content=JsonOperate.toJSon(mUserConfirmPresentCardRequest);
					String signInfo=EncryptJsonStr.encryptJson(content);
					RequestParams params = new RequestParams();
					params.put("uid", mUserConfirmPresentCardRequest.getUid());
					params.put("version", "1.0");
					params.put("content", content);
					params.put("signInfo", signInfo);
					HttpUtil.get("https://api.giftcards.example/User/UserConfirmPresentCard?", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String responseText=new String(responseBody);
							ResponseMessage message=JsonOperate.readValue(responseText,ResponseMessage.class);
							if (message != null) {
								// Status 2 turns off automatic login, shows the server message and
								// opens the login screen.
								if(message.getStatus()==2){
									SharedPreferences.Editor editor = SLoginActivity.sp.edit();
									editor.putBoolean("auto", false);
									editor.commit();
									MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
									Intent intent=new Intent();
									intent.setClass(getApplicationContext(), SLoginActivity.class);
									startActivityForResult(intent, 0);
								}
								// On status 1 and status 0 alike, the list is reloaded in "up"
								// mode and the tab host activity gets result code 3; only the
								// dialog text differs.
								if (message.getStatus() == 1) {
									mySureDialogShow("领取成功！","请在“卡包”中查看礼物详情");
									getData("up");
									((Activity) MyGiftTabActivity.mMyGiftTabActivity).setResult(3);
								}
								if (message.getStatus() == 0) {
									mySureDialogShow("领取失败！", message.getMessage());
									getData("up");
									((Activity) MyGiftTabActivity.mMyGiftTabActivity).setResult(3);
								}
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// A network failure only shows a toast and leaves the list as it was.
							MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
						}
					});
				}else{
					MyToast.showToast(getApplicationContext(),
							"验证码不合法", Toast.LENGTH_SHORT);
				}

			}
		});
	}

	private void myChoseDialogShow(String texttile,String content){
		DialogHelper.showDialog(this, R.drawable.doubt_ic, texttile, content, "确定", "取消",true,true,false, new DialogHelper.NegtiveButtonClickListener() {
			@Override
			public void negtiveButtonClicked() {

			}
		}, new DialogHelper.PositiveButtonClickListener() {
			@Override
			public void positiveeButtonClicked(String input) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				String confirmTime = df.format(new Date());// new Date()为获取当前系统时间
				UserConfirmPresentCardRequest mUserConfirmPresentCardRequest = new UserConfirmPresentCardRequest();
				mUserConfirmPresentCardRequest.setUid(SLoginActivity.sp.getInt("uid", 0));
				mUserConfirmPresentCardRequest.setOuid(mUserPresentCardInfo.getUid());
				mUserConfirmPresentCardRequest.setBusinessCode(mUserPresentCardInfo.getBusinessCode());
				mUserConfirmPresentCardRequest.setCardNo(mUserPresentCardInfo.getCardNo());
				// The dialog input is sent as the verify code with no length check.
				mUserConfirmPresentCardRequest.setVerifyCode(input);
				// The request is the same as for accepting apart from this status and the
				// unchecked code, and it is signed the same way.
				mUserConfirmPresentCardRequest.setStatus(REFUSE_GIFT);
				mUserConfirmPresentCardRequest.setConfirmTime(confirmTime);
				String content=JsonOperate.toJSon(mUserConfirmPresentCardRequest);
				String signInfo=EncryptJsonStr.encryptJson(content);
				RequestParams params = new RequestParams();
				params.put("uid", mUserConfirmPresentCardRequest.getUid());
				params.put("version", "1.0");
				params.put("content", content);
				params.put("signInfo", signInfo);
				HttpUtil.get("https://api.giftcards.example/User/UserConfirmPresentCard?", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String responseText=new String(responseBody);
						ResponseMessage message=JsonOperate.readValue(responseText,ResponseMessage.class);
						if (message != null) {
							if(message.getStatus()==2){
								SharedPreferences.Editor editor = SLoginActivity.sp.edit();
								editor.putBoolean("auto", false);
								editor.commit();
								MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
								Intent intent=new Intent();
								intent.setClass(getApplicationContext(), SLoginActivity.class);
								startActivityForResult(intent, 0);
							}
							// Only a successful refusal reloads the list and sets result code 3,
							// here on this activity rather than on the tab host; status 0 leaves
							// the list unchanged.
							if (message.getStatus() == 1) {
								mySureDialogShow("拒绝成功！","此卡已经归还给赠送用户");
								getData("up");// 重新加载数据
								setResult(3);
							}
							if (message.getStatus() == 0) {
								mySureDialogShow("拒绝失败！", "操作失败，请稍后重试……");
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
					}
				});
			}
		});
	}

	private void mySureDialogShow(String texttile, String content)
	{
		// Shows a message with a single confirm button whose handler does nothing.
		DialogHelper.showDialog(this, -1, texttile, content, "确认", "",true,true,false, new DialogHelper.NegtiveButtonClickListener() {
			@Override
			public void negtiveButtonClicked() {
				
			}
		}, new DialogHelper.PositiveButtonClickListener() {
			@Override
			public void positiveeButtonClicked(String input) {
			}
		});
	}

	/**
	 * 刷新
	 */
	class MyRefreshListener implements MyListViewPullDownAndUp.RefreshListener {

		@Override
		public void pullDownRefresh() {
			// Pull-down empties data here, and getData in "up" mode empties it again before
			// sending the request.
			data.clear();
			adapter.notifyDataSetChanged();
			getData("up");
		}

		@Override
		public void pullUpRefresh() {
			// Pull-up loads nothing more, since getData fetches the full list at once; it only
			// ends the pull-up indicator.
			listView.onPullupRefreshComplete();
		}
	}
}
