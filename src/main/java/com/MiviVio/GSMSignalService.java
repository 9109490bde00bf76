/*
 * A background service that speaks when mobile network service is lost or comes back. Each start
 * registers it as a preference listener and turns a PhoneStateListener on or off for service-state
 * changes. Later changes to "on_off_gsm" toggle that listener again, and onDestroy undoes both.
 * The inner listener speaks once per loss and once per recovery, guarded by setSignal, and chooses
 * between a built-in voice clip and a stored custom URI using on_gsmK and off_gsmK.
 */
package com.MiviVio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

public class GSMSignalService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener{

	SoondsPlayer soondsPlayerGSM;
	TelephonyManager Tel;
	MyPhoneStateListener MyListener;
	/**
	 * True while service is taken to be present; it starts true, so the first event can only
	 * announce a loss.
	 */
	boolean setSignal = true;
	SharedPreferences prefs;
	Context context;
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		boolean on_gsm = prefs.getBoolean("on_gsm", true);
		boolean off_gsm = prefs.getBoolean("off_gsm", true);	
		// One listener for every start, so that setTel and onDestroy reach the one that listens.
		if (MyListener == null) MyListener = new MyPhoneStateListener();
		Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);		
		// Listening is on when "on_off_gsm" is on and either announcement is enabled.
		setTel(prefs.getBoolean("on_off_gsm", true) && (on_gsm || off_gsm));
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only on_off_gsm is acted on here; on_gsm and off_gsm are read fresh at the next state
		// change.
		if (key.equals("on_off_gsm")) {										
			boolean on_off_gsm = prefs.getBoolean("on_off_gsm", true);
			setTel(on_off_gsm);			
		}		
	}

	/**
	 * Включает или выключает слушатель изменений соединения
	 */
	public void setTel(boolean onOffGSM) {
		if (onOffGSM) {
			Tel.listen(MyListener, PhoneStateListener.LISTEN_SERVICE_STATE);
		} else {
			Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
			Log.d("test10", "выкл");
		}		
	}

	@Override
	public void onDestroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		// Stops service-state callbacks so no sound plays after the service is gone.
		setTel(false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {						
			boolean on_gsm = prefs.getBoolean("on_gsm", true);
			boolean off_gsm = prefs.getBoolean("off_gsm", true);

			if (soondsPlayerGSM == null) {
				SoondsPlayer.notificationPlayed = false;
				soondsPlayerGSM = new SoondsPlayer(context);
			}

			int[] GolosId = new int[2];

			boolean on_gsmK = prefs.getBoolean("on_gsmK", false);
			boolean off_gsmK = prefs.getBoolean("off_gsmK", false);
			String gender = prefs.getString("golos", "Мужской");

			if (gender.contains("Мужской")) {
				GolosId = new int[] { R.raw.net_svjazi, R.raw.svjaz_vostanovlena };
			} else if (gender.contains("Женский")) {
				GolosId = new int[] { R.raw.net_svjazi2, R.raw.svjaz_vostanovlena2 };
			}

			NetworkInfoReceiver.setNotificationNetworkFalse();
			
			switch (serviceState.getState()) {
			case ServiceState.STATE_OUT_OF_SERVICE:
				// In service, then out: setSignal is true, so the loss sound plays and setSignal
				// becomes false; further out-of-service events stay silent until an in-service
				// event plays the restored sound and sets it back to true.
				if (setSignal) {
					if (!off_gsmK) {
						if (off_gsm) {
							soondsPlayerGSM.startPlay(GolosId[0], null);
						}
					} else {
						if (off_gsm) {
							// Resource id 0 goes with a URI, the same way CallReceiver calls
							// startPlay.
							soondsPlayerGSM.startPlay(0, getURISoond("off_gsm"));
						}
					}
					setSignal = false;
				}
				break;
			case ServiceState.STATE_IN_SERVICE:
				if (!setSignal) {
					if (!on_gsmK) {
						if (on_gsm) {
							soondsPlayerGSM.startPlay(GolosId[1], null);
						}
					} else {
						if (on_gsm) {
							soondsPlayerGSM.startPlay(0, getURISoond("on_gsm"));
						}
					}
					setSignal = true;
				}
				break;
			}
			super.onServiceStateChanged(serviceState);
		}

		/**
		 * Reads from the service's myPrefs file, where custom sounds are stored by key; an absent
		 * key yields a Uri parsed from "null".
		 */
		public Uri getURISoond(String key) {
			SharedPreferences preferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
			return Uri.parse(preferences.getString(key, "null"));
		}
	}
}
