/*
 * A wrapper over the private SharedPreferences file "mysettings" that stores and loads long,
 * boolean and int values. Each save commits at once, and each load returns a fixed default when
 * the key is absent. Only the context passed to the constructor is used; MODE_PRIVATE comes from
 * Context.
 */
package com.MiviVio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SavePropetris extends Activity {
	Context context;
     SavePropetris(Context context){
    	 this.context=context;
     }
     
     
     
     public void saveTextL(long status) {
    	 
    	// commit writes synchronously, so the value is on disk when the method returns.
    	SharedPreferences preferences = context.getSharedPreferences("mysettings",MODE_PRIVATE );
  	    SharedPreferences.Editor prefEditor = preferences.edit();
  	    prefEditor.putLong("timeStart",status);
  	    prefEditor.commit();
  	  
  	}
  	long loadTextL() {
  		SharedPreferences preferences = context.getSharedPreferences("mysettings", MODE_PRIVATE);
  		// Returns 101 when no start time has been saved.
  		return preferences.getLong("timeStart", 101);
  	}
    public void saveBoolenValue(String key, boolean status) {
     	SharedPreferences preferences =context.getSharedPreferences("mysettings",MODE_PRIVATE );
   	    SharedPreferences.Editor prefEditor = preferences.edit();
   	    prefEditor.putBoolean(key,status);
   	    prefEditor.commit();
   	   
   	}
    
   	boolean loadBoolenValue(String key) {
   		SharedPreferences preferences = context.getSharedPreferences("mysettings", MODE_PRIVATE);
   		// Defaults to false, so NetworkInfoReceiver treats the first run as "data off" and
   		// announces the first connection.
   		return preferences.getBoolean(key, false);
   	}
   	
   	public void saveInt(String key,int status) {
     	SharedPreferences preferences =context.getSharedPreferences("mysettings",MODE_PRIVATE );
   	    SharedPreferences.Editor prefEditor = preferences.edit();
   	    prefEditor.putInt(key,status);
   	    prefEditor.commit();

   	  
   	}
   	
   	
   	int loadInt(String key) {
   		SharedPreferences preferences = context.getSharedPreferences("mysettings", MODE_PRIVATE);
   	    // Returns 0 when the key is absent.
   	    return preferences.getInt(key, 0);
   	}
}
