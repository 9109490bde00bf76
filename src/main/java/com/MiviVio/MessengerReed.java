/*
 * Wakes and unlocks the screen, shows an incoming SMS's sender and text from intent extras, then
 * runs a spoken dialogue about it. Text-to-speech gives each prompt. When an utterance finishes,
 * the speech recognizer is launched, and its top result is matched against keywords according to
 * the static dialogue state. The flow runs onCreate, then onInit, then speak, then the utterance
 * listener, then listenToSpeech, then onActivityResult, then onResult, which speaks again. The
 * state value others ends the loop, and onPause then closes the activity.
 */
package com.MiviVio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class MessengerReed extends Activity implements TextToSpeech.OnInitListener {
	/**
	 * Request code linking the recognizer launch in listenToSpeech to onActivityResult; results
	 * arriving with any other code are ignored.
	 */
	public static final int VR_REQUEST = 999;

	/**
	 * Dialogue states: readSMS awaits a command after the announcement, afterReading awaits one
	 * after the message is read out, and others means no listening follows speech.
	 */
	static final int readSMS = 1;
	static final int afterReading = 2;
	static final int others = 3;

	PowerManager powermanager;
	PowerManager.WakeLock wakeLock;
	/**
	 * Static, so the anonymous TTS listeners read it through the class name; it outlives each
	 * instance, which is why onDestroy resets it.
	 */
	static int status = others;

	String phoneNumber;
	String textMessages;
	String contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time; the lock is held until
		// onAttachedToWindow releases it.
		wakeLock = powermanager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
		wakeLock.acquire();

		// These flags let the window appear over the lock screen, dismiss a non-secure keyguard
		// and switch the screen on when shown.
		Window wind = this.getWindow();
		wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.reed_messenger);

		TextView number = findViewById(R.id.textViewNumber);
		TextView textSms = findViewById(R.id.textViewSMS);
		LinearLayout layout = findViewById(R.id.mainLayout);

		PackageManager packManager = getPackageManager();
		List<ResolveInfo> intActivities = packManager.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// With no recognizer installed, only the toast appears: no TTS engine is created, so the
		// dialogue never starts and mTTS stays null.
		if (intActivities.size() == 0) {
			Toast.makeText(this, "\u0412\u0430\u0448\u0435 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u043e \u043d\u0435 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u0442 \u0440\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u043d\u0438\u044f \u0440\u0435\u0447\u0438",
					Toast.LENGTH_LONG).show();
		} else {
			// Engine setup is asynchronous; onInit is called later on this activity and starts the
			// dialogue.
			mTTS = new TextToSpeech(this, this);
			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				phoneNumber = extras.getString("phoneNumber");
				textMessages = extras.getString("textMessages");
				// retrieveContactRecord returns a single space when nothing matches or the lookup
				// fails, so an unknown number is shown as the raw number itself.
				contact = (!retrieveContactRecord(phoneNumber).equals(" ")) ? retrieveContactRecord(phoneNumber)
						: phoneNumber;
			}

			number.setText("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f \u043e\u0442 " + contact + ":");
			textSms.setText(textMessages);
			
		}
	}

	private TextToSpeech mTTS;

	@Override
	public void onInit(int status) {
		Log.e("TTSTest", " onInit!");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {

				@Override
				public void onStart(String utteranceId) {
					Log.e("TTSTest", " onStart!");
				}

				@Override
				public void onError(String utteranceId) {
					Log.e("TTSTest", " onError!");
				}

				@Override
				public void onDone(String utteranceId) {
					Log.e("TTSTest", " onDone!");
					Log.e("TTSTest", "status! " + MessengerReed.status);

					// After a final reply, status is others, so finishing that utterance starts no
					// new recognition.
					if (MessengerReed.status != others)
						listenToSpeech();
				}
			});
		} else {
			mTTS.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {				
				@Override
				public void onUtteranceCompleted(String utteranceId) {
					if (MessengerReed.status != others)
						listenToSpeech();
				}
			});		
		}

		if (status == TextToSpeech.SUCCESS) {
			Locale locale = new Locale("ru");
			// A missing or unsupported language is only logged; the announcement is still spoken.
			int result = mTTS.setLanguage(locale);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTSTest", "\u0418\u0437\u0432\u0438\u043d\u0438\u0442\u0435, \u044d\u0442\u043e\u0442 \u044f\u0437\u044b\u043a \u043d\u0435 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u0442\u0441\u044f");
			}
		} else {
			Log.e("TTS", "\u041e\u0448\u0438\u0431\u043a\u0430!");
		}

		// Set before speaking, so the end of the announcement launches recognition in the readSMS
		// state.
		MessengerReed.status = readSMS;
		speak("\u0423 \u0412\u0430\u0441 \u0435\u0441\u0442\u044c \u043d\u043e\u0432\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u043e\u0442 " + contact
				+ ". \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u0441\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u0440\u043e\u0447\u0438\u0442\u0430\u0442\u044c \u0438\u043b\u0438 \u0438\u0433\u043d\u043e\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Launching the recognizer pauses this activity while status is readSMS or afterReading,
		// so it survives to receive the result; once status is others, any pause closes it.
		if (status == others) {
			finish();
		}			
	}

	@SuppressWarnings("deprecation")
	private void speak(String text) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
		mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled recognition speaks nothing, so listening is not restarted.
		if (requestCode == VR_REQUEST && resultCode == RESULT_OK) {
			ArrayList<String> thingsYouSaid = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the top-ranked of up to ten hypotheses is matched.
			onResult(thingsYouSaid.get(0));
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void onResult(String res) {
		// Matching uses substring containment, so a keyword fragment matches anywhere inside a
		// longer phrase.
		switch (status) {
		case readSMS:
			if (res.contains("\u043f\u0440\u043e\u0447\u0438\u0442\u0430")) {
				// Set before speaking, so listening resumes in the new state after the message and
				// the follow-up prompt are read.
				MessengerReed.status = afterReading;
				speak(textMessages
						+ ". \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u0441\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u043e\u0437\u0432\u043e\u043d\u0438\u0442\u044c \u0438\u043b\u0438 \u0432\u0441\u0435");
			} else if (res.contains("\u0438\u0433\u043d\u043e\u0440\u0438\u0440\u043e\u0432")) {
				// Switching to others first keeps the reply's completion from relaunching the
				// recognizer.
				MessengerReed.status = others;
				speak("\u041e\u043a\u0435\u0439");
				try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
			} else
				speak("\u0418\u0437\u0432\u0438\u043d\u0438\u0442\u0435, \u043a\u043e\u043c\u0430\u043d\u0434\u0430 \u043d\u0435 \u0440\u0430\u0441\u043f\u043e\u0437\u043d'\u0430\u043d\u0430");
			break;
		case afterReading:
			if (res.contains("\u043f\u043e\u0437\u0432\u043e\u043d\u0438")) {
				MessengerReed.status = others;
				speak("\u041d\u0430\u0431\u0438\u0440\u0430\u044e");
				try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// ACTION_CALL places the call directly rather than opening a dialer; status is
				// already others, so the pause caused by the call screen finishes this activity.
				Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phoneNumber));
				startActivity(dialIntent);
			} else if (res.contains("\u0432\u0441\u0435")) {
				MessengerReed.status = others;
				speak("\u041e\u043a\u0435\u0439");
				// As after "ignore": a second for the reply before onDestroy stops the engine.
				try {
					TimeUnit.SECONDS.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
			} else
				speak("\u0418\u0437\u0432\u0438\u043d\u0438\u0442\u0435, \u043a\u043e\u043c\u0430\u043d\u0434\u0430 \u043d\u0435 \u0440\u0430\u0441\u043f\u043e\u0437\u043d'\u0430\u043d\u0430");
			break;
		}
	}

	/**
	 * Requests free-form recognition with up to ten results; the result returns through
	 * onActivityResult under VR_REQUEST.
	 */
	public void listenToSpeech() {
		Intent listenIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		listenIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this
				.getClass().getPackage().getName());
		listenIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say a word!");
		listenIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				"free_form");
		listenIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
		startActivityForResult(listenIntent, VR_REQUEST);
	}

	/**
	 * Looks the number up through the PhoneLookup filter URI and takes the display name from the
	 * first row of name-sorted matches. Any exception, a null resolver or no rows leaves the
	 * single-space default in place.
	 */
	private String retrieveContactRecord(String phoneNo) {
		ContentResolver cr = null;
		Cursor resultCur = null;
		String contactName = " ";
		try {
			Uri contactUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNo));
			String[] projection = { ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.DISPLAY_NAME };
			String selection = null;
			String[] selectionArgs = null;
			String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME
					+ " COLLATE LOCALIZED ASC";

			cr = this.getContentResolver();
			if (cr != null) {
				resultCur = cr.query(contactUri, projection, selection,
						selectionArgs, sortOrder);
				if (resultCur != null) {
					if (resultCur.moveToNext()) {
						contactName = resultCur
								.getString(resultCur
										.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
						Log.e("Info", "Contact Display Name : "
								+ contactName);
					}
					resultCur.close();
				}
			}
		} catch (Exception e) {
			Log.e("Error", "Error in loadContactRecord : "
					+ e.toString());
		}
		return contactName;
	}
	
	@Override
	public void onAttachedToWindow() {
		// Once the window is attached, the wake lock taken in onCreate is released and the window
		// flags keep the screen shown over the lock screen.
		wakeLock.release();
	}
	
	@Override
	protected void onDestroy() {
		// mTTS is null when no recognizer was found; stop halts current speech before shutdown
		// releases the engine.
		if (mTTS != null) {
			mTTS.stop();
			mTTS.shutdown();			
			// Reset because the static value outlives this instance; others lets SMSReceiver open
			// the reader for the next SMS.
			MessengerReed.status = others;
		}
		super.onDestroy();
	}



}
