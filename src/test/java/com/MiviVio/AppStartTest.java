package com.MiviVio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends AppTest {

	List<Class<?>> receivers() {
		List<Class<?>> receivers = new ArrayList<Class<?>>();
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			receivers.add(wrapper.getBroadcastReceiver().getClass());
		}
		return receivers;
	}

	@Test
	public void launcherStartsTheServicesAndTheirReceivers() throws Exception {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		startApp();
		assertTrue(services.keySet().containsAll(List.of(OnServiceStart.class.getName(),
				MyService.class.getName(), GSMSignalService.class.getName())));
		assertTrue(receivers().containsAll(List.of(AlarmReclam.MyBrocastReceiverLock.class, GPSState.class,
				NetworkInfoReceiver.class, CallReceiver.class, SMSReceiver.class)));
	}

	@Test
	public void smsTurnedOffDropsTheSmsReceiverOnly() throws Exception {
		start(MyService.class);
		prefs.edit().putBoolean("sms", false).commit();
		assertTrue(receivers().contains(CallReceiver.class));
		assertFalse(receivers().contains(SMSReceiver.class));
	}
}
