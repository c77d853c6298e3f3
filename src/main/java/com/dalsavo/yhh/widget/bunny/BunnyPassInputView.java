/*
 * An EditText for a six-digit numeric password that draws six outlined boxes instead of its text.
 * For each character entered, a dot is drawn in the matching box. init sets the numeric password
 * input, the length cap, a transparent background and a hidden cursor. onDraw then paints from the
 * text length alone.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字支付密码输入框：画6个方格，每输入一位在对应方格中画一个圆点
 */
public class BunnyPassInputView extends EditText {
    private static final int PASS_LENGTH = 6;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BunnyPassInputView(Context context) {
        super(context);
        init();
    }

    public BunnyPassInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BunnyPassInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        rectPaint.setColor(0xffcccccc);
        rectPaint.setStyle(Paint.Style.STROKE);
        // Stroke is 1dp wide.
        rectPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        dotPaint.setColor(0xff333333);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps input at PASS_LENGTH characters, so no more than six dots are ever drawn.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASS_LENGTH)});
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) getWidth() / PASS_LENGTH;
        // Insetting by half the stroke keeps each outline inside its box and inside the view
        // bounds.
        float half = rectPaint.getStrokeWidth() / 2;
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < PASS_LENGTH; i++) {
            float left = i * boxWidth;
            canvas.drawRect(left + half, half, left + boxWidth - half, getHeight() - half, rectPaint);
            if (i < length) {
                // Dot radius is an eighth of the box's smaller side, e.g. a 600px-wide, 80px-tall
                // view gives 100px boxes and a 10px radius.
                canvas.drawCircle(left + boxWidth / 2, getHeight() / 2f, Math.min(boxWidth, getHeight()) / 8, dotPaint);
            }
        }
    }
}
