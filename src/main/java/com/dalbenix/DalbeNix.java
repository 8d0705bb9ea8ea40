/*
 * Cordova plugin that answers the "gpschecker" action with whether the secure location-providers
 * setting lists "gps". The check runs on the plugin thread pool and replies "true" at once when
 * gps is listed. Otherwise it opens the system location settings and keeps the callback, so
 * onActivityResult can report the outcome. gpsFlag and provider are fields shared by both paths.
 */
package com.dalbenix;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class DalbeNix extends CordovaPlugin {
	CallbackContext settingsCallback;
	private boolean gpsFlag;
	private String provider;

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {

		boolean returnObject = false;

		// Any other action returns false, which Cordova treats as an unknown action.
		if (action.equals("gpschecker")) {
			
			// Returning true leaves the call pending until gpsChecker or onActivityResult answers
			// it.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					gpsChecker(callbackContext);
				}
			});
			returnObject = true;
		}
		return returnObject;
	};

	private void gpsChecker(CallbackContext callbackContext) {
		provider = Settings.Secure.getString(cordova.getActivity()
				.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// A substring test on the comma-separated provider list, so "network,gps" sets gpsFlag
		// true.
		if (!provider.contains("gps")) {
			gpsFlag = false; // if gps is disabled
		}
		if (provider.contains("gps")) {
			gpsFlag = true; // if gps is enabled
		}
		if (gpsFlag) {
			Log.i("post",""+gpsFlag);
			callbackContext.success(gpsFlag+"");
			
		}
		if (!gpsFlag) {
			cordova.startActivityForResult(this, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
			// Set after: opening answers a waiting call.
			settingsCallback = callbackContext;
			
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		// 0 equals Activity.RESULT_CANCELED; on that code the setting is read again and its
		// current gps state is reported.
		if(resultCode==0){
			Log.i("post","gps test RESULT_OK:"+gpsFlag);
			provider = Settings.Secure.getString(cordova.getActivity()
					.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (!provider.contains("gps")){
				gpsFlag = false; // if gps is disabled
				settingsCallback.success(gpsFlag+"");
			}
			if (provider.contains("gps")) {
				gpsFlag = true; // if gps is enabled
				settingsCallback.success(gpsFlag+"");
			}
			
		}
		else{
			// Any other result code reports the stored gpsFlag without reading the setting again.
			Log.i("post","gps testNOt OK:"+gpsFlag);
			settingsCallback.success(gpsFlag+"");
			
		}
	}
		
}
