/*
 * Shows the shopping cart held by the MyShoppingData singleton, lets each row change its quantity
 * or be deleted, and keeps a running total. On confirm, it sends the cart lines and that total to
 * the server as a signing request. It then passes the returned order string to the AliPay SDK on a
 * worker thread. The payment result comes back through mHandler, which empties the cart when the
 * result code is "9000". The cart list and the Total field are shared state: the row buttons
 * change the list, the adapter's notifyDataSetChanged recomputes Total, and the confirm click
 * reads both.
 */
package com.veltero.venuesInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.Result;
import com.alipay.android.app.sdk.AliPay;
import com.example.veltero.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.GetAlipaySignInfoRequest;
import com.veltero.entity.MyUserOrderItem;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserOrderItem;
import com.veltero.utils.EncryptJsonStr;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.HttpUtil;
import com.veltero.utils.JsonOperate;
import com.veltero.utils.MyShoppingData;
import com.veltero.utils.MySmallUtils;
import com.veltero.utils.MyToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class VenuesShoppingTruckActivity  extends HideKeyboardActivity implements OnClickListener {
	private TextView textTitle;                                    //标题栏
	private ListView lvShopping;                                   //商品界面
	private TextView allTotal;                                     //总计数
	private Button btnSure;                                        //确定
	/**
	 * Taken once from the MyShoppingData singleton when the activity is built; the adapter, the
	 * row buttons and the checkout all read or change this list.
	 */
	private List<MyUserOrderItem> myUserOrderItems=MyShoppingData.getInstance().getOrderItems();                     //保存用户已点击加入购物车的信息
	/**
	 * Rebuilt from myUserOrderItems on every confirm click, and cleared first so that repeated
	 * clicks do not send earlier lines again.
	 */
	private List<UserOrderItem> userOrderItems=new ArrayList<UserOrderItem>();              //保存用户添加信息到服务器
	private ShopAdapter adapter = new ShopAdapter();
	/**
	 * Scratch quantity shared by every row listener; each click reloads it from that row's text
	 * field before changing it.
	 */
	private int buyCount = 0;
	/**
	 * Only notifyDataSetChanged recomputes this, so it must run after every list change, because
	 * checkout sends this value as the total fee.
	 */
	private Double Total=0.0;  //购物车总价
	/**
	 * Always two decimals, for example 5 becomes "5.00" and 0.5 becomes "0.50".
	 */
	DecimalFormat df = new DecimalFormat("##0.00");// 格式化小数，不足的补0
	private static final int RQF_PAY =1;
	private static final int RQF_LOGIN =2;
	/**
	 * Created during activity construction with no Looper argument, so it handles messages on the
	 * UI thread; the worker thread posts the payment result here.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Parses before the switch, so every message sent here must carry the result String in
			// obj.
			Result result =new Result((String)msg.obj);
			switch (msg.what)
			{
			// Both codes share this branch; only result code "9000" clears the singleton's cart
			// and refreshes the list, which also resets the shown total to zero.
			case RQF_PAY:
			case RQF_LOGIN:			
				if (result.getResult().equals("9000")) {
					MyShoppingData.getInstance().getOrderItems().clear();
				       adapter.notifyDataSetChanged();  
				}				
			}			
		}		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venues_shop_truck_activity);
		allTotal=(TextView) findViewById(R.id.text_total);
		btnSure =(Button) findViewById(R.id.btn_sure);
		lvShopping=(ListView) findViewById(R.id.lv_shopping);
		textTitle=(TextView) findViewById(R.id.textTitle);
		textTitle.setText("购物车");
		// Notifying right after binding fills the total label at once instead of leaving it empty
		// until the first change.
		lvShopping.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		btnSure.setOnClickListener(this);
		
	}
	
	
	public void onClick(View v) {
		// Ignores a second click that comes too close to the first one.
		if(MySmallUtils.isFastDoubleClick()) {
			return;     //防止重复点击事件
		}
		if(v==btnSure) {
			//调用支付接口
			 SimpleDateFormat  sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 	   Date nowDate=new Date(); 
		 	   String strTime=sdf.format(nowDate);
               // Stays -1 only until a logged-in user is found; with no user the method shows a
               // toast and returns before any request.
               int uid=-1;
               //判断一下myUserOrderItems，一定要有数据才能继续
               if(myUserOrderItems!=null&&myUserOrderItems.size()>0) {
            	   if(LoginInfoManage.getInstance().getUserInfo()!=null){
            		   uid =LoginInfoManage.getInstance().getUid();

            	    }else{
            	    	MyToast.showToast(getApplicationContext(), R.string.no_login, Toast.LENGTH_SHORT);   
            	    	return;

            	    }
            	   GetAlipaySignInfoRequest mGetAlipaySignInfoRequest =new GetAlipaySignInfoRequest();
            	   userOrderItems.clear();
            	   for(MyUserOrderItem item:myUserOrderItems) {
            		   UserOrderItem userOrderItem = new UserOrderItem();
            		   userOrderItem.setBusinessCode(item.getBusinessCode());
            		   userOrderItem.setBusinessName(item.getBusinessName());
            		   userOrderItem.setGoodsType(item.getGoodsType());
            		   userOrderItem.setCommodityCode(item.getCommodityCode());
            		   userOrderItem.setCommodityName(item.getCommodityName());
            		   userOrderItem.setCommodityPrice(item.getCommodityPrice());
            		   userOrderItem.setBuyNum(item.getBuyNum());
            		   // Line fee is price times quantity, for example 25.0 × 2 gives 50.0.
            		   userOrderItem.setFee(item.getCommodityPrice()*item.getBuyNum());            		   
            		   userOrderItems.add(userOrderItem);
            	   }
            	   mGetAlipaySignInfoRequest.setOrderDetailInfo(userOrderItems);
            	   mGetAlipaySignInfoRequest.setBuyType(1);
            	   mGetAlipaySignInfoRequest.setBody("运动派-运动健身会员卡");
            	   mGetAlipaySignInfoRequest.setSubject("运动派-运动健身会员卡");
            	   mGetAlipaySignInfoRequest.setCardNo("0");
            	   mGetAlipaySignInfoRequest.setBusinessCode(0);
            	   mGetAlipaySignInfoRequest.setUid(uid);
            	   // Uses the total from the last adapter refresh, not a sum recomputed here.
            	   mGetAlipaySignInfoRequest.setTotalFee(Total);
            	   mGetAlipaySignInfoRequest.setRequestTime(strTime);
            	   String jsonStr= JsonOperate.toJSon(mGetAlipaySignInfoRequest);
            	   // The same JSON goes out twice: plain as content and encrypted as signInfo.
            	   String mjsonStr= EncryptJsonStr.encryptJson(jsonStr);
            	   RequestParams params = new RequestParams();
            	   params.put("uid", uid);
            	   params.put("version",1.0);
            	   params.put("content",jsonStr);
            	   params.put("signInfo",mjsonStr);            	  
            	   HttpUtil.get("https://app.venues.example/User/GetAlipaySignInfo?", params,new AsyncHttpResponseHandler()   {
            			@Override
            			public void onSuccess(int statusCode, Header[] headers,
            					byte[] body) {
            				String responseStr = new String(body);
            				ResponseMessage message= JsonOperate.readValue(responseStr, ResponseMessage.class);

            				// Status 1 means the message text carries the order info for the
            				// payment SDK.
            				if (message!=null){
            					if(message.getStatus()==1)  {
            						final String  orderInfo=message.getMessage();										

            						// An empty order string gets the failure toast instead of
            						// starting a payment.
            						if("".equals(orderInfo)) {
            							MyToast.showToast(getApplicationContext(), "获取支付宝签名失败", Toast.LENGTH_SHORT);	

            						}else{            							

            							try {
            								// pay() returns its result string only when the
            								// payment flow ends, so it runs off the UI thread and
            								// hands the result to mHandler as an RQF_PAY message.
            								new Thread() {
            									public void run() {

            										AliPay alipay = new AliPay(VenuesShoppingTruckActivity.this, mHandler);

            										String result = alipay.pay(orderInfo);

            										if(result != null)
            										{
            											Message msg = new Message();
            											msg.what = RQF_PAY;
            											msg.obj = result;
            											mHandler.sendMessage(msg);
            										} else {
            											onResume();
            										}
            									};
            								}.start();
            							} catch (Exception e) {
            								// This catch covers only creating and starting the
            								// thread; exceptions thrown inside run() do not reach
            								// it.
            								e.printStackTrace();
            								MyToast.showToast(getApplicationContext(), R.string.request_failed_toast, Toast.LENGTH_SHORT);

            							}
            						}
            					
            					
            				} if(message.getStatus()==0) {
            					// Status 0 gets the same failure toast as a transport failure.
            					MyToast.showToast(getApplicationContext(), "获取支付宝签名失败", Toast.LENGTH_SHORT);	
            				}

            				}
            			}

            			@Override
            			public void onFailure(int error, Header[] headers,
            					byte[] body, Throwable e) {
            				MyToast.showToast(getApplicationContext(), "获取支付宝签名失败", Toast.LENGTH_SHORT);	

            			}
            		}); 

               }else{
            	   MyToast.showToast(getApplicationContext(), "购物车空空如也。快去选些商品，加入到购物车吧！", Toast.LENGTH_SHORT);

               }
	
		}
	}	
	/*商品的自己添加删除计数按钮*/
	private class MyListener implements OnClickListener {
		/**
		 * Row position captured when the row was bound; it stays correct because every refresh
		 * rebinds the rows with new listeners.
		 */
		int mPosition;
		ViewHolder viewHolder;
		public MyListener(ViewHolder viewHolder,int inPosition) {
			mPosition = inPosition;
			this.viewHolder=viewHolder;
		}
		@Override
		public void onClick(View v) {
			if(MySmallUtils.isFastDoubleClick()) {
				return;     //防止重复点击
			}
			// An empty quantity field counts as 0 before the button's change is applied.
			if(!viewHolder.textbuyNum.getText().toString().equals("")){
				buyCount=Integer.valueOf(viewHolder.textbuyNum.getText().toString());

			}else {
				buyCount=0;
			}
			if (v ==viewHolder.imageDelete){
				// Removes by the bound position; the refresh then recomputes the total and rebinds
				// the remaining rows.
				myUserOrderItems.remove(mPosition);
				adapter.notifyDataSetChanged(); 
			}
			if(v==viewHolder.btnAdd) {
				++buyCount;
				// Upper clamp: at 99, another add keeps 99.
				if(buyCount>99) {
					buyCount=99;
				}
				myUserOrderItems.get(mPosition).setBuyNum(buyCount);
				adapter.notifyDataSetChanged();
			}
			if(v==viewHolder.btnReduce) {
				--buyCount;
				// Lower clamp: 1 goes to 0, and 0 would go to -1 but is set back to 0.
				if(buyCount<1) {
					buyCount=0;
				}
				myUserOrderItems.get(mPosition).setBuyNum(buyCount);
				adapter.notifyDataSetChanged();

			}

		}

	}

	class ShopAdapter extends BaseAdapter{
		/**
		 * One holder field shared by every call to getView and reassigned on each one; listeners
		 * keep their own reference.
		 */
		ViewHolder viewHolder = null;


		@Override
		public int getCount() {
			//返回数据的长度
			return myUserOrderItems==null?0:myUserOrderItems.size();


		}

		@Override
		public Object getItem(int arg0) {
			//返回指定位置的数据
			return myUserOrderItems==null?null:myUserOrderItems.get(arg0);
		

		}

		/**
		 * Every row reports id 0.
		 */
		@Override
		public long getItemId(int arg0) {
			//返回指定位置行id
			return 0;

		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			// Recomputes from scratch on each refresh; for example, 30.0 × 2 plus 15.5 × 1 gives
			// 75.5, shown as "￥75.50".
			Total=0.0;//每次进来都将Total 值归0
			if(myUserOrderItems.size()==0){
				// The loop below never runs for an empty list, so the label is set here instead.
				allTotal.setText("￥0.0");
			}
			for (MyUserOrderItem item : myUserOrderItems) {
				Total=Total+(item.getCommodityPrice()*item.getBuyNum());  //累加每件商品的小计
				allTotal.setText("￥"+df.format(Total));
			}	

		}


		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			//返回每个row行的显示
			if (view ==null){
				// Inflates and looks up child views only for a new row; a recycled row reuses the
				// holder stored in its tag.
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(VenuesShoppingTruckActivity.this).inflate(
						R.layout.venues_shop_truck_item, null);
				viewHolder.textCardName=(TextView) view.findViewById(R.id.text_card_name);   //商品名称
				viewHolder.textVenuesName=(TextView) view.findViewById(R.id.text_venues_name);    //所属场馆
				viewHolder.textSalePrice=(TextView) view.findViewById(R.id.text_sale_price);  //商品的价格

				viewHolder.textbuyNum=(EditText) view.findViewById(R.id.edit_good_count);     //商品的点击计数

				viewHolder.textTotal=(TextView) view.findViewById(R.id.text_total);          //合计

				viewHolder.imageDelete=(ImageView) view.findViewById(R.id.image_del);     //删除商品

				viewHolder.btnReduce=(Button) view.findViewById(R.id.reduce);                 //自己购买数量的减少

				viewHolder.btnAdd=(Button) view.findViewById(R.id.add);                //自己购买数量的增加
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Goes through getItem, so a null cart list leaves the row unbound.
			MyUserOrderItem orderItem=(MyUserOrderItem) adapter.getItem(position);
			if(orderItem!=null){
				viewHolder.textVenuesName.setText(orderItem.getBusinessName());                    //场馆名称
				viewHolder.textCardName.setText(orderItem.getCommodityName());                    //商品名称
				viewHolder.textSalePrice.setText(df.format(orderItem.getCommodityPrice()));                     //商品价格
				viewHolder.textbuyNum.setText(orderItem.getBuyNum()+"");
				// Row subtotal, for example 12.0 × 3 gives "￥36.00".
				Double total=orderItem.getCommodityPrice()*orderItem.getBuyNum();                                 //总计
				viewHolder.textTotal.setText("￥"+df.format(total));		
				// A fresh listener on every bind keeps each button tied to the row's current
				// position and holder.
				MyListener myListener = new MyListener(viewHolder, position);                      //点击监听事件
				viewHolder.imageDelete.setOnClickListener(myListener);
				viewHolder.btnAdd.setOnClickListener(myListener);
				viewHolder.btnReduce.setOnClickListener(myListener);
			}

			return view;
		}

	}
	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	static final class ViewHolder {
		TextView textVenuesName;               //所属场馆
		TextView textCardName;                 //商品名称
		TextView textSalePrice;                    //销售价
	
		EditText textbuyNum;                                 //购买数量
		TextView textTotal;                        //小计
		ImageView imageDelete;                    //删除
		Button btnReduce;                        //减少
		Button btnAdd;                            //增加


	}
	// 签名类型，此处为"sign_type="RSA""

		private String getSignType() {
			String getSignType = "sign_type=" +"\""+"RSA"+"\"";
			return getSignType;
			}
}
