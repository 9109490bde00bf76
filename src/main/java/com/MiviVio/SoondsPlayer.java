package com.MiviVio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayDeque;

/**
 * Plays the announcement clips one after another: a clip asked for while another is playing waits
 * for its completion.
 */
public class SoondsPlayer {
	/**
	 * True from a clip's start until its completion.
	 */
	static boolean notificationPlayed = false;
	Context context;
	MediaPlayer mediaPlayer;
	ArrayDeque<Uri> waiting = new ArrayDeque<Uri>();

	public SoondsPlayer(Context context) {
		this.context = context;
	}

	/**
	 * @param resId - raw clip, played when uri is null
	 * @param uri - sound to play instead of the clip
	 */
	public void startPlay(int resId, Uri uri) {
		if (uri == null) uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
		waiting.add(uri);
		if (mediaPlayer == null) playNext();
	}

	private void playNext() {
		Uri uri = waiting.poll();
		if (uri == null) return;
		// create gives null for a sound that can't be played, such as the text "null".
		mediaPlayer = MediaPlayer.create(context, uri);
		if (mediaPlayer == null) {
			playNext();
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				mediaPlayer = null;
				notificationPlayed = false;
				playNext();
			}
		});
		notificationPlayed = true;
		mediaPlayer.start();
	}
}
