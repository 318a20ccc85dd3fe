/*
 * Lists the current user's chat conversations from EMChatManager, keeping only those with at least
 * one message and ordering them by the time of their last message, newest first. refresh rebuilds
 * the list on every onResume, so unread counts and last messages reflect changes made on other
 * screens. Each row shows the nickname and avatar from DemoApplication's contact cache when the
 * peer is found there, otherwise the peer's user name. It also shows the last message text and
 * time and an unread badge. Tapping a row opens ChatActivity with the peer's user name as
 * "userId".
 */
package com.veltero.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.example.veltero.R;
import com.veltero.entity.MyEndUser;
import com.veltero.utils.HideKeyboardActivity;
import com.veltero.utils.ImageLoader;
import com.veltero.utils.UrlSmall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 聊天记录：当前用户的全部会话，最近的在前，点一行进入聊天
 */
public class ChatHistoryActivity extends HideKeyboardActivity {

	private ListView listView;
	private TextView textNoData;
	private ConversationAdapter adapter;
	/**
	 * Shared by the adapter, the click handler and refresh; no header views are added, so list
	 * positions equal indexes here.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ImageLoader imageLoader = new ImageLoader("CIRCLE");
	/**
	 * Month-day and 24-hour time without the year, formatted in the device's default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_conversation_history);

		listView = (ListView) findViewById(R.id.list);
		textNoData = (TextView) findViewById(R.id.text_no_data);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 聊天界面自己从好友缓存里取昵称和头像
				Intent intent = new Intent(ChatHistoryActivity.this, ChatActivity.class);
				// A conversation's user name is the peer id, the same key used for the
				// contact-cache lookup in getView.
				intent.putExtra("userId", conversations.get(position).getUserName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从聊天回来时未读数和最后一条消息都变了
		refresh();
	}

	/**
	 * 取出有消息的会话，按最后一条消息的时间倒序
	 */
	private void refresh() {
		// The list is rebuilt from scratch on each refresh rather than updated in place.
		conversations.clear();
		// 登录时可能还没载入过会话
		EMChatManager.getInstance().loadAllConversations();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without messages are left out, so a user who has only empty
			// conversations sees the no-data text.
			if (conversation.getMsgCount() > 0) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				// Compares instead of subtracting, so long times cannot overflow an int. Times 200
				// and 100 give -1, placing 200 first; Collections.sort is stable, so equal times
				// keep the map's order.
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		adapter.notifyDataSetChanged();
		textNoData.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Holds one row's views and is stored as the row's tag so reused rows skip findViewById.
	 */
	static final class ViewHolder {
		ImageView imageHead;
		TextView textName;
		TextView textMessage;
		TextView textTime;
		TextView textUnread;
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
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
				convertView = LayoutInflater.from(ChatHistoryActivity.this).inflate(R.layout.row_chat_history, null);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.textName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.textMessage = (TextView) convertView.findViewById(R.id.message);
				viewHolder.textTime = (TextView) convertView.findViewById(R.id.time);
				viewHolder.textUnread = (TextView) convertView.findViewById(R.id.unread_msg_number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			EMConversation conversation = conversations.get(position);
			// 好友显示昵称和头像，不在好友缓存里的显示uid
			MyEndUser user = DemoApplication.getInstance().getContactList1().get(conversation.getUserName());
			// Without a cached contact, null is passed as the avatar URL.
			imageLoader.DisplayImage(user != null ? UrlSmall.thumbnail(user.getHeadPicUrl()) : null, viewHolder.imageHead);
			if (user != null) {
				viewHolder.textName.setText(user.getNickName());
			} else {
				viewHolder.textName.setText(conversation.getUserName());
			}

			EMMessage lastMessage = conversation.getLastMessage();
			// Reads the last message as a text body, so this line requires that message to carry a
			// TextMessageBody.
			viewHolder.textMessage.setText(((TextMessageBody) lastMessage.getBody()).getMessage());
			viewHolder.textTime.setText(dateFormat.format(new Date(lastMessage.getMsgTime())));

			int unread = conversation.getUnreadMsgCount();
			// Reused rows can show a stale count, so the badge is set on every call. INVISIBLE
			// keeps its space in the row layout.
			if (unread > 0) {
				viewHolder.textUnread.setText(String.valueOf(unread));
				viewHolder.textUnread.setVisibility(View.VISIBLE);
			} else {
				viewHolder.textUnread.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
}
