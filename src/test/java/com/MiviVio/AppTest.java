package com.MiviVio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the tests share: the app's statics reset, plenty of free storage, every sound the app
 * plays recorded in played, and the app's services started the way Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	Application app;
	SharedPreferences prefs;
	final List<DataSource> played = new ArrayList<DataSource>();
	final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	@Before
	public void resetApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		SoondsPlayer.notificationPlayed = false;
		MessengerReed.status = MessengerReed.others;
		MyService.context = null;
		Field network = NetworkInfoReceiver.class.getDeclaredField("notificationNetwork");
		network.setAccessible(true);
		network.set(null, true);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 900, 900);
		ShadowStatFs.registerStats("/data", 1000, 900, 900);
		// A sound that can't be played, such as the text "null", is unknown to the player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			if (source.equals(DataSource.toDataSource("null"))) return null;
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
	}

	static DataSource clip(int resId) {
		return DataSource.toDataSource("android.resource://com.MiviVio/" + resId);
	}

	/**
	 * Launches the launcher activity as a launcher does, then the services it asks for.
	 */
	void startApp() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
		startServices();
	}

	/**
	 * Starts a service, then the services it asks for.
	 */
	void start(Class<? extends Service> service) throws Exception {
		app.startService(new Intent(app, service));
		startServices();
	}

	private void startServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, services.size());
		}
		idle();
	}

	void idle() {
		shadowOf(getMainLooper()).idle();
	}
}
