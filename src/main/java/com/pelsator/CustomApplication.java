/*
 * Builds the app-wide shared objects once, when the process starts, and exposes them as public
 * fields for other components to read. It creates the preference access first, then registers for
 * changes to the default shared preferences, creates the HTTP data service and image loader, and
 * finally MainBL, which is handed the data connection and preference access.
 */
package com.pelsator;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.pelsator.ImageZoom.ImageLoader;
import com.pelsator.main.MainBL;
import com.pelsator.preferences.PreferenceAccess;
import com.pelsator.services.DataConnection;
import com.pelsator.services.HttpDataService;

public class CustomApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * Not set in onCreate, so it stays null until some other code assigns it.
	 */
	public String accessToken;
	
	public DataConnection dataConnection;
	public PreferenceAccess preferenceAccess;
	public ImageLoader imageLoader;
	public MainBL mainBL;
	public Uri outputFileUri;
	public String[] langs;
	public SparseArray<String> toggleSelection;
    
    @Override
	public void onCreate() {
    	super.onCreate();  
    	
    	this.preferenceAccess= new PreferenceAccess(this.getApplicationContext());
    	 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    	 preferences.registerOnSharedPreferenceChangeListener(this);
    	 this.dataConnection = new HttpDataService(60000);
    	 this.imageLoader = new ImageLoader(this);
    	 this.mainBL=new MainBL(this.dataConnection, this.preferenceAccess, this.getApplicationContext());
	}
    
    @Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
	
}
