/*
 * Draws a row of point indicators. setPointCount rebuilds the children from an inflated item
 * layout. setSelectedPoint moves the selected state from the previously selected child to a new
 * one, tracked by index. Call setPointCount first, because selection indexes into the existing
 * children.
 */
package com.dalsavo.yhh.sensetime.motionliveness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalsavo.yhh.R;

public class PointSelectorView extends LinearLayout {
    private int selectedIndex = -1;

    public PointSelectorView(Context context) {
        super(context);
    }

    public PointSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View createPointView() {
        return View.inflate(getContext(), R.layout.item_point, null);
    }

    public void setPointCount(int count) {
        // A count below 1 leaves the current points and selection untouched.
        if (count < 1) {
            return;
        }

        removeAllViews();
        for (int i = 0; i < count; i++) {
            addView(createPointView());
        }

        // The rebuilt children start unselected, so the remembered index is cleared.
        selectedIndex = -1;
    }

    public void setSelectedPoint(int index) {
        if (index < 0) {
            return;
        }

        // Selecting the same index again does nothing, and the previous child is only deselected
        // when one was set.
        if (selectedIndex == index) {
            return;
        }

        if (selectedIndex > -1) {
            getChildAt(selectedIndex).setSelected(false);
        }

        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }
}
