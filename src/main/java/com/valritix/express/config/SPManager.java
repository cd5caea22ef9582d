/*
 * Stores login, session, vehicle, award and first-run values in the app's default
 * SharedPreferences behind one shared instance. The first getInstance call creates the instance
 * and fills the static settings and editor fields, so every other method depends on getInstance
 * having run. Setters all write through that one editor and call commit, which writes to disk
 * before returning. Getters read straight from settings with a fixed default when a key is absent.
 * The removal methods take a new editor from settings instead.
 */
package com.valritix.express.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class SPManager {
	private static SPManager instance;
	private static SharedPreferences settings = null;
	private static SharedPreferences.Editor preferenceEditor = null;
	private static final String SESSION = "session";
	private static final String TIME_SAVE = "time_save";
	private static final String HISTRORY_SAVA = "histrory_save";
	private static final String USER_PSW = "user_psw";
	private static final String USER_NAME = "user_name";
	private static final String USERMD5 = "user_md5";
	private static final String GUIDE_PAGE = "guide_page";
	private static final String REMEMBER = "isRemember";
	private static final String DEFAULT_VEHICLE_CAR_NUM = "default_vehicle_car_num";
	private static final String DEFAULT_VEHICLE_ID = "default_vehicle_id";
	private static final String DEFAULT_VEHICLE_LOGO_TYPE = "default_vehicle_logo_id";
	private static final String GPS = "gps";
	private static final String LOGIN_AWARD = "loginAward";
	private static final String ORDER_AWARD = "orderAward";
	private static final String AWARD_TIME = "awardTime";
	private static final String FIRST_COME_IN_POUR = "first_come_in_pour";
	private static final String DELIVER_MAN = "deliver_man";
	private static final String FIRST_OPEN_CAMERA = "first_open_camera";
	private static final String BIND_BANK_CARD = "bind_bank_card";
    private static final String METHODVERSION="methodversion";
    private static final String ACCOUNT_UUID="account_uuid";

	/**
	 * Only the first caller's context is used; later calls return the same instance and ignore
	 * their context.
	 */
	public static SPManager getInstance(Context context) {
		if (instance == null) {
			instance = new SPManager();
			settings = PreferenceManager.getDefaultSharedPreferences(context);
			preferenceEditor = settings.edit();
		}
		return instance;

	}

	/**
	 * putStringSet and getStringSet need API level 11 or newer; the annotation only silences the
	 * lint check.
	 */
	@SuppressLint("NewApi")
	public void setHistrorySave(Set<String> histrory) {
		preferenceEditor.putStringSet(HISTRORY_SAVA, histrory).commit();
	}

	@SuppressLint("NewApi")
	public Set<String> GetHistrorySave() {
		// Returns null, not an empty set, when no history is saved; the returned set must not be
		// modified in place.
		return settings.getStringSet(HISTRORY_SAVA, null);
	}

	public void setSaveTime(String time) {
		preferenceEditor.putString(TIME_SAVE, time).commit();
	}

	public String GetSaveTime() {
		return settings.getString(TIME_SAVE, "");
	}

	public void setDeliveryManStatus(boolean status) {
		preferenceEditor.putBoolean(DELIVER_MAN, status).commit();
	}

	public boolean getDeliveryManStatus() {
		return settings.getBoolean(DELIVER_MAN, false);
	}

	public void setUserName(String userName) {
		preferenceEditor.putString(USER_NAME, userName).commit();
	}

	public String getUserName() {
		return settings.getString(USER_NAME, "");
	}

	/** The password is not kept on the device (nothing reads it back); one kept by an earlier version is removed. */
	public void setUserPsw(String userPsw) {
		preferenceEditor.remove(USER_PSW).commit();
	}

	/**
	 * One-way flag: getFirstComeIn reports true until this has been called once, then false until
	 * preferences are cleared.
	 */
	public void setFirstComeIn() {
		preferenceEditor.putBoolean(FIRST_COME_IN_POUR, false).commit();
	}

	public boolean getFirstComeIn() {
		return settings.getBoolean(FIRST_COME_IN_POUR, true);
	}

	public String getUserPsw() {
		return settings.getString(USER_PSW, "");
	}
	public void setSession(String sess) {
		preferenceEditor.putString(SESSION, sess).commit();
	}

	public void setUserMd5(String userMd5) {
		preferenceEditor.putString(USERMD5, userMd5).commit();
	}

	/**
	 * Defaults to null, unlike the username getter, which defaults to an empty string, so callers
	 * must check for null.
	 */
	public String getUserMd5() {
		return settings.getString(USERMD5, null);
	}

	public String getSession() {
		return settings.getString(SESSION, null);
	}

	/**
	 * Uses a fresh editor with its own commit, so only the session key is removed.
	 */
	public void delSession() {
		settings.edit().remove(SESSION).commit();
	}
	
	/**
	 * clear() empties the whole preferences file, not only user data: search history, guide page,
	 * vehicle defaults and first-run flags all return to their defaults, so getFirstComeIn and
	 * getFirstOpenCamera report true again.
	 */
	public void clearAllUserInfo() {
		delSession();
		settings.edit().clear().commit();
	}

	public void clearSearchData() {
		settings.edit().remove(HISTRORY_SAVA).commit();
	}

	public void setGuidePage(boolean isTure) {
		preferenceEditor.putBoolean(GUIDE_PAGE, isTure).commit();
	}

	/**
	 * Boxed from a primitive getBoolean, so it is never null; an absent key reads as false.
	 */
	public Boolean getGuidePage() {
		return settings.getBoolean(GUIDE_PAGE, false);
	}

	public void setIsRemember(boolean isRemember) {
		preferenceEditor.putBoolean(REMEMBER, isRemember).commit();
	}

	public boolean getIsRemember() {
		return settings.getBoolean(REMEMBER, false);
	}

	public void setDefaultVehicleId(String defaultVehicleId) {
		preferenceEditor.putString(DEFAULT_VEHICLE_ID, defaultVehicleId).commit();
	}

	public String getDefaultVehicleId() {
		return settings.getString(DEFAULT_VEHICLE_ID, "");
	}

	public void setDefaultVehicleCarNum(String defaultVehicleCarNum) {
		preferenceEditor.putString(DEFAULT_VEHICLE_CAR_NUM, defaultVehicleCarNum).commit();
	}

	public String getDefaultVehicleCarNum() {
		return settings.getString(DEFAULT_VEHICLE_CAR_NUM, "");
	}

	public void setDefaultVehicleLogoType(int defaultVehicleLogoType) {
		preferenceEditor.putInt(DEFAULT_VEHICLE_LOGO_TYPE, defaultVehicleLogoType).commit();
	}

	public int getDefaultVehicleLogoType() {
		// The logo type defaults to 1 when none has been saved.
		return settings.getInt(DEFAULT_VEHICLE_LOGO_TYPE, 1);
	}

	public void setGPS(String gps) {
		preferenceEditor.putString(GPS, gps).commit();
	}

	public String getGPS() {
		// Defaults to the string "APP" when no GPS value has been saved.
		return settings.getString(GPS, "APP");
	}

	public void setLoginAward(boolean award) {
		preferenceEditor.putBoolean(LOGIN_AWARD, award).commit();
	}

	public boolean getLoginAward() {
		return settings.getBoolean(LOGIN_AWARD, false);
	}

	public void setOrderAward(boolean award) {
		preferenceEditor.putBoolean(ORDER_AWARD, award).commit();
	}

	public boolean getOrderAward() {
		return settings.getBoolean(ORDER_AWARD, false);
	}

	public void setAwardTime(String awardTime) {
		preferenceEditor.putString(AWARD_TIME, awardTime).commit();
	}

	public String getAwardTime() {
		// Null when no award time has been saved.
		return settings.getString(AWARD_TIME, null);
	}
	
	/**
	 * Same one-way pattern as getFirstComeIn: true until setFirstOpenCamera stores false.
	 */
	public boolean getFirstOpenCamera() {
		return settings.getBoolean(FIRST_OPEN_CAMERA,true);
	}

	public void setFirstOpenCamera() {
	  preferenceEditor.putBoolean(FIRST_OPEN_CAMERA, false).commit();
	}
	

}
