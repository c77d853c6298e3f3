/*
 * Converts dp and sp to pixels and measures the navigation bar. dp2px uses a density cached by
 * init, so init must run first. spToPx and getNavigationBarHeight read the current display
 * instead.
 */
package com.dalsavo.yhh.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸换算，{@link #init(Context)} 在 Application 中调用
 */
public class ScreenUtils {

    /**
     * Stays 0 until init runs; before that dp2px returns 0 for any dp.
     */
    private static float density;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 + 0.5
        // = 28px.
        return (int) (dp * density + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * 底部虚拟键（导航栏）的高度，没有显示时为 0
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // The real metrics cover the whole display, while the plain metrics leave out the shown
        // system decorations. The difference is the bar height, and it is 0 when the bar is
        // hidden.
        return real.heightPixels - usable.heightPixels;
    }
}
