/*
 * Shows the locally stored friend-invitation messages in a list and lets the user accept or refuse
 * incoming ones. refresh reloads the rows from InviteMessgeDao and toggles the empty-state text.
 * It then has loadUserInfos fetch profiles for senders not yet in userInfos, so a row first shows
 * the raw sender id and later the nickname and avatar. Accepting or refusing calls the chat SDK on
 * a worker thread, then on the UI thread deletes that sender's rows and refreshes. msgs and
 * userInfos are changed only on the UI thread, and worker threads hand their results back through
 * runOnUiThread.
 */
package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.example.veltero.R;
import com.veltero.business.UserInfoManager;
import com.veltero.entity.UserBasicInfo;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请与通知：收到的好友邀请（可同意或拒绝）和对方同意了我的邀请的通知
 */
public class NewFriendsMsgActivity extends BaseActivity {

	private ListView listView;
	private TextView textNoData;
	private InviteAdapter adapter;
	private InviteMessgeDao dao;
	/**
	 * Backing list of the adapter; refresh clears and refills this same instance, so the adapter
	 * keeps pointing at it.
	 */
	private List<InviteMessage> msgs = new ArrayList<InviteMessage>();
	/** 邀请人uid -> 资料，用来显示昵称和头像 */
	private Map<String, UserBasicInfo> userInfos = new HashMap<String, UserBasicInfo>();
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);

		listView = (ListView) findViewById(R.id.list);
		textNoData = (TextView) findViewById(R.id.text_no_data);
		dao = new InviteMessgeDao(this);
		adapter = new InviteAdapter();
		listView.setAdapter(adapter);
		refresh();
	}

	/**
	 * Must run on the UI thread because it changes the list the adapter reads. Profile loading
	 * starts last so that it sees the new rows.
	 */
	private void refresh() {
		msgs.clear();
		msgs.addAll(dao.getMessagesList());
		adapter.notifyDataSetChanged();
		textNoData.setVisibility(msgs.isEmpty() ? View.VISIBLE : View.GONE);
		loadUserInfos();
	}

	/**
	 * 后台取邀请人的资料，取到后刷新列表
	 */
	private void loadUserInfos() {
		// Collects each sender id once and skips ids already cached; e.g. senders a, b, a with a
		// cached give [b]. When nothing is missing, no thread is started.
		final List<String> uids = new ArrayList<String>();
		for (InviteMessage msg : msgs) {
			if (!userInfos.containsKey(msg.getFrom()) && !uids.contains(msg.getFrom())) {
				uids.add(msg.getFrom());
			}
		}
		if (uids.isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// Runs off the UI thread and reads only the local uids list; a null result leaves
				// the cache unchanged, so the rows keep showing ids.
				final List<UserBasicInfo> list = UserInfoManager.getInstance(getApplicationContext()).batchGetUserInfo(uids);
				if (list == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						for (UserBasicInfo info : list) {
							// Keys are the uid as a string so they match InviteMessage.getFrom,
							// which getView looks up.
							userInfos.put(info.getUid() + "", info);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * 同意或拒绝一条邀请；处理完的邀请从本地删掉
	 */
	private void answer(final InviteMessage msg, final boolean agree) {
		// The dialog ignores touches outside it and is dismissed on both the success and the
		// failure path.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(agree ? "正在同意..." : "正在拒绝...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					if (agree) {
						EMContactManager.getInstance().acceptInvitation(msg.getFrom());
					} else {
						EMContactManager.getInstance().refuseInvitation(msg.getFrom());
					}
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// Deletion is by sender, so every stored row from that sender goes,
							// then refresh rebuilds the list from the database. On failure nothing
							// is deleted and the row keeps its buttons.
							dao.deleteMessage(msg.getFrom());
							MyToast.showToast(getApplicationContext(), agree ? "已同意" : "已拒绝", Toast.LENGTH_SHORT);
							refresh();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							MyToast.showToast(getApplicationContext(), (agree ? "同意失败：" : "拒绝失败：") + e.getMessage(), Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Holds the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		ImageView imageHead;
		TextView textName;
		TextView textReason;
		Button btnAgree;
		Button btnRefuse;
	}

	private class InviteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public InviteMessage getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(NewFriendsMsgActivity.this).inflate(R.layout.row_invite_msg, null);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.textName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.textReason = (TextView) convertView.findViewById(R.id.message);
				viewHolder.btnAgree = (Button) convertView.findViewById(R.id.user_state);
				viewHolder.btnRefuse = (Button) convertView.findViewById(R.id.user_stateR);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final InviteMessage msg = msgs.get(position);
			// 没取到资料时显示uid
			UserBasicInfo info = userInfos.get(msg.getFrom());
			viewHolder.textName.setText(info != null ? info.getNickName() : msg.getFrom());
			// With no profile loaded yet, null is passed to the image loader for the avatar.
			imageLoader.DisplayImage(info != null ? UrlSmall.thumbnail(info.getHeadPicUrl()) : null, viewHolder.imageHead);

			if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
				// 收到的邀请：理由 + 同意/拒绝
				String reason = msg.getReason();
				// A null or empty reason falls back to a fixed greeting.
				viewHolder.textReason.setText(reason == null || reason.length() == 0 ? "请求加你为好友" : reason);
				viewHolder.btnAgree.setVisibility(View.VISIBLE);
				viewHolder.btnRefuse.setVisibility(View.VISIBLE);
				// Listeners are rebound on every call because a recycled row may now belong to a
				// different message. BEAGREED rows set the buttons to GONE, so an old listener
				// can't be clicked.
				viewHolder.btnAgree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(msg, true);
					}
				});
				viewHolder.btnRefuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(msg, false);
					}
				});
			} else {
				// 对方同意了我的邀请
				viewHolder.textReason.setText("同意了你的好友请求");
				viewHolder.btnAgree.setVisibility(View.GONE);
				viewHolder.btnRefuse.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
