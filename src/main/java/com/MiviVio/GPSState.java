/*
 * Speaks GPS being switched on or off by voice. It reads the new state from the intent's "enabled"
 * extra and compares it with the last state stored under "gpson" in the mysettings file. It speaks
 * and stores only when the two differ, so repeated broadcasts with the same state stay silent.
 */
package com.MiviVio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class GPSState extends BroadcastReceiver {
	SoondsPlayer soondsPlayerGPS;
	int[]GolosId;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("testServce", "GPSState BroadcastReceiver");
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String gender=sharedPrefs.getString("golos", "Мужской");
		if(gender.contains("Мужской")){
			GolosId=new int[]{R.raw.gps_vkl,R.raw.gps_otkl};			
		}else if(gender.contains("Женский")){
			GolosId=new int[]{R.raw.gps_vkl2,R.raw.gps_otkl2};
		}
		
		if(soondsPlayerGPS==null){
			SoondsPlayer.notificationPlayed=false;
			soondsPlayerGPS = new SoondsPlayer(context);
		}			
		boolean gps_pref=sharedPrefs.getBoolean("gps", true);		
		Log.d("test6", "Уведомления gps "+gps_pref);
		boolean isEnabled = intent.getBooleanExtra("enabled", false);
		 Log.d("test56", "GPS "+isEnabled);
		if(gps_pref){
			// With false stored and enabled true, the on clip plays and true is stored; another
			// enabled broadcast then finds true stored and does nothing.
			if(!loadTextL(context)&isEnabled){
				soondsPlayerGPS.startPlay(GolosId[0], null);
				saveTextL(true,context);
			}else if(!isEnabled&loadTextL(context)){
				 soondsPlayerGPS.startPlay(GolosId[1], null);
				 saveTextL(false,context);
				 }		
		}
	}
	
	public void saveTextL(boolean status,Context context){
		SharedPreferences preferences=context.getSharedPreferences("mysettings",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor=preferences.edit();
		prefEditor.putBoolean("gpson", status);
		// commit writes before returning, so the next broadcast's loadTextL sees the new value.
		prefEditor.commit();
	}
	
	boolean loadTextL(Context context){
		SharedPreferences preferences = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
		return preferences.getBoolean("gpson", false);
	}

}
