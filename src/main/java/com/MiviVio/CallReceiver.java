/*
 * Speaks a call-ended announcement and can start missed-call handling when a call finishes. On
 * each PHONE_STATE broadcast it holds a partial wake lock and reads the stored in-call flag
 * through SavePropetris. It sets that flag when the phone rings or goes off-hook. When the phone
 * returns to idle with the flag set, it clears the flag, waits, and plays either a chosen sound
 * URI or the built-in voice clip. The flag is kept in storage, so each broadcast sees what an
 * earlier one saved.
 */
package com.MiviVio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class CallReceiver extends BroadcastReceiver {
	
	SavePropetris savePropetris;
	SoondsPlayer sondsCall;
	final String KeyLog = "CallTestGT";
	final String KeyStartCall="StartCall";
	final String KeyOnCall="KeyOnCall";
	/**
	 * Overwritten from storage at the start of each PHONE_STATE broadcast, before any check reads
	 * it.
	 */
	static boolean onCall = false;
	int[] GolosId;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog("Сработал BroadcastReceiver");
		if(intent.getAction().equals("android.intent.action.PHONE_STATE")){			
		    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		    WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SMS_Receiver");
		    // Keeps the CPU running through the sleeps and playback below; it is released at the
		    // end of this branch.
		    wakeLock.acquire();
			NetworkInfoReceiver.setNotificationNetworkFalse();
			savePropetris=new SavePropetris(context);
			onCall=savePropetris.loadBoolenValue(KeyOnCall);
			MyLog("onCall - "+onCall);
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			String gender = sharedPrefs.getString("golos", "Мужской");
			boolean call_cast_pref=sharedPrefs.getBoolean("call_cast", false);
			boolean callMissing=sharedPrefs.getBoolean("callMissing", true);
			boolean callIsFinished=sharedPrefs.getBoolean("callIsFinished", true);
			boolean callVibro=sharedPrefs.getBoolean("callVibro", false);
			// The built-in clip is only needed when no custom call sound is chosen; with call_cast
			// on, the URI stored in myPrefs is played instead.
			if(!call_cast_pref){
				if(gender.contains("Мужской")){
					GolosId=new int[]{R.raw.zvonok_zavershen};			
				}else if(gender.contains("Женский")){
					GolosId=new int[]{R.raw.zvonok_zavershen2};
				}
			}
			String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);				
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			// For ringing, then off-hook, then idle: the first broadcast stores true, the off-hook
			// one reads true and skips its branch, so there is no vibration for an answered
			// incoming call, and the idle one reads true and announces.
			if(TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)&!onCall){	
				savePropetris.saveBoolenValue(KeyOnCall, true);
				MyLog("Входящий звонок");
			}else if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)&!onCall){					
					Log.d("MPR", "Its OffHook"); 	
					savePropetris.saveBoolenValue(KeyOnCall, true);
					if(callVibro){vibroCall(context);}
					MyLog("Режим разговора");
			}
			if(TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)&onCall){
					Log.d("MPR", "Its Idle"); 
					savePropetris.saveBoolenValue(KeyOnCall, false);						
					MyLog("Разговор закончен");						
					// Waits one second before building the player, plus one more second below when
					// the "sec" preference is on.
					try {
						   TimeUnit.SECONDS.sleep(1);
						} catch (InterruptedException e) {
						   e.printStackTrace();
						}
					SoondsPlayer.notificationPlayed=false;
					sondsCall = new SoondsPlayer(context);	
					if(callIsFinished){					
						boolean sec=sharedPrefs.getBoolean("sec", true);					
						if(sec){									
							try {
								   TimeUnit.SECONDS.sleep(1);
								} catch (InterruptedException e) {
								   e.printStackTrace();
								}
						}
						if(call_cast_pref){
								sondsCall.startPlay(0, getURISoond("call_cast",context));
						}else{
								sondsCall.startPlay(GolosId[0], null);
						}
					}					
					// Runs after the announcement step, whether or not callIsFinished let a sound
					// play.
					if(callMissing){					
						callMissed(context,sharedPrefs);
					}
			}							
			wakeLock.release();				
		}				
	}					
		
	/**
	 * Registers the MyCall object as a preference listener before calling repeatmissed(false), so
	 * it receives preference changes from then on.
	 */
	public void callMissed(Context context,SharedPreferences preferences){		
		MyCall myCall=new MyCall(context,preferences);		
		preferences.registerOnSharedPreferenceChangeListener(myCall);
		myCall.repeatmissed(false);				
	}
	
	public void saveTextL(long status){
		
	}
	
	public void vibroCall(Context context){
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(250);
	}
	
	/**
	 * Reads a stored sound URI string from the myPrefs file; when the key is absent, the text
	 * "null" is what gets parsed.
	 */
	public Uri getURISoond(String key, Context context){
		SharedPreferences preferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		return Uri.parse(preferences.getString(key, "null"));
	}
	
	/**
	 * Writes under the CallTestGT tag only while Global.onLog is true.
	 */
	private void MyLog(String textLog){
		if(Global.onLog){
			Log.d(KeyLog, textLog);			
		}		
	}
	
}
