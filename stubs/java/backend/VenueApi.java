package backend;

import static backend.Backend.ack;
import static backend.Backend.fail;
import static backend.Backend.ok;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.veltero.entity.AddBusinessCommentAck;
import com.veltero.entity.BusinessActivityInfo;
import com.veltero.entity.BusinessCoachInfo;
import com.veltero.entity.BusinessCommentInfoItem;
import com.veltero.entity.BusinessDayCourseItem;
import com.veltero.entity.BusinessShareInfo;
import com.veltero.entity.BusinessStadiumServiceInfo;
import com.veltero.entity.ClassRoomDayCourseItem;
import com.veltero.entity.CoachInfo;
import com.veltero.entity.DayCourseItem;
import com.veltero.entity.GetActivityJoinUserInfoAck;
import com.veltero.entity.GetBusinessActivityInfoAck;
import com.veltero.entity.GetBusinessAllClassRoomDayCourseAck;
import com.veltero.entity.GetBusinessClassRoomAck;
import com.veltero.entity.GetBusinessCoachInfoAck;
import com.veltero.entity.GetBusinessCoachInfoV2Ack;
import com.veltero.entity.GetBusinessCommentAck;
import com.veltero.entity.GetBusinessServiceV2Ack;
import com.veltero.entity.GetBusinessShareAck;
import com.veltero.entity.GetBusinessStadiumServiceAck;
import com.veltero.entity.GetBusinessWeekCourseInfoAck;
import com.veltero.entity.GetUserAttentionBusinessInfoAck;
import com.veltero.entity.GetUserJoinActivityAck;
import com.veltero.entity.NearbyBusinessInfo;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserJoinBusinessActivityInfo;

/**
 * Stands in for the server's venue pages: services, coaches, comments, classrooms and timetables,
 * shares, follows (收藏) and the venue activities with their sign-ups.
 */
class VenueApi {
	/** 服务标记 → 名称（GetBusinessServiceV2） */
	private static final Map<String, String> SERVICES = Map.of("stop_car", "免费停车", "wifi", "免费WiFi", "lockers", "免费储物柜", "sauna",
			"免费桑拿", "make_rounds_coach", "免费巡场教练", "physical_report", "免费体测报告", "preferential", "优惠活动");

	private final Store s;

	VenueApi(Store s) {
		this.s = s;
	}

	void routes(Backend b) {
		b.on("/User/GetBusinessServiceV2", this::services);
		b.on("/User/GetBusinessSetStadiumServiceServlet", this::serviceFlags);
		b.on("/User/GetBusinessCoach", this::coaches);
		b.on("/User/GetBusinessCoachV2", this::coachesV2);
		b.on("/User/GetBusinessCommentInfoListServlet", this::comments);
		b.on("/User/AddBusinessCommentServlet", this::addComment);
		b.on("/business/GetBusinessClassRoom", this::classRooms);
		b.on("/business/GetBusinessCourseInfo", this::weekCourses);
		b.on("/User/GetBusinessAllClassRoomDayCourse", this::dayCourses);
		b.on("/business/GetBusinessShare", this::shares);
		b.on("/User/UserAttentionBusiness", r -> follow(r, true));
		b.on("/User/UserCancelBusinessAttention", r -> follow(r, false));
		b.on("/User/IsUserAttentionBusiness",
				r -> s.follows.contains(r.num("uid", -1) + ":" + r.num("businessCode", -1)) ? ok("已收藏") : fail("未收藏"));
		b.on("/User/GetUserAttentionBusinessInfo", this::followed);
		b.on("/User/GetBusinessActivityInfo", this::activities);
		b.on("/User/GetUserJoinActivity", this::joined);
		b.on("/User/UserJoinActivity", r -> join(r, true));
		b.on("/User/UserLeaveActivity", r -> join(r, false));
		b.on("/business/GetBusinessActivityJoinUserInfo", this::joiners);
	}

	private Object services(Backend.Req r) {
		Store.Venue v = s.venue(r);
		if (v == null) {
			return ack(new GetBusinessServiceV2Ack(), 0, "场馆不存在");
		}
		List<String> names = new ArrayList<>();
		v.services.forEach(k -> names.add(SERVICES.getOrDefault(k, k)));
		GetBusinessServiceV2Ack ack = ack(new GetBusinessServiceV2Ack(), 1, "成功");
		ack.setServiceNameList(names);
		return ack;
	}

	private Object serviceFlags(Backend.Req r) {
		Store.Venue v = s.venue(r);
		if (v == null) {
			return ack(new GetBusinessStadiumServiceAck(), 0, "场馆不存在");
		}
		BusinessStadiumServiceInfo f = new BusinessStadiumServiceInfo();
		f.setStop_car(v.services.contains("stop_car") ? 1 : 0);
		f.setWifi(v.services.contains("wifi") ? 1 : 0);
		f.setLockers(v.services.contains("lockers") ? 1 : 0);
		f.setSauna(v.services.contains("sauna") ? 1 : 0);
		f.setMake_rounds_coach(v.services.contains("make_rounds_coach") ? 1 : 0);
		f.setPhysical_report(v.services.contains("physical_report") ? 1 : 0);
		f.setPreferential(v.services.contains("preferential") ? 1 : 0);
		GetBusinessStadiumServiceAck ack = ack(new GetBusinessStadiumServiceAck(), 1, "成功");
		ack.setBusinessStadiumServiceInfo(f);
		return ack;
	}

	/** 该场馆审核通过的教练 uid */
	private List<Integer> coachIds(int businessCode) {
		List<Integer> ids = new ArrayList<>();
		s.coaches.forEach((uid, c) -> {
			if (c.getStatus() == 1 && String.valueOf(businessCode).equals(c.getBusinessCodeInfo())) {
				ids.add(uid);
			}
		});
		return ids;
	}

	private Object coaches(Backend.Req r) {
		int bc = r.num("businessCode", -1), itemNum = r.num("itemNum", 100), pageNo = r.num("pageNo", 0);
		List<Integer> ids = coachIds(bc);
		GetBusinessCoachInfoAck ack = ack(new GetBusinessCoachInfoAck(), 1, "成功");
		ack.setBusinessCode(bc);
		ack.setItemNum(itemNum);
		ack.setPageNo(pageNo);
		if (!ids.isEmpty()) {
			List<CoachInfo> list = new ArrayList<>();
			Backend.page(ids, pageNo, itemNum).forEach(uid -> list.add(s.userAs(uid, CoachInfo.class)));
			ack.setCoachInfo(list);
		}
		return ack;
	}

	private Object coachesV2(Backend.Req r) {
		int bc = r.num("businessCode", -1), itemNum = r.num("itemNum", 2), pageNo = r.num("pageNo", 0);
		List<BusinessCoachInfo> list = new ArrayList<>();
		for (int uid : Backend.page(coachIds(bc), pageNo, itemNum)) {
			UserBasicInfo u = s.user(uid);
			BusinessCoachInfo c = Store.JSON.convertValue(s.coachCards.getOrDefault(uid, new BusinessCoachInfo()), BusinessCoachInfo.class);
			c.setName(u.getNickName());
			c.setHeadPicUrl(u.getHeadPicUrl());
			if (c.getSkilledIn() == null) {
				c.setSkilledIn(s.coaches.get(uid).getSubject());
			}
			list.add(c);
		}
		GetBusinessCoachInfoV2Ack ack = ack(new GetBusinessCoachInfoV2Ack(), 1, "成功");
		ack.setBusinessCode(bc);
		ack.setItemNum(itemNum);
		ack.setPageNo(pageNo);
		ack.setCoachInfo(list);
		return ack;
	}

	/** 最新的评论在前；评论内容 URL 编码（客户端会解码） */
	private Object comments(Backend.Req r) {
		Store.Venue v = s.venue(r);
		int itemNum = r.num("itemNum", 2), pageNo = r.num("pageNo", 0);
		if (v == null) {
			return ack(new GetBusinessCommentAck(), 0, "场馆不存在");
		}
		List<Store.Comment> all = new ArrayList<>(v.comments);
		all.sort(Comparator.comparingLong(Store.Comment::time).reversed());
		List<BusinessCommentInfoItem> list = new ArrayList<>();
		for (Store.Comment c : Backend.page(all, pageNo, itemNum)) {
			UserBasicInfo u = s.user(c.uid());
			BusinessCommentInfoItem item = new BusinessCommentInfoItem();
			item.setPublishUserNikeName(u.getNickName());
			item.setPublishUserSex(u.getSex());
			item.setPublishUserBithYear(u.getBithYear());
			item.setPublishUserBithMonth(u.getBithMonth());
			item.setPublishUserBithDay(u.getBithDay());
			item.setPublishTime(Store.time("yyyy-MM-dd HH:mm", c.time()));
			item.setContext(URLEncoder.encode(c.text(), StandardCharsets.UTF_8));
			item.setPic(c.pic());
			list.add(item);
		}
		GetBusinessCommentAck ack = ack(new GetBusinessCommentAck(), 1, "成功");
		ack.setBusinessCode(v.info.getBusinessCode());
		ack.setItemNum(itemNum);
		ack.setPageNo(pageNo);
		ack.setCommentInfoList(list);
		ack.setCommentTotalCount(v.comments.size());
		return ack;
	}

	/** comment_content 为原文（列表返回时再编码） */
	private Object addComment(Backend.Req r) {
		Store.Venue v = s.venue(r);
		int uid = r.num("uid", -1);
		String text = r.param("comment_content");
		if (v == null || s.user(uid) == null || text == null || text.trim().isEmpty()) {
			return ack(new AddBusinessCommentAck(), 0, "评论失败");
		}
		v.comments.add(new Store.Comment(uid, text, r.param("comment_pic_url"), System.currentTimeMillis()));
		AddBusinessCommentAck ack = ack(new AddBusinessCommentAck(), 1, "评论成功");
		ack.setBusinessCommentId(++s.seq);
		return ack;
	}

	private Object classRooms(Backend.Req r) {
		Store.Venue v = s.venue(r);
		if (v == null) {
			return ack(new GetBusinessClassRoomAck(), 0, "场馆不存在");
		}
		GetBusinessClassRoomAck ack = ack(new GetBusinessClassRoomAck(), 1, "成功");
		ack.setBusinessCode(v.info.getBusinessCode());
		ack.setClassRoomInfo(v.classRooms.isEmpty() ? null : new ArrayList<>(v.classRooms.keySet()));
		return ack;
	}

	private static List<BusinessDayCourseItem> day(List<Store.Course> courses, int week) {
		List<BusinessDayCourseItem> list = new ArrayList<>();
		for (Store.Course c : courses) {
			if (c.week() == week) {
				list.add(c.item());
			}
		}
		return list;
	}

	/** 一个教室一周的课：7天都给出（week 1 = 周一 … 7 = 周日） */
	private Object weekCourses(Backend.Req r) {
		Store.Venue v = s.venue(r);
		String room = r.param("classRoom");
		if (v == null || !v.classRooms.containsKey(room)) {
			return ack(new GetBusinessWeekCourseInfoAck(), 0, "没有这个教室");
		}
		List<DayCourseItem> week = new ArrayList<>();
		for (int d = 1; d <= 7; d++) {
			DayCourseItem item = new DayCourseItem();
			item.setWeek(d);
			item.setWeekCourseInfo(day(v.classRooms.get(room), d));
			week.add(item);
		}
		GetBusinessWeekCourseInfoAck ack = ack(new GetBusinessWeekCourseInfoAck(), 1, "成功");
		ack.setBusinessCode(v.info.getBusinessCode());
		ack.setClassRoom(room);
		ack.setCourseInfo(week);
		return ack;
	}

	/** 某天（dayOfWeek 0 = 周日 … 6）各教室的课 */
	private Object dayCourses(Backend.Req r) {
		Store.Venue v = s.venue(r);
		if (v == null) {
			return ack(new GetBusinessAllClassRoomDayCourseAck(), 0, "场馆不存在");
		}
		int dow = r.num("dayOfWeek", 0), week = dow == 0 ? 7 : dow;
		List<ClassRoomDayCourseItem> rooms = new ArrayList<>();
		v.classRooms.forEach((name, courses) -> {
			ClassRoomDayCourseItem item = new ClassRoomDayCourseItem();
			item.setClassRoom(name);
			item.setDayCourseInfo(day(courses, week));
			rooms.add(item);
		});
		GetBusinessAllClassRoomDayCourseAck ack = ack(new GetBusinessAllClassRoomDayCourseAck(), 1, "成功");
		ack.setCourseInfo(rooms.isEmpty() ? null : rooms);
		return ack;
	}

	private Object shares(Backend.Req r) {
		Store.Venue v = s.venue(r);
		if (v == null) {
			return ack(new GetBusinessShareAck(), 0, "场馆不存在");
		}
		List<BusinessShareInfo> all = new ArrayList<>(v.shares);
		all.sort(Comparator.comparingLong((BusinessShareInfo x) -> x.getCreateTime().getTime()).reversed());
		GetBusinessShareAck ack = ack(new GetBusinessShareAck(), 1, "成功");
		ack.setBusinessCode(v.info.getBusinessCode());
		ack.setShareInfo(Backend.page(all, r.num("pageNo", 0), r.num("itemNum", 32)));
		return ack;
	}

	private Object follow(Backend.Req r, boolean on) {
		int uid = r.num("uid", -1);
		if (s.user(uid) == null || s.venue(r) == null) {
			return fail("操作失败");
		}
		String key = uid + ":" + r.num("businessCode", -1);
		if (on ? !s.follows.add(key) : !s.follows.remove(key)) {
			return fail(on ? "您已收藏该场馆" : "您没有收藏该场馆");
		}
		return ok(on ? "收藏成功" : "已取消收藏");
	}

	private Object followed(Backend.Req r) {
		int uid = r.num("uid", -1);
		double[] at = s.where(r, uid);
		List<NearbyBusinessInfo> list = new ArrayList<>();
		for (String f : s.follows) {
			if (f.startsWith(uid + ":")) {
				list.add(s.nearby(s.venues.get(Integer.valueOf(f.substring(f.indexOf(':') + 1))), at[0], at[1]));
			}
		}
		GetUserAttentionBusinessInfoAck ack = ack(new GetUserAttentionBusinessInfoAck(), 1, "成功");
		ack.setBusinessInfo(list);
		return ack;
	}

	private Object activities(Backend.Req r) {
		int bc = r.num("businessCode", -1), uid = r.num("uid", -1);
		List<UserJoinBusinessActivityInfo> list = new ArrayList<>();
		for (Store.Activity a : s.activities) {
			if (a.info.getBusinessCode() == bc) {
				list.add(s.activity(a, uid));
			}
		}
		GetBusinessActivityInfoAck ack = ack(new GetBusinessActivityInfoAck(), 1, "成功");
		ack.setActivityInfo(list);
		return ack;
	}

	private Object joined(Backend.Req r) {
		int uid = r.num("uid", -1);
		List<BusinessActivityInfo> list = new ArrayList<>();
		for (Store.Activity a : s.activities) {
			if (a.joiners.contains(uid)) {
				list.add(s.activity(a, uid));
			}
		}
		GetUserJoinActivityAck ack = ack(new GetUserJoinActivityAck(), 1, list.isEmpty() ? "您还没有参加活动" : "成功");
		ack.setActivityInfoList(list.isEmpty() ? null : list);
		return ack;
	}

	/** 报名（不超过人数上限）/ 取消报名 */
	private ResponseMessage join(Backend.Req r, boolean on) {
		int uid = r.num("uid", -1);
		Store.Activity a = s.activity(r.num("activityId", -1));
		if (a == null || s.user(uid) == null) {
			return fail("活动不存在");
		}
		if (!on) {
			return a.joiners.remove(uid) ? ok("已取消报名") : fail("您没有报名该活动");
		}
		if (a.joiners.contains(uid)) {
			return fail("您已报名该活动");
		}
		if (a.info.getEndTime().getTime() < System.currentTimeMillis()) {
			return fail("活动已结束");
		}
		if (a.info.getJoinUserNumLimit() > 0 && a.joiners.size() >= a.info.getJoinUserNumLimit()) {
			return fail("报名人数已满");
		}
		a.joiners.add(uid);
		return ok("报名成功");
	}

	private Object joiners(Backend.Req r) {
		Store.Activity a = s.activity(r.num("activityId", -1));
		if (a == null) {
			return ack(new GetActivityJoinUserInfoAck(), 0, "活动不存在");
		}
		List<UserBasicInfo> list = s.usersAs(Backend.page(new ArrayList<>(a.joiners), r.num("pageNo", 0), r.num("itemNum", 32)));
		GetActivityJoinUserInfoAck ack = ack(new GetActivityJoinUserInfoAck(), 1, list.isEmpty() ? "没有更多报名的人了" : "成功");
		ack.setUserInfo(list);
		return ack;
	}
}
