/*
 * Draws one dot for each real page of a looping pager, centred in the view, with the selected dot
 * in colorPrimary. setViewPager follows page changes and reduces each pager position modulo
 * realCount. This lets it work with the very large positions used by InfinitePagerAdapter.
 * setRealCount changes the dot count and asks for a new measure and redraw.
 */
package com.dalsavo.yhh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dalsavo.yhh.R;

/**
 * 循环ViewPager的圆点指示器：画realCount个圆点，当前页（位置对realCount取余）用主题色
 */
public class ArInfinityIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int realCount;
    private int selected;
    /**
     * Default colour of unselected dots; setColor replaces it.
     */
    private int color = 0xffcccccc;
    private int selectedColor;
    /**
     * Radius and gap are 3dp and 8dp, turned into pixels in init.
     */
    private float radius;
    private float space;

    public ArInfinityIndicator(Context context) {
        super(context);
        init();
    }

    public ArInfinityIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArInfinityIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        space = 8 * density;
        selectedColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
    }

    /**
     * 真实页数（圆点个数）
     */
    public void setRealCount(int realCount) {
        this.realCount = realCount;
        // The measured width depends on the dot count, so a new layout is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 未选中圆点的颜色
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the pager's current page right away instead of waiting for the first page change.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        // Skipped while realCount is 0 so the modulo never divides by zero. If the pager is
        // attached before setRealCount, selected stays 0 until the next page change.
        if (realCount > 0) {
            // E.g. with 3 dots, pager position 300 selects dot 0 and 301 selects dot 1.
            selected = position % realCount;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted width is every dot's diameter plus one gap between each pair, e.g. 3 dots: 3 ×
        // 6dp + 2 × 8dp = 34dp, plus horizontal padding.
        int width = (int) (realCount * 2 * radius + Math.max(realCount - 1, 0) * space) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = realCount * 2 * radius + Math.max(realCount - 1, 0) * space;
        // Starts at the centre of the first dot, with the row centred in the full view width.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < realCount; i++) {
            paint.setColor(i == selected ? selectedColor : color);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + space;
        }
    }
}
