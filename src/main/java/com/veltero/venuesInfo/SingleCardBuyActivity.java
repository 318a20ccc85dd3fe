/*
 * Shows a venue's single-visit card and lets the user buy it through Alipay. onCreate reads the
 * venue from the intent, and getDate starts two requests through CommManagerNearby: a
 * first-purchase check and a card-list fetch. Each request replies to a public method of this
 * activity, found by reflection. Card info, buyCount and the first-purchase flag are shared state
 * that getTotalPrices turns into the shown total and into _buyPrice. Tapping pay requests a signed
 * order, onSignResult runs the payment on a worker thread, and mHandler either returns to
 * MainActivity or asks the server to cancel the order.
 */
package com.veltero.venuesInfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.Result;
import com.alipay.android.app.sdk.AliPay;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.veltero.R;
import com.veltero.business.CommManagerNearby;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.BusinessSaleSingleTimesCardInfo;
import com.veltero.entity.GetAlipaySignInfoForSingleTimesCardAck;
import com.veltero.entity.GetAlipaySignInfoForSingleTimesCardRequest;
import com.veltero.entity.GetBusinessCanSaleSingleTimesCardInfoAck;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserSingleTimesCardOrderItem;
import com.veltero.login.SLoginActivity;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class SingleCardBuyActivity extends HideKeyboardActivity  implements OnClickListener{
	private ImageView mBuyCardYinYing;
	private TextView textTitle;
	private TextView textCardType;
	private ImageView imageReduce;
	private ImageView imageAdd;
	private TextView textCardSurplus;
	private TextView textSinglePrice;
	private TextView textCount;
	private TextView textSubTotal;
	private TextView textTotal;
	private TextView textDetail;
	private Button btnNowPay;
	private TextView notity_first;
	
	/**
	 * Venue passed in the "businessInfo" intent extra; its business code keys the card fetch.
	 */
	private NearbyBusinessInfo businessInfo = null;
	/**
	 * Paging arguments for the card fetch; only the first returned card is used.
	 */
	private int pageNo = 0;
	private int itemNum = 16;
	/**
	 * Quantity to buy; onClick keeps it between 1 and 99.
	 */
	private int buyCount = 1;	//购买数量，暂时默认为1 。
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	/**
	 * First card from the fetch reply, null until that reply arrives; getTotalPrices dereferences
	 * it, so every caller checks it first.
	 */
	private BusinessSaleSingleTimesCardInfo cardInfo = null;
	
	/**
	 * Message codes for mHandler; both codes are handled the same way.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	/**
	 * Set from the sign reply and reused by mHandler when it cancels a failed payment.
	 */
	private String outTradeNo = null;		//订单号
	/**
	 * Stock reported by the fetch; it stays 0 until then, so the pay check refuses any purchase
	 * made before card info arrives.
	 */
	private int surplus = 0;
	private CommManagerNearby commManagerNearby;
	/**
	 * Cached lazily by IsFirstPayStart so the reflection lookup and manager fetch happen once.
	 */
	private Class<?> perVenuesInfosActivityClass;
	/**
	 * Amount last computed by getTotalPrices; it is sent as the order's total fee, so the charged
	 * total matches the total on screen.
	 */
	private double _buyPrice=0;
	/**
	 * Set when the first-purchase check replies with message "1"; it makes the first card of the
	 * order cost 1.
	 */
	private boolean FirstPayDialogIsShow=false;

	@SuppressWarnings("unused")
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
		DemoApplication.getInstance().currentLoginActivity ="SingleCardBuyActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_card_buy_activity);
		
		init();
		
		businessInfo = (NearbyBusinessInfo)getIntent().getSerializableExtra("businessInfo");
		// Without a venue nothing is fetched, and the screen stays empty apart from the toast.
		if(businessInfo == null || businessInfo.getBusinessInfo() == null) {
			MyToast.showToast(getApplicationContext(), R.string.data_exception, Toast.LENGTH_SHORT);
		}else {
			// A business code of 0 skips both requests, leaving cardInfo null.
			if(businessInfo.getBusinessInfo().getBusinessCode() != 0) {
				getDate();
			}
		}
	}

	private void init() {
		mBuyCardYinYing=(ImageView)findViewById(R.id.buycardyinying);
		textCardType = (TextView)findViewById(R.id.text_card_type);
		imageReduce = (ImageView)findViewById(R.id.image_reduce);
		imageAdd = (ImageView)findViewById(R.id.image_add);
		textCardSurplus = (TextView)findViewById(R.id.text_card_surplus);
		textSinglePrice = (TextView)findViewById(R.id.text_single_price);
		textCount = (TextView)findViewById(R.id.text_count);
		textSubTotal = (TextView)findViewById(R.id.text_subtotal);
		textTotal = (TextView)findViewById(R.id.text_total);
		textDetail = (TextView)findViewById(R.id.text_detail);
		btnNowPay = (Button)findViewById(R.id.btn_now_pay);
		
		textTitle = (TextView)findViewById(R.id.textTitle);
		textTitle.setText("购买次卡");
		notity_first=(TextView)findViewById(R.id.notity_first);
		
		//首购活动，屏蔽增减按钮；
		if(getIntent().getBooleanExtra("isfirstpay", false))
		{
			// With the isfirstpay extra the quantity stays at 1; onSingleCardListResult also
			// forces the sale price to 1 in that case.
			imageReduce.setVisibility(View.GONE);
			imageAdd.setVisibility(View.GONE);
		}
		
		
		
    	// All three clicks go to onClick, which tells them apart by view identity.
    	imageReduce.setOnClickListener(this);
    	imageAdd.setOnClickListener(this);
    	btnNowPay.setOnClickListener(this);
	}
	
	/** 获取次卡信息 */
	private void getDate() {
		// The first-purchase check is sent before the card fetch, but the replies can arrive in
		// either order; both callbacks recompute the total, so the final figure is right either
		// way.
		IsFirstPayStart();
		
		try {
			Class<?> singleCard = Class.forName("com.veltero.venuesInfo.SingleCardBuyActivity");
			// getMethod finds only public methods, so onSingleCardListResult must stay public with
			// exactly this parameter type; any failure is swallowed and no card appears.
			Method callback = singleCard.getMethod("onSingleCardListResult", GetBusinessCanSaleSingleTimesCardInfoAck.class);
			CommManagerNearby.getInstance().GetBSSingleCard(businessInfo.getBusinessInfo().getBusinessCode(), pageNo, itemNum ,
					this, callback);
		} catch (Exception e) {
		}
	}
	

	
	public void IsFirstPayStart()
	{
		try 
		{
			if(perVenuesInfosActivityClass==null)
			perVenuesInfosActivityClass = Class.forName("com.veltero.venuesInfo.SingleCardBuyActivity");
			if(commManagerNearby==null)
			commManagerNearby=CommManagerNearby.getInstance();
			// IsFirstPayEnd must stay public and take a ResponseMessage for this lookup to
			// succeed.
			Method IsFirstPayMethod = perVenuesInfosActivityClass.getMethod("IsFirstPayEnd",ResponseMessage.class);// 获取回调函数
			commManagerNearby.isFirstPay(LoginInfoManage.getInstance().getUid(), this, IsFirstPayMethod);
		}
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Only status 1 with message "1" turns the flag on; a null or other reply leaves it as it was,
	 * and nothing here clears it.
	 */
	public void IsFirstPayEnd(ResponseMessage _result)
	{
		if(_result!=null)
		{
			if(_result.getStatus()==1)
			{
			 if("1".equals(_result.getMessage()))
			 FirstPayDialogIsShow=true;
			 //次卡信息先到时，按首购价重算
			 if(FirstPayDialogIsShow && cardInfo != null) {
				// Refreshes only when card info came first; otherwise onSingleCardListResult reads
				// the flag when its reply arrives.
				textSubTotal.setText(getTotalPrices());
				textTotal.setText(getTotalPrices());
			 }
			}
		}
	}
	/** 次卡信息返回回调 */
	public void onSingleCardListResult(GetBusinessCanSaleSingleTimesCardInfoAck singleCardListAck) {
		if(singleCardListAck != null) {
			if(singleCardListAck.getSaleSingleTimesCardInfo() != null && 
					singleCardListAck.getSaleSingleTimesCardInfo().size() > 0) {
				// Only the first card of the page is shown and sold.
				cardInfo = singleCardListAck.getSaleSingleTimesCardInfo().get(0);
				//首购活动，次卡费用改为1元；
				if(getIntent().getBooleanExtra("isfirstpay", false))
				{
					// Overwrites the price on the received object, so later totals and the order
					// item all use 1.
					cardInfo.setSingleTimesCardSalePrice(1);
				}
				
				// A null element in the list is treated as the card being off sale.
				if(cardInfo != null) {
					if(strIsNotEmpty(cardInfo.getSingleTimesCardTypeName())) {
						textCardType.setText(cardInfo.getSingleTimesCardTypeName());
					}
					textCardSurplus.setText("(还剩余"+cardInfo.getLeftNum()+"张)");
					textSinglePrice.setText("￥"+cardInfo.getSingleTimesCardSalePrice());
					textCount.setText(buyCount+"");
					textSubTotal.setText(getTotalPrices());
					textTotal.setText(getTotalPrices());
					if(strIsNotEmpty(cardInfo.getBuyNotice())) {
						textDetail.setText(cardInfo.getBuyNotice());
					}
					surplus = cardInfo.getLeftNum();
					// Checked only against the default quantity here; a quantity raised later is
					// checked again in onClick.
					if(surplus < buyCount){
						btnNowPay.setBackgroundResource(R.color.gray);
						btnNowPay.setEnabled(false);
					}else{
						btnNowPay.setBackgroundResource(R.drawable.btn_blue_selector);
					}
				}else {
					MyToast.showToast(getApplicationContext(), "此卡暂停出售，请您稍后购买", Toast.LENGTH_SHORT);
				}
			}else{
				// An empty or missing list disables paying.
				btnNowPay.setBackgroundResource(R.color.gray);
				btnNowPay.setEnabled(false);
				MyToast.showToast(getApplicationContext(), "该场馆暂未发售单次卡！", Toast.LENGTH_SHORT);
			}
		} 
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == imageReduce) {
				// Lower bound: tapping minus at 1 keeps 1.
				if(buyCount <= 1) {
					buyCount = 1;
				}else {
					buyCount--;
				}
				if(cardInfo != null) {
					textCount.setText(buyCount+"");
					textSubTotal.setText(getTotalPrices());
					textTotal.setText(getTotalPrices());
				}else {
					MyToast.showToast(getApplicationContext(), "该场馆暂未发售单次卡！", Toast.LENGTH_SHORT);
				}
		}
		if(v == imageAdd) {
				// Upper bound: tapping plus at 99 keeps 99.
				if(buyCount >= 99) {
					buyCount = 99;
				}else {
					buyCount++;
				}
				if(cardInfo != null) {
					textCount.setText(buyCount+"");
					textSubTotal.setText(getTotalPrices());
					textTotal.setText(getTotalPrices());
				}else {
					MyToast.showToast(getApplicationContext(), "该场馆暂未发售单次卡！", Toast.LENGTH_SHORT);
				}
		}
		if(v == btnNowPay) {
			// Without a login it opens the login screen and sends nothing.
			if (!MainActivity.isLogin) {// 跳转到登录界面
				startActivity(new Intent(this, SLoginActivity.class));
			}else {
				if(surplus < buyCount){
					MyToast.showToast(getApplicationContext(), "店家没有那么多货啦!", Toast.LENGTH_SHORT);
				}else {
					// Request time is local time formatted as yyyyMMddHHmmss, fourteen digits.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Date nowDate = new Date();
					String strTime = sdf.format(nowDate);
					
					if(cardInfo == null){
						MyToast.showToast(getApplicationContext(), "卡信息有误！", Toast.LENGTH_SHORT);
						
						mBuyCardYinYing.setVisibility(View.GONE);
					}else {
						
						// The overlay stays visible and unfocusable while the sign request is in
						// flight; onSignResult hides it again.
						mBuyCardYinYing.setVisibility(View.VISIBLE);
						mBuyCardYinYing.setFocusable(false);
						mBuyCardYinYing.setEnabled(false);

						UserSingleTimesCardOrderItem mUserSingleTimesCardOrderItem = new UserSingleTimesCardOrderItem();
						mUserSingleTimesCardOrderItem.setBusinessCode(cardInfo.getBusinessCode());
						mUserSingleTimesCardOrderItem.setBusinessName(cardInfo.getOwnerBusinessName());
						mUserSingleTimesCardOrderItem.setBuyNum(buyCount);
						mUserSingleTimesCardOrderItem.setCommodityCode(cardInfo.getSingleTimesCardTypeCode());
						mUserSingleTimesCardOrderItem.setCommodityName(cardInfo.getSingleTimesCardTypeName());
						mUserSingleTimesCardOrderItem.setCommodityPrice(cardInfo.getSingleTimesCardSalePrice());
						// Item fee is unit price times quantity; with first-purchase pricing this
						// differs from the total fee, which comes from _buyPrice.
						mUserSingleTimesCardOrderItem.setFee(cardInfo.getSingleTimesCardSalePrice()*buyCount);
						mUserSingleTimesCardOrderItem.setGoodsType(0);
						mUserSingleTimesCardOrderItem.setOwnerBusinessCode(cardInfo.getOwnerBusinessCode());
						mUserSingleTimesCardOrderItem.setOwnerUid(cardInfo.getOwnerUid());
						mUserSingleTimesCardOrderItem.setSingleTimesCardNo(cardInfo.getCardNo());
						
						GetAlipaySignInfoForSingleTimesCardRequest mGetAlipaySignInfoForSingleTimesCardRequest = new GetAlipaySignInfoForSingleTimesCardRequest();
						mGetAlipaySignInfoForSingleTimesCardRequest.setBusinessCode(cardInfo.getBusinessCode());
						mGetAlipaySignInfoForSingleTimesCardRequest.setRequestTime(strTime);
						String Subject_str = null;
						try {
							// Subject and body are URL-encoded as UTF-8 before going into the
							// JSON; each is set only if encoding succeeded.
							Subject_str = URLEncoder.encode("运动派健身次卡", "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						if(Subject_str != null && !"".equals(Subject_str)){
							mGetAlipaySignInfoForSingleTimesCardRequest.setSubject(Subject_str);
						}
						mGetAlipaySignInfoForSingleTimesCardRequest.setUid(LoginInfoManage.getInstance().getUid());
						mGetAlipaySignInfoForSingleTimesCardRequest.setTotalFee(_buyPrice);
						mGetAlipaySignInfoForSingleTimesCardRequest.setOrderDetailInfo(mUserSingleTimesCardOrderItem);
						
						
						String Body_str = null;
						try {
							Body_str = URLEncoder.encode("无扫描", "utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						if(Body_str != null && !"".equals(Body_str)){
							mGetAlipaySignInfoForSingleTimesCardRequest.setBody(Body_str);
						}
						
						// The request is serialised to JSON and signed with EncryptJsonStr; both
						// the JSON and the signature are sent.
						String content = JsonOperate.toJSon(mGetAlipaySignInfoForSingleTimesCardRequest);
						String signInfo = EncryptJsonStr.encryptJson(content);

						try {
							Class<?> singleBuy = Class.forName("com.veltero.venuesInfo.SingleCardBuyActivity");
							// onSignResult must stay public with this parameter type for the
							// lookup to work.
							Method callback = singleBuy.getMethod("onSignResult", GetAlipaySignInfoForSingleTimesCardAck.class);
							CommManagerNearby.getInstance().GetAlipaySign(LoginInfoManage.getInstance().getUid(), content, signInfo, this, callback);
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * 获取签名信息的返回消息。
	 * @param result
	 */
	@SuppressLint("HandlerLeak")
	public void onSignResult(GetAlipaySignInfoForSingleTimesCardAck result) {
		// The overlay is cleared first, so every outcome, errors included, frees the screen.
		mBuyCardYinYing.setEnabled(true);
		mBuyCardYinYing.setFocusable(true);
		mBuyCardYinYing.setVisibility(View.GONE);
		if(result != null) {
			if(result.getStatus() == 1) {
				
				outTradeNo = result.getOutTradeNo();
				String alipaySignInfo = result.getAlipaySignInfo();
				
				// Both the order number and the signed order string must be non-empty before
				// payment starts.
				if(outTradeNo != null && outTradeNo.length() > 0 &&
						alipaySignInfo != null && alipaySignInfo.length() > 0) {
					
					final String orderInfo = alipaySignInfo;
					try {
						// 调用支付接口
						Thread thread = new Thread() {
							public void run() {
								// AliPay.pay runs on this worker thread; its result is posted to
								// mHandler, which handles it on the main thread where
								// startActivity and toasts run.
								AliPay alipay = new AliPay(SingleCardBuyActivity.this, mHandler);
								String result = alipay.pay(orderInfo);
								// A null result posts nothing, so neither the success path nor the
								// cancel runs.
								if (result != null) {
									Message msg = new Message();
									msg.what = RQF_PAY;
									msg.obj = result;
									mHandler.sendMessage(msg);
							   }
								
							}
						};
						thread.start();
					}catch (Exception ex) {
						ex.printStackTrace();
						MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);
					}
				}else {
					MyToast.showToast(getApplicationContext(), "获取支付宝签名信息错误！", Toast.LENGTH_SHORT);
				}
			}else {
				MyToast.showToast(getApplicationContext(), "获取支付宝签名信息错误！", Toast.LENGTH_SHORT);
			}
		}else {
			MyToast.showToast(getApplicationContext(), "获取支付宝签名信息错误！", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Reply to the cancel request; it only clears the overlay, and the status is read without
	 * being used.
	 */
	public void onCancelResult(ResponseMessage result) {
		mBuyCardYinYing.setEnabled(true);
		mBuyCardYinYing.setFocusable(true);
		mBuyCardYinYing.setVisibility(View.GONE);
		if(result != null) {
			result.getStatus();
		}
	}

	/**
	 * 设置支付回调并处理付款结果。
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the string returned by AliPay.pay, wrapped in Result to read its code.
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: 
				// Code "9000" opens MainActivity with action "buyover", and CLEAR_TOP drops
				// activities above an existing MainActivity; any other code cancels outTradeNo.
				if(resultObj.getResult().equals("9000")) {
					Intent intent=new Intent(SingleCardBuyActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭相关activity。 
					intent.setAction("buyover");
					startActivity(intent);
				}else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Date nowDate1 = new Date();
					String strTime1 = sdf.format(nowDate1);
					// The cancel signature covers uid, order number and time concatenated without
					// separators, and the same time string is sent with it.
					String signInfo = EncryptJsonStr.encryptJson(LoginInfoManage.getInstance().getUid()+outTradeNo+strTime1);
					
					try {
						Class<?> singleCardBuy = Class.forName("com.veltero.venuesInfo.SingleCardBuyActivity");
						Method callback = singleCardBuy.getMethod("onCancelResult", ResponseMessage.class);
						CommManagerNearby.getInstance().cancelOrder(LoginInfoManage.getInstance().getUid(), outTradeNo, strTime1, signInfo,
								SingleCardBuyActivity.this, callback);
					} catch (Exception e) {
						e.printStackTrace();
				    }
				}
				break;
			}
		}
	};
	
	/**
	 * Returns the total as text and stores the raw amount in _buyPrice. With the first-purchase
	 * flag, the first card costs 1 and the rest cost full price: price 25 and count 3 give 25*2+1
	 * = 51. The amount is rounded to two decimals, and the hundredths digit picks the format: 8.25
	 * gives 825 % 10 = 5, shown as "8.25", while 51 and 8.30 give 0, shown as "51.0" and "8.3". A
	 * price of 0 returns "0" and leaves _buyPrice unchanged.
	 */
	public String getTotalPrices() {
		String _totalPrice = "0";
		if(cardInfo.getSingleTimesCardSalePrice() != 0.0) {
			if(FirstPayDialogIsShow)
			{
				// The first-purchase notice is shown only while that pricing applies.
				notity_first.setVisibility(View.VISIBLE);
				_buyPrice=cardInfo.getSingleTimesCardSalePrice()*(buyCount-1)+1;
			}
			else {
				notity_first.setVisibility(View.GONE);
				_buyPrice=cardInfo.getSingleTimesCardSalePrice()*buyCount;
			}
			
			double b = Double.valueOf(new DecimalFormat("###.00").format(_buyPrice));
			double fen = (int)(b*100)%10;
			if(fen != 0)
				_totalPrice = new DecimalFormat("0.00").format(_buyPrice);
			else
				_totalPrice = new DecimalFormat("0.0").format(_buyPrice);
		}
		return _totalPrice ;
	}
	
	/**
	 * 判断String对象非空有效性；
	 * @param str
	 * @return 若为有效的返回 true。
	 */
	public boolean strIsNotEmpty(String str) {
		// Null and "" count as empty; whitespace-only text counts as filled.
		if(str != null && !"".equals(str)) {
			return true;
		}else{
			return false;
		}
	}
	
}
