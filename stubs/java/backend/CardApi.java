package backend;

import static backend.Backend.ack;
import static backend.Backend.fail;
import static backend.Backend.ok;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.veltero.entity.BusinessCardTypeInfo;
import com.veltero.entity.BusinessFreeCardItem;
import com.veltero.entity.BusinessSaleSingleTimesCardInfo;
import com.veltero.entity.CardPackageItemCB;
import com.veltero.entity.GetAlipaySignInfoForSingleTimesCardAck;
import com.veltero.entity.GetAlipaySignInfoForSingleTimesCardRequest;
import com.veltero.entity.GetAlipaySignInfoRequest;
import com.veltero.entity.GetBusienssAllCardTypeInfoAck;
import com.veltero.entity.GetBusinessCanSaleSingleTimesCardInfoAck;
import com.veltero.entity.GetBusinessFreeCardTypeAck;
import com.veltero.entity.GetUserCardOfAllBusinessRequest;
import com.veltero.entity.GetUserCardUsedRecordInfoAck;
import com.veltero.entity.GetUserPresentCardInfoAck;
import com.veltero.entity.MemberCardDetail;
import com.veltero.entity.NewUserConsumeRecordWithCourse;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserConfirmPresentCardRequest;
import com.veltero.entity.UserOrderItem;
import com.veltero.entity.UserPresentCardInfo;
import com.veltero.entity.UserPresentCardRequest;
import com.veltero.entity.UserSingleTimesCardOrderItem;
import com.veltero.utils.JsonOperate;

/**
 * Stands in for the server's card business: card types on sale, single-visit cards, free
 * experience cards, Alipay orders (cards only after the payment notice), the user's card bag and
 * usage records, and card gifts with their verify codes.
 */
class CardApi {
	static final String NOTIFY_URL = "http://pay.service.example/Alipay/Notify";

	private final Store s;
	/** 给支付宝订单串签名的密钥（每次启动新生成） */
	private final KeyPair key;

	CardApi(Store s) throws java.io.IOException {
		this.s = s;
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			key = gen.generateKeyPair();
		} catch (Exception e) {
			throw new java.io.IOException(e);
		}
	}

	void routes(Backend b) {
		b.on("/User/GetBusinessValidCardTypeInfo", this::cardTypes);
		b.on("/User/GetBusinessValidFreeCardType", this::freeCards);
		b.on("/User/GetBusinessSingleTimesCarList", this::singleCards);
		b.on("/User/UserDownloadFreeCard", this::download);
		b.on("/User/UserFirstBuySingleTimesCard", r -> ok(firstSingle(r.num("uid", -1)) ? "1" : "0"));
		b.on("/User/GetAlipaySignInfo", this::order);
		b.on("/User/GetAlipaySignInfoForSingleTimesCard", this::singleOrder);
		b.on("/User/UserCancelOrder", this::cancel);
		b.on("/Alipay/Notify", this::notifyPaid);
		b.on("/User/GetUserCardOfAllBusiness", this::cardBag);
		b.on("/User/GetUserCardUsedRecordInfo", this::records);
		b.on("/User/UserPresentCard", this::present);
		b.on("/User/UserConfirmPresentCard", this::confirm);
		b.on("/User/UserConfirmPresentCardV2", this::confirmByCode);
		b.on("/User/GetUserPresentCardInfo", r -> gifts(r.num("uid", -1), false));
		b.on("/User/GetUserPresentOutCardInfo", r -> gifts(r.num("uid", -1), true));
	}

	/** 已上架且在售卖期内的会员卡种 */
	private Object cardTypes(Backend.Req r) {
		Store.Venue v = s.venue(r);
		long now = System.currentTimeMillis();
		List<BusinessCardTypeInfo> list = new ArrayList<>();
		for (BusinessCardTypeInfo t : v == null ? new ArrayList<BusinessCardTypeInfo>() : v.cardTypes) {
			if (t.getStatus() == 1 && (t.getSellBeginTime() == null || t.getSellBeginTime().getTime() <= now)
					&& (t.getSellEndTime() == null || t.getSellEndTime().getTime() >= now)) {
				list.add(t);
			}
		}
		GetBusienssAllCardTypeInfoAck ack = ack(new GetBusienssAllCardTypeInfoAck(), 1, "成功");
		ack.setBusinessCode(r.num("businessCode", -1));
		ack.setCardTypeInfo(list.isEmpty() ? null : list);
		return ack;
	}

	private Object freeCards(Backend.Req r) {
		Store.Venue v = s.venue(r);
		GetBusinessFreeCardTypeAck ack = ack(new GetBusinessFreeCardTypeAck(), 1, "成功");
		ack.setBusinessCode(r.num("businessCode", -1));
		ack.setFreeCardTypeInfo(v == null || v.free == null || v.free.getStatus() != 1 ? null : List.of(v.free));
		return ack;
	}

	private Object singleCards(Backend.Req r) {
		Store.Venue v = s.venue(r);
		List<BusinessSaleSingleTimesCardInfo> list = new ArrayList<>();
		if (v != null && v.single != null) {
			list.add(v.single);
		}
		GetBusinessCanSaleSingleTimesCardInfoAck ack = ack(new GetBusinessCanSaleSingleTimesCardInfoAck(), 1, "成功");
		ack.setSaleSingleTimesCardInfo(Backend.page(list, r.num("pageNo", 0), r.num("itemNum", 16)));
		return ack;
	}

	/** 领体验券：每人每种一张，不超过发行量 */
	private Object download(Backend.Req r) {
		int uid = r.num("uid", -1);
		Store.Venue v = s.venue(r);
		BusinessFreeCardItem f = v == null ? null : v.free;
		if (s.user(uid) == null || f == null || !f.getFreeCardTypeCode().equals(r.param("freeCardTypeCode"))) {
			return fail("没有这种体验券");
		}
		if (s.downloads.contains(uid + ":" + f.getFreeCardTypeCode())) {
			return fail("您已经领取过该体验券");
		}
		if (s.downloads.stream().filter(d -> d.endsWith(":" + f.getFreeCardTypeCode())).count() >= f.getPublishNumber()) {
			return fail("体验券已领完");
		}
		s.downloads.add(uid + ":" + f.getFreeCardTypeCode());
		s.issue(uid, s.cardType(f.getBusinessCode(), f.getFreeCardTypeCode()), 0, 0);
		return ok("领取成功，请在卡包中查看");
	}

	/** 从未付款买过次卡 */
	private boolean firstSingle(int uid) {
		return s.orders.values().stream().noneMatch(o -> o.uid == uid && o.single && o.state == 1);
	}

	private static boolean same(double a, double b) {
		return Math.abs(a - b) < 0.01;
	}

	/** 会员卡订单（购物车 / 立即购买）：message 为支付宝订单串 */
	private Object order(Backend.Req r) {
		int uid = r.num("uid", -1);
		GetAlipaySignInfoRequest req = JsonOperate.readValue(r.param("content"), GetAlipaySignInfoRequest.class);
		if (req == null || !s.signed(uid, r.param("content"), r.param("signInfo"))) {
			return fail("签名错误，请重新登录");
		}
		Store.Order o = new Store.Order();
		for (UserOrderItem item : req.getOrderDetailInfo() == null ? new ArrayList<UserOrderItem>() : req.getOrderDetailInfo()) {
			BusinessCardTypeInfo t = s.cardType(item.getBusinessCode(), item.getCommodityCode());
			if (t == null || t.getStatus() != 1 || item.getBuyNum() <= 0) {
				return fail("商品已下架或数量有误");
			}
			o.total += t.getSalePrice() * item.getBuyNum();
			o.items.add(item);
		}
		if (o.items.isEmpty() || !same(o.total, req.getTotalFee())) {
			return fail("订单金额不符");
		}
		o.uid = uid;
		return ok(alipay(o, req.getSubject(), req.getBody()));
	}

	/** 次卡订单：首次购买第一张 1 元；下单即占库存 */
	private Object singleOrder(Backend.Req r) throws Exception {
		int uid = r.num("uid", -1);
		GetAlipaySignInfoForSingleTimesCardRequest req = JsonOperate.readValue(r.param("content"), GetAlipaySignInfoForSingleTimesCardRequest.class);
		if (req == null || !s.signed(uid, r.param("content"), r.param("signInfo"))) {
			return ack(new GetAlipaySignInfoForSingleTimesCardAck(), 0, "签名错误，请重新登录");
		}
		UserSingleTimesCardOrderItem item = req.getOrderDetailInfo();
		Store.Venue v = item == null ? null : s.venues.get(item.getBusinessCode());
		BusinessSaleSingleTimesCardInfo card = v == null ? null : v.single;
		if (card == null || !card.getCardNo().equals(item.getSingleTimesCardNo()) || item.getBuyNum() <= 0 || item.getBuyNum() > card.getLeftNum()) {
			return ack(new GetAlipaySignInfoForSingleTimesCardAck(), 0, "次卡库存不足");
		}
		double price = card.getSingleTimesCardSalePrice(), full = price * item.getBuyNum();
		if (!same(full, req.getTotalFee()) && !(firstSingle(uid) && same(full - price + 1, req.getTotalFee()))) {
			return ack(new GetAlipaySignInfoForSingleTimesCardAck(), 0, "订单金额不符");
		}
		Store.Order o = new Store.Order();
		o.uid = uid;
		o.single = true;
		o.total = req.getTotalFee();
		UserOrderItem line = Store.JSON.convertValue(item, UserOrderItem.class);
		line.setCommodityCode(card.getSingleTimesCardTypeCode());
		o.items.add(line);
		card.setLeftNum(card.getLeftNum() - item.getBuyNum());
		GetAlipaySignInfoForSingleTimesCardAck ack = ack(new GetAlipaySignInfoForSingleTimesCardAck(), 1, "成功");
		ack.setAlipaySignInfo(alipay(o, URLDecoder.decode(String.valueOf(req.getSubject()), StandardCharsets.UTF_8),
				URLDecoder.decode(String.valueOf(req.getBody()), StandardCharsets.UTF_8)));
		ack.setOutTradeNo(o.no);
		return ack;
	}

	/** 记下订单，给出支付宝格式的已签名订单串 */
	private String alipay(Store.Order o, String subject, String body) {
		o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + (++s.seq);
		s.orders.put(o.no, o);
		String info = "partner=\"" + s.partner + "\"&seller_id=\"" + s.seller + "\"&out_trade_no=\"" + o.no + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + String.format("%.2f", o.total) + "\"&notify_url=\"" + NOTIFY_URL + "\"";
		try {
			// Alipay accepts an order string only when it is signed with the merchant key
			// registered there. The key here is made afresh at each start, so only this stub's
			// /Alipay/Notify path ever turns such an order into cards.
			Signature rsa = Signature.getInstance("SHA1withRSA");
			rsa.initSign(key.getPrivate());
			rsa.update(info.getBytes(StandardCharsets.UTF_8));
			String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(rsa.sign()), StandardCharsets.UTF_8);
			return info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Object cancel(Backend.Req r) {
		int uid = r.num("uid", -1);
		Store.Order o = s.orders.get(r.param("outTradeNo"));
		if (!s.signed(uid, uid + r.param("outTradeNo") + r.param("createTime"), r.param("signInfo"))) {
			return fail("签名错误");
		}
		if (o == null || o.uid != uid || o.state != 0) {
			return fail("订单不存在或不能取消");
		}
		o.state = 2;
		if (o.single) {
			BusinessSaleSingleTimesCardInfo card = s.venues.get(o.items.get(0).getBusinessCode()).single;
			card.setLeftNum(card.getLeftNum() + o.items.get(0).getBuyNum());
		}
		return ok("订单已取消");
	}

	/** 支付宝付款通知：订单变成用户的卡 */
	private Object notifyPaid(Backend.Req r) {
		// Alipay's payment notice carries its own sign and sign_type, which a receiver checks
		// against Alipay's public key. This stub checks neither and accepts any known out_trade_no
		// whose trade_status is a success value.
		Store.Order o = s.orders.get(r.param("out_trade_no"));
		String status = r.param("trade_status");
		if (o == null || o.state == 2 || !("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))) {
			return "fail";
		}
		if (o.state == 0) {
			boolean discount = o.single && !same(o.total, o.items.get(0).getCommodityPrice() * o.items.get(0).getBuyNum());
			for (UserOrderItem item : o.items) {
				BusinessCardTypeInfo t = s.cardType(item.getBusinessCode(), item.getCommodityCode());
				for (int i = 0; i < item.getBuyNum(); i++) {
					s.issue(o.uid, t, discount && i == 0 ? 1 : t.getSalePrice(), 1);
				}
				if (o.single) {
					BusinessSaleSingleTimesCardInfo card = s.venues.get(item.getBusinessCode()).single;
					card.setSaletNum(card.getSaletNum() + item.getBuyNum());
				} else {
					t.setSellNum(t.getSellNum() + item.getBuyNum());
				}
			}
			o.state = 1;
		}
		return "success";
	}

	/**
	 * 用户卡包：content = GetUserCardOfAllBusinessRequest 的 JSON，signInfo = MD5(content + MD5密码)；
	 * 回复 {status, message, itemNum, pageNo, cardPackageInfo: [CardPackageItemCB]}（itemNum 为 0 时给出全部）。
	 */
	private Object cardBag(Backend.Req r) {
		GetUserCardOfAllBusinessRequest req = JsonOperate.readValue(r.param("content"), GetUserCardOfAllBusinessRequest.class);
		Map<String, Object> ack = new LinkedHashMap<>();
		if (req == null || !s.signed(req.getUid(), r.param("content"), r.param("signInfo"))) {
			ack.put("status", 2);
			ack.put("message", "登录已失效，请重新登录");
			return ack;
		}
		double[] at = s.where(r, req.getUid());
		List<CardPackageItemCB> list = new ArrayList<>();
		for (MemberCardDetail c : s.cards) {
			if (s.inBag(c, req.getUid())) {
				// 过了有效期的可用卡改为已过期（与 CardStatus 一致：1 可用，2 已过期）
				if (c.getStatus() == 1 && c.getValidEndtTime() != null && c.getValidEndtTime().getTime() < System.currentTimeMillis()) {
					c.setStatus(2);
				}
				list.add(s.cardItem(c, at[0], at[1]));
			}
		}
		ack.put("status", 1);
		ack.put("message", list.isEmpty() ? "卡包里还没有卡" : "成功");
		ack.put("itemNum", req.getItemNum());
		ack.put("pageNo", req.getPageNo());
		ack.put("cardPackageInfo", req.getItemNum() > 0 ? Backend.page(list, req.getPageNo(), req.getItemNum()) : list);
		return ack;
	}

	/** 一张卡在两个时间之间的刷卡记录，新的在前 */
	private Object records(Backend.Req r) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		MemberCardDetail card = s.card(r.param("cardNo"));
		if (card == null || card.getUid() != r.num("uid", -1)) {
			return ack(new GetUserCardUsedRecordInfoAck(), 0, "没有这张卡");
		}
		long from = r.has("startTime") ? f.parse(r.param("startTime")).getTime() : 0;
		long to = r.has("endTime") ? f.parse(r.param("endTime")).getTime() : Long.MAX_VALUE;
		List<NewUserConsumeRecordWithCourse> found = new ArrayList<>();
		for (Store.Record rec : s.records) {
			long t = rec.item().getOperateTime().getTime();
			if (rec.cardNo().equals(card.getCardNo()) && t >= from && t <= to) {
				found.add(rec.item());
			}
		}
		found.sort(Comparator.comparingLong((NewUserConsumeRecordWithCourse x) -> x.getOperateTime().getTime()).reversed());
		GetUserCardUsedRecordInfoAck ack = ack(new GetUserCardUsedRecordInfoAck(), 1, "成功");
		ack.setConsumeRecordInfo(Backend.pageOrNull(found, r, 200));
		ack.setTotalNum(found.size());
		return ack;
	}

	// ---- 赠送 ----

	/** 赠卡：卡离开卡包，等待对方用 8 位验证码领取；message 为验证码 */
	private Object present(Backend.Req r) {
		int uid = r.num("uid", -1);
		UserPresentCardRequest req = JsonOperate.readValue(r.param("content"), UserPresentCardRequest.class);
		if (req == null || req.getUid() != uid || !s.signed(uid, r.param("content"), r.param("signInfo"))) {
			return Backend.expired();
		}
		MemberCardDetail card = s.card(req.getCardNo());
		if (card == null || !s.inBag(card, uid)) {
			return fail("这张卡不在您的卡包里");
		}
		BusinessCardTypeInfo type = s.cardType(card.getBusinessCode(), card.getCardTypeCode());
		if (type != null && type.getAllowGive() != 1) {
			return fail("这种卡不能赠送");
		}
		UserBasicInfo to = req.getReceiverUid() > 0 ? s.user(req.getReceiverUid()) : s.userByMobile(Store.digits(req.getReceiverMobile()));
		String mobile = to != null ? to.getMobile() : Store.digits(req.getReceiverMobile());
		if ((to == null && !mobile.matches("1\\d{10}")) || (to != null && to.getUid() == uid)) {
			return fail("接收人有误");
		}
		String code;
		do {
			code = s.code(8);
		} while (giftByCode(code) != null);
		UserBasicInfo from = s.user(uid);
		UserPresentCardInfo info = new UserPresentCardInfo();
		info.setUid(uid);
		info.setBusinessCode(card.getBusinessCode());
		info.setBusinessName(s.venues.get(card.getBusinessCode()).info.getName());
		info.setCardNo(card.getCardNo());
		info.setCardTypeName(card.getCardTypeName());
		info.setPresentTime(Store.time("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
		info.setStatus(0);
		info.setVerifyCode(code);
		info.setSendUserName(from.getUserName());
		info.setSendUserNickName(from.getNickName());
		info.setSendUserHeadPicUrl(from.getHeadPicUrl());
		info.setReceiverUid(to == null ? -1 : to.getUid());
		info.setReceiverMobile(mobile);
		Store.Gift g = new Store.Gift();
		g.info = info;
		g.card = card;
		s.gifts.add(g);
		return ok(code);
	}

	private Store.Gift giftByCode(String code) {
		for (Store.Gift g : s.gifts) {
			if (g.info.getStatus() == 0 && g.info.getVerifyCode().equals(code)) {
				return g;
			}
		}
		return null;
	}

	/** 礼物是给这个用户的（按 uid 或手机号） */
	private boolean addressedTo(Store.Gift g, int uid) {
		UserBasicInfo u = s.user(uid);
		return u != null && (g.info.getReceiverUid() == uid || g.info.getReceiverMobile().equals(u.getMobile()));
	}

	/** 领取：卡到领取人卡包 */
	private void accept(Store.Gift g, int uid) {
		g.card.setUid(uid);
		g.card.setGiveTime(new Timestamp(System.currentTimeMillis()));
		g.info.setReceiverUid(uid);
		g.info.setStatus(1);
	}

	/** 领取（status 1，核对验证码）或拒绝（status 2，卡回到赠送人） */
	private Object confirm(Backend.Req r) {
		int uid = r.num("uid", -1);
		UserConfirmPresentCardRequest req = JsonOperate.readValue(r.param("content"), UserConfirmPresentCardRequest.class);
		if (req == null || req.getUid() != uid || !s.signed(uid, r.param("content"), r.param("signInfo"))) {
			return Backend.expired();
		}
		Store.Gift gift = null;
		for (Store.Gift g : s.gifts) {
			if (g.info.getStatus() == 0 && g.info.getUid() == req.getOuid() && g.card.getCardNo().equals(req.getCardNo()) && addressedTo(g, uid)) {
				gift = g;
			}
		}
		if (gift == null) {
			return fail("礼物不存在或已处理");
		}
		if (req.getStatus() == 2) {
			gift.info.setStatus(2);
			return ok("已拒绝，卡已归还给赠送人");
		}
		if (!gift.info.getVerifyCode().equals(req.getVerifyCode())) {
			return fail("验证码错误");
		}
		accept(gift, uid);
		return ok("领取成功");
	}

	/** 只凭验证码领取：6位卡券码领一张新卡，或赠送的验证码领礼物 */
	private Object confirmByCode(Backend.Req r) {
		int uid = r.num("uid", -1);
		String code = r.param("verifyCode");
		if (!s.signed(uid, uid + code + r.param("createTime"), r.param("signInfo"))) {
			return fail("签名错误");
		}
		Store.Coupon coupon = s.coupons.remove(code);
		if (coupon != null) {
			s.issue(uid, s.cardType(coupon.businessCode(), coupon.cardTypeCode()), 0, 0);
			return ok("领取成功，请在卡包中查看");
		}
		Store.Gift g = code == null ? null : giftByCode(code);
		if (g == null || g.info.getUid() == uid) {
			return fail("验证码错误");
		}
		accept(g, uid);
		return ok("领取成功，请在卡包中查看");
	}

	/** 收到的（out = false，不带验证码）或送出的礼物 */
	private Object gifts(int uid, boolean out) {
		List<UserPresentCardInfo> list = new ArrayList<>();
		for (Store.Gift g : s.gifts) {
			if (out ? g.info.getUid() == uid : addressedTo(g, uid)) {
				UserPresentCardInfo info = Store.JSON.convertValue(g.info, UserPresentCardInfo.class);
				UserBasicInfo to = info.getReceiverUid() > 0 ? s.user(info.getReceiverUid()) : s.userByMobile(info.getReceiverMobile());
				if (to != null) {
					info.setReceiverUid(to.getUid());
					info.setReceiverNickName(to.getNickName());
					info.setReceiverHeadPicUrl(to.getHeadPicUrl());
				}
				if (!out) {
					info.setVerifyCode(null);
				}
				list.add(info);
			}
		}
		GetUserPresentCardInfoAck ack = ack(new GetUserPresentCardInfoAck(), 1, "成功");
		ack.setPresentCardInfo(list);
		return ack;
	}
}
