/*
 * One-to-one text chat screen keyed by the peer's uid, which is also the peer's chat SDK user
 * name. onCreate finds the peer's profile in the user extra or the cached app friend map, sets the
 * title and can prefill a message. onResume and each send call refresh, which reloads the whole
 * conversation from the SDK, clears its unread count and scrolls to the end. A static field
 * exposes the live instance so other screens can close it.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.exceptions.EaseMobException;
import com.example.veltero.R;
import com.veltero.business.LoginInfoManage;
import com.veltero.entity.MyEndUser;
import com.veltero.person.FriendInfoActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.MyToast;
import com.veltero.utils.UrlSmall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单聊界面：extra userId 为对方的uid，nickName/user 用于标题和头像，
 * send+sendContent 预先填好一条要发的消息，nearby 表示从附近的资料页打开
 */
public class ChatActivity extends BaseActivity {

	/** 当前打开的聊天界面，退出或解散群组时由群资料页关闭；没有打开时为null */
	public static ChatActivity activityInstance = null;

	/** 相邻两条消息间隔超过5分钟才再显示时间 */
	private static final long TIME_GAP = 5 * 60 * 1000;

	private ListView listView;
	private EditText editMessage;
	private Button btnSend;
	private TextView textTitle;

	/** 对方的uid(环信用户名) */
	private String toChatUsername;
	/**
	 * The peer profile supplies the received-row head picture and the title fallback. It stays
	 * null when neither the extra nor the friend cache has the peer.
	 */
	private MyEndUser user;
	private boolean fromNearby;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	/**
	 * Timestamps are shown as month-day hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// onDestroy clears this field only while it still points to this instance, so an older
		// chat screen that finishes does not unregister a newer one.
		activityInstance = this;

		listView = (ListView) findViewById(R.id.list);
		editMessage = (EditText) findViewById(R.id.et_sendmessage);
		btnSend = (Button) findViewById(R.id.btn_send);
		textTitle = (TextView) findViewById(R.id.textTitle);

		Intent intent = getIntent();
		toChatUsername = intent.getStringExtra("userId");
		user = (MyEndUser) intent.getSerializableExtra("user");
		// 没带user时从好友缓存里找
		if (user == null || user.getUid() == 0) {
			// The cache is keyed by uid text, the same value as toChatUsername; a user whose uid
			// is 0 is treated as missing.
			MyEndUser contact = DemoApplication.getInstance().getContactList1().get(toChatUsername);
			if (contact != null) {
				user = contact;
			}
		}
		// Only the exact value "nearby" turns this on; a title tap then just closes the screen.
		fromNearby = "nearby".equals(intent.getStringExtra("nearby"));

		// 标题：昵称，没有昵称时显示uid
		String nickName = intent.getStringExtra("nickName");
		if ((nickName == null || nickName.length() == 0) && user != null) {
			nickName = user.getNickName();
		}
		// A missing or empty nickname falls back to the raw uid in the title.
		textTitle.setText(nickName == null || nickName.length() == 0 ? toChatUsername : nickName);
		textTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从资料页过来的直接回到资料页
				if (fromNearby) {
					finish();
					return;
				}
				Intent intent = new Intent(ChatActivity.this, FriendInfoActivity.class);
				intent.putExtra("uid", toChatUsername);
				startActivity(intent);
			}
		});

		// 赠送礼物后提醒对方：预先填好消息
		if ("send".equals(intent.getStringExtra("send"))) {
			String sendContent = intent.getStringExtra("sendContent");
			if (sendContent != null) {
				editMessage.setText(sendContent);
				// Places the cursor after the prefilled text so typing adds to it.
				editMessage.setSelection(sendContent.length());
			}
		}

		adapter = new MessageAdapter();
		listView.setAdapter(adapter);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editMessage.getText().toString();
				// Whitespace-only messages are ignored, but other messages are sent untrimmed.
				if (content.trim().length() == 0) {
					return;
				}
				sendText(content);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	/**
	 * 发送文字消息，成功后清空输入框
	 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		// The receipt names the peer uid as the recipient.
		message.setReceipt(toChatUsername);
		try {
			EMChatManager.getInstance().sendMessage(message);
			// The input is cleared only when sendMessage does not throw. On an exception the text
			// stays, and the toast adds the exception message.
			editMessage.setText("");
		} catch (EaseMobException e) {
			MyToast.showToast(getApplicationContext(), getString(R.string.send_fail) + e.getMessage(), Toast.LENGTH_SHORT);
		}
		// refresh runs in both cases, so the list shows whatever the conversation now holds.
		refresh();
	}

	/**
	 * 重新读出会话里的消息，标记为已读，滚到最后一条
	 */
	private void refresh() {
		// The conversation is looked up again each time, and its unread count is reset, so opening
		// or returning to the screen marks every message read.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			// Jumps to the last index; an empty conversation is skipped because index -1 is not a
			// valid position.
			listView.setSelection(messages.size() - 1);
		}
	}

	static final class ViewHolder {
		TextView textTime;
		ImageView imageHead;
		TextView textContent;
	}

	/**
	 * Uses two row layouts chosen by message direction, so getViewTypeCount is 2 and a recycled
	 * view always matches its type.
	 */
	private class MessageAdapter extends BaseAdapter {

		private static final int TYPE_SENT = 0;
		private static final int TYPE_RECEIVED = 1;

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			int type = getItemViewType(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						type == TYPE_SENT ? R.layout.row_sent_message : R.layout.row_received_message, null);
				viewHolder.textTime = (TextView) convertView.findViewById(R.id.timestamp);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
				viewHolder.textContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			EMMessage message = messages.get(position);
			// The cast assumes every message in the conversation has a text body.
			viewHolder.textContent.setText(((TextMessageBody) message.getBody()).getMessage());

			// 第一条和隔了较久的消息显示时间
			if (position == 0 || message.getMsgTime() - messages.get(position - 1).getMsgTime() > TIME_GAP) {
				viewHolder.textTime.setText(dateFormat.format(new Date(message.getMsgTime())));
				viewHolder.textTime.setVisibility(View.VISIBLE);
			} else {
				viewHolder.textTime.setVisibility(View.GONE);
			}

			// 头像：自己的取登录信息，对方的取user
			String headPicUrl = null;
			// Sent rows use the logged-in user's picture and received rows use the peer's. Either
			// URL can stay null and is still passed to the thumbnail helper.
			if (type == TYPE_SENT) {
				if (LoginInfoManage.getInstance().getUserInfo() != null) {
					headPicUrl = LoginInfoManage.getInstance().getUserInfo().getHeadPicUrl();
				}
			} else if (user != null) {
				headPicUrl = user.getHeadPicUrl();
			}
			imageLoader.DisplayImage(UrlSmall.thumbnail(headPicUrl), viewHolder.imageHead);
			return convertView;
		}
	}
}
