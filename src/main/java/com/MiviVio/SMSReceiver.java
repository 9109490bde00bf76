/*
 * Handles incoming SMS broadcasts. It holds a partial wake lock, creates MySMS_InBox, registers it
 * as a preference listener and calls repeatTimeSMS(false). It then opens MessengerReed with the
 * sender and the text only when reading is enabled, the MessengerReed status equals others, and
 * the headset and lock-screen conditions hold.
 */
package com.MiviVio;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SMSReceiver extends BroadcastReceiver{
   String TAG="mySMSTest";
   MySMS_InBox mySMS_inBox;




	@Override
	public void onReceive(Context context, Intent intent) {
		 PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Keeps the CPU awake for the work in onReceive; the lock is released at the end of the
		// method.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SMS_Receiver");
	        //Аquire the lock
	     wakeLock.acquire();
	     Log.d("testBroadcastReceiver", "SMSReceiver");
	     Log.i(TAG, "SMS received.");
	    
	     
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	  
	    mySMS_inBox=new MySMS_InBox(context,sharedPrefs) ;
	    
	    sharedPrefs.registerOnSharedPreferenceChangeListener(mySMS_inBox);
	    mySMS_inBox.repeatTimeSMS(false);
	 
	  
		boolean reedSMS=sharedPrefs.getBoolean("on_sms_reed", true);
		boolean reedSMS_headset=sharedPrefs.getBoolean("on_sms_reed_headset", false);
		boolean reedLocker=sharedPrefs.getBoolean("reed_in_locker", true);
		// With "reed_in_locker" on, the message is read only while the keyguard is showing; with
		// it off, the lock state does not matter.
		if(reedLocker) reedLocker=getLoker(context);
		else reedLocker=true;
	   
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// With "on_sms_reed_headset" off this stays true; with it on, a wired headset or
			// Bluetooth A2DP must be active.
			boolean reedHeadset = true;
			if(!reedSMS_headset) reedHeadset=true;
			else if(audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()){
				reedHeadset = true;
			}else reedHeadset = false;
				
		
	       // All four conditions must hold before the reading activity is opened.
	       if(reedSMS && MessengerReed.status==MessengerReed.others && reedHeadset && reedLocker){
	    	   reedSMS( context, intent);
	       }
	       
	    	   wakeLock.release();
	 
		
	
	}
	
	
	
	
	private void reedSMS(Context context, Intent intent){
	    String messages = "";
		String SMSphone="";
		Bundle extras = intent.getExtras();
		// Without extras, the activity still opens with empty number and text.
		if (extras != null) {
			// A long SMS arrives as several PDUs from one sender: the bodies are joined in order
			// and the number is taken once.
			Object[] smsextras = (Object[]) extras.get("pdus");
			SmsMessage[] smsmsg = new SmsMessage[smsextras.length];
			List<String> list_number= new ArrayList<String>();
		    List<String> list_messages= new ArrayList<String>();
			for (int i = 0; i < smsmsg.length; i++) {
				smsmsg[i] = SmsMessage.createFromPdu((byte[]) smsextras[i]);			
				list_number.add(smsmsg[i].getOriginatingAddress());
				list_messages.add(smsmsg[i].getMessageBody());
				
			
			}
			for(String tmp:list_number) SMSphone=tmp;
			for( String tmp:list_messages) messages=messages+tmp;
			

		}
		    
			Intent i = new Intent(context,MessengerReed.class);
			i.putExtra("phoneNumber", SMSphone);
			i.putExtra("textMessages", messages);
			
			
			// NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP
			// together with SINGLE_TOP sends the intent to an existing top instance instead of
			// creating another.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			   context.startActivity(i);

		
	}
	
	/**
	 * Включен ли экран блокировки
	 */
	private boolean getLoker(Context context){
		//Включен экран блокировки (true) или выключен (false).
		KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard is showing.
		return myKM.inKeyguardRestrictedInputMode();
	}
	

}
