/*
 * Shows the electronic cards a venue sells and keeps a cart badge in step with the shared shopping
 * data. The cards are loaded once per screen from the server, using the business code in the
 * launching intent. onCreate attaches the adapter to the empty cardTypeInfos list, then fills that
 * list from the asynchronous reply and notifies the adapter. Each row opens the buy screen for its
 * card, and the title icon opens the cart; on return, onResume recounts the badge from
 * MyShoppingData.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.entity.BusinessCardTypeInfo;
import com.veltero.entity.GetBusienssAllCardTypeInfoAck;
import com.veltero.entity.MyUserOrderItem;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyShoppingData;
import com.veltero.utils.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VenueCardBuyActivity extends HideKeyboardActivity {
	
	private ListView lvVenueCard;
	
	private TextView textTitle;
	
	private ImageView shoppingCart;
	
	private VenueCardAdapter adapter;
	
	private long mday;
	private long mhour;
	private long mmin;
	private long msecond;
	
	/**
	 * -1 is kept when the intent carries no "businessCode" extra, and that value is still sent to
	 * the server as is.
	 */
	private int businessCode = -1;
	//购物车中条目
	private List<MyUserOrderItem> myUserOrderItems = null;
	//未读信消息
    private int cartItemCount = 0;
    private TextView unreadMsgNumber;
    
    private String businessName;
    
    /**
     * Filled only by the card request in onCreate; the adapter reads it directly for its count and
     * rows.
     */
    private List<BusinessCardTypeInfo> cardTypeInfos = new ArrayList<BusinessCardTypeInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue_e_card_activity);
		shoppingCart = (ImageView)findViewById(R.id.imageTitleRight);
		lvVenueCard = (ListView)findViewById(R.id.lv_venue_card);
		unreadMsgNumber = (TextView) findViewById(R.id.unread_msg_number);
		
		businessCode = this.getIntent().getIntExtra("businessCode", -1);
		// businessName is not shown here; it is only passed on to the buy screen.
		businessName = this.getIntent().getStringExtra("BusinessName");
		adapter = new VenueCardAdapter();
		// The adapter is attached before the request, so the list starts empty and fills when
		// onSuccess calls notifyDataSetChanged.
		lvVenueCard.setAdapter(adapter);
		
		RequestParams params = new RequestParams();
		params.put("businessCode", businessCode);
		HttpUtil.get("https://app.venueapp.example/User/GetBusinessValidCardTypeInfo?", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseString = new String(responseBody);
				GetBusienssAllCardTypeInfoAck mGetBusienssAllCardTypeInfoAck = JsonOperate.readValue(responseString, GetBusienssAllCardTypeInfoAck.class);
				// A reply that fails to parse leaves the list empty with no message. For any
				// parsed reply the list is still notified: status 1 with cards appends them,
				// status 1 without cards shows a toast, status 0 shows a failure toast, and any
				// other status shows nothing.
				if(mGetBusienssAllCardTypeInfoAck != null){
					if(mGetBusienssAllCardTypeInfoAck.getStatus()==1){
						if(mGetBusienssAllCardTypeInfoAck.getCardTypeInfo()!=null){
							// Appends; the request is made once per onCreate, so the list holds
							// one copy of the reply.
							cardTypeInfos.addAll(mGetBusienssAllCardTypeInfoAck.getCardTypeInfo());
						}else{
							MyToast.showToast(getApplicationContext(), "该场馆暂无点击卡上架", Toast.LENGTH_SHORT);
						}
					}
					if(mGetBusienssAllCardTypeInfoAck.getStatus()==0){
						MyToast.showToast(getApplicationContext(), "获取电子卡失败", Toast.LENGTH_SHORT);
					}
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
			}
		});
		
		shoppingCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), VenuesShoppingTruckActivity.class);
				// Request code 0; this class has no onActivityResult, so the badge is brought up
				// to date by onResume instead.
				startActivityForResult(intent, 0);
			}
		});
		// First badge count; onResume repeats it now and again each time the screen comes back
		// from the cart or buy screen.
		refresh();
	}
	
    /**
     * 获取购物车中的商品数
     */
	private void refresh() {
		myUserOrderItems = MyShoppingData.getInstance().getOrderItems();
		// A null list leaves the badge as it was; an empty list hides it, and INVISIBLE keeps its
		// space in the layout.
		if(myUserOrderItems !=null ){
			if(myUserOrderItems.size()>0){
				cartItemCount = 0;
				for (MyUserOrderItem myUserOrderItem : myUserOrderItems) {
					// The badge shows total units, not lines: items with buy counts 2 and 3 give
					// "5".
					cartItemCount = cartItemCount + myUserOrderItem.getBuyNum();
				}
				unreadMsgNumber.setVisibility(View.VISIBLE);
				unreadMsgNumber.setText(cartItemCount+"");
			}else{
				unreadMsgNumber.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}
	
	class VenueCardAdapter extends BaseAdapter{
		
		/**
		 * Shared holder slot, overwritten on each getView with the holder of the row being bound.
		 */
		ViewHolder viewHolder = null;
		@Override
		public int getCount() {
			return cardTypeInfos==null?0:cardTypeInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return cardTypeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            // A new row is inflated and its views are found once, then stored as the tag; a
            // recycled row gets them back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(VenueCardBuyActivity.this).inflate(R.layout.venue_e_card_item, null);
                
                viewHolder.timer = (Chronometer)convertView.findViewById(R.id.timer);
                viewHolder.textOriginalPrice = (TextView)convertView.findViewById(R.id.text_original_price);
                viewHolder.textCardName = (TextView)convertView.findViewById(R.id.text_card_name);
                viewHolder.textCardIntro = (TextView)convertView.findViewById(R.id.text_card_intro);
                viewHolder.textPriceLabel = (TextView)convertView.findViewById(R.id.text_price_label);
                viewHolder.textSalePrice = (TextView)convertView.findViewById(R.id.text_sale_price);
                viewHolder.imageCard = (ImageView)convertView.findViewById(R.id.image_card);
                viewHolder.linearBuyImmediately = (LinearLayout)convertView.findViewById(R.id.linear_buy_immediately);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            //原价加中划线
            viewHolder.textOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            
            //每张卡的数据
            final BusinessCardTypeInfo cardTypeInfo = (BusinessCardTypeInfo) getItem(position);
            // cardTypeInfo is final so the listener set below keeps the card of this position.
            // Each bind sets a fresh listener, so a recycled row opens its new card.
            if(cardTypeInfo != null){
            	if(cardTypeInfo.getCardTypeName()!=null){
            		viewHolder.textCardName.setText(cardTypeInfo.getCardTypeName());
            	}
            	// A null introduction clears the text, so a recycled row shows nothing from its
            	// previous card.
            	viewHolder.textCardIntro.setText(cardTypeInfo.getIntroduction()!=null?cardTypeInfo.getIntroduction():"");
            	// Prices are shown by concatenating the getters' values after the original-price
            	// label and the yuan sign.
            	viewHolder.textOriginalPrice.setText("原价："+cardTypeInfo.getMarketPrice());
            	viewHolder.textSalePrice.setText("￥"+cardTypeInfo.getSalePrice());
            }
            
            viewHolder.linearBuyImmediately.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
			        Bundle bundle = new Bundle();
			        intent.setClass(getApplicationContext(), VenuesBuyNowActivity.class);
			        // The buy screen gets the card as a Serializable under "BusinessCardTypeInfo"
			        // and the venue name under "BusinessName", with request code 0.
			        bundle.putSerializable("BusinessCardTypeInfo", cardTypeInfo);
			        intent.putExtra("BusinessName", businessName);
			        intent.putExtras(bundle);
			        startActivityForResult(intent,0);
				}
			});
            
			return convertView;
		}

		
		 /**
	     * 更新剩余时间.
	     */
	    private void refreshTimeLeft() {
	    	viewHolder.timer.setText(7);
		}
		
	}
	
	/**
	 * Views of one card row, looked up once at inflation and reused through the row's tag.
	 */
	final static class ViewHolder{
		Chronometer timer;
		TextView textOriginalPrice;
		TextView textCardName;
		TextView textCardIntro;
		TextView textPriceLabel;
		TextView textSalePrice;
		ImageView imageCard;
		LinearLayout linearBuyImmediately;
	}
}
