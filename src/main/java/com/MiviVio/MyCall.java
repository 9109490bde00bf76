package com.MiviVio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;

/**
 * Reminds with a clip every "timeRepeatCall" minutes while missed calls stay unseen in the call
 * log. Each reminder is an alarm that brings this receiver back.
 */
public class MyCall extends BroadcastReceiver implements SharedPreferences.OnSharedPreferenceChangeListener {
	Context context;
	SharedPreferences preferences;
	String keyTime = "timeRepeatCall";
	String keyOn = "callMissing";
	Uri uri = CallLog.Calls.CONTENT_URI;
	String selection = CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?";
	String[] selectionArgs = { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" };
	int[] GolosId = { R.raw.propushhennyj_zvonok, R.raw.propushhennyj_zvonok2 };

	public MyCall() {
	}

	public MyCall(Context context, SharedPreferences preferences) {
		this.context = context;
		this.preferences = preferences;
	}

	/**
	 * The alarm has come.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		repeatmissed(true);
	}

	/**
	 * @param check - false: только ставит будильник (звонок ещё может быть не записан);
	 * true: напоминает, пока есть непросмотренные, иначе отменяет будильник
	 */
	public void repeatmissed(boolean check) {
		SetArm setArm = setArm();
		if (check) {
			if (count() == 0) {
				setArm.cancelArm();
				return;
			}
			String gender = preferences.getString("golos", "Мужской");
			SoondsPlayer.notificationPlayed = false;
			new SoondsPlayer(context).startPlay(GolosId[gender.contains("Женский") ? 1 : 0], null);
		}
		setArm.setArm(preferences.getInt(keyTime, 5) * 60 * 1000L);
	}

	int count() {
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
		if (cursor == null) return 0;
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(keyTime)) {
			repeatmissed(false);
		} else if (key.equals(keyOn) && !sharedPreferences.getBoolean(keyOn, true)) {
			setArm().cancelArm();
		}
	}

	/**
	 * Будильник, который вернёт этот приёмник
	 */
	SetArm setArm() {
		return new SetArm(context, PendingIntent.getBroadcast(context, 0,
				new Intent(context, getClass()), PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
