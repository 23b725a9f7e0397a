/*
 * Persists app settings as strings and booleans in one private SharedPreferences file named
 * "config", through a lazily created singleton. getInstance must be called with a Context before
 * any accessor is used. The named helpers wrap fixed keys, and the navigator methods spread one
 * NavigatorBean over six keys and rebuild it from them.
 */
package com.dorderex.travel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorderex.travel.bean.NavigatorBean;

public class SharePrefUitl {
	private static String CONFIG = "config";
	/**
	 * Static, so every instance and caller shares the one preferences object opened first.
	 */
	private static SharedPreferences sharedPreferences = null;  
	private final String LOG_TAG ="SharePrefUitl";
	private SharePrefUitl(Context context) {
		if(sharedPreferences == null){
			// Only the first Context is used; MODE_PRIVATE is a static constant even though it is
			// reached through the instance.
			sharedPreferences = context.getSharedPreferences(CONFIG, context.MODE_PRIVATE);
		}
	}
	
	public  void saveStringData(String key , String value){
		// commit writes synchronously on the calling thread before returning.
		sharedPreferences.edit().putString(key, value).commit();
	}
	
	public  void saveBooleanData(String key , boolean value){		
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	public String getStringData(String key , String defValue){		
		return sharedPreferences.getString(key, defValue);
	}
	
	public boolean getBooleanData(String key , boolean defvalue){		
		return sharedPreferences.getBoolean(key, defvalue);
	}
	
	private static SharePrefUitl sharePrefUitl = null;
	
	/**
	 * The context matters only on the first call; later calls return the same instance and ignore
	 * it.
	 */
	public static SharePrefUitl getInstance(Context context) {		
		if (sharePrefUitl == null) {
			sharePrefUitl = new SharePrefUitl(context);			
		}
		return sharePrefUitl;
	}

	public void saveSkipLink(String value){
		saveStringData("skip_link", value);
	}

	public String getSkipLink(){
		return getStringData("skip_link", "");
	}

	public void saveId(String value){
		saveStringData("id", value);
	}

	public String getId(){
		return getStringData("id", "");
	}
	public void saveImageFile(String value){
		saveStringData("image_file", value);
	}

	public String getImageFile(){
		return getStringData("image_file", "");
	}

	/** 导航页 */
	public void saveNavigatorInfo(NavigatorBean value){
		// The "id" and "skip_link" keys are shared with saveId and saveSkipLink, so saving a
		// navigator overwrites those values and the reverse; a null bean throws before anything is
		// written.
		saveStringData("id", value.getId());
		saveStringData("if_on", value.getIf_on());
		saveStringData("link_id", value.getLink_id());
		saveStringData("skip_link", value.getSkip_link());
		saveStringData("time_long", value.getTime_long());
		saveStringData("url", value.getUrl());
	}

	/**
	 * Missing keys come back as "", so before any save this returns a bean whose fields are all
	 * empty strings.
	 */
	public NavigatorBean getNavigatorInfo(){
		NavigatorBean value  = new NavigatorBean();
		value.setId(getStringData("id", ""));
		value.setLink_id(getStringData("link_id", ""));
		value.setSkip_link(getStringData("skip_link", ""));
		value.setTime_long(getStringData("time_long", ""));
		value.setIf_on(getStringData("if_on", ""));
		value.setUrl(getStringData("url", ""));
		return value;
	}
}
