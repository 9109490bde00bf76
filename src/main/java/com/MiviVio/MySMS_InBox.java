package com.MiviVio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Reminds with a clip every "timeRepeatSMS" minutes while unread SMS stay in the inbox.
 */
public class MySMS_InBox extends MyCall {
	{
		keyTime = "timeRepeatSMS";
		keyOn = "sms";
		uri = Uri.parse("content://sms/inbox");
		selection = "read=?";
		selectionArgs = new String[] { "0" };
		GolosId = new int[] { R.raw.neprochitannoe_sms, R.raw.neprochitannoe_sms2 };
	}

	public MySMS_InBox() {
	}

	public MySMS_InBox(Context context, SharedPreferences preferences) {
		super(context, preferences);
	}

	public void repeatTimeSMS(boolean check) {
		repeatmissed(check);
	}
}
