/*
 * Draws a white loading spinner: a round-capped arc of 270 degrees whose start angle an endless
 * one-second linear animation turns from 0 to 360, with a redraw on every frame. The constructor
 * takes the 60dp square size and the 4dp stroke from the screen density. startAnim replaces any
 * running animator, and release cancels it and drops the reference, so a later startAnim begins
 * fresh.
 */
package com.dalsavo.yhh.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载中的转圈动画（LoadingDialog 的内容）
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int size;
    private ValueAnimator animator;
    private float startAngle;

    public LoadingView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The size is in pixels, so at density 2.0 it is 120 px; the int cast drops any fraction.
        size = (int) (60 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored and the fixed square is always requested, so
        // layout params cannot resize the view.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The bounds are inset by the full stroke width so the stroke, which is centred on the
        // path, stays inside the view; at density 2 the 120 px square gives an oval from 8 to 112.
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(rect, startAngle, 270, false, paint);
    }

    public void startAnim() {
        // Cancels any earlier animator first, so two animators never write startAngle at the same
        // time.
        release();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
