/*
 * Shows a venue's free experience cards in a list and lets a logged-in user claim one. onCreate
 * reads the venue code from the intent, binds the adapter to cardTypeInfos and asks the server for
 * the card types; a status-1 reply appends them to the list and redraws it. The title-bar cart
 * icon opens the cart screen. refresh() sums the buy counts of the order items in the
 * MyShoppingData singleton into a badge, and runs on create and on every resume. Each row's claim
 * button sends the user id and that card's codes and name, then toasts the server's message.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessFreeCardItem;
import com.veltero.entity.GetBusinessFreeCardTypeAck;
import com.veltero.entity.MyUserOrderItem;
import com.veltero.entity.ResponseMessage;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageManager2;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyShoppingData;
import com.veltero.utils.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VenuesExperienceActivity extends HideKeyboardActivity{
	/**
	 * Stays -1 when the intent has no "businessCode" extra, and is still sent to the server as is.
	 */
	private int businessCode = -1;
	private String businessName;
	private ListView lvVenueCard;
	private VenueCardAdapter adapter;
	private List<MyUserOrderItem> myUserOrderItems = null;
	private TextView unreadMsgNumber;
	private int cartItemCount = 0;
	private long mday;
	private long mhour;
	private long mmin;
	private long msecond;// 天，小时，分钟，秒
	private ImageView shoppingCart;
	private TextView textTitle;
	
	/**
	 * Backs the adapter and is only ever appended to, by the card-type response.
	 */
	private List<BusinessFreeCardItem> cardTypeInfos = new ArrayList<BusinessFreeCardItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue_experience_activity);
		
		shoppingCart = (ImageView) findViewById(R.id.imageTitleRight);
		lvVenueCard = (ListView) findViewById(R.id.lv_venue_card);
		unreadMsgNumber = (TextView) findViewById(R.id.unread_msg_number);
        
		// The two extra keys differ in case ("businessCode" vs "BusinessName"), so callers must
		// use exactly these strings.
		businessCode = getIntent().getIntExtra("businessCode", -1);
		businessName = getIntent().getStringExtra("BusinessName");
		
		// The adapter is attached before the request, so the list starts empty and fills in when
		// the callback notifies it.
		adapter = new VenueCardAdapter();
		lvVenueCard.setAdapter(adapter);
		
		RequestParams params = new RequestParams();
		params.put("businessCode", businessCode);
		// The request is asynchronous: onCreate returns, and refresh() below runs, before any card
		// data arrives.
		HttpUtil.get("https://app.venuehub.example/User/GetBusinessValidFreeCardType?", params, new AsyncHttpResponseHandler() {
			
				@Override
				public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
					// Decoded with the platform default charset.
					String str = new String(responseBody);
					GetBusinessFreeCardTypeAck mGetBusinessFreeCardTypeAck = JsonOperate.readValue(str, GetBusinessFreeCardTypeAck.class);
					// A body that does not parse gives null, and the reply is dropped with no
					// toast and no redraw.
					if(mGetBusinessFreeCardTypeAck != null){
						// Status 1 is success, and a null card list under it only shows a toast.
						// Status 0 gets its own toast, and any other status just redraws.
						if(mGetBusinessFreeCardTypeAck.getStatus() == 1){
							
							if(mGetBusinessFreeCardTypeAck.getFreeCardTypeInfo() != null){
								cardTypeInfos.addAll(mGetBusinessFreeCardTypeAck.getFreeCardTypeInfo());
							}else{
								MyToast.showToast(getApplicationContext(), "该场馆暂无体验卷", Toast.LENGTH_SHORT);
							}							
						}
						if(mGetBusinessFreeCardTypeAck.getStatus() == 0){
							MyToast.showToast(getApplicationContext(), "获取场馆体验卷失败", Toast.LENGTH_SHORT);
						}
						adapter.notifyDataSetChanged();
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
					MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
					
				}
			});
		
		shoppingCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), VenuesShoppingTruckActivity.class);
				startActivityForResult(intent,0);
			}
		});
		refresh();
		
	}
	/**
	 * Example: two cart items with buyNum 2 and 3 show "5". An empty list hides the badge, and a
	 * null list leaves the badge as it was.
	 */
	private void refresh(){
		myUserOrderItems = MyShoppingData.getInstance().getOrderItems();
		if (myUserOrderItems != null) {
			if (myUserOrderItems.size() > 0) {
				// Reset before summing so that repeated calls from onResume do not add onto the
				// last total.
				cartItemCount = 0;
				for (MyUserOrderItem temp : myUserOrderItems) {
					cartItemCount += temp.getBuyNum();
				}
				unreadMsgNumber.setVisibility(View.VISIBLE);
				unreadMsgNumber.setText(cartItemCount + "");
			} else {
				unreadMsgNumber.setVisibility(View.INVISIBLE);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the badge is recomputed on first start and again
		// after coming back from the cart screen.
		refresh();
	}
	class VenueCardAdapter extends BaseAdapter
	{
		/**
		 * One holder field is reused and reassigned on every getView. The click listener captures
		 * the row's item, not this holder.
		 */
		ViewHolder viewHolder = null;
		@Override
		public int getCount() {
			return cardTypeInfos == null ? 0:cardTypeInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return cardTypeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			// A new row view is inflated only when there is no recycled one, and its subviews are
			// cached in the tag. A recycled view reuses its cached holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(VenuesExperienceActivity.this).inflate(R.layout.venue_experience_item,	null);
				viewHolder.textCardName = (TextView) convertView.findViewById(R.id.text_card_name);
				viewHolder.textCardIntro = (TextView) convertView.findViewById(R.id.text_card_intro);
				viewHolder.imageCard = (ImageView) convertView.findViewById(R.id.image_card);
				viewHolder.linearGetFree = (LinearLayout) convertView.findViewById(R.id.linear_get_free);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Final so the claim listener below sends this row's card and not whatever the view
			// shows later.
			final BusinessFreeCardItem cardTypeInfo = (BusinessFreeCardItem) getItem(position);
			if(cardTypeInfo != null){
				if(cardTypeInfo.getFreeCardTypeName() != null){
					viewHolder.textCardName.setText(cardTypeInfo.getFreeCardTypeName());
				}
				ImageManager2.from(VenuesExperienceActivity.this).displayImage(
						viewHolder.imageCard,cardTypeInfo.getFreeCardPicUrl(),
						R.drawable.card_colour0, 1);
				// Null notes become an empty string so a recycled row does not keep the previous
				// card's text.
				viewHolder.textCardIntro.setText(cardTypeInfo.getDownloadNotes() != null ? cardTypeInfo.getDownloadNotes():"");
			}
			// The listener is replaced on each bind, so a recycled row always claims the card it
			// currently shows.
			viewHolder.linearGetFree.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// A uid of zero or below counts as not logged in: a toast is shown and no
					// request is sent.
					if(LoginInfoManage.getInstance().getUid() <= 0){
						MyToast.showToast(getApplicationContext(), "你还未登陆", Toast.LENGTH_SHORT);
					}else{
						RequestParams params = new RequestParams();
						params.put("uid", LoginInfoManage.getInstance().getUid());
						// The venue code comes from the card item, not from the activity's
						// businessCode field.
						params.put("businessCode", cardTypeInfo.getBusinessCode());
						params.put("freeCardTypeCode", cardTypeInfo.getFreeCardTypeCode());
						params.put("freeCardTypeName", cardTypeInfo.getFreeCardTypeName());
						
						HttpUtil.get("https://app.venuehub.example/User/UserDownloadFreeCard?", params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
										String str = new String(responseBody);
										ResponseMessage message = JsonOperate.readValue(str,ResponseMessage.class);
										// Status 1 and status 0 both toast the server's own
										// message, and other statuses show nothing. Only an
										// unparseable body falls back to the generic failure text.
										if (message != null) {
											if (message.getStatus() == 1) {
												MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
											}
											if (message.getStatus() == 0) {
												MyToast.showToast(getApplicationContext(), message.getMessage(), Toast.LENGTH_SHORT);
											}
										} else {
											MyToast.showToast(getApplicationContext(),
													R.string.request_failed_toast, Toast.LENGTH_SHORT);
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] responseBody, Throwable error) {
										MyToast.showToast(getApplicationContext(),
												R.string.request_failed_toast, Toast.LENGTH_SHORT);
										
									}
								});
					}
				}
			});
			return convertView;
		}
		private void refreshTimeLeft(){
			
		}
	}
	/**
	 * Caches one row's subviews so getView skips repeated findViewById lookups.
	 */
	static final class ViewHolder {
		TextView textCardName;
		TextView textCardIntro;
		ImageView imageCard;
		LinearLayout linearGetFree;
	}
	
}
