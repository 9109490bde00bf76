package com.MiviVio;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: starts the app in its host, Robolectric, as a launcher would, on a phone, and prints
 * the app's log. Run it with mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		startApp();
		System.out.println("Services started: " + services.keySet());
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			System.out.println("Receiver registered: " + receiver.getBroadcastReceiver().getClass().getName());
		}
	}
}
