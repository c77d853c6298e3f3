/*
 * Draws a ring whose arc shrinks as a count goes down, with the seconds left in the middle when
 * counting is on. startAnim resets the count to startCount and posts tick once a second. Each tick
 * counts down when needCountDown is set, or else only redraws. When the count reaches 0 it stops
 * and calls OnCountFinishListener. stopAnim cancels the pending tick.
 */
package com.dalsavo.yhh.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 倒计时加载动画（CountDownDialog 的内容）：圆环转动，中间显示剩余秒数，数到 0 时回调。
 */
public class CountDownLoadingView extends View {

    public interface OnCountFinishListener {
        void onCountFinish();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startCount;
    private int count;
    private boolean needCountDown;
    private boolean running;
    private OnCountFinishListener listener;

    /**
     * Checks running first, so a tick already queued when stopAnim runs does nothing. With
     * counting off it only redraws and reschedules, so it never finishes by itself.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // E.g. startCount 5: the fifth tick brings count to 0, clamps it, stops and calls the
            // listener once.
            if (needCountDown && --count <= 0) {
                count = 0;
                running = false;
                invalidate();
                if (listener != null) {
                    listener.onCountFinish();
                }
                return;
            }
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public CountDownLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#FF8F1F"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
        this.count = startCount;
    }

    public void isNeedCountDown(boolean needCountDown) {
        this.needCountDown = needCountDown;
    }

    public void setOnCountFinishListener(OnCountFinishListener listener) {
        this.listener = listener;
    }

    public void startAnim() {
        // Clears any running tick chain first, so repeated calls never stack ticks.
        stopAnim();
        count = startCount;
        running = true;
        postDelayed(tick, 1000);
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        // Arc length follows the share left, e.g. 3 of 5 gives 216°. With startCount 0 a full ring
        // is drawn, which also avoids dividing by zero.
        float sweep = startCount > 0 ? 360f * count / startCount : 360f;
        // Starts at -90°, the top of the ring, and is inset by the stroke width so the stroke is
        // not clipped.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, sweep, false, ringPaint);
        if (needCountDown) {
            // Moving the baseline by half of ascent plus descent centres the text vertically.
            canvas.drawText(count + "s", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
