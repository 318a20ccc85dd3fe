/*
 * Keeps a single SQLite helper for the local friends table, created lazily by getInstance and
 * bound to the application context. onCreate builds the table the first time the database file is
 * opened, and onUpgrade drops and rebuilds it. The four data methods pass their arguments straight
 * to a readable or writable database the helper opens on demand, so callers write the SQL, table
 * name and where clauses themselves.
 */
package com.veltero.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地通讯录数据库（user_frineds表）
 */
public class DatabaseManager extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "user_friends.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Shared across the process; getInstance is synchronized so two threads calling it first
	 * cannot create two helpers.
	 */
	private static DatabaseManager instance = null;

	private DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept instead of the caller's, so the singleton does not
			// hold an Activity after it is destroyed.
			instance = new DatabaseManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file does not exist yet; the table has no primary key or unique
		// constraint, so inserting the same uid and friend_uid twice stores two rows. Callers must
		// use this exact table name.
		db.execSQL("CREATE TABLE user_frineds (uid INTEGER, friend_uid INTEGER, user_name TEXT, password TEXT,"
				+ " person_type INTEGER, name TEXT, mobile TEXT, constellation TEXT, head_pic_url TEXT,"
				+ " sex INTEGER, birth_year INTEGER, birth_month INTEGER, birth_day INTEGER,"
				+ " identity_number TEXT, address TEXT, nick_name TEXT, personal_sign TEXT, interest TEXT,"
				+ " picture_wall TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change loses all stored rows: raising DATABASE_VERSION from 1 to 2 drops the
		// table and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS user_frineds");
		onCreate(db);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor queryData2Cursor(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	/**
	 * Returns the new row id, or -1 if the insert failed.
	 */
	public long insertData(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * Returns the number of rows changed; a null whereClause updates every row in the table.
	 */
	public int updataData(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	/**
	 * Returns the number of rows removed; a null whereClause deletes every row.
	 */
	public int deleteData(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}
}
