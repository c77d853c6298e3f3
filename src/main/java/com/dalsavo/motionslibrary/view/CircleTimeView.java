/*
 * Draws a filled circle with a whole-second countdown number centred on it, serving as a timer
 * display through TimedView. init applies the XML attributes and then builds the two paints from
 * them; setProgress turns elapsed time into remaining seconds and redraws.
 */
package com.dalsavo.motionslibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalsavo.motionslibrary.R;

public class CircleTimeView extends View implements TimedView
{
	private final float density = getResources().getDisplayMetrics().density;

	private static final int defaultCircleColor = Color.argb(235, 74, 138, 255);
	private static final int defaultTextColor = Color.argb(255, 255, 255, 255);
	private static final int defaultRingColor = Color.argb(0, 255, 255, 255);

	private int maxTime = 9;

	private Paint circlePaint;
	private int circleColor = defaultCircleColor;
	private float circleWidth = 7.0f;

	private int ringColor = defaultRingColor;
	private int ringAlpha = 175;

	private int textColor = defaultTextColor;
	private float textSize = 20.0f;

	private String text = "";
	private Paint textPaint;

	public CircleTimeView(Context context)
	{
		super(context);
		init(null, 0);
	}

	public CircleTimeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}

	public CircleTimeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void applyAttributes(TypedArray ta)
	{
		// Attributes are whole dp values scaled to pixels and truncated; the default 7 at a
		// density of 2 becomes 14.
		circleWidth = (int) (ta.getInt(R.styleable.CircleTimeView_circle_width, 7) * density);
		maxTime = ta.getInt(R.styleable.CircleTimeView_max_time, 9);
		textSize = (int) (ta.getInt(R.styleable.CircleTimeView_text_size, 20) * density);

		// Colours are read as strings, so an unparseable value falls back to the default instead
		// of failing inflation; an absent attribute keeps the field's initial value.
		String colorName = ta.getString(R.styleable.CircleTimeView_circle_color);
		if (colorName != null)
		{
			try
			{
				circleColor = Color.parseColor(colorName);
			}
			catch (IllegalArgumentException e)
			{
				circleColor = defaultCircleColor;
			}
		}

		String text_color = ta.getString(R.styleable.CircleTimeView_text_color);
		if (text_color != null)
		{
			try
			{
				textColor = Color.parseColor(text_color);
			}
			catch (IllegalArgumentException e)
			{
				textColor = defaultTextColor;
			}
		}

		String ring_color = ta.getString(R.styleable.CircleTimeView_redus_color);
		if (ring_color != null)
		{
			try
			{
				ringColor = Color.parseColor(ring_color);
			}
			catch (IllegalArgumentException e)
			{
				ringColor = defaultRingColor;
			}
		}
		// Keeps the alpha of the chosen ring colour, which is 0 for the default.
		ringAlpha = Color.alpha(ringColor);
	}

	private void init(AttributeSet attrs, int defStyle)
	{
		final TypedArray ta = getContext().obtainStyledAttributes(
				attrs, R.styleable.CircleTimeView, defStyle, 0);

		applyAttributes(ta);

		// Paints must be built after the attributes are applied, because they copy the colour and
		// size fields when created.
		initPaints();

		if (ta != null)
		{
			// Don't forget to recycle the TypedArray!
			ta.recycle();
		}
	}

	private void initPaints()
	{
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(circleColor);
		circlePaint.setStrokeWidth(circleWidth);
		circlePaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(textSize);
	}

	private void updateBounds()
	{
		// Insets the rectangle by the circle width on every side; a 100 by 100 view with width 14
		// gives 14 to 86 on both axes.
		bounds.top = circleWidth;
		bounds.left = circleWidth;
		bounds.bottom = getHeight() - circleWidth;
		bounds.right = getWidth() - circleWidth;
	}

	private int startAngle = -90;
	private int sweepAngle = 360;

	private RectF bounds = new RectF();

	@Override
	public void hide()
	{
		setVisibility(View.GONE);
	}

	@Override
	public void show()
	{
		setVisibility(View.VISIBLE);
	}

	@Override
	public int getMaxTime()
	{
		return maxTime;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		updateBounds();
		canvas.drawCircle(getWidth() / 2.f, getHeight() / 2, (getWidth() / 2.f), circlePaint);
		Rect bounds = new Rect();
		// Measures the text so it can be placed near the centre, with the baseline half the text
		// height below the middle.
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text, getWidth() / 2.f - bounds.width() / 1.5f, getHeight() / 2 + bounds.height() / 2, textPaint);
	}

	@Override
	public void setProgress(float progress)
	{
		// With maxTime 9 and progress 3.4, the remaining 5.6 seconds give a sweep of 224 degrees
		// and the text "5", since both casts truncate; progress past maxTime gives a sweep of 0.
		sweepAngle = (int) (progress > maxTime ? 0 : (maxTime - progress) / maxTime * 360);
		text = "" + (int) (maxTime - progress);
		invalidate();
	}

	/**
	 * Changes only the stored maximum without redrawing; a TimeoutCounter reads getMaxTime only in
	 * its constructor, so an existing one keeps the old value.
	 */
	public void setTime(int time)
	{
		maxTime = time;
	}
}
