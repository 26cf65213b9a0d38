package com.brirovo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovo.bean.User;

import yu.ji.layout.Yu;

/**
 * The signed-in user and the app state that goes with it, kept in the SharedPreferences
 * "UserSharePrefer". Every text getter gives a non-null value ("" unless said otherwise).
 */
public class UserSharePrefer {
	private static UserSharePrefer instance;

	public static UserSharePrefer getInstance() {
		if (instance == null)
			instance = new UserSharePrefer();
		return instance;
	}

	private SharedPreferences prefs() {
		return Yu.getContext().getSharedPreferences("UserSharePrefer", Context.MODE_PRIVATE);
	}

	private String get(String key, String def) {
		return prefs().getString(key, def);
	}

	private void put(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	/** Stores the profile HTTP_USER_INFO returned; a field it lacks goes back to its default. */
	public void update(User user) {
		prefs().edit().putString("head_image", user.getHeadimage())
				.putString("nickname", user.getNickname()).putString("sex", user.getSex())
				.putString("address", user.getAddress()).putString("status", user.getStatus())
				.putString("weibo", user.getWeibo()).putString("wechat", user.getWechat()).commit();
	}

	/** Signs out: forgets the user and the state kept with it. */
	public boolean clear() {
		return prefs().edit().clear().commit();
	}

	public boolean getIs_Login() {
		return prefs().getBoolean("is_login", false);
	}

	public void setIs_Login(boolean isLogin) {
		prefs().edit().putBoolean("is_login", isLogin).commit();
	}

	/** 0 when signed out. */
	public int getUid() {
		return prefs().getInt("uid", 0);
	}

	public void setUid(int uid) {
		prefs().edit().putInt("uid", uid).commit();
	}

	public String getUuid() {
		return get("uuid", "");
	}

	public void setUuid(String uuid) {
		put("uuid", uuid);
	}

	public String getHead_Image() {
		return get("head_image", "");
	}

	public void setHead_Image(String headImage) {
		put("head_image", headImage);
	}

	public String getNickName() {
		return get("nickname", "");
	}

	public void setNickName(String nickName) {
		put("nickname", nickName);
	}

	/** "0" 保密 (the default), "1" 男, "2" 女. */
	public String getSex() {
		return get("sex", "0");
	}

	public void setSex(String sex) {
		put("sex", sex);
	}

	public String getAddress() {
		return get("address", "");
	}

	public void setAddres(String address) {
		put("address", address);
	}

	/** "1" when the account signs in by phone. */
	public String getStatus() {
		return get("status", "");
	}

	public String getWeibo() {
		return get("weibo", "");
	}

	public String getWechat() {
		return get("wechat", "");
	}

	/** "true" while a travel being made waits in Common.shotPhotosPath; "false" by default. */
	public String getIscache() {
		return get("iscache", "false");
	}

	public void setIscache(String iscache) {
		put("iscache", iscache);
	}

	/** The cover key of the template group of the travel being made. */
	public String getModel() {
		return get("model", "");
	}

	public void setModel(String model) {
		put("model", model);
	}

	/** The place new pages start with; no screen stores one, so it reads 0 and "". */
	public int getCurrentAddressID() {
		return prefs().getInt("current_address_id", 0);
	}

	public String getCurrentAddress() {
		return get("current_address", "");
	}
}
