/*
 * Speaks Bluetooth adapter state changes by voice. On each broadcast, onReceive picks a pair of
 * raw sound resources from the "golos" voice preference and then hands off to blutPrpv. blutPrpv
 * reads the new state from the intent and, while the "bluetooth" preference is on, plays the first
 * sound when the adapter is on and the second while it is turning off.
 */
package com.MiviVio;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class BluetoothState extends BroadcastReceiver {
	SoondsPlayer soondsPlayer;
	SharedPreferences sharedPrefs;
	/**
	 * Index 0 is the on sound and index 1 the turning-off sound; onReceive fills it before
	 * blutPrpv reads it.
	 */
	int[]GolosId;
	@Override
	public void onReceive(Context context, Intent intent) {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String gender=sharedPrefs.getString("golos", "Мужской");
		if(gender.contains("Мужской")){
			GolosId=new int[]{R.raw.bluetooth_vkljuchen,R.raw.bluetooth_vykljuchennyj};			
		}else if(gender.contains("Женский")){
			GolosId=new int[]{R.raw.bluetooth_vkljuchen2,R.raw.bluetooth_vykljuchennyj2};
		}
		blutPrpv(context,intent);
	}
		
	
	public void blutPrpv(Context context, Intent intent){
		if(soondsPlayer==null){
			Log.d("timeRepeat", "soondsPlayer = null");
			// Resets the static flag shared by SoondsPlayer before a new player is built, as the
			// other receivers here do.
			SoondsPlayer.notificationPlayed=false;
			soondsPlayer = new SoondsPlayer(context);		
		}else{
			Log.d("timeRepeat", "soondsPlayer != null");
			}
		// This is read on every broadcast, so switching the preference off silences both sounds at
		// once.
		boolean bluetooth_pref=sharedPrefs.getBoolean("bluetooth", true);
		Log.d("test6", "Настройки "+bluetooth_pref);
		String 	prevStateExtra = BluetoothAdapter.EXTRA_PREVIOUS_STATE,
		stateExtra = BluetoothAdapter.EXTRA_STATE;
		// When the extra is missing, the value is -1, which falls to the default case and plays
		// nothing.
		int state = intent.getIntExtra(stateExtra, -1);
		int prevState = intent.getIntExtra(prevStateExtra, -1);
		String stateText = "";
		if (bluetooth_pref){
		switch (state) {
		case BluetoothAdapter.STATE_OFF:
			stateText= "Bluetooth off";
			break;
		case BluetoothAdapter.STATE_ON:
			stateText= "Bluetooth on";
			soondsPlayer.startPlay(GolosId[0], null);
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			stateText= "Bluetooth turning on";
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			stateText= "Bluetooth turning off";
			soondsPlayer.startPlay(GolosId[1], null);
			break;
		default:
			stateText = " ";
		}		
	}Log.d("test6", stateText);
	}
}
