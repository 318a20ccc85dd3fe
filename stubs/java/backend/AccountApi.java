package backend;

import static backend.Backend.ack;
import static backend.Backend.fail;
import static backend.Backend.ok;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import com.easemob.chat.ChatRestApi;
import com.veltero.entity.CoachInfo;
import com.veltero.entity.GetCoachInfoAck;
import com.veltero.entity.GetMemberInfoAck;
import com.veltero.entity.GetUserFriendsInfoAck;
import com.veltero.entity.QueryUserByNameOrMobileAck;
import com.veltero.entity.ResponseMessage;
import com.veltero.entity.UserBasicInfo;
import com.veltero.entity.UserLoginResponse;
import com.veltero.person.GetBatchUserInfoAck;

/**
 * Stands in for the server's account paths: login, verify codes, registration, profile, friends,
 * user search and coach applications.
 */
class AccountApi {
	private final Store s;

	AccountApi(Store s) {
		this.s = s;
	}

	void routes(Backend b) {
		b.on("/User/UserLogin", this::login);
		b.on("/User/GetVerifyCode", this::verifyCode);
		b.on("/User/IsMobileRegister", r -> s.userByMobile(r.param("mobile").trim()) != null ? ok("手机号已被注册") : fail("手机号可以注册"));
		b.on("/User/UserRegister", this::register);
		b.on("/User/UserChangeMobile", this::changeMobile);
		b.on("/User/UserChangePassword", this::changePassword);
		b.on("/User/UserUpdateInfo", this::updateInfo);
		b.on("/User/GetUserInfo", this::userInfo);
		b.on("/User/GetBatchUserInfo", this::batch);
		b.on("/User/QueryUserByNameOrMobile", this::query);
		b.on("/User/UpdateUserPosition", this::position);
		b.on("/User/GetUserFriendsInfo", this::friends);
		b.on("/User/JudgeFriendOurMember", this::judgeMember);
		b.on("/User/CoachSubmitAuthenInfo", this::coachSubmit);
		b.on("/User/CoachUpdateInfo", this::coachUpdate);
		b.on("/User/GetCoachInfo", this::coachInfo);
	}

	private Object login(Backend.Req r) {
		String name = r.param("UserName") == null ? "" : r.param("UserName").trim();
		UserBasicInfo u = s.userByMobile(name);
		if (u == null || !u.getPassword().equals(r.param("Password"))) {
			return ack(new UserLoginResponse(), 0, "用户名或密码错误");
		}
		s.seen.put(u.getUid(), System.currentTimeMillis());
		UserLoginResponse ack = ack(new UserLoginResponse(), 1, "登录成功");
		ack.setUid(u.getUid());
		ack.setUserInfo(s.userAs(u.getUid(), UserBasicInfo.class));
		return ack;
	}

	/** 6位验证码，没有短信网关，打印到日志 */
	private Object verifyCode(Backend.Req r) {
		String mobile = r.param("mobile") == null ? "" : r.param("mobile").trim();
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码不正确");
		}
		String code = s.code(6);
		s.verifyCodes.put(mobile, code);
		System.out.println("[backend] verify code for " + mobile + ": " + code);
		return ok("验证码已发送");
	}

	/** 核对并用掉验证码 */
	private boolean checkCode(String mobile, String code) {
		boolean right = code != null && code.equals(s.verifyCodes.get(mobile));
		if (right) {
			s.verifyCodes.remove(mobile);
		}
		return right;
	}

	private Object register(Backend.Req r) {
		String mobile = r.param("mobile") == null ? "" : r.param("mobile").trim();
		String password = r.param("password");
		if (s.userByMobile(mobile) != null) {
			return fail("手机号已被注册");
		}
		if (!checkCode(mobile, r.param("verifyCode"))) {
			return fail("验证码错误");
		}
		if (password == null || password.length() != 32) {
			return fail("密码格式不正确");
		}
		UserBasicInfo u = new UserBasicInfo();
		u.setUid(s.users.keySet().stream().mapToInt(Integer::intValue).max().orElse(10000) + 1);
		u.setUserName(mobile);
		u.setMobile(mobile);
		u.setPassword(password);
		String name = r.param("name");
		u.setName(name);
		u.setNickName(name == null || name.isEmpty() ? mobile : name);
		u.setSex(r.num("sex", -1));
		u.setRegisterTime(new Timestamp(System.currentTimeMillis()));
		s.users.put(u.getUid(), u);
		return ok(String.valueOf(u.getUid()));
	}

	private Object changeMobile(Backend.Req r) {
		int uid = r.num("uid", -1);
		String mobile = r.param("mobile") == null ? "" : r.param("mobile").trim();
		if (!s.signed(uid, r.param("mobile"), r.param("signInfo"))) {
			return fail("签名错误，请重新登录");
		}
		if (s.userByMobile(mobile) != null) {
			return fail("该手机号已被注册");
		}
		if (!checkCode(mobile, r.param("verifyCode"))) {
			return fail("验证码错误");
		}
		s.user(uid).setMobile(mobile);
		s.user(uid).setUserName(mobile);
		return ok("手机号修改成功，请用新手机号登录");
	}

	private Object changePassword(Backend.Req r) {
		UserBasicInfo u = s.user(r.num("uid", -1));
		String pw = r.param("newPassword");
		if (u == null || !u.getPassword().equals(r.param("oldPassword"))) {
			return fail("原密码错误");
		}
		if (pw == null || pw.length() != 32) {
			return fail("新密码格式不正确");
		}
		u.setPassword(pw);
		return ok("密码修改成功，请重新登录");
	}

	private Object updateInfo(Backend.Req r) {
		UserBasicInfo u = s.user(r.num("uid", -1));
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.has("headPicURL")) {
			u.setHeadPicUrl(r.param("headPicURL"));
		}
		if (r.has("nickName")) {
			u.setNickName(r.param("nickName"));
		}
		u.setBithYear(r.num("year", u.getBithYear()));
		u.setBithMonth(r.num("month", u.getBithMonth()));
		u.setBithDay(r.num("day", u.getBithDay()));
		if (r.has("personalSign")) {
			u.setPersonalSign(r.param("personalSign"));
		}
		if (r.has("interest")) {
			u.setInterest(r.param("interest"));
		}
		return ok("资料修改成功");
	}

	private Object userInfo(Backend.Req r) {
		int uid = r.num("uid", -1);
		if (s.user(uid) == null) {
			return ack(new GetMemberInfoAck(), 0, "用户不存在");
		}
		GetMemberInfoAck ack = ack(new GetMemberInfoAck(), 1, "成功");
		ack.setUserInfo(s.userAs(uid, UserBasicInfo.class));
		return ack;
	}

	private Object batch(Backend.Req r) {
		List<Integer> uids = new ArrayList<>();
		for (String id : (r.param("uidList") == null ? "" : r.param("uidList")).split(",")) {
			if (id.trim().matches("-?\\d+")) {
				uids.add(Integer.valueOf(id.trim()));
			}
		}
		GetBatchUserInfoAck ack = ack(new GetBatchUserInfoAck(), 1, "成功");
		ack.setUserInfo(s.usersAs(uids));
		return ack;
	}

	/** 按昵称、姓名或手机号查找用户（不含自己） */
	private Object query(Backend.Req r) {
		int uid = r.num("uid", -1), itemNum = r.num("itemNum", 0), pageNo = r.num("pageNo", 0);
		String key = r.param("nameOrMobile") == null ? "" : r.param("nameOrMobile").trim();
		List<Integer> found = new ArrayList<>();
		for (UserBasicInfo u : s.users.values()) {
			if (!key.isEmpty() && u.getUid() != uid && (contains(u.getNickName(), key) || contains(u.getName(), key)
					|| contains(u.getMobile(), key) || contains(u.getUserName(), key))) {
				found.add(u.getUid());
			}
		}
		QueryUserByNameOrMobileAck ack = ack(new QueryUserByNameOrMobileAck(), 1, found.isEmpty() ? "没有找到该用户" : "成功");
		ack.setItemNum(itemNum);
		ack.setPageNo(pageNo);
		ack.setUserInfo(s.usersAs(itemNum > 0 ? Backend.page(found, pageNo, itemNum) : found));
		return ack;
	}

	private static boolean contains(String text, String key) {
		return text != null && text.contains(key);
	}

	private Object position(Backend.Req r) {
		int uid = r.num("uid", -1);
		double lat = r.real("latitude"), lng = r.real("longitude");
		if (s.user(uid) == null || Double.isNaN(lat) || Double.isNaN(lng)) {
			return fail("参数错误");
		}
		s.positions.put(uid, new double[] { lat, lng });
		s.seen.put(uid, System.currentTimeMillis());
		return ok("成功");
	}

	private Object friends(Backend.Req r) {
		int uid = r.num("uid", -1);
		if (s.user(uid) == null) {
			return ack(new GetUserFriendsInfoAck(), 0, "用户不存在");
		}
		// 好友是聊天服务器上的好友
		List<Integer> ids = ChatRestApi.getContacts(String.valueOf(uid)).stream().map(Integer::valueOf).toList();
		GetUserFriendsInfoAck ack = ack(new GetUserFriendsInfoAck(), 1, "成功");
		ack.setFriendsInfo(s.usersAs(Backend.page(ids, r.num("pageNo", 0), r.num("itemNum", 200))));
		return ack;
	}

	/** 手机通讯录里的号码是否为注册用户：是则 message 为其 uid */
	private Object judgeMember(Backend.Req r) {
		if (s.user(r.num("uid", -1)) == null) {
			return Backend.expired();
		}
		UserBasicInfo u = s.userByMobile(Store.digits(r.param("mobile")));
		return u == null ? fail("该号码还不是会员") : ok(String.valueOf(u.getUid()));
	}

	private Object coachSubmit(Backend.Req r) {
		int uid = r.num("uid", -1);
		if (s.user(uid) == null || s.venue(r.param("businessInfo")) == null) {
			return fail("请选择所在场馆");
		}
		CoachInfo c = new CoachInfo();
		c.setCoachType(1);
		c.setBusinessCodeInfo(r.param("businessInfo").trim());
		c.setSubject(r.param("subject"));
		c.setIdentityPicUrl(r.param("identityPicUrl"));
		c.setQualifyCertPicUrl(r.param("qualifyCertPicUrl"));
		c.setStatus(0);
		s.coaches.put(uid, c);
		return ok("认证资料已提交，请等待审核");
	}

	private Object coachUpdate(Backend.Req r) {
		CoachInfo c = s.coaches.get(r.num("uid", -1));
		if (c == null || c.getStatus() != 1) {
			return fail("教练认证尚未通过");
		}
		if (s.venue(r.param("businessInfo")) == null) {
			return fail("请选择所在场馆");
		}
		c.setBusinessCodeInfo(r.param("businessInfo").trim());
		c.setSubject(r.param("subject"));
		return ok("教练资料修改成功");
	}

	private Object coachInfo(Backend.Req r) {
		int uid = r.num("uid", -1);
		if (!s.coaches.containsKey(uid)) {
			return ack(new GetCoachInfoAck(), 0, "尚未申请教练认证");
		}
		GetCoachInfoAck ack = ack(new GetCoachInfoAck(), 1, "成功");
		ack.setCoachInfo(s.userAs(uid, CoachInfo.class));
		return ack;
	}
}
