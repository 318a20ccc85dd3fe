/*
 * Stores friend-invitation messages in a SQLite table that the constructor creates if needed. Each
 * saveMessage call inserts one row. Rows are read back newest first and deleted either per sender
 * or all at once.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.InviteMessage;
import com.veltero.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的好友邀请消息(InviteMessage)
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_STATUS = "status";

	private SQLiteDatabase db;

	public InviteMessgeDao(Context context) {
		db = new DatabaseHelper(context).getWritableDatabase();
		// IF NOT EXISTS makes repeated construction harmless; each instance opens its own writable
		// handle from DatabaseHelper.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_NAME_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME_FROM + " TEXT, " + COLUMN_NAME_TIME
				+ " INTEGER, " + COLUMN_NAME_REASON + " TEXT, " + COLUMN_NAME_STATUS + " INTEGER)");
	}

	/**
	 * 保存一条邀请消息（收到邀请、对方同意时）
	 */
	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		values.put(COLUMN_NAME_TIME, message.getTime());
		values.put(COLUMN_NAME_REASON, message.getReason());
		// Status is stored as the enum ordinal, so reordering the InviteMesageStatus constants
		// would change the meaning of rows already saved.
		values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * 全部邀请消息，新的在前
	 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// Ordering by the autoincrement id descending puts the most recently inserted row first,
		// independent of the time column.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_NAME_ID + " desc");
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
			msg.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
			msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
			// Turns the stored ordinal back into a status by indexing values(); an ordinal outside
			// the enum's range throws ArrayIndexOutOfBoundsException.
			msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	/**
	 * 删除某人的邀请消息（同意或拒绝之后）
	 */
	public void deleteMessage(String from) {
		// Removes every row from that sender, whatever its status, not just one message.
		db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}

	/**
	 * 删除全部邀请消息（退出登录时）
	 */
	public void deleteAllMessage() {
		db.delete(TABLE_NAME, null, null);
	}
}
