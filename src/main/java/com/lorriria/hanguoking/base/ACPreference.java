/*
 * Stores and reads string, boolean and int values in one private SharedPreferences file, under the
 * key constants below or any other string. Each put opens the file, writes one key and commits
 * before returning. Each get opens the file again and returns the caller's default when the key is
 * absent or the read throws. The Context comes from the constructor but is kept in a static field,
 * so all instances share the one most recently supplied.
 */
package com.lorriria.hanguoking.base;

import android.content.Context;
import android.content.SharedPreferences;

public class ACPreference {
	/**
	 * Static: constructing a second ACPreference replaces the context that every existing instance
	 * uses.
	 */
	static Context mContext;
	/**
	 * All methods pass this same name with MODE_PRIVATE, so every key lives in one file that only
	 * this app can open.
	 */
	private final String PREF_NAME = "com.koreaking.pref";
	
	/*Language saved*/
	public static final String PREF_KEY_LANGUAGE   = "PREF_KEY_LANGUAGE";
	public static final String PREF_KEY_FULL_LANGUAGE  = "PREF_KEY_FULL_LANGUAGE";
	public static final String PREF_KEY_MEMBER_CODE = "PREF_KEY_MEMBER_CODE"; 
	public static final String PREF_KEY_TRAVEL_CODE = "PREF_KEY_TRAVEL_CODE";
	public static final String PREF_KEY_AUTO_LOGIN = "PREF_KEY_AUTO_LOGIN";
	public static final String PREF_KEY_USERNAME = "PREF_KEY_USERNAME"; 
	public static final String PREF_KEY_PASSWORD = "PREF_KEY_PASSWORD"; 
	
	/** Constructor */
	public ACPreference(Context ctx){
		mContext = ctx;
	}
	
	/** put a string value inside preference with key */
	public void put(String key, String value){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit() blocks until the change is written, unlike apply().
		editor.commit();
	}
	
	/** put a boolean value inside preference with key */
	public void put(String key, boolean value){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/** put a integer value inside preference with key */
	public void put(String key, int value){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/** getting the string value from preference */
	public String get(String key, String defvalue){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String value = defvalue;
		try{
			// getString throws ClassCastException if the key was stored as another type, e.g.
			// put(key, 5) then get(key, ""); the catch leaves defvalue as the result.
			value = pref.getString(key, defvalue);
		}catch(Exception e){
			
		}
		return value;
	}
	
	/** getting the boolean value from preference */
	public boolean get(String key, boolean defvalue){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Boolean b = defvalue;
		try{
			b = pref.getBoolean(key, defvalue);
		}catch(Exception e){
			
		}
		return b;
	}
	
	/** getting the integer value from preference */
	public int get(String key, int defvalue){
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		int i = defvalue;
		try{
			i = pref.getInt(key, defvalue);
		}catch(Exception e){
			
		}
		return i;
	}
}
