/*
 * Stores two strings under the keys "FBID" and "FBTOKEN" in the app's default shared preferences,
 * and reads them back. Each write uses commit(), which saves to disk before the method returns.
 */
package com.pelsator.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceAccess {
	
	private SharedPreferences preferences;
	
	public PreferenceAccess(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void clearPreference(String KEY) {
		Editor preferenceEditor = preferences.edit();
		preferenceEditor.remove(KEY);
		preferenceEditor.commit();
	}
	
	/**
	 * Removes both keys in a single commit, so the two values are cleared together.
	 */
	public void clearPreference(){
		Editor preferenceEditor = preferences.edit();
		preferenceEditor.remove("FBID");
		preferenceEditor.remove("FBTOKEN");
		preferenceEditor.commit();
	}
	
	/**
	 * Returns "" when no value is stored, so callers cannot tell a missing id from a stored empty
	 * one.
	 */
	public String getFBId(){
		return preferences.getString("FBID", "");
	}
	
	public void setFBId(String FBID){
		Editor preferenceEditor = preferences.edit();
		preferenceEditor.putString("FBID", FBID);
		preferenceEditor.commit();
	}
	
	public String getFBToken(){
		return preferences.getString("FBTOKEN", "");
	}
	
	public void setFBToken(String FBToken){
		Editor preferenceEditor = preferences.edit();
		preferenceEditor.putString("FBTOKEN", FBToken);
		preferenceEditor.commit();
	}
}
