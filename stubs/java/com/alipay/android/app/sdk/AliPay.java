// 替身：支付宝快捷支付SDK的 AliPay（这里不能付款）。pay() 默认答"用户中途取消"（6001）；
// 只有测试自己调用 setPaidForTest(true) 后才算付款：先把支付结果通知发给订单里的 notify_url（即应用后台），
// 再答 9000
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import com.veltero.network.SyncHttpClient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPay {

	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
	private static final String FAILED = "resultStatus={4000};memo={订单支付失败};result={}";

	/** 订单串里的一项：key="value" */
	private static final Pattern ORDER_ITEM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private static volatile boolean paidForTest = false;

	/** 真SDK用这两个打开支付宝界面；替身没有界面 */
	public AliPay(Activity activity, Handler handler) {
	}

	/** 只给测试用：true 时 pay() 当作用户付了款 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * 付款（阻塞，在工作线程上调用）。orderInfo 为支付宝订单串：
	 * partner="..."&seller_id="..."&out_trade_no="..."&subject="..."&body="..."&total_fee="..."&notify_url="..."&sign="..."&sign_type="RSA"
	 */
	public String pay(String orderInfo) {
		if (!paidForTest) {
			return UNPAID;
		}
		Map<String, String> order = new HashMap<String, String>();
		Matcher m = ORDER_ITEM.matcher(orderInfo);
		while (m.find()) {
			order.put(m.group(1), m.group(2));
		}
		String notifyUrl = order.get("notify_url");
		if (notifyUrl == null) {
			return FAILED;
		}
		Map<String, Object> notice = new LinkedHashMap<String, Object>();
		notice.put("out_trade_no", valueOf(order.get("out_trade_no")));
		notice.put("trade_status", "TRADE_SUCCESS");
		notice.put("total_fee", valueOf(order.get("total_fee")));
		// 后台没收下通知，就当付款没成
		if ("doGetError".equals(new SyncHttpClient().doGet(notifyUrl, notice))) {
			return FAILED;
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
