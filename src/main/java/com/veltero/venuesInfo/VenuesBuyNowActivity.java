/*
 * Shows one membership card product passed in by intent and lets the user set a quantity with +/-
 * buttons held between 1 and 99. The user can then either merge the product into the cart list
 * from MyShoppingData or buy it at once. Every click first re-reads the quantity field and
 * recomputes fee, so the buy-now path uses the count shown at click time. Buying builds a one-item
 * order and sends its JSON, with an EncryptJsonStr signature of that JSON, to a sign endpoint. The
 * returned order string goes to the Alipay SDK on a worker thread, and the SDK result comes back
 * through mHandler on the main thread.
 */
package com.veltero.venuesInfo;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.Result;
import com.alipay.android.app.sdk.AliPay;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessCardTypeInfo;
import com.veltero.entity.GetAlipaySignInfoRequest;
import com.veltero.entity.MyUserOrderItem;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserOrderItem;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.ImageManager2;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyShoppingData;
import com.veltero.utils.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class VenuesBuyNowActivity extends HideKeyboardActivity implements View.OnClickListener{

	/**
	 * Message codes for mHandler; only RQF_PAY is sent in this class, and both codes share one
	 * branch in handleMessage.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	
	private TextView textTitle;
	private ImageView  imageShopping,imageCard;
	private TextView unreadMsgNumber;
	private TextView textJoinShopping,textBuyNow;
	private TextView textGoodName;
	private TextView textSalePrice,textOriginalPrice;
	private TextView textGoodDetails;
	private Button btnReduce,btnAdd;
	private EditText editGoodCount;
	/**
	 * Quantity parsed from editGoodCount at the start of every click; 0 when the field is empty.
	 */
	private int buyCount = 0;
	/**
	 * Sum of buyNum over all cart items, shown in the badge; for two items with counts 2 and 3 it
	 * is 5.
	 */
	private int cartItemCount = 0;
	/**
	 * Sale price times buyCount, set in onClick only when getEnableSalePrice() is 0 or more;
	 * otherwise it keeps its earlier value, which is null at first.
	 */
	private Double fee;
	private BusinessCardTypeInfo cardTypeInfo;
	/**
	 * Holds the single item of the buy-now request; it is cleared and refilled on each buy-now
	 * click and cleared again on a 9000 payment result.
	 */
	private List<UserOrderItem> userOrderItems = new ArrayList<UserOrderItem>();
	/**
	 * Cart list from MyShoppingData, loaded in setData only when card info was passed; it stays
	 * null otherwise, which turns off both the add-to-cart and buy-now branches.
	 */
	private List<MyUserOrderItem> myUserOrderItems = null;
	private String businessName;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venues_now_buy_activity);
        // init must run first, because setData writes into the views that init looks up.
        init();
        setData();
    }

	private void init() {
        textTitle = (TextView)this.findViewById(R.id.textTitle);
        textTitle.setText("商品详情");
        imageShopping = (ImageView)this.findViewById(R.id.imageTitleRight);
        imageCard = (ImageView)this.findViewById(R.id.image_card);
        unreadMsgNumber = (TextView)this.findViewById(R.id.unread_msg_number);
        textGoodName = (TextView)this.findViewById(R.id.text_good_name);
        textSalePrice = (TextView)this.findViewById(R.id.text_sale_price);
        textOriginalPrice = (TextView)this.findViewById(R.id.text_original_price);
        // Strikes through the market price so it reads as the price before discount.
        textOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textGoodDetails = (TextView)this.findViewById(R.id.text_good_details);
        btnReduce = (Button)this.findViewById(R.id.reduce);
        btnAdd = (Button)this.findViewById(R.id.add);
        editGoodCount = (EditText)this.findViewById(R.id.edit_good_count);
        textJoinShopping = (TextView)this.findViewById(R.id.text_join_shopping_truck);
        textBuyNow = (TextView)this.findViewById(R.id.text_buy_now);
        
        imageShopping.setOnClickListener(this);
        textJoinShopping.setOnClickListener(this);
        textBuyNow.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
	}
	
	private void setData(){
		// Both extras come from the caller's intent; without the card info nothing is filled in
		// and the badge keeps its layout state.
		cardTypeInfo = (BusinessCardTypeInfo)getIntent().getSerializableExtra("BusinessCardTypeInfo");
		businessName = getIntent().getStringExtra("BusinessName");
		if(cardTypeInfo != null){
			// The badge starts at the sum of all buyNum values; an empty list hides it.
			myUserOrderItems = MyShoppingData.getInstance().getOrderItems();
			if(myUserOrderItems != null){
				if(myUserOrderItems.size() > 0){
					for(MyUserOrderItem item: myUserOrderItems){
						cartItemCount+=item.getBuyNum();
					}
					unreadMsgNumber.setVisibility(View.VISIBLE);
					unreadMsgNumber.setText(cartItemCount+"");
				}else
					unreadMsgNumber.setVisibility(View.INVISIBLE);
			}
			ImageManager2.from(this).displayImage(imageCard, cardTypeInfo.getCardPic(), R.drawable.card_colour0, 1);
        	textGoodName.setText(cardTypeInfo.getCardTypeName());
        	textSalePrice.setText("￥"+cardTypeInfo.getSalePrice());
        	textOriginalPrice.setText("原价："+cardTypeInfo.getMarketPrice());
        	textGoodDetails.setText("商品详情："+cardTypeInfo.getCardTypeDescription());
		}
	}

	@Override
	public void onClick(View v) {
		
		// The field is re-read on every click so typed values are picked up; for example "3" gives
		// buyCount 3 and an empty field gives 0.
		if(!editGoodCount.getText().toString().equals(""))
			buyCount = Integer.valueOf(editGoodCount.getText().toString());
		else
			buyCount = 0;
		// Example: a sale price of 25 and buyCount 2 give fee 50.0. This runs before the +/-
		// branches, so it reflects the count before this click changes it.
		if(cardTypeInfo != null && cardTypeInfo.getEnableSalePrice()>= 0){
			fee = ((double) (cardTypeInfo.getSalePrice()*buyCount));
		}
		if(v == imageShopping){
			Intent intent = new Intent();
        	intent.setClass(getApplicationContext(),VenuesShoppingTruckActivity.class);
        	startActivityForResult(intent, 0);
		}
		if(v == btnAdd){
			buyCount ++;
			// Capped at 99; from an empty field (0), one press shows 1.
			if(buyCount >99)
				buyCount = 99;
			editGoodCount.setText(buyCount+"");
		}
		if(v == btnReduce){
			buyCount --;
			// Floored at 1, so reducing from 0 or 1 shows 1.
			if(buyCount<1)
				buyCount =1;
			editGoodCount.setText(buyCount+"");
		}
		if(v == textJoinShopping){
			if(cardTypeInfo == null){
				MyToast.showToast(getApplicationContext(), "该商品不存在", Toast.LENGTH_SHORT);
				return;
			}
			// A zero quantity adds nothing and shows no message.
			if(buyCount > 0){
				MyUserOrderItem newItem = new MyUserOrderItem();
				newItem.setBusinessCode(cardTypeInfo.getBusinessCode());
				newItem.setGoodsType(1);
				newItem.setCommodityCode(cardTypeInfo.getCardTypeCode());
				newItem.setCommodityName(cardTypeInfo.getCardTypeName());
				newItem.setCommodityPrice(cardTypeInfo.getSalePrice());
				newItem.setBuyNum(buyCount);
				newItem.setCardTypePicUrl(cardTypeInfo.getCardPic());
				newItem.setBusinessName(businessName);
				// Items are matched by commodity code. A match adds the new count to the existing
				// one, capped at 99, so 95 plus 10 stores 99; otherwise the item is inserted at
				// the front.
				if(myUserOrderItems != null){
					if(myUserOrderItems.size()==0){
						myUserOrderItems.add(0,newItem);
					}else{
						boolean isAlready = false;	
						for(MyUserOrderItem item: myUserOrderItems){
							//如果购物车商品与该商品有相同的  则更新  数量
							if(newItem.getCommodityCode().equals(item.getCommodityCode())){
								item.setBuyNum(item.getBuyNum()+newItem.getBuyNum()>99?99:item.getBuyNum()+newItem.getBuyNum());
								isAlready = true;												
							}
						}
						if(!isAlready){
							myUserOrderItems.add(0,newItem);
						}
					}
					if(myUserOrderItems != null){
						if(myUserOrderItems.size() > 0){
							// Reset before summing so the badge shows the total after the merge,
							// not the old total plus the new sum.
							cartItemCount = 0;
							for(MyUserOrderItem item: myUserOrderItems){
								cartItemCount+=item.getBuyNum();
							}
							unreadMsgNumber.setVisibility(View.VISIBLE);
							unreadMsgNumber.setText(cartItemCount+"");
							MyToast.showToast(getApplicationContext(), "加入购物车成功", Toast.LENGTH_SHORT);
							
						}else
							unreadMsgNumber.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		if(v == textBuyNow){
			// The request time is formatted as local date and time to the second.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date nowDate = new Date();
        	String strTime = sdf.format(nowDate);	     			
			// When nobody is logged in, only the toast is shown and no sign request is sent.
			int uid = -1;
			if(myUserOrderItems != null ){
				if(LoginInfoManage.getInstance().getUserInfo() != null){
					uid = LoginInfoManage.getInstance().getUid();
				}else{
					MyToast.showToast(getApplicationContext(), R.string.no_login, Toast.LENGTH_SHORT);
					return;
				}
	    		// The buy-now item is built from the card info alone and never touches the cart
	    		// list; its fee field is unit price times count.
	    		GetAlipaySignInfoRequest mGetAlipaySignInfoRequest = new GetAlipaySignInfoRequest();
	    		MyUserOrderItem payItem = new MyUserOrderItem();
	    		payItem.setBusinessCode(cardTypeInfo.getBusinessCode());
	    		payItem.setGoodsType(1);
	    		payItem.setCommodityCode(cardTypeInfo.getCardTypeCode());
	    		payItem.setCommodityName(cardTypeInfo.getCardTypeName());
	    		payItem.setCommodityPrice(cardTypeInfo.getSalePrice());
	    		payItem.setBuyNum(buyCount);
	    		payItem.setCardTypePicUrl(cardTypeInfo.getCardPic());
	    		payItem.setBusinessName(businessName);
	    			
					UserOrderItem userOrderItem = new UserOrderItem();
					userOrderItem.setBusinessCode(payItem.getBusinessCode());
					userOrderItem.setBusinessName(payItem.getBusinessName());
					userOrderItem.setGoodsType(payItem.getGoodsType());
					userOrderItem.setCommodityCode(payItem.getCommodityCode());
					userOrderItem.setCommodityName(payItem.getCommodityName());
					userOrderItem.setCommodityPrice(payItem.getCommodityPrice());
					userOrderItem.setBuyNum(payItem.getBuyNum());
					userOrderItem.setFee(payItem.getCommodityPrice()*payItem.getBuyNum());
					// Cleared first so the request carries only this item and nothing left from an
					// earlier click.
					userOrderItems.clear();
					userOrderItems.add(userOrderItem);		  		    		
	    		
	    		
	    		mGetAlipaySignInfoRequest.setOrderDetailInfo(userOrderItems);
	    		
	    		mGetAlipaySignInfoRequest.setBuyType(1);
	    		mGetAlipaySignInfoRequest.setBody("健行家-运动健身会员卡");
	    		mGetAlipaySignInfoRequest.setSubject("健行家-运动健身会员卡");
	    		mGetAlipaySignInfoRequest.setCardNo("0");
	    		mGetAlipaySignInfoRequest.setBusinessCode(0);
	    		mGetAlipaySignInfoRequest.setUid(uid);
	    		// The total fee comes from the fee field set at the top of onClick.
	    		mGetAlipaySignInfoRequest.setTotalFee(fee);
	    		mGetAlipaySignInfoRequest.setRequestTime(strTime);

	    		// content carries the plain JSON and signInfo the EncryptJsonStr result of that
	    		// same JSON, with uid and version sent alongside.
	    		String jsonStr = JsonOperate.toJSon(mGetAlipaySignInfoRequest);
	    		String mjsonStr = EncryptJsonStr.encryptJson(jsonStr);
	    		RequestParams params = new RequestParams();
	    		params.put("uid", uid);
	    		params.put("version", 1.0);
	    		params.put("content", jsonStr);
	    		params.put("signInfo", mjsonStr);
	    		HttpUtil.get("https://app.venueshop.example/User/GetAlipaySignInfo?",params ,
	    		    	new AsyncHttpResponseHandler(){
	    		    		@Override
	    		    		public void onSuccess(int statusCode, Header[] headers,
	    		    				byte[] responseBody) {
	    		    			String str = new String(responseBody);	
	    		    			         
	    		    			// Status 1 means the message holds the order string for the SDK,
	    		    			// and status 0 shows a failure toast; a null parse or any other
	    		    			// status does nothing.
	    		    			ResponseMessage message = JsonOperate.readValue(str, ResponseMessage.class);
	    		    			if(message != null){
	    		    				if(message.getStatus() == 1){						
	    		    			
	    		    					String alipayKey = message.getMessage();
	    		    					if(alipayKey.equals("")){
	    		    						MyToast.showToast(getApplicationContext(), "获取支付宝签名失败", Toast.LENGTH_SHORT);
	    		    						return;
	    		    					}	    		    				
	    			    					final String orderInfo = alipayKey;
	    			    			    	try{															
	    			    			    		// The SDK call runs on its own thread, and a
	    			    			    		// non-null result is handed to mHandler as an
	    			    			    		// RQF_PAY message.
	    			    			    		Thread thread = new Thread(){
          					    						@Override
          					    						public void run() {
          					    							AliPay alipay = new AliPay(VenuesBuyNowActivity.this, mHandler);
          					    							String result = alipay.pay(orderInfo);
          					    							if (result != null){
          					    								Message msg = new Message();
          					    								msg.what = RQF_PAY;
          					    								msg.obj = result;    
          					    								mHandler.sendMessage(msg);
          					    							}else
          					    								onResume();
          					    						}
	    			    			    		};
	    			    			    		thread.start();    	
	    			    			    	}catch (Exception ex) {	
	    			    			    		ex.printStackTrace();
	    			    			    		MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
	    			    			    	}		
	    		    				}
	    		    				if(message.getStatus() == 0){	    		    					
	    		    					MyToast.showToast(getApplicationContext(), "获取支付宝签名失败", Toast.LENGTH_SHORT);	    		    				
	    		    				}
	    		    			}
	    		    		}

	    		    		@Override
	    		    		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
	    		    				Throwable arg3) {
	    		    			MyToast.showToast(getApplicationContext(), "获取支付宝签名失败", Toast.LENGTH_SHORT);  
	    		    		}
	    		    		
	    		    		});
	    	}
		}
	}
	  /**
	   * Created with the no-argument constructor while the activity is built, so it is bound to
	   * the main thread's looper and handleMessage runs there.
	   */
	  Handler mHandler = new Handler() {
          public void handleMessage(Message msg) {
              // Result parses the status string that the SDK returned.
              Result result = new Result((String) msg.obj);
              switch (msg.what) {
                  case RQF_PAY: 
                  case RQF_LOGIN:
                      // Result code "9000" is treated as payment success. Only then is the paid
                      // single-item order forgotten; the shared cart keeps its items.
                      if (result.getResult().equals("9000")) {
                      	userOrderItems.clear();
                      }    	            	     
                      break;    
              }
          };
      };
      
  	@Override
  	protected void onResume() {
  			
  		super.onResume();
  		// Recomputes the cart total whenever the screen returns, for example from the cart screen
  		// opened through imageShopping; an empty list hides the badge.
  		if(myUserOrderItems != null){
			if(myUserOrderItems.size() > 0){
				cartItemCount = 0;
				for(MyUserOrderItem item: myUserOrderItems){
					cartItemCount+=item.getBuyNum();
				}
				unreadMsgNumber.setVisibility(View.VISIBLE);
			}else
				unreadMsgNumber.setVisibility(View.INVISIBLE);
		}
  	
  	}
}
