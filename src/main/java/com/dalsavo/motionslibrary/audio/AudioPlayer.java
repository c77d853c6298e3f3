/*
 * Plays one looping instruction sound at a time through a process-wide singleton and holds audio
 * focus while it plays. playNotice maps a stage number to a raw resource and starts it, replacing
 * any sound already playing; stop releases the player and gives focus back.
 */
package com.dalsavo.motionslibrary.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dalsavo.motionslibrary.R;

public final class AudioPlayer
{
	private MediaPlayer mediaPlayer = null;
	private AudioManager audioManager = null;
	private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener()
	{
		@Override
		public void onAudioFocusChange(int focusChange)
		{

		}
	};

	private static class Holder
	{
		/**
		 * Created on first use of Holder, which the JVM initializes only once, so getInstance
		 * needs no locking.
		 */
		private static final AudioPlayer instance = new AudioPlayer();
	}

	private AudioPlayer()
	{
	}

	public static AudioPlayer getInstance()
	{
		return Holder.instance;
	}

	private void startLoopingBackground(final Context context, int resId)
	{
		// Stops and releases the previous player first so two sounds never overlap and its native
		// resources are freed.
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		mediaPlayer = MediaPlayer.create(context, resId);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}

	public void playNotice(Context context, int stage)
	{
		// Stages 0 to 3 select the blink, mouth, yaw and nod sounds; any other value plays nothing
		// and leaves the current sound running.
		switch (stage)
		{
			case 0:
				startLoopingBackground(context, R.raw.common_notice_blink);
				break;

			case 1:
				startLoopingBackground(context, R.raw.common_notice_mouth);
				break;

			case 2:
				startLoopingBackground(context, R.raw.common_notice_yaw);
				break;

			case 3:
				startLoopingBackground(context, R.raw.common_notice_nod);
				break;
		}
	}

	public void stop()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (audioManager != null)
		{
			audioManager.abandonAudioFocus(focusListener);
		}
	}
}
