/*
 * Holds the logged-in user's session data in static fields shared by the whole process. When the
 * process starts, it initialises the map SDK, the local database helper and push messaging. Most
 * getters are lazy: when a field is empty they fall back to the first stored User row or, for site
 * code and city name, to saved preferences, and then cache the value. cleanUserInfo clears both
 * the fields and the stored User rows, so later getters return null until new values are set.
 */
package com.dordenor.jjrscrm.application;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dordenor.jjrscrm.entity.User;
import com.dordenor.jjrscrm.utils.SpfHelper;

public class DordenorApplication extends Application {
	private static DordenorApplication instance = null;
	
	private static String sessionId = "";
	private static String username = null;
	private static String password = null;
	private static String servicetel = null;
	private static String name = null;
	private static String websitecode = null;
	private static String cityname = null;
	private static String markCode = null;
	
	private static User user;
	private static DbUtils dbUtils;
	
	@Override
	public void onCreate() {
		instance = this;
		SDKInitializer.initialize(this);
		dbUtils = DbUtils.create(this);
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
		super.onCreate();
	}
	
	/**
	 * Returns the object stored in onCreate. Because all state is static, any instance reads and
	 * writes the same fields.
	 */
	public static DordenorApplication getInstance(){
		if (instance==null) {
			instance = new DordenorApplication();
		}
		return instance;
	}
	
	public DbUtils getDbUtils(){
		if (dbUtils == null) {
			dbUtils = DbUtils.create(DordenorApplication.getInstance());
		}
		return dbUtils;
	}
	
	/**
	 * Formats the value as a cookie pair: an id of abc gives ASP.NET_SessionId=abc. After
	 * cleanUserInfo the static is null, which gives ASP.NET_SessionId=null.
	 */
	public String getSessionId() {
		return "ASP.NET_SessionId="+sessionId;
	}
	public void setSessionId(String sessionId) {
		DordenorApplication.sessionId = sessionId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setMarkCode(String markCode) {
		this.markCode = markCode;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getServicetel() {
		if (TextUtils.isEmpty(servicetel)&&getSavedUser()!=null) {
			servicetel = getSavedUser().getServicetel();
		}
		return servicetel;
	}
	public void setServicetel(String servicetel) {
		this.servicetel = servicetel;
	}
	public String getName() {
		if (TextUtils.isEmpty(name)&&getSavedUser()!=null) {
			name = getSavedUser().getName();
		}
		return name;
	}
	public void setName(String realname) {
		this.name = realname;
	}
	public void setWebsitecode(String websitecode) {
		this.websitecode = websitecode;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	
	public String getMarkCode() {
		if (TextUtils.isEmpty(markCode)&&getSavedUser()!=null) {
			markCode = getSavedUser().getMarkCode();
		}
		return markCode;
	}
	
	public String getUsername() {
		if (TextUtils.isEmpty(username)&&getSavedUser()!=null) {
			username = getSavedUser().getUsername();
		}
		return username;
	}
	public String getPassword() {
		if (TextUtils.isEmpty(password)&&getSavedUser()!=null) {
			password = getSavedUser().getPassword();
		}
		return password;
	}
	
	/**
	 * Unlike the other getters, this one caches nothing. It reads the stored user on each call and
	 * returns an empty string when none is stored.
	 */
	public String getPwd(){
		String pwd = "";
		if (getSavedUser()!=null) {
			pwd = getSavedUser().getPwd();
		}
		return pwd;
	}
	
	public String getWebsitecode() {
		if (TextUtils.isEmpty(websitecode)) {
			websitecode = (String) SpfHelper.getParam(getInstance(), "websitecode", "");
		}
		return websitecode;
	}
	public String getCityname() {
		if (TextUtils.isEmpty(cityname)) {
			cityname = (String) SpfHelper.getParam(getInstance(), "cityname", "");
		}
		return cityname;
	}
	
	
	/**
	 * Reads the first User row on every call, so each getter that falls back to it queries the
	 * database twice. On a database error it returns the previously cached user.
	 */
	public User getSavedUser(){
		try {
			user = getDbUtils().findFirst(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return user;
	}
	
	public void cleanUserInfo(){
		user = null;username=null;password=null;name=null;
		servicetel=null;markCode=null;sessionId=null;
		try {
			instance.getDbUtils().deleteAll(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//推送注册Id，用来包含到请求中
	private String regId = "";
	public void setRegId(String regId) {
		this.regId = regId;
	}
	public String getRegId() {
		return regId;
	}
}
