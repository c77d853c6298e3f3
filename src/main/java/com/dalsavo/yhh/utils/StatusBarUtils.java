/*
 * Colours the status bar either with a plain colour or with a drawable or colour resource. For a
 * resource, the system bar is made transparent and a tagged View the height of the status bar is
 * placed at the top of the decor view. That view shows the resource through the transparent bar.
 */
package com.dalsavo.yhh.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏背景
 */
public class StatusBarUtils {

    /**
     * Tag used to find the added background view again on later calls.
     */
    private static final String STATUS_BAR_VIEW_TAG = "status_bar_background";

    /**
     * 状态栏使用 drawable / color 资源作为背景
     */
    public static void setStatusBarBackground(Activity activity, int res) {
        Window window = activity.getWindow();
        // Translucent status must be off and system-bar background drawing on, or the window
        // ignores setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Transparent, so the background view added below shows through the bar.
        window.setStatusBarColor(Color.TRANSPARENT);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View barView = decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
        // Looking the view up by tag means repeated calls reuse one view and only change its
        // background, instead of stacking new views.
        if (barView == null) {
            barView = new View(activity);
            barView.setTag(STATUS_BAR_VIEW_TAG);
            // Pinned to the top with the status bar's pixel height; the height is fixed when the
            // view is first added.
            decorView.addView(barView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity), Gravity.TOP));
        }
        barView.setBackgroundResource(res);
    }

    /**
     * 状态栏使用颜色值
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimension is not found, and the height then
        // falls back to 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
