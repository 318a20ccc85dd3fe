/*
 * Reads and writes login state through the static SharedPreferences object SLoginActivity.sp,
 * which every method here uses, so that field must be set before any call. Stored values include a
 * version number, the user name, a hash of the typed password, remember-password, auto-login and
 * first-run flags, and the uid with an MD5 password used for signing. Each setter puts its values
 * in one editor and commits them synchronously.
 */
package com.veltero.newUtil;

import android.content.SharedPreferences;

import com.veltero.login.SLoginActivity;
import com.veltero.utils.MD5;

/** 
* @Description: 本地存储工具类，把用户信息进行存储获取，SharedPreferences
*/ 

public class SpGetSet
{
	
	/**
	 * 获得存储的版本号
	 * @return
	 */
	public static int getVersionCode()
	{
		// Returns 0 when no version has been stored yet.
		int versioncode = SLoginActivity.sp.getInt("versioncode", 0);
		return versioncode;
	}

	/**
	 * 存储版本号
	 * @param versioncode
	 */
	public static void setVersionCode(int versioncode) 
	{
		SharedPreferences.Editor editor = SLoginActivity.sp.edit();
		editor.putInt("versioncode", versioncode);
		editor.commit();
	}
	
	/**
     * 获取用户电话号码
     * 
     */
	public static String getUserName()
	{
		String userName = SLoginActivity.sp.getString("editUsename", null);
		return userName;
		
	}
	
	/**
     * 获取保存的密码（MD5）
     * 
     */
	public static String getPassword()
	{
		String password = SLoginActivity.sp.getString("editPassword", null);
		return password;
	}

	/**
     * 获取用户MD5密码
     * 
     */
	public static String getMD5Password()
	{
		String MD5Password = SLoginActivity.sp.getString("md5Password", null);
		return MD5Password;
	}

	

	/**
	 * 封装签名信息一定是末尾追加MD5之后的密码
	 * @param jsonStr
	 * @return
	 */
	public static String encryptJson(String jsonStr)
	{
		// Builds a signature by hashing the JSON text with the stored md5Password appended; for
		// "{a}" the input to GetMD5Code is "{a}" followed by that stored hash.
		String md5pswd =   SLoginActivity.sp.getString("md5Password", null);
		String encryptStr = null;
		if (!"".equals(md5pswd)&&!"".equals(jsonStr))
		{
			encryptStr = MD5.GetMD5Code(jsonStr + md5pswd);
		}

		// Stays null when either the stored hash or jsonStr is the empty string.
		return encryptStr;
	}
	
	public static Boolean IsRemPassword()
	{
		Boolean isRem = SLoginActivity.sp.getBoolean("remPassword", false);
		return isRem;
		
	}
	
	public static Boolean IsAutoLogin()
	{
		Boolean isAuto = SLoginActivity.sp.getBoolean("auto", false);
		return isAuto;
	}
	
	public static void SetAutoLogin(Boolean auto)
	{
		SharedPreferences.Editor editor = SLoginActivity.sp.edit();
		editor.putBoolean("auto", auto);
		editor.commit();
	}
	
	
	public static Boolean isFirst() 
	{
		// Defaults to true until setFirstLogin stores false.
		Boolean isFirst = SLoginActivity.sp.getBoolean("isFirst", true);
		return isFirst;
	}

	public void setFirstLogin() 
	{
		SharedPreferences.Editor editor = SLoginActivity.sp.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
	}
	
	
	public static void savaPassword(String userName, String password,
			Boolean rem) 
	{
		SharedPreferences.Editor editor = SLoginActivity.sp.edit();
		editor.putString("editUsename", userName);
		// Stores the MD5 of the password rather than its text, so getPassword returns a hash.
		editor.putString("editPassword", MD5.GetMD5Code(password));
		editor.putBoolean("remPassword", rem);
		editor.commit();
	}
	
    public static void clearPassword()
    {
		SharedPreferences.Editor editor = SLoginActivity.sp.edit();
		// Leaves the saved user name in place and resets only the password and its remember flag.
		editor.putString("editPassword", null);
		editor.putBoolean("remPassword", false);
		editor.commit();
    }
    
    /**
     * 保存用户信息
     * 
     */
    public static void saveLoginInfo(int uid,String md5Password)
    {
    	SharedPreferences.Editor editor = SLoginActivity.sp.edit();
    	editor.putInt("uid", uid);
    	editor.putString("md5Password", md5Password);
    	editor.commit();
    	
    }
	
}
