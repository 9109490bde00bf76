/*
 * A started service that plays voice alerts about phone state. On creation it builds a sound
 * player, reads four boolean settings and registers receivers for GPS changes, for connectivity
 * (only on devices with telephony), and for calls and SMS as the settings allow. It listens for
 * preference changes and rebuilds the call and SMS receivers when a related key changes. A
 * countdown timer calls getMemory every 20 minutes. getMemory compares free space on external
 * storage and /data with a percentage of their totals, plays a clip when space is low, and mutes
 * further warnings until the thread started by setProverka re-arms them two hours later. onDestroy
 * unregisters the receivers that were registered and cancels the timer.
 */
package com.MiviVio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class MyService  extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	SoondsPlayer soondsPlayer;
	int[] GolosId;
	/**
	 * Gates for the low-memory warnings: cleared once a warning plays and set back to true by the
	 * thread from setProverka, which is why they are volatile.
	 */
	volatile boolean proverkaMemoryVn=true;
	volatile boolean proverkaMemorySD=true;
	CallReceiver callReceiver=null;
	SMSReceiver smsReceiver=null;
	GPSState gpsState=null;
	NetworkInfoReceiver networkInfoRecever;
	CountDownTimer countDown;
	TelephonyManager mTelManager;
	/**
	 * Copies of the "gps", "sms", "callMissing" and "callIsFinished" preferences, refreshed by
	 * getSettings.
	 */
	boolean gps,settingsSMS,callMissing,callIsFinished;
	SharedPreferences preferences;
	
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d("testServce", "MyService onCreate");
		// Must run before mySrart, which passes context to the player and to PreferenceManager.
		getContext();
		 mySrart();
	}
	
	 public int onStartCommand(Intent intent, int flags, int startId){
		Log.d("testServce", "onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed; onCreate then
		// redoes all registration, so none is done here.
		return START_STICKY;
	 }
	 
	 private void mySrart(){
		 if(soondsPlayer==null){
			 SoondsPlayer.notificationPlayed=false;
			 soondsPlayer = new SoondsPlayer(context); 
		 }
		 
		 // preferences must be set before getSettings reads it, and registrGPS depends on the gps
		 // flag that getSettings fills.
		 preferences = PreferenceManager.getDefaultSharedPreferences(context);
		  preferences.registerOnSharedPreferenceChangeListener(MyService.this);
		  getSettings();
		  registrGPS();
		  Log.d("testServce", "net "+ getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
		// Without telephony, networkInfoRecever stays null and onDestroy skips unregistering it.
		if( getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) registrNetwork();
	     registReceiverCallOfSMS();
		 
			Log.d("testServce", "onStartCommand");  
			myTimer();
	 }
	 
		//регистрация Интернета
		private void registrNetwork(){
			Log.d("testServce", "registrNetwork()");
		     networkInfoRecever=new NetworkInfoReceiver();
		     IntentFilter filter1 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); 
		      registerReceiver(networkInfoRecever, filter1); 
		}
		
		//регистрация GPS состояния 

		    
		    private void registrGPS(){
		    	 Log.d("testServce", "registrGPS()");
		    	
		    	  // The null check stops a second registration. A later change to "gps" neither
		    	  // adds nor removes this receiver; only onDestroy unregisters it.
		    	  if(gps && gpsState==null){
				       gpsState=new GPSState();
				       IntentFilter filter = new IntentFilter(
				       "android.location.GPS_ENABLED_CHANGE");
				       filter .addAction("android.location.GPS_FIX_CHANGE");
				       registerReceiver(gpsState, filter); 
				         
				        }
		    }

		    

		    //регистрация получеания СМС и телефонных звонков
		    private void registReceiverCallOfSMS(){
		    	  Log.d("testServce", " registReceiverCallOfSMS()");
		    	  // Reads the settings again because this method is also called from the
		    	  // preference listener.
		    	  getSettings();
		    	  MyPhoneStateListener phoneListener = new MyPhoneStateListener();
		    	 
		    	 
		    	  // One call receiver serves both call settings, so it is registered when either
		    	  // one is on. Priority -1000 places it after higher-priority receivers of ordered
		    	  // broadcasts.
		    	  if(callIsFinished || callMissing ){
		    		 if( callReceiver==null){
		    	        callReceiver= new CallReceiver();
		    	       IntentFilter intentFilterCms = new IntentFilter( "android.intent.action.PHONE_STATE");
		    	       intentFilterCms.setPriority(-1000);
		    	        registerReceiver(callReceiver, intentFilterCms );
		    		 }
		    	     }else if(callReceiver!=null){  unregisterReceiver(callReceiver);}
		    	  
		    	  if(settingsSMS){
		    		  if( smsReceiver==null){
		    	        smsReceiver= new SMSReceiver();
		    	        IntentFilter intentFilterCms = new IntentFilter( "android.provider.Telephony.SMS_RECEIVED");
		    	        intentFilterCms.setPriority(-1000);

			    	    registerReceiver(smsReceiver, intentFilterCms );
		    		  }
			    	   }else if(smsReceiver!=null)   unregisterReceiver(smsReceiver);
 

		    }
		    
		    private void getSettings(){
		    	 // All four settings default to true when they have never been saved.
		    	 settingsSMS=preferences.getBoolean("sms", true);
			       
			       gps=preferences.getBoolean("gps", true); 
			       
			       callIsFinished=preferences.getBoolean("callIsFinished", true); 
			       
			       callMissing=preferences.getBoolean("callMissing", true);
		    }
		    
		    

			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				// Both receivers are unregistered and nulled first, so registReceiverCallOfSMS
				// builds fresh ones from the current settings. For example, turning "sms" off
				// leaves smsReceiver null, and settingsSMS is false, so no SMS receiver is
				// registered again.
				if(key.equals("sms")||key.equals("callMissing")||
						key.equals("timeRepeatCall") ||
						key.equals("timeRepeatSMS")||key.equals("callIsFinished")){
				if( callReceiver!=null){
					 unregisterReceiver(callReceiver);
					 callReceiver=null;
				}
	    		 if( smsReceiver!=null){
	    			 unregisterReceiver(smsReceiver);
	    			 smsReceiver=null;
		    		  }
				registReceiverCallOfSMS();
				}
			}
			
			
			
			
			//таймер проверки свободной памяти каждые 20 минут
			public void myTimer(){
				// Runs 50 days (24L*60*60*1000*50 = 4,320,000,000 ms, a long because of 24L) with
				// a tick every 20 minutes (1,200,000 ms). After it finishes, memory checks stop
				// until the service is created again. onDestroy cancels it.
				countDown = new CountDownTimer(24L*60*60*1000*50, 20*60*1000) { 
					@Override
					public void onTick(long millisUntilFinished) {
						// CountDownTimer delivers its first tick right after start, so memory is
						// checked when the service is created as well as every 20 minutes.
						getMemory();
						Log.d("testServce", "выволняеться каждую мин.");
					}
					 
					@Override
					public void onFinish() {
					
					Log.d("testServce", "финиш");
					
					}
				}.start();
			}
			
			public void getMemory(){
				// Threshold as a percentage of total space, 10 by default.
				int prochent=preferences.getInt("memory", 10);
				 Log.d("test6", "Уведомления memory "+prochent );
				
				 // Index 0 of GolosId is the internal-memory clip and index 1 is the SD-card clip,
				 // in both the male and the female voice.
				 String gender=preferences.getString("golos", "Мужской");
					if(gender.contains("Мужской")){
						 GolosId=new int[]{R.raw.zak_mesto_na_vnutr_pam_ustr,R.raw.zak_mesto_na_sd_karte};
					}else if(gender.contains("Женский")){
						GolosId=new int[]{R.raw.zak_mesto_na_vnutr_pam_ustr2,R.raw.zak_mesto_na_sd_karte2};
					}
			DecimalFormat df = new DecimalFormat("###.###");
			MyMemory myMemory=new MyMemory();
			float MemorySD=myMemory.MemoryVn(Environment.getExternalStorageDirectory().getPath());
			float Memory=myMemory.MemoryVn("/data");
			float MemorySDvsez=myMemory.memoryVsego(Environment.getExternalStorageDirectory().getPath());
			float Memoryvsez=myMemory.memoryVsego("/data");
			// For example, with prochent 10 and a total of 32000, the threshold is 3200, so a
			// warning plays once free space is 3200 or less, in whatever unit MyMemory returns.
			float memorySDProchent=prochent*MemorySDvsez/100;
			float memoryProchent=prochent*Memoryvsez/100;

			// Non-short-circuit &, so sdDospnost runs on every tick. The SD warning needs a
			// mounted card and an armed gate.
			if(MemorySD<=memorySDProchent & proverkaMemorySD & sdDospnost()){

				soondsPlayer.startPlay(GolosId[1],null);
				Log.d("testServce", "Заканчиваеться место на SD карте"+ df.format(MemorySD));
				proverkaMemorySD=false;
				setProverka();
				
			}
			// Four-second pause between the SD and internal checks, posted so that the thread
			// that calls onTick is not held meanwhile.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
			if(Memory<=memoryProchent & proverkaMemoryVn){
			  setProverka();
			  soondsPlayer.startPlay(GolosId[0],null);
			Log.d("testServce", "Заканчивается свободное место во внутренней памяти устройства"+df.format(Memory));
			proverkaMemoryVn=false;
		}
				}
			}, 4000);
				}
			
			/**
			 * Each call starts its own thread, which sleeps 7200 seconds and then re-arms both
			 * gates, so a warning for one storage also re-arms the other.
			 */
			public void setProverka(){
				new Thread(new Runnable(){
						 @Override
					        public void run() {
						try {
							TimeUnit.SECONDS.sleep(2*60*60);
							proverkaMemorySD=true;
							proverkaMemoryVn=true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}).start();
			}
			
			public boolean sdDospnost(){
				String sdState = android.os.Environment.getExternalStorageState();
				// Only MEDIA_MOUNTED counts; a card mounted read-only returns false.
				if(sdState.equals(android.os.Environment.MEDIA_MOUNTED)) return true;
				else return false;
			}
			
	@Override
	public void onDestroy() {
	 
	 Log.d("testServce", "onDestroy()");
				if( callReceiver!=null)  unregisterReceiver(callReceiver);
	 			if( smsReceiver!=null) unregisterReceiver(smsReceiver);
				if(gpsState!=null)
					unregisterReceiver(gpsState);
				if(networkInfoRecever!=null) unregisterReceiver(networkInfoRecever);
				// countDown is created in myTimer during onCreate, so it is set here.
				countDown.cancel();
				preferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Static, so it keeps the first application context and is shared by every instance.
	 */
	public static Context context;
	public Context getContext() {
		if (context != null) {
			return context;
		} else {
			context = getApplicationContext();
			return context;
		}
	}	

	class MyPhoneStateListener extends PhoneStateListener {
	}
}
