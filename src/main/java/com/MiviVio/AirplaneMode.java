/*
 * Only writes a debug log line for each broadcast it receives, changing no state.
 */
package com.MiviVio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AirplaneMode extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
        Log.d("test56", "Service state changed");
    }
}
