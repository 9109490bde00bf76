/*
 * Process-wide static values: a log switch and two counters.
 */
package com.MiviVio;

public class Global {
	public static boolean onLog=true;
	public static int countRepearArmCall = 0;
	public static int countRepeatArmSMS = 0;
}
