package com.MiviVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class ReminderTest extends AppTest {

	/**
	 * Checks the reminder that the broadcasts armed: it plays the clip while the row is there, and
	 * ends once the row is updated with done.
	 */
	void remindsUntilDone(Class<?> reminder, int clip, Uri uri, ContentValues done) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(reminder.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(5 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 10 * 1000);
		played.clear();
		alarms.fireAlarm(alarm);
		idle();
		assertEquals(List.of(clip(clip)), played);
		alarm = alarms.peekNextScheduledAlarm();
		app.getContentResolver().update(uri, done, null, null);
		alarms.fireAlarm(alarm);
		idle();
		assertEquals(1, played.size());
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void missedCallReminder() throws Exception {
		Robolectric.setupContentProvider(TestProvider.class, CallLog.AUTHORITY);
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		call.put(CallLog.Calls.NEW, 1);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		start(MyService.class);
		for (String state : new String[] { TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE }) {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
			idle();
		}
		ContentValues seen = new ContentValues();
		seen.put(CallLog.Calls.NEW, 0);
		remindsUntilDone(MyCall.class, R.raw.propushhennyj_zvonok, CallLog.Calls.CONTENT_URI, seen);
	}

	@Test
	public void unreadSmsReminder() throws Exception {
		Robolectric.setupContentProvider(TestProvider.class, "sms");
		Uri inbox = Uri.parse("content://sms/inbox");
		ContentValues sms = new ContentValues();
		sms.put("read", 0);
		app.getContentResolver().insert(inbox, sms);
		start(MyService.class);
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		idle();
		ContentValues read = new ContentValues();
		read.put("read", 1);
		remindsUntilDone(MySMS_InBox.class, R.raw.neprochitannoe_sms, inbox, read);
	}
}
