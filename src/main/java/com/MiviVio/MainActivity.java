package com.MiviVio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher's entry: starts the services and closes.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, OnServiceStart.class));
		startService(new Intent(this, GSMSignalService.class));
		finish();
	}
}
