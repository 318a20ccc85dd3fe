/*
 * Opens a per-user SQLite database through ORMLite and creates the tables for MyEndUser,
 * MyGroupUser and BusinessGroupInfo on first use. The file is placed on mounted external storage
 * when available, and is otherwise named after the user id alone. BaseDaoImpl extends this helper,
 * so each DAO instance opens the database through this constructor.
 */
package com.veltero.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.easemob.applib.controller.HXSDKHelper;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.veltero.entity.BusinessGroupInfo;
import com.veltero.entity.MyEndUser;
import com.veltero.entity.MyGroupUser;

import java.io.File;
import java.sql.SQLException;

/**
 * 创建数据库的帮助类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Raising this number makes the next open run onUpgrade on existing databases.
	 */
	public final static int DATABASE_VERSION = 1;
	public static final String DB_TAG = "DB_TAG";

	public DatabaseHelper(Context context) {
		// The chat SDK's current user id becomes part of the file name, so each account gets its
		// own database file. getHXId is called twice and must return the same id both times.
		super(context, getFilePath(HXSDKHelper.getInstance().getHXId()), null, DATABASE_VERSION);
		System.out.println(getFilePath(HXSDKHelper.getInstance().getHXId()));
	}

	/*
	 * 创建表
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource)
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, MyEndUser.class);
			TableUtils.createTable(connectionSource, MyGroupUser.class);
			TableUtils.createTable(connectionSource, BusinessGroupInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(DB_TAG, "创建表发生错误", e);
		}
	}

	/*
	 * 更新表
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Only MyEndUser's table is dropped, with errors ignored. onCreate then recreates it
			// first, and the create calls for the two tables still present fail and are only
			// logged there, so their rows remain.
			TableUtils.dropTable(connectionSource, MyEndUser.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(DB_TAG, "更新表发生错误", e);
		}
	}
	
	/**
	 * 创建DB文件的路径
	 * @param uid 用户ID
	 * @return 数据库文件路径
	 */
	public static String getFilePath(String uid)  
    {  
       // An empty string from getSDPath means external storage is not mounted.
       String dbPath = getSDPath();  
       // 没有SD卡时只给文件名，数据库建在应用自己的databases目录下
       if (dbPath.length() == 0)
    	   return uid + "veltero.db";
       File dir = new  File(dbPath + File.separator);  
       // The mkdirs result is not checked.
       if (!dir.exists()) {  
    	   dir.mkdirs();  
       }  
         
       // The directory is the storage root itself, so the file sits directly there, for example
       // root/abcveltero.db for user id abc.
       return dir.getPath() + "/" + uid + "veltero.db";  
     }  
	
	public static String getSDPath(){ 		  
		   File sdDir = null; 		  
		   // The path is used only while external storage is mounted. Otherwise an empty string is
		   // returned.
		   boolean sdCardExist = Environment.getExternalStorageState()   
		                       .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 		  
		   if   (sdCardExist)     
		   {                               		      
		       sdDir = Environment.getExternalStorageDirectory();//获取跟目录   
		       return sdDir.toString();     
		   }    		  		  
		   return "";    		  
	} 
	
}
