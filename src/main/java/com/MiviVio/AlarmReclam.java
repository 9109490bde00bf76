package com.MiviVio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the advertising service, which is not rebuilt here: its screen receiver only logs
 * whether the screen went on or off and shows no ad.
 */
public class AlarmReclam {

	public static class MyBrocastReceiverLock extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) Log.d("testReclam", "Экран включен");
			else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) Log.d("testReclam", "Экран выключен");
		}
	}
}
