package com.MiviVio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnnouncementTest extends AppTest {

	/**
	 * Sends a broadcast and lets a second pass, so that a clip it starts is over.
	 */
	void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void bluetooth(int state) {
		send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
	}

	@Test
	public void bluetoothOnAndOff() {
		bluetooth(BluetoothAdapter.STATE_TURNING_ON);
		bluetooth(BluetoothAdapter.STATE_ON);
		bluetooth(BluetoothAdapter.STATE_TURNING_OFF);
		prefs.edit().putBoolean("bluetooth", false).commit();
		bluetooth(BluetoothAdapter.STATE_ON);
		assertEquals(List.of(clip(R.raw.bluetooth_vkljuchen), clip(R.raw.bluetooth_vykljuchennyj)), played);
	}

	@Test
	public void secondVoice() {
		prefs.edit().putString("golos", "Женский").commit();
		bluetooth(BluetoothAdapter.STATE_ON);
		assertEquals(List.of(clip(R.raw.bluetooth_vkljuchen2)), played);
	}

	@Test
	public void gpsOnceForEachChange() throws Exception {
		start(MyService.class);
		for (boolean enabled : new boolean[] { true, true, false, false }) {
			send(new Intent("android.location.GPS_ENABLED_CHANGE").putExtra("enabled", enabled));
		}
		assertEquals(List.of(clip(R.raw.gps_vkl), clip(R.raw.gps_otkl)), played);
	}

	@Test
	public void mobileDataOnceForEachChange() throws Exception {
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
		start(MyService.class);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo.State state : new NetworkInfo.State[] { NetworkInfo.State.CONNECTED,
				NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED }) {
			shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
					null, ConnectivityManager.TYPE_MOBILE, 0, true, state));
			send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		assertEquals(List.of(clip(R.raw.data_transfer_is_enabled), clip(R.raw.data_transfer_is_disabled)), played);
	}

	void serviceState(TelephonyManager telephony, int state) {
		ServiceState serviceState = new ServiceState();
		serviceState.setState(state);
		shadowOf(telephony).setServiceState(serviceState);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void mobileServiceLostAndRestored() throws Exception {
		start(GSMSignalService.class);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		serviceState(telephony, ServiceState.STATE_IN_SERVICE);
		serviceState(telephony, ServiceState.STATE_OUT_OF_SERVICE);
		Uri custom = Uri.parse("content://media/external/audio/media/7");
		app.getSharedPreferences("myPrefs", 0).edit().putString("on_gsm", custom.toString()).commit();
		prefs.edit().putBoolean("on_gsmK", true).putBoolean("off_gsmK", true).commit();
		serviceState(telephony, ServiceState.STATE_IN_SERVICE);
		// No sound saved under "off_gsm": nothing plays.
		serviceState(telephony, ServiceState.STATE_OUT_OF_SERVICE);
		assertEquals(List.of(clip(R.raw.net_svjazi), DataSource.toDataSource(app, custom)), played);
	}

	@Test
	public void mobileServiceListenerFollowsTheSwitchAndTheService() throws Exception {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		prefs.edit().putBoolean("on_off_gsm", false).commit();
		start(GSMSignalService.class);
		serviceState(telephony, ServiceState.STATE_OUT_OF_SERVICE);
		serviceState(telephony, ServiceState.STATE_IN_SERVICE);
		prefs.edit().putBoolean("on_off_gsm", true).commit();
		// Started again, then switched off: no listener of the first start stays.
		start(GSMSignalService.class);
		prefs.edit().putBoolean("on_off_gsm", false).commit();
		serviceState(telephony, ServiceState.STATE_OUT_OF_SERVICE);
		serviceState(telephony, ServiceState.STATE_IN_SERVICE);
		prefs.edit().putBoolean("on_off_gsm", true).commit();
		// Once stopped, neither the radio nor the switch reaches it.
		services.get(GSMSignalService.class.getName()).destroy();
		prefs.edit().remove("on_off_gsm").commit();
		serviceState(telephony, ServiceState.STATE_OUT_OF_SERVICE);
		assertEquals(List.of(), played);
	}

	void call(String state) {
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	@Test
	public void callEnded() throws Exception {
		prefs.edit().putBoolean("callVibro", true).commit();
		start(MyService.class);
		call(TelephonyManager.EXTRA_STATE_IDLE);
		call(TelephonyManager.EXTRA_STATE_RINGING);
		call(TelephonyManager.EXTRA_STATE_IDLE);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertFalse(shadowOf(vibrator).isVibrating());
		call(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertEquals(250, shadowOf(vibrator).getMilliseconds());
		call(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(List.of(clip(R.raw.zvonok_zavershen), clip(R.raw.zvonok_zavershen)), played);
	}

	@Test
	public void lowStorageWarnsOnceInTwoHours() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
		ShadowStatFs.registerStats("/data", 1000, 50, 50);
		start(MyService.class);
		long began = System.nanoTime();
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(21));
		// The next tick, at 20 minutes, must not hold the main thread for the pause between the checks.
		assertTrue(System.nanoTime() - began < TimeUnit.SECONDS.toNanos(4));
		assertEquals(List.of(clip(R.raw.zak_mesto_na_sd_karte), clip(R.raw.zak_mesto_na_vnutr_pam_ustr)), played);
	}

	@Test
	public void screenAndAirplaneModeAreLogged() throws Exception {
		start(OnServiceStart.class);
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		assertEquals(1, ShadowLog.getLogsForTag("testReclam").size());
		assertEquals(1, ShadowLog.getLogsForTag("test56").size());
	}
}
