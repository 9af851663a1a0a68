/*
 * Holds app-wide constants: database and font asset file names, the device media folder name,
 * shared-preference keys, JSON and intent-extra keys, and the accepted image extensions.
 */
package com.elnotia.global;

import java.util.Arrays;
import java.util.List;

public class Constants 
{
	public static final String DATABASE_NAME = "FIAAllDatabase.sqlite";
	public static final String FontRegular = "helvetica_neue_regular.ttf";
	public static final String FontBold = "helvetica_neue_bold.ttf";
	
	//This Media folder is the root folder we are going to store all the media in device
	public static final String MediaFolderName = "ELNOTIA";
	
	// Shared preferences Keys
	public static final String PREF_DETAIL_FONT_NAME = "PREF_DETAIL_FONT_NAME";
	/**
	 * Several preference keys differ from their field names (PREF_SELECTED_FONT_NAME stores under
	 * SELECTED_FONT_NAME), so search by the string value when tracing saved settings; changing a
	 * value loses settings already saved under the old key.
	 */
	public static final String PREF_DETAIL_FONT_SIZE = "PREF_DETAIL_FONT_SIZE";
	public static final String PREF_SELECTED_FONT_NAME = "SELECTED_FONT_NAME";
	public static final String PREF_SELECTED_FONT_SIZE = "SELECTED_FONT_SIZE";
	public static final String PREF_IS_FIRST_TIME = "IS_FIRST_TIME";
	public static final String PREF_FONT_SIZE = "FONT_SIZE";
	public static final String PREF_IS_UPDATE = "IS_UPDATE";
	public static final String PREF_IS_LOGIN = "IS_LOGIN";
	public static final String PREF_DEVICE_UID = "PREF_DEVICE_UID";
	
	public static final String JsonObjectData = "data";
	public static final String KEY_ABOUT_US = "aboutus";
	public static final String KEY_LEGAL = "legal";
	/**
	 * Preference key for the user record saved as JSON; DBFunctions.getInterests reads it with
	 * Gson and marks each interest whose ID the user holds as checked.
	 */
	public static final String userObject = "userObject";
	
	public static final String TAG_CheckUpdate = "CHEKUPDATE";
	
	//Google GCM
	public static final int OK = 1;
	public static final int ERROR = 2;
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String TAG = "GCMDemo";
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	
	
	/**
	 * Lower-case image extensions; Arrays.asList gives a fixed-size list, so add or remove throws
	 * UnsupportedOperationException, and contains checks are case-sensitive.
	 */
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
	
	/**
	 * Intent extra keys; each value equals its field name, so keys stay distinct as long as the
	 * names do.
	 */
	public static final class IntentExtras
	{
		public static final String E_CHAPTER_OBJECT = "E_CHAPTER_OBJECT";
		public static final String E_SITEDATA_OBJECT = "E_SITEDATA_OBJECT";
		public static final String E_THEME_OBJECT = "E_THEME_OBJECT";
		public static final String E_AUTHOR_OBJECT = "E_AUTHOR_OBJECT";
		public static final String E_ARTICLE_ARRAY = "E_ARTICLE_ARRAY";
		public static final String E_ARTICLE_OBJECT = "E_ARTICLE_OBJECT";
		public static final String E_CLICKED_ARTICLE_OBJECT = "E_CLICKED_ARTICLE_OBJECT";
		public static final String E_TOPIC_OBJECT = "E_TOPIC_OBJECT";
		public static final String E_REGISTER_TYPE = "E_REGISTER_TYPE"; 
		public static final String E_USER_OBJECT = "E_USER_OBJECT";
		public static final String E_VIDEO_ID = "E_VIDEO_ID";
		public static final String E_NEW_USER = "E_NEW_USER";
		public static final String E_EDIT_USER = "E_EDIT_USER";
	}

	/**
	 * Field names and fixed values looked up in JSON responses from the server API.
	 */
	public static final class ApiResponseKey
	{
		public static final String Status = "status";
		public static final String Success = "success";
		public static final String Message = "message";
		public static final String True = "true";
		public static final String UserInfo = "UserInfo";
		public static final String ResponseData = "responseData";
		public static final String UserID = "UserID";
		public static final String currentTimestamp = "currentTimestamp";
		public static final String Size = "size";
	}
}
