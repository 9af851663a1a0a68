/*
 * Holds the remote API settings: a base address, action names, two timeout values, response key
 * names, a header name/value pair and the success code 200. UPDATEUrl shows the pattern of
 * building a full address by appending an action name to MainUrl.
 */
package com.elnotia.apifunctions;

public class Api {
	public static final String CheckForUpdates = "checkForUpdate";
	/**
	 * The system property fia.api.url replaces this base address, e.g. to point at a local server.
	 */
	public static final String MainUrl = System.getProperty("fia.api.url", "http://api.example/admin-panel/index.php/api/list/action/");
	/**
	 * Computed once when Api is first loaded, so it uses fia.api.url as set at that moment;
	 * setting the property later does not change it.
	 */
	public static final String UPDATEUrl = MainUrl + "checkForceUpdate";
	public static final String GetVideoList = "getVideoList";
	public static final int ConnectionTimeout = 100000;
	public static final int ConnectionSoTimeout = 150000;	
	public static final String userRegister = "userRegister";
	public static final String forgotPassword = "forgotPassword";
	public static final String userLogin = "userLogin";
	public static final String changePassword = "changePassword";
	public static final String userProfile = "userProfile";
	public static final String userInterest = "userInterest";
	public static final String deviceRegister = "deviceRegister";
	public static final String getAllNews = "getAllNews";
	public static final String userLogout = "userLogout";
	
	
	public static final String ResponseString = "ResponseString";
	public static final String ResponseCode = "ResponseCode";
	public static final String HeaderName = "X_ASCCPE_PASSWORD";
	public static final String HeaderValue = "YOUR_API_PASSWORD";
	public static final int ResponseOk=200;
}
