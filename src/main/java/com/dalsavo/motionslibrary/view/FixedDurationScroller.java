/*
 * Scroller that runs every scroll for a fixed 1000 milliseconds: both startScroll overloads pass
 * the duration field, so any requested duration is ignored.
 */
package com.dalsavo.motionslibrary.view;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller
{
	private int duration = 1000;

	public FixedDurationScroller(Context context)
	{
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int requestedDuration)
	{
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
