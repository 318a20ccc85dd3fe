package backend;

import static backend.Backend.ack;
import static backend.Backend.fail;
import static backend.Backend.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.veltero.entity.CoachInfo;
import com.veltero.entity.GetBusinessByNameAck;
import com.veltero.entity.GetBusinessByNameItem;
import com.veltero.entity.GetBusinessByNameV2Ack;
import com.veltero.entity.GetCoverInfo;
import com.veltero.entity.GetCoverInfoAck;
import com.veltero.entity.GetIndustryTypeItemInfoAck;
import com.veltero.entity.GetNearInviteActivityAckItem;
import com.veltero.entity.GetNearbyActivityInfoAck;
import com.veltero.entity.GetNearbyBusinessInfo;
import com.veltero.entity.GetNearbyCoachInfo;
import com.veltero.entity.GetNearbyUserInfo;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.entity.NearbyCoachInfo;
import com.veltero.entity.NearbyUserInfo;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserJoinBusinessActivityInfo;

/**
 * Stands in for the server's nearby searches (venues, people, coaches, activities, the cover card,
 * invitations) and venue look-ups by name or category: distances in metres from the request's point.
 */
class NearbyApi {
	private final Store s;

	NearbyApi(Store s) {
		this.s = s;
	}

	void routes(Backend b) {
		b.on("/User/GetNearbyBusinessInfo", this::venues);
		b.on("/User/GetNearbyUserInfo", this::people);
		b.on("/User/GetNearbyCoachInfo", this::coaches);
		b.on("/User/GetNearbyActivity", this::activities);
		b.on("/User/GetCoverInfo", this::cover);
		b.on("/User/GetNearInviteActivityServlet", this::invites);
		b.on("/User/InviteActivity", this::invite);
		b.on("/BusinessBack/GetIndustryTypeItemInfo", r -> {
			GetIndustryTypeItemInfoAck ack = ack(new GetIndustryTypeItemInfoAck(), 1, "成功");
			ack.setIndustryTypeInfo(s.industryTypes);
			return ack;
		});
		b.on("/User/SearchBusinessInfoOnName", this::byName);
		b.on("/User/SearchBusinessInfoOnNameV2", this::byNameV2);
	}

	/** 类别 type（"0" 或空为全部）、名称 name 过滤，半径内按距离排序分页 */
	private Object venues(Backend.Req r) {
		double[] at = s.where(r, -1);
		String type = r.param("type"), name = r.param("name");
		List<NearbyBusinessInfo> found = new ArrayList<>();
		for (Store.Venue v : s.venues.values()) {
			NearbyBusinessInfo n = s.nearby(v, at[0], at[1]);
			if (n.getDistance() <= r.num("radius", 10000) && (type == null || type.isEmpty() || type.equals("0") || v.types.contains(type))
					&& (name == null || v.info.getName().contains(name.trim()))) {
				found.add(n);
			}
		}
		found.sort(Comparator.comparingLong(NearbyBusinessInfo::getDistance));
		GetNearbyBusinessInfo ack = ack(new GetNearbyBusinessInfo(), 1, "成功");
		ack.setBusinessInfo(Backend.page(found, r.num("pageNo", 0), r.num("itemNum", 16)));
		return ack;
	}

	private long lastAppear(int uid) {
		return (System.currentTimeMillis() - s.seen.getOrDefault(uid, 0L)) / 1000;
	}

	/** 附近的人：半径、性别（-1 不限）、兴趣（任一相同） */
	private Object people(Backend.Req r) {
		double[] at = s.where(r, -1);
		int sex = r.num("sex", -1);
		List<Integer> wanted = hobbies(r.param("interest"));
		List<NearbyUserInfo> found = new ArrayList<>();
		for (UserBasicInfo u : s.users.values()) {
			double[] p = s.positions.get(u.getUid());
			if (p == null || (sex != -1 && u.getSex() != sex)) {
				continue;
			}
			long d = Backend.distance(at[0], at[1], p[0], p[1]);
			List<Integer> own = hobbies(u.getInterest());
			if (d <= r.num("radius", 3000) && (wanted.isEmpty() || own.stream().anyMatch(wanted::contains))) {
				NearbyUserInfo n = s.userAs(u.getUid(), NearbyUserInfo.class);
				n.setDistance(d);
				n.setLastAppearTime(lastAppear(u.getUid()));
				found.add(n);
			}
		}
		found.sort(Comparator.comparingLong(NearbyUserInfo::getDistance));
		GetNearbyUserInfo ack = ack(new GetNearbyUserInfo(), 1, "成功");
		ack.setUserInfo(Backend.pageOrNull(found, r, 50));
		return ack;
	}

	private static List<Integer> hobbies(String codes) {
		List<Integer> list = new ArrayList<>();
		for (String c : codes == null ? new String[0] : codes.split(",")) {
			if (c.trim().matches("\\d+")) {
				list.add(Integer.valueOf(c.trim()));
			}
		}
		return list;
	}

	/** 审核通过的教练，按距离 */
	private List<NearbyCoachInfo> nearCoaches(double[] at, int radius, int sex) {
		List<NearbyCoachInfo> found = new ArrayList<>();
		for (Map.Entry<Integer, CoachInfo> c : s.coaches.entrySet()) {
			int uid = c.getKey();
			double[] p = s.positions.get(uid);
			if (c.getValue().getStatus() != 1 || p == null || (sex != -1 && s.user(uid).getSex() != sex)) {
				continue;
			}
			long d = Backend.distance(at[0], at[1], p[0], p[1]);
			if (d <= radius) {
				NearbyCoachInfo n = s.userAs(uid, NearbyCoachInfo.class);
				n.setDistance(d);
				n.setLastAppearTime(lastAppear(uid));
				found.add(n);
			}
		}
		found.sort(Comparator.comparingLong(NearbyCoachInfo::getDistance));
		return found;
	}

	private Object coaches(Backend.Req r) {
		GetNearbyCoachInfo ack = ack(new GetNearbyCoachInfo(), 1, "成功");
		ack.setCoachInfo(Backend.pageOrNull(nearCoaches(s.where(r, -1), r.num("radius", 3000), r.num("sex", -1)), r, 100));
		return ack;
	}

	/** 半径内尚未结束的活动，按距离 */
	private List<UserJoinBusinessActivityInfo> nearActivities(double[] at, int radius, int uid) {
		List<Store.Activity> found = new ArrayList<>();
		for (Store.Activity a : s.activities) {
			Store.Venue v = s.venues.get(a.info.getBusinessCode());
			if (a.info.getEndTime().getTime() > System.currentTimeMillis()
					&& Backend.distance(at[0], at[1], v.info.getLatitude(), v.info.getLongitude()) <= radius) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparingLong(a -> Backend.distance(at[0], at[1], s.venues.get(a.info.getBusinessCode()).info.getLatitude(),
				s.venues.get(a.info.getBusinessCode()).info.getLongitude())));
		List<UserJoinBusinessActivityInfo> list = new ArrayList<>();
		found.forEach(a -> list.add(s.activity(a, uid)));
		return list;
	}

	private Object activities(Backend.Req r) {
		int uid = r.num("uid", -1);
		GetNearbyActivityInfoAck ack = ack(new GetNearbyActivityInfoAck(), 1, "成功");
		ack.setActivityInfo(Backend.pageOrNull(nearActivities(s.where(r, uid), r.num("radius", 3000), uid), r, 50));
		return ack;
	}

	/** 首页封面：轮播图、最近的教练、最近的活动 */
	private Object cover(Backend.Req r) {
		double[] at = s.where(r, -1);
		GetCoverInfo cover = new GetCoverInfo();
		cover.setCoverRollPicture(s.coverRollPicture);
		List<NearbyCoachInfo> coaches = nearCoaches(at, 10000, -1);
		cover.setCoachInfo(coaches.isEmpty() ? null : coaches.get(0));
		List<UserJoinBusinessActivityInfo> acts = nearActivities(at, 10000, -1);
		cover.setActivityInfo(acts.isEmpty() ? null : acts.get(0));
		GetCoverInfoAck ack = ack(new GetCoverInfoAck(), 1, "成功");
		ack.setCoverInfo(cover);
		return ack;
	}

	private Object byName(Backend.Req r) {
		String key = r.param("inputName") == null ? "" : r.param("inputName").trim();
		List<GetBusinessByNameItem> found = new ArrayList<>();
		for (Store.Venue v : s.venues.values()) {
			if (v.info.getName().contains(key)) {
				GetBusinessByNameItem item = new GetBusinessByNameItem();
				item.setName(v.info.getName());
				item.setBusinessCode(v.info.getBusinessCode());
				found.add(item);
			}
		}
		GetBusinessByNameAck ack = ack(new GetBusinessByNameAck(), 1, "成功");
		ack.setBusinessInfo(found.isEmpty() ? null : found);
		return ack;
	}

	private Object byNameV2(Backend.Req r) {
		double[] at = s.where(r, -1);
		String key = r.param("inputName") == null ? "" : r.param("inputName").trim();
		List<NearbyBusinessInfo> found = new ArrayList<>();
		for (Store.Venue v : s.venues.values()) {
			if (v.info.getName().contains(key)) {
				found.add(s.nearby(v, at[0], at[1]));
			}
		}
		found.sort(Comparator.comparingLong(NearbyBusinessInfo::getDistance));
		GetBusinessByNameV2Ack ack = ack(new GetBusinessByNameV2Ack(), 1, found.isEmpty() ? "没有找到场馆" : "成功");
		ack.setBusinessInfo(found);
		return ack;
	}

	// ---- 约人活动（邀请） ----

	/** 一个路径三种操作：有 founderUid 为发起，有 uid 为报名，否则为查看 */
	private Object invite(Backend.Req r) {
		if (r.has("founderUid")) {
			UserBasicInfo founder = s.user(r.num("founderUid", -1));
			if (founder == null) {
				return fail("用户不存在");
			}
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("activityId", ++s.seq);
			for (String k : new String[] { "founderUid", "activityFounderType", "activityType", "limitJoinPersonNum", "limitJoinPersonSex",
					"businessCode", "payType", "inviteActivityClass" }) {
				a.put(k, r.num(k, k.equals("limitJoinPersonSex") ? -1 : 0));
			}
			for (String k : new String[] { "commandCode", "activityName", "activityContent", "activityStartTime", "activityAddress" }) {
				a.put(k, r.param(k));
			}
			double[] at = s.where(r, founder.getUid());
			a.put("latitude", at[0]);
			a.put("longitude", at[1]);
			a.put("joiners", new ArrayList<Integer>(List.of(founder.getUid())));
			s.invites.add(a);
			return ok(String.valueOf(a.get("activityId")));
		}
		Map<String, Object> a = null;
		for (Map<String, Object> i : s.invites) {
			if (i.get("activityId").equals(r.num("activityId", -1))) {
				a = i;
			}
		}
		String command = (String) (a == null ? null : a.get("commandCode"));
		if (a == null || (command != null && !command.isEmpty() && !command.equals(r.param("commandCode")))) {
			return fail("邀请不存在或邀请码错误");
		}
		if (!r.has("uid")) {
			Map<String, Object> ack = new LinkedHashMap<>();
			ack.put("status", 1);
			ack.put("message", "成功");
			Map<String, Object> info = new LinkedHashMap<>(a);
			info.put("joinPersonNum", ((List<?>) a.get("joiners")).size());
			ack.put("activityInfo", info);
			return ack;
		}
		@SuppressWarnings("unchecked")
		List<Integer> joiners = (List<Integer>) a.get("joiners");
		int uid = r.num("uid", -1), limit = (Integer) a.get("limitJoinPersonNum"), sex = (Integer) a.get("limitJoinPersonSex");
		if (s.user(uid) == null || joiners.contains(uid)) {
			return fail("您已报名");
		}
		if (limit > 0 && joiners.size() >= limit) {
			return fail("报名人数已满");
		}
		if (sex != -1 && sex != r.num("sex", -1)) {
			return fail("性别不符合要求");
		}
		joiners.add(uid);
		return ok("报名成功");
	}

	private Object invites(Backend.Req r) throws Exception {
		double lat = r.real("lat"), lng = r.real("lng");
		int type = r.num("inviteActivityType", -1);
		List<GetNearInviteActivityAckItem> found = new ArrayList<>();
		for (Map<String, Object> a : s.invites) {
			long d = Backend.distance(Double.isNaN(lat) ? Store.CITY_LAT : lat, Double.isNaN(lng) ? Store.CITY_LNG : lng,
					(Double) a.get("latitude"), (Double) a.get("longitude"));
			if (d > r.num("radius", 3000) || (type != -1 && type != (Integer) a.get("activityType"))) {
				continue;
			}
			UserBasicInfo founder = s.user((Integer) a.get("founderUid"));
			GetNearInviteActivityAckItem item = new GetNearInviteActivityAckItem();
			item.setInviteActivityId((Integer) a.get("activityId"));
			item.setCreateInviteActivityUserName(founder.getNickName());
			item.setCreateInviteActivityUserSex(founder.getSex());
			item.setCreateInviteActivityUserAge(founder.getBithYear() > 0 ? Calendar.getInstance().get(Calendar.YEAR) - founder.getBithYear() : 0);
			String start = (String) a.get("activityStartTime");
			item.setInviteActivityBeginTime(start == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start).getTime());
			item.setInviteActivityType((Integer) a.get("activityType"));
			item.setInviteActivityAddress((String) a.get("activityAddress"));
			item.setDistance((int) d);
			found.add(item);
		}
		found.sort(Comparator.comparingInt(GetNearInviteActivityAckItem::getDistance));
		Map<String, Object> ack = new LinkedHashMap<>();
		ack.put("status", 1);
		ack.put("message", "成功");
		ack.put("inviteActivityInfo", Backend.page(found, r.num("pageNo", 0), r.num("itemNum", 20)));
		return ack;
	}
}
