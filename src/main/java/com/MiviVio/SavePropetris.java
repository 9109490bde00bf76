package com.MiviVio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the private "mysettings" file through the context given to the constructor.
 * MODE_PRIVATE is the constant inherited from Context.
 */
public class SavePropetris extends Activity {
	Context context;
     SavePropetris(Context context){
    	 this.context=context;
     }
     
     
     
     public void saveTextL(long status) {
    	 
    	SharedPreferences preferences = context.getSharedPreferences("mysettings",MODE_PRIVATE );
  	    SharedPreferences.Editor prefEditor = preferences.edit();
  	    prefEditor.putLong("timeStart",status);
  	    // commit writes synchronously before returning.
  	    prefEditor.commit();
  	  
  	}
  	long loadTextL() {
  		long savedText=101;
  		SharedPreferences preferences = context.getSharedPreferences("mysettings", MODE_PRIVATE);
  		// Returns 101 when "timeStart" was never saved.
  		savedText= preferences.getLong("timeStart", 101);
  	    return savedText;
  	}
    public void saveBoolenValue(String key, boolean status) {
     	SharedPreferences preferences =context.getSharedPreferences("mysettings",MODE_PRIVATE );
   	    SharedPreferences.Editor prefEditor = preferences.edit();
   	    prefEditor.putBoolean(key,status);
   	    prefEditor.commit();
   	   
   	}
    
   	boolean loadBoolenValue(String key) {
   		SharedPreferences preferences = context.getSharedPreferences("mysettings", MODE_PRIVATE);
   		// Missing keys read as false.
   		boolean savedText = preferences.getBoolean(key, false);
   	    return savedText;
   	}
   	
   	public void saveInt(String key,int status) {
     	SharedPreferences preferences =context.getSharedPreferences("mysettings",MODE_PRIVATE );
   	    SharedPreferences.Editor prefEditor = preferences.edit();
   	    prefEditor.putInt(key,status);
   	    prefEditor.commit();

   	  
   	}
   	
   	
   	int loadInt(String key) {
   		int savedText;
   		SharedPreferences preferences = context.getSharedPreferences("mysettings", MODE_PRIVATE);
   	    // Missing keys read as 0.
   	    savedText= preferences.getInt(key, 0);
   	    return savedText;
   	}
}
