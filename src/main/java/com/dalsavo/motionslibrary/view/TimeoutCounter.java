package com.dalsavo.motionslibrary.view;

import android.os.CountDownTimer;

public class TimeoutCounter
{
	private TimedView view;
	private TimeoutListener callback;
	private int maxTime;

	private CountDownTimer timer;
	private float elapsed;
	private boolean paused;

	public TimeoutCounter(TimedView view)
	{
		this.view = view;
		maxTime = this.view.getMaxTime();

		timer = newTimer(maxTime * 1000);
	}

	/** A countdown that ends millis from now, when maxTime seconds in all have passed. */
	private CountDownTimer newTimer(long millis)
	{
		return new CountDownTimer(millis, 50)
		{
			@Override
			public void onFinish()
			{
				finish();
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				elapsed = maxTime - (float) millisUntilFinished / 1000;
				TimeoutCounter.this.view.setProgress(elapsed);
			}
		};
	}

	private void finish()
	{
		reset();
		if (callback != null)
		{
			callback.onTimeout();
		}
	}

	private void restart()
	{
		prepare();
		elapsed = 0;
		timer.cancel();
		timer = newTimer(maxTime * 1000);
		timer.start();
	}

	public void pause()
	{
		paused = true;
		timer.cancel();
	}

	public void setCallback(TimeoutListener callback)
	{
		this.callback = callback;
	}

	public void setRunning(boolean running)
	{
		if (running)
		{
			restart();
		}
		else if (paused)
		{
			paused = false;
			if (elapsed > maxTime)
			{
				finish();
			}
			else
			{
				timer.cancel();
				timer = newTimer((long) ((maxTime - elapsed) * 1000));
				timer.start();
			}
		}
	}

	public void reset()
	{
		paused = true;
		timer.cancel();
		view.hide();
	}

	public void prepare()
	{
		paused = false;
		view.show();
	}

	/**
	 * Interface to notify timeout event.
	 */
	public interface TimeoutListener
	{
		/**
		 * Invoked to notify timeout. No more than one event will be call
		 * between {@link com.dalsavo.motionslibrary.view.TimeoutCounter#restart()} and
		 * {@link com.dalsavo.motionslibrary.view.TimeoutCounter#pause()}.
		 */
		void onTimeout();
	}
}
