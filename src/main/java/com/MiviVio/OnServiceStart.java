/*
 * A keeper service. While it runs it registers MyBrocastReceiverLock for screen-on and screen-off
 * broadcasts. On each start command it schedules an alarm that starts it again five seconds later,
 * then starts MyService. isMyServiceRunning checks a process name against the running app
 * processes.
 */
package com.MiviVio;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.MiviVio.AlarmReclam.MyBrocastReceiverLock;

import java.util.List;

public class OnServiceStart extends Service {

	MyBrocastReceiverLock mbrl;
	
	  
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public void onCreate(){
		super.onCreate();
		 //Создаем фильтр для приема бродкастов
		 IntentFilter screenStateFilter = new IntentFilter();
		 //Интересуют только включение и выключение
		 screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		 screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		 // регистрация с помощью регистрацию фильтра
		 mbrl = new MyBrocastReceiverLock();
		 //а ресивер создаем и регистрит 
		 registerReceiver(mbrl, screenStateFilter);
	}
	
	  public int onStartCommand(Intent intent, int flags, int startId) {
		
	    	// The restart alarm is scheduled only on API 14 and above.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    		serviceRunIceScrinSand(intent);
	    	}
	  
	    	 Log.d("testARMStartService", "Проверка серсиса");
	    	Context context=getApplicationContext();
	      	   // serviceRunning is always false, so MyService is always started. startService on a
	      	   // running service only delivers another onStartCommand.
	      	   boolean serviceRunning= false;
	   	  
	      	   if (serviceRunning){ Log.d("testARMStartService", "сервис запущен");
	      		
	      	   }else{
	      		   Log.d("testARMStartService", "сервис не запущен");
	      	 
	      	    
	      	    
	      	    
	      		  	 context.startService(new Intent(context,MyService.class));
	      	   }
	        
	    	  Log.d("testARMStartService", "nStartCommand ");
	    	  
	    		return START_STICKY;
	    	
	    	  
	    }
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void serviceRunIceScrinSand(Intent intent){
		try{
			 // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
			 // a new alarm replaces the pending one. Since each alarm causes another
			 // onStartCommand, which sets the next alarm, the service is restarted about every
			 // five seconds while it can run.
			 Intent restartServiceIntent = new Intent(
	                    getApplicationContext(), getClass());
	                          restartServiceIntent.setPackage(getPackageName());                               
	                          PendingIntent restartServicePendingIntent = PendingIntent.getService( 
	                          getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
	                          AlarmManager alarmService =(AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE); 
	                          // ELAPSED_REALTIME does not wake the device; an alarm that falls due
	                          // during sleep is delivered at the next wake.
	                          alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+5000, restartServicePendingIntent); 
	                super.onTaskRemoved(intent);              
	            } catch (Exception e) {
	            }
	}
	
	 private boolean isMyServiceRunning(Context context, String packageService) {
		    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
		    for (int i = 0; i < procInfos.size(); i++) {
		      if (procInfos.get(i).processName.equals(packageService)) {
		        return true;
		      }
		    }
		    return false;
		  }
	
	@Override
	public void onDestroy() {
	    Log.d("testARMStartService", " onDestroy()");
	    // Pairs with the registerReceiver call in onCreate.
	    unregisterReceiver(mbrl);
	   
	}
}
