package backend;

import static backend.Backend.ack;
import static backend.Backend.fail;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;

import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.GetBusinessGroupInfoAck;
import com.veltero.entity.GetBusinessGroupMemberInfoAck;
import com.veltero.entity.GetUserGroupInfoAck;

/**
 * Stands in for the server's venue chat groups (ids are the chat service's group ids): lists,
 * members, owner edits, leaving, kicking out and dismissing; joining comes from the chat service's
 * callback (/Easemob/GroupMemberJoined, username = uid) once it has let the user into the group.
 */
class GroupApi {
	private final Store s;

	GroupApi(Store s) {
		this.s = s;
	}

	void routes(Backend b) {
		b.on("/GetBusinessGroupInfo", r -> {
			List<BusinessGroupInfo> list = new ArrayList<>();
			for (Store.Group g : s.groups.values()) {
				if (g.info.getBusinessCode() == r.num("businessCode", -1)) {
					list.add(s.group(g));
				}
			}
			GetBusinessGroupInfoAck ack = ack(new GetBusinessGroupInfoAck(), 1, "成功");
			ack.setGroupInfo(list);
			return ack;
		});
		b.on("/User/GetUserGroupInfo", r -> {
			List<BusinessGroupInfo> list = new ArrayList<>();
			for (Store.Group g : s.groups.values()) {
				if (g.members.contains(r.num("uid", -1))) {
					list.add(s.group(g));
				}
			}
			GetUserGroupInfoAck ack = ack(new GetUserGroupInfoAck(), 1, "成功");
			ack.setGroupInfo(list);
			return ack;
		});
		b.on("/User/GetBusinessGroupMember", r -> {
			Store.Group g = s.groups.get(r.param("groupId"));
			GetBusinessGroupMemberInfoAck ack = ack(new GetBusinessGroupMemberInfoAck(), g == null ? 0 : 1, g == null ? "群组不存在" : "成功");
			ack.setGroupId(r.param("groupId"));
			ack.setUserInfo(g == null ? new ArrayList<>() : s.usersAs(g.members));
			return ack;
		});
		b.on("/User/BusinessUpdateGroupInfo", this::update);
		b.on("/User/UserDismissGroup", r -> {
			Store.Group g = owned(r.param("groupId"), r.num("uid", -1));
			if (g == null) {
				return fail("只有群主可以解散群组");
			}
			s.groups.remove(g.info.getGroupId());
			return ok("群组已解散");
		});
		b.on("/User/UserLeaveBusinessGroup", r -> {
			Store.Group g = s.groups.get(r.param("groupId"));
			Integer uid = r.num("uid", -1);
			if (g == null || g.info.getOwnerId() == uid || !g.members.remove(uid)) {
				return fail("退出群组失败");
			}
			return ok("已退出群组");
		});
		b.on("/Easemob/GroupMemberJoined", r -> {
			Store.Group g = s.groups.get(r.param("groupId"));
			int uid = r.num("username", -1);
			if (g == null || s.user(uid) == null) {
				return "fail";
			}
			if (!g.members.contains(uid)) {
				g.members.add(uid);
			}
			return "success";
		});
		b.on("/User/GroupOwnerKickoutUser", r -> {
			Store.Group g = owned(r.param("groupId"), r.num("ownerId", -1));
			Integer uid = r.num("uid", -1);
			if (g == null || g.info.getOwnerId() == uid || !g.members.remove(uid)) {
				return fail("移除成员失败");
			}
			return ok("已将该成员移出群组");
		});
	}

	/** 该用户是群主的群，否则 null */
	private Store.Group owned(String groupId, int uid) {
		Store.Group g = s.groups.get(groupId);
		return g != null && g.info.getOwnerId() == uid ? g : null;
	}

	private Object update(Backend.Req r) {
		Store.Group g = owned(r.param("groupId"), r.num("uid", -1));
		String name = r.param("groupName");
		if (g == null) {
			return fail("只有群主可以修改群资料");
		}
		if (name == null || name.trim().isEmpty()) {
			return fail("群名称不能为空");
		}
		g.info.setName(name);
		g.info.setNotice(r.param("groupNotice"));
		g.info.setGroupDescription(r.param("description"));
		g.info.setPicUrl(r.param("picUrl"));
		g.info.setGroupLabel(r.param("groupLabel"));
		return ok("群资料修改成功");
	}
}
