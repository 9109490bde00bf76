/*
 * Schedules a single RTC_WAKEUP alarm for the PendingIntent passed to the constructor, a given
 * number of milliseconds from now, after cancelling any earlier alarm for it. timeCal turns an
 * "HH:mm" string into a millisecond timestamp for that time today.
 */
package com.MiviVio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import java.util.Calendar;

public class SetArm extends Activity{
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	Context context;
	
	
	SetArm(Context context,PendingIntent pendingIntent){
		this.pendingIntent=pendingIntent;
		Log.d("timeRepeat", "Конструктор SetARM");
		 this.context=context;
		 alarmManager = (AlarmManager) context
	                .getSystemService(Context.ALARM_SERVICE);
		
	}
	
	
	/**
	 * 
	 * @param timeRepeat -через сколько милисекудн буд. будильник
	 */
	public void setArm(long timeRepeat) {
		// Cancelling first leaves at most one pending alarm for this PendingIntent.
		cancelArm();
		
		// Wall-clock time that wakes the device; for example, timeRepeat 60000 fires one minute
		// from now.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeRepeat,
				pendingIntent);
		Log.d("timeRepeat", "Установлен будильник Interval "+timeRepeat);
	}
	
	/**
	 * Отменяет будильник
	 */
	public void cancelArm(){
		alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * @param time - время напоминание
	 * @return возвращает время в милисекунах
	 */
	public long timeCal(String time) {
		// Uses today's date, so "07:30" gives today at 07:30:00.000 even if that moment has
		// already passed.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY,getHour(time));
		cal.set(Calendar.MINUTE,getMinute(time));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Log.d("onSetARM", "Время переведенов миллисек.");
		return cal.getTimeInMillis();
	}
	
	/**
	 * вычисляет часы
	 * @param time - время напоминание
	 */
	public int getHour(String time) {
		// Text without ":" makes getMinute throw ArrayIndexOutOfBoundsException, and non-numeric
		// parts throw NumberFormatException.
		return Integer.parseInt(time.split(":")[0]);
	}
	
	/**
	 * вычисляет минуты
	 * @param time - время напоминание
	 */
	public int getMinute(String time) {
		return Integer.parseInt(time.split(":")[1]);
	}
}
