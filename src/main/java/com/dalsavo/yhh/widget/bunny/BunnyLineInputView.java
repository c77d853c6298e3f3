/*
 * Draws an input row with a 60dp label, a transparent single-line EditText to its right, and a 1dp
 * line along the bottom edge. The line takes the accent color while the EditText has focus and
 * goes back to the main text color when focus leaves. Only the label text comes from XML, through
 * the inputName attribute.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.utils.Logger;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class BunnyLineInputView extends RelativeLayout {
    /**
     * Kept as a field because the focus listener recolors it after construction.
     */
    private View lineView;
    private String inputName;
    private int color_normal;
    private int color_active;

    public BunnyLineInputView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BunnyLineInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BunnyLineInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Used both for the label text and for the idle underline.
        color_normal = ContextCompat.getColor(getContext(), R.color.textcolor_main_black);
        color_active = ContextCompat.getColor(getContext(), R.color.colorAccent);

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BunnyLineInputView, defStyleAttr,
                0);
        inputName = typedArray.getString(R.styleable.BunnyLineInputView_inputName);
        Logger.log("======","inputName:"+inputName);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        LayoutParams params_text = new LayoutParams(UIUtil.dip2px(getContext(), 60), ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams params_edit = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutParams params_line = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 1));

        TextView textView = new TextView(getContext());
        params_text.addRule(CENTER_VERTICAL);
        // When the inputName attribute is missing, the label is empty.
        textView.setText(inputName == null ? "" : inputName);
        textView.setTextColor(color_normal);
        textView.setTextSize(15);
        // This id lets the EditText's RIGHT_OF rule anchor to the label.
        textView.setId(R.id.text_cfl_remain);
        textView.setLayoutParams(params_text);

        EditText editText = new EditText(getContext());
        params_edit.addRule(RIGHT_OF, textView.getId());
        params_edit.setMargins(UIUtil.dip2px(getContext(), 12), 0, 0, 0);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setLayoutParams(params_edit);
        editText.setLines(1);
        // lineView is assigned a few lines below. The listener only runs on a later focus change,
        // by which time lineView is set.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                lineView.setBackgroundColor(hasFocus ? color_active : color_normal);
            }
        });

        lineView = new View(getContext());
        // The line is pinned to the bottom of the row and spans its full width, under both the
        // label and the EditText.
        params_line.addRule(ALIGN_PARENT_BOTTOM);
        lineView.setBackgroundColor(color_normal);
        lineView.setLayoutParams(params_line);

        addView(textView);
        addView(editText);
        addView(lineView);
    }
}
