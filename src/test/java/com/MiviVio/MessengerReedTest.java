package com.MiviVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MessengerReedTest extends AppTest {
	static final String NUMBER = "+79001234567";
	// The answers, written as MessengerReed writes them.
	static final String READ = "\u043f\u0440\u043e\u0447\u0438\u0442\u0430";
	static final String IGNORE = "\u0438\u0433\u043d\u043e\u0440\u0438\u0440\u043e\u0432";
	static final String CALL = "\u043f\u043e\u0437\u0432\u043e\u043d\u0438";
	ActivityController<MessengerReed> reader;

	@Before
	public void phone() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.voice";
		recognizer.activityInfo.name = "com.example.voice.Recognizer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		Robolectric.setupContentProvider(TestProvider.class, ContactsContract.AUTHORITY);
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Иван");
		app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
		locked(true);
	}

	void locked(boolean locked) {
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(locked);
	}

	/**
	 * An SMS-DELIVER PDU with the text in UCS-2.
	 */
	static byte[] pdu(String number, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String digits = number.substring(1) + (number.length() % 2 == 0 ? "F" : "");
		out.write(0);
		out.write(0x04);
		out.write(number.length() - 1);
		out.write(0x91);
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0);
		out.write(0x08);
		byte[] time = { 0x62, 0x21, (byte) 0x81, 0x21, 0x43, 0, 0 };
		out.write(time, 0, time.length);
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		out.write(body.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	/**
	 * An SMS comes, in one PDU a part; returns the reader it opened, with text-to-speech ready, or null.
	 */
	MessengerReed sms(String... parts) {
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) pdus[i] = pdu(NUMBER, parts[i]);
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
		idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		if (opened == null) return null;
		reader = Robolectric.buildActivity(MessengerReed.class, opened).setup();
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		return reader.get();
	}

	/**
	 * Says the words to the recognizer that the reader opened.
	 */
	void answer(String words) {
		ShadowActivity shadow = shadowOf(reader.get());
		Intent listen = shadow.getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
		shadow.receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(List.of(words))));
		idle();
	}

	String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void readThenCall() throws Exception {
		start(MyService.class);
		// A long SMS comes in two parts from the one sender.
		MessengerReed opened = sms("При", "вет");
		assertTrue(((TextView) opened.findViewById(R.id.textViewNumber)).getText().toString().contains("Иван"));
		assertEquals("Привет", ((TextView) opened.findViewById(R.id.textViewSMS)).getText().toString());
		answer(READ);
		assertTrue(spoken().startsWith("Привет"));
		answer(CALL);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + NUMBER, call.getDataString());
	}

	@Test
	public void opensWhenLockedAndAgainAfterADialogue() throws Exception {
		start(MyService.class);
		locked(false);
		assertNull(sms("1"));
		locked(true);
		sms("2");
		answer(IGNORE);
		reader.pause().stop().destroy();
		assertEquals("3", ((TextView) sms("3").findViewById(R.id.textViewSMS)).getText().toString());
	}

	@Test
	public void unknownAnswerAsksAgain() throws Exception {
		start(MyService.class);
		sms("Привет");
		answer("xyz");
		answer(READ);
		assertTrue(spoken().startsWith("Привет"));
	}

	@Test
	public void gridShowsThreeCellsOfTwoLines() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GridView grid = new GridView(activity);
		grid.setAdapter(new CustomGridAdapter(activity, new String[] { "a", "b", "c" }, new String[] { "1", "2", "3" }));
		activity.setContentView(grid);
		idle();
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			TextView top = grid.getChildAt(i).findViewById(R.id.item_text_view);
			TextView below = grid.getChildAt(i).findViewById(R.id.item_text2_view);
			assertEquals("abc".substring(i, i + 1) + "123".substring(i, i + 1), top.getText() + "" + below.getText());
			assertTrue(top.getBottom() <= below.getTop());
		}
	}
}
