package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import com.easemob.chat.ChatRestApi;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veltero.entity.BusinessCardTypeInfo;
import com.veltero.entity.BusinessCoachInfo;
import com.veltero.entity.BusinessDayCourseItem;
import com.veltero.entity.BusinessFreeCardItem;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.BusinessInfo;
import com.veltero.entity.BusinessSaleSingleTimesCardInfo;
import com.veltero.entity.BusinessShareInfo;
import com.veltero.entity.CardPackageItemCB;
import com.veltero.entity.CoachInfo;
import com.veltero.entity.IndustryTypeItemInfo;
import com.veltero.entity.MemberCardDetail;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.entity.NewUserConsumeRecordWithCourse;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserJoinBusinessActivityInfo;
import com.veltero.entity.UserOrderItem;
import com.veltero.entity.UserPresentCardInfo;

/**
 * Stands in for the server's database: the backend's data, in memory, loaded from the seed file (system property backend.seed, by default
 * stubs/seed.json under the working directory); numbers in seed fields named *Time / validDeadline are
 * days from now. Passwords are kept as the lowercase hex MD5 the app sends.
 */
public class Store {

	static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	static final long DAY = 24 * 3600 * 1000L;
	/** 没有位置时用的市中心（与客户端默认一致） */
	static final double CITY_LAT = 30.670000076293945, CITY_LNG = 104.05999755859375;

	static class Venue {
		BusinessInfo info;
		List<String> types = new ArrayList<>();
		List<String> services = new ArrayList<>();
		List<BusinessCardTypeInfo> cardTypes = new ArrayList<>();
		BusinessSaleSingleTimesCardInfo single;
		BusinessFreeCardItem free;
		Map<String, List<Course>> classRooms = new LinkedHashMap<>();
		List<Comment> comments = new ArrayList<>();
		List<BusinessShareInfo> shares = new ArrayList<>();
	}

	record Course(int week, BusinessDayCourseItem item) {
	}

	record Comment(int uid, String text, String pic, long time) {
	}

	record Record(String cardNo, NewUserConsumeRecordWithCourse item) {
	}

	/** 卡券：凭6位券码领一张该卡种的卡，每张券领一次 */
	record Coupon(int businessCode, String cardTypeCode) {
	}

	static class Activity {
		UserJoinBusinessActivityInfo info;
		Set<Integer> joiners = new LinkedHashSet<>();
	}

	static class Group {
		BusinessGroupInfo info;
		List<Integer> members = new ArrayList<>();
	}

	/** 赠送中的卡：info 里 uid 是赠送人 */
	static class Gift {
		UserPresentCardInfo info;
		MemberCardDetail card;
	}

	/** 订单：state 0 待付款，1 已付款，2 已取消 */
	static class Order {
		String no;
		int uid;
		boolean single;
		List<UserOrderItem> items = new ArrayList<>();
		double total;
		int state;
	}

	final String url;
	final Map<Integer, UserBasicInfo> users = new LinkedHashMap<>();
	final Map<Integer, double[]> positions = new HashMap<>();
	final Map<Integer, Long> seen = new HashMap<>();
	final Map<Integer, CoachInfo> coaches = new LinkedHashMap<>();
	final Map<Integer, BusinessCoachInfo> coachCards = new HashMap<>();
	final Map<String, String> verifyCodes = new HashMap<>();
	final Map<Integer, Venue> venues = new LinkedHashMap<>();
	final Set<String> follows = new LinkedHashSet<>();
	final Set<String> downloads = new HashSet<>();
	final List<IndustryTypeItemInfo> industryTypes = new ArrayList<>();
	final List<Activity> activities = new ArrayList<>();
	final Map<String, Group> groups = new LinkedHashMap<>();
	final List<MemberCardDetail> cards = new ArrayList<>();
	final List<Record> records = new ArrayList<>();
	final List<Gift> gifts = new ArrayList<>();
	final Map<String, Coupon> coupons = new HashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<Map<String, Object>> invites = new ArrayList<>();
	final Map<String, Backend.Raw> files = new HashMap<>();
	String coverRollPicture, partner, seller;
	final Random random = new Random();
	int seq;

	Store(String url) {
		this.url = url;
		load();
	}

	/** (Re)loads everything from the seed file. */
	void load() {
		for (Object part : new Object[] { users, positions, seen, coaches, coachCards, verifyCodes, venues, follows, downloads,
				industryTypes, activities, groups, cards, records, gifts, coupons, orders, invites, files }) {
			if (part instanceof Map) {
				((Map<?, ?>) part).clear();
			} else {
				((java.util.Collection<?>) part).clear();
			}
		}
		seq = 1000;
		JsonNode seed;
		try {
			seed = JSON.readTree(new File(System.getProperty("backend.seed", "stubs/seed.json")));
		} catch (IOException e) {
			throw new IllegalStateException("backend seed: " + e, e);
		}
		times(seed, System.currentTimeMillis());
		partner = seed.path("alipay").path("partner").asText();
		seller = seed.path("alipay").path("seller").asText();
		coverRollPicture = seed.path("coverRollPicture").asText();
		seed.path("pictures").fields().forEachRemaining(p -> files.put(p.getKey(), picture(p.getValue().asText())));
		seed.path("industryTypes").forEach(t -> industryTypes.add(JSON.convertValue(t, IndustryTypeItemInfo.class)));
		for (JsonNode v : seed.path("venues")) {
			venue(v, seed.path("cardTypeTemplates"));
		}
		for (JsonNode n : seed.path("users")) {
			UserBasicInfo u = JSON.convertValue(n, UserBasicInfo.class);
			users.put(u.getUid(), u);
			positions.put(u.getUid(), new double[] { n.path("lat").asDouble(), n.path("lng").asDouble() });
			seen.put(u.getUid(), System.currentTimeMillis() - n.path("seenMinutes").asLong() * 60000);
			if (n.has("coach")) {
				coaches.put(u.getUid(), JSON.convertValue(n.get("coach"), CoachInfo.class));
				coachCards.put(u.getUid(), JSON.convertValue(n.get("coach"), BusinessCoachInfo.class));
			}
		}
		Map<Integer, Set<Integer>> friends = new HashMap<>();
		for (JsonNode f : seed.path("friends")) {
			friends.computeIfAbsent(f.get(0).asInt(), k -> new LinkedHashSet<>()).add(f.get(1).asInt());
			friends.computeIfAbsent(f.get(1).asInt(), k -> new LinkedHashSet<>()).add(f.get(0).asInt());
		}
		// 好友关系存在聊天服务器上（好友邀请、同意、删除都在那里做）
		ChatRestApi.resetContacts(friends);
		for (JsonNode f : seed.path("follows")) {
			follows.add(f.get(0).asInt() + ":" + f.get(1).asInt());
		}
		for (JsonNode n : seed.path("activities")) {
			Activity a = new Activity();
			a.info = JSON.convertValue(n, UserJoinBusinessActivityInfo.class);
			Venue v = venues.get(a.info.getBusinessCode());
			a.info.setBusinessName(v.info.getName());
			if (a.info.getActivityAddress() == null) {
				a.info.setActivityAddress(v.info.getAddress());
			}
			n.path("joiners").forEach(j -> a.joiners.add(j.asInt()));
			activities.add(a);
		}
		for (JsonNode n : seed.path("groups")) {
			Group g = new Group();
			g.info = JSON.convertValue(n, BusinessGroupInfo.class);
			n.path("members").forEach(m -> g.members.add(m.asInt()));
			groups.put(g.info.getGroupId(), g);
		}
		for (JsonNode n : seed.path("cards")) {
			MemberCardDetail c = JSON.convertValue(n, MemberCardDetail.class);
			c.setCardTypeName(cardType(c.getBusinessCode(), c.getCardTypeCode()).getCardTypeName());
			cards.add(c);
		}
		for (JsonNode n : seed.path("records")) {
			NewUserConsumeRecordWithCourse rec = JSON.convertValue(n, NewUserConsumeRecordWithCourse.class);
			rec.setBusinessName(venues.get(card(n.path("cardNo").asText()).getBusinessCode()).info.getName());
			records.add(new Record(n.path("cardNo").asText(), rec));
		}
		for (JsonNode n : seed.path("coupons")) {
			coupons.put(n.path("code").asText(), new Coupon(n.path("businessCode").asInt(), n.path("cardTypeCode").asText()));
		}
	}

	private void venue(JsonNode n, JsonNode templates) {
		Venue v = new Venue();
		v.info = JSON.convertValue(n, BusinessInfo.class);
		int bc = v.info.getBusinessCode();
		String name = v.info.getName();
		n.path("types").forEach(t -> v.types.add(t.asText()));
		n.path("services").forEach(t -> v.services.add(t.asText()));
		for (JsonNode t : templates) {
			BusinessCardTypeInfo type = JSON.convertValue(t, BusinessCardTypeInfo.class);
			type.setBusinessCode(bc);
			type.setCardTypeCode("V" + bc + "-" + type.getCardTypeCode());
			v.cardTypes.add(type);
		}
		if (n.has("single")) {
			BusinessSaleSingleTimesCardInfo s = JSON.convertValue(n.get("single"), BusinessSaleSingleTimesCardInfo.class);
			s.setBusinessCode(bc);
			s.setBusinessName(name);
			s.setOwnerBusinessCode(bc);
			s.setOwnerBusinessName(name);
			s.setCardNo("ST" + bc);
			s.setSingleTimesCardTypeCode("V" + bc + "-DC");
			s.setSingleTimesCardTypeName("单次卡");
			s.setValidType(1);
			s.setValidDays(30);
			s.setBuyNotice("购买后30天内有效，到场馆出示卡包中的二维码刷卡入场，每张限用一次。");
			v.single = s;
		}
		if (n.has("free")) {
			BusinessFreeCardItem f = JSON.convertValue(n.get("free"), BusinessFreeCardItem.class);
			f.setBusinessCode(bc);
			f.setFreeCardTypeCode("V" + bc + "-TY");
			f.setUseInstruction("到场馆出示卡包中的二维码即可使用，每人限领一张。");
			f.setStatus(1);
			v.free = f;
		}
		n.path("classRooms").fields().forEachRemaining(room -> {
			List<Course> list = new ArrayList<>();
			for (JsonNode c : room.getValue()) {
				BusinessDayCourseItem item = new BusinessDayCourseItem();
				item.setCourseName(c.get(1).asText());
				item.setTeacherId(c.get(2).asInt());
				item.setTeacherName(c.get(3).asText());
				item.setTimeInterval(c.get(4).asText());
				list.add(new Course(c.get(0).asInt(), item));
			}
			v.classRooms.put(room.getKey(), list);
		});
		for (JsonNode c : n.path("comments")) {
			v.comments.add(new Comment(c.path("uid").asInt(), c.path("text").asText(), c.path("pic").asText(null), c.path("publishTime").asLong()));
		}
		for (JsonNode s : n.path("shares")) {
			BusinessShareInfo share = JSON.convertValue(s, BusinessShareInfo.class);
			share.setBusinessCode(bc);
			v.shares.add(share);
		}
		venues.put(bc, v);
	}

	/** 种子里名为 *Time / validDeadline 的数字是距现在的天数，换成毫秒时间 */
	private static void times(JsonNode node, long now) {
		if (node.isObject()) {
			for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> e = it.next();
				String k = e.getKey();
				if (e.getValue().isNumber() && (k.endsWith("Time") || k.equals("validDeadline")) && !k.equals("lastAppearTime")) {
					((ObjectNode) node).put(k, now + Math.round(e.getValue().asDouble() * DAY));
				} else {
					times(e.getValue(), now);
				}
			}
		} else if (node.isArray()) {
			node.forEach(c -> times(c, now));
		}
	}

	private static final Map<String, Backend.Raw> PICTURES = new HashMap<>();

	/** 纯色 PNG（种子图片） */
	private static Backend.Raw picture(String colour) {
		return PICTURES.computeIfAbsent(colour, Store::png);
	}

	private static Backend.Raw png(String colour) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(colour));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Backend.Raw(200, "image/png", out.toByteArray());
	}

	// ---- 上传的文件 ----

	ResponseMessage upload(String name, byte[] body) {
		String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
		String id = "up" + (++seq) + ext;
		String type = ext.equals(".png") ? "image/png" : ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg" : "application/octet-stream";
		files.put(id, new Backend.Raw(200, type, body));
		return Backend.ok(url + "/files/" + id);
	}

	/** id 后面的缩略图后缀（!… 或 @…）不影响取图 */
	Backend.Raw file(String id) {
		Backend.Raw raw = files.get(id.split("[!@]")[0]);
		return raw != null ? raw : new Backend.Raw(404, "text/plain", new byte[0]);
	}

	// ---- 用户 ----

	/** The verify code last made for this mobile (null if none) - there is no SMS gateway. */
	public String verifyCode(String mobile) {
		return verifyCodes.get(mobile);
	}

	/** The states of this user's orders in the order they were made: 0 unpaid, 1 paid, 2 cancelled. */
	public synchronized List<Integer> orderStates(int uid) {
		List<Integer> states = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.uid == uid) {
				states.add(o.state);
			}
		}
		return states;
	}

	public UserBasicInfo user(int uid) {
		return users.get(uid);
	}

	/** The position last reported for this user: {latitude, longitude} (null if none). */
	public double[] position(int uid) {
		return positions.get(uid);
	}

	/** A user's coach application (null if none); there is no review desk: whoever reviews sets its status (1 passed, 2 refused). */
	public CoachInfo coach(int uid) {
		return coaches.get(uid);
	}

	/** 通讯录里的号码：只留数字，去掉 86 国家码 */
	static String digits(String mobile) {
		String m = mobile == null ? "" : mobile.replaceAll("\\D", "");
		return m.length() == 13 && m.startsWith("86") ? m.substring(2) : m;
	}

	UserBasicInfo userByMobile(String mobile) {
		for (UserBasicInfo u : users.values()) {
			if (mobile.equals(u.getMobile()) || mobile.equals(u.getUserName())) {
				return u;
			}
		}
		return null;
	}

	/** 用户资料复制成 type（UserBasicInfo 或其子类），不带密码；教练类型带上教练资料 */
	<T extends UserBasicInfo> T userAs(int uid, Class<T> type) {
		T t = JSON.convertValue(users.get(uid), type);
		t.setPassword(null);
		CoachInfo c = coaches.get(uid);
		if (t instanceof CoachInfo && c != null) {
			CoachInfo ci = (CoachInfo) t;
			ci.setCoachType(c.getCoachType());
			ci.setBusinessCodeInfo(c.getBusinessCodeInfo());
			ci.setQualifyCertPicUrl(c.getQualifyCertPicUrl());
			ci.setIdentityPicUrl(c.getIdentityPicUrl());
			ci.setStatus(c.getStatus());
			ci.setSubject(c.getSubject());
			Venue v = venue(c.getBusinessCodeInfo());
			ci.setBusinessName(v == null ? null : v.info.getName());
		}
		return t;
	}

	List<UserBasicInfo> usersAs(Iterable<Integer> uids) {
		List<UserBasicInfo> list = new ArrayList<>();
		for (Integer uid : uids) {
			if (users.containsKey(uid)) {
				list.add(userAs(uid, UserBasicInfo.class));
			}
		}
		return list;
	}

	/** 请求里的经纬度；没有时用该用户最后的位置，再没有用市中心 */
	double[] where(Backend.Req r, int uid) {
		double lat = r.real("latitude"), lng = r.real("longitude");
		if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
			return new double[] { lat, lng };
		}
		return positions.getOrDefault(uid, new double[] { CITY_LAT, CITY_LNG });
	}

	/** 签名 = MD5(签名串 + 用户的 MD5 密码) */
	boolean signed(int uid, String text, String signInfo) {
		UserBasicInfo u = users.get(uid);
		return u != null && text != null && Backend.md5(text + u.getPassword()).equals(signInfo);
	}

	String code(int digits) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			s.append(random.nextInt(10));
		}
		return s.toString();
	}

	static String time(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	// ---- 场馆 ----

	/** 请求的 businessCode 的场馆 */
	Venue venue(Backend.Req r) {
		return venues.get(r.num("businessCode", -1));
	}

	Venue venue(String businessCode) {
		try {
			return venues.get(Integer.parseInt(businessCode.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	NearbyBusinessInfo nearby(Venue v, double lat, double lng) {
		NearbyBusinessInfo n = new NearbyBusinessInfo();
		n.setBusinessInfo(v.info);
		n.setDistance(Backend.distance(lat, lng, v.info.getLatitude(), v.info.getLongitude()));
		n.setAttentionPersonNum((int) follows.stream().filter(f -> f.endsWith(":" + v.info.getBusinessCode())).count());
		n.setSingleTimesCardPrice(v.single == null ? 0 : v.single.getSingleTimesCardSalePrice());
		int sold = v.single == null ? 0 : v.single.getSaletNum();
		for (BusinessCardTypeInfo t : v.cardTypes) {
			sold += t.getSellNum();
		}
		n.setSaledCount(sold);
		return n;
	}

	UserJoinBusinessActivityInfo activity(Activity a, int uid) {
		UserJoinBusinessActivityInfo info = JSON.convertValue(a.info, UserJoinBusinessActivityInfo.class);
		info.setJoinUserNum(a.joiners.size());
		info.setIsJoinActivity(a.joiners.contains(uid) ? 1 : 0);
		return info;
	}

	Activity activity(int activityId) {
		for (Activity a : activities) {
			if (a.info.getActivityId() == activityId) {
				return a;
			}
		}
		return null;
	}

	BusinessGroupInfo group(Group g) {
		g.info.setUserNum(g.members.size());
		return g.info;
	}

	// ---- 卡 ----

	/** 卡种：场馆的会员卡种，或由次卡/体验券生成的卡种 */
	BusinessCardTypeInfo cardType(int businessCode, String code) {
		Venue v = venues.get(businessCode);
		if (v == null) {
			return null;
		}
		for (BusinessCardTypeInfo t : v.cardTypes) {
			if (t.getCardTypeCode().equals(code)) {
				return t;
			}
		}
		BusinessCardTypeInfo t = new BusinessCardTypeInfo();
		t.setBusinessCode(businessCode);
		t.setCardTypeCode(code);
		t.setEnableTimes(1);
		t.setStatus(1);
		t.setAllowGive(1);
		if (v.single != null && code.equals(v.single.getSingleTimesCardTypeCode())) {
			t.setCardTypeName(v.single.getSingleTimesCardTypeName());
			t.setTimes(1);
			t.setSalePrice((float) v.single.getSingleTimesCardSalePrice());
			t.setValidDayNum(v.single.getValidDays());
		} else if (v.free != null && code.equals(v.free.getFreeCardTypeCode())) {
			t.setCardTypeName(v.free.getFreeCardTypeName());
			t.setTimes(v.free.getCanUseTimes());
			t.setValidDayNum(30);
		} else {
			return null;
		}
		return t;
	}

	MemberCardDetail card(String cardNo) {
		for (MemberCardDetail c : cards) {
			if (c.getCardNo().equals(cardNo)) {
				return c;
			}
		}
		return null;
	}

	/** 发一张新卡到用户卡包 */
	MemberCardDetail issue(int uid, BusinessCardTypeInfo t, float price, int channel) {
		long now = System.currentTimeMillis();
		MemberCardDetail c = new MemberCardDetail();
		c.setBusinessCode(t.getBusinessCode());
		c.setCardNo("88" + String.format("%06d", ++seq));
		c.setCardTypeCode(t.getCardTypeCode());
		c.setCardTypeName(t.getCardTypeName());
		c.setUid(uid);
		c.setCurrentBalance(t.getEnableCashValue() == 1 ? t.getCashValue() : 0);
		c.setCurrentTimes(t.getEnableTimes() == 1 ? t.getTimes() : 0);
		c.setValidStartTime(new Timestamp(now));
		c.setValidEndtTime(new Timestamp(now + (t.getValidDayNum() > 0 ? t.getValidDayNum() : 365) * DAY));
		c.setBuyPrice(price);
		c.setBuyChannel(channel);
		c.setBuyTime(new Timestamp(now));
		c.setStatus(1);
		cards.add(c);
		return c;
	}

	/** 赠送中（未领取）的卡不在卡包里 */
	boolean inBag(MemberCardDetail c, int uid) {
		if (c.getUid() != uid) {
			return false;
		}
		for (Gift g : gifts) {
			if (g.card == c && g.info.getStatus() == 0) {
				return false;
			}
		}
		return true;
	}

	CardPackageItemCB cardItem(MemberCardDetail c, double lat, double lng) {
		CardPackageItemCB item = new CardPackageItemCB();
		item.setNearbyBusinessInfo(nearby(venues.get(c.getBusinessCode()), lat, lng));
		item.setCardInfo(c);
		item.setCardTypeInfo(cardType(c.getBusinessCode(), c.getCardTypeCode()));
		return item;
	}
}
