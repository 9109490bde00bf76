/*
 * Speaks a clip when mobile data connects or disconnects. The stored boolean "NetworkNotification"
 * in SavePropetris remembers the last state announced, so each transition plays once. The static
 * flag notificationNetwork lets other code mute it briefly: setNotificationNetworkFalse clears the
 * flag, and a background thread sets it again three seconds later.
 */
package com.MiviVio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class NetworkInfoReceiver extends BroadcastReceiver{
	 SoondsPlayer mSoondsPlayer;
	 /**
	  * Static, so muting applies to every instance of the receiver.
	  */
	 private static Boolean notificationNetwork=true;
	
	 private final String Boolean_KEY="NetworkNotification";//статус  Интернета
	   int[] GolosId;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("testNET", "onReceive");
		 // The player is kept per receiver instance, so one registered instance reuses it across
		 // broadcasts.
		 if(mSoondsPlayer==null) {SoondsPlayer.notificationPlayed=false;
		 mSoondsPlayer= new SoondsPlayer(context);}
		SavePropetris savePropetris= new SavePropetris(context);
		
		if(notificationNetwork ){
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			String gender=sharedPrefs.getString("golos", "Мужской");
			// The "mobile" setting enables these alerts and defaults to true.
			Boolean uvedomleniya=sharedPrefs.getBoolean("mobile", true);
			if(uvedomleniya){
		
				if(gender.contains("Мужской")){
					 GolosId=new int[]{R.raw.data_transfer_is_enabled,R.raw.data_transfer_is_disabled};
				}else if(gender.contains("Женский")){
					GolosId=new int[]{R.raw.data_transfer_is_enabled2,R.raw.data_transfer_is_disabled2};
				}
			Log.w("Network Listener", "Network Type Changed");
			// получаем действие, вызвавшее это событие 
			String action = intent.getAction(); 
			// получаем ConnectivityManager 
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			// Example: stored false and mobile CONNECTED plays the "enabled" clip and stores true;
			// a second CONNECTED broadcast finds true and stays silent. Intermediate states such
			// as CONNECTING play nothing.
			if( conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED &&
					!savePropetris.loadBoolenValue(Boolean_KEY)){
				
				 Log.d("testNET", "Передача данных вкл.");
				   mSoondsPlayer.startPlay(GolosId[0],null);
				   savePropetris.saveBoolenValue(Boolean_KEY, true);
					
				
			}else if( conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.DISCONNECTED &&
					savePropetris.loadBoolenValue(Boolean_KEY)){

				 Log.d("testNET", "Передача данных откл.");
				mSoondsPlayer.startPlay(GolosId[1],null);
				savePropetris.saveBoolenValue(Boolean_KEY, false);
			} 
			}
		}
	}
	
	// method to change state of notification 
    public static void setNotificationNetworkFalse(){
    	notificationNetwork=false;                   
    	
    	setDefauntNotificationNetwork();
    }
    
    /**
     * The flag is restored three seconds later on a separate thread; if that sleep is interrupted,
     * the flag is restored at once.
     */
    private static void  setDefauntNotificationNetwork(){

    	new Thread(new Runnable(){
   		 public void run(){

   			 try {
			      TimeUnit.SECONDS.sleep(3);
			} catch (InterruptedException e) {
			      e.printStackTrace();
			}

    		 notificationNetwork=true;

   		}
   	}).start();
    	

    	
    }
}
