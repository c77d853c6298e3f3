/*
 * Shows a label and a value area that look like a form field, but the value is a plain TextView
 * that cannot be typed into, styled in a lighter gray with a white background. The hint and label
 * text come from the attributes declared for BunnyInputView, read by walking only the indices
 * present. Callers can change the hint, the label text and the input type, read the shown text
 * with getText, and shake the row.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class BunnySpinnerView extends RelativeLayout {
    private String hint;
    private String inputName;
    private TextView hintTextView;
    private TextView textView;

    public BunnySpinnerView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BunnySpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BunnySpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Uses the BunnyInputView styleable, so the same hint and inputName attributes apply to
        // both views in XML.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BunnyInputView, defStyleAttr,
                0);
        int indexCount = typedArray.getIndexCount();
        // Attributes left out of the XML are never visited, so hint and inputName stay null and
        // the null checks in initViews skip them.
        for (int i = 0; i < indexCount; i++) {
            switch (typedArray.getIndex(i)) {
                case R.styleable.BunnyInputView_hint:
                    hint = typedArray.getString(i);
                    break;
                case R.styleable.BunnyInputView_inputName:
                    inputName = typedArray.getString(i);
                    break;
            }
        }
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        LayoutParams layoutParams_text = new LayoutParams((int) getResources().getDimension(R.dimen.width_bunny_view_name), UIUtil.dip2px(getContext(), 35));
        LayoutParams layoutParams_edit = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 35));

        textView = new TextView(getContext());
        // This id is what the value area's RIGHT_OF rule anchors to.
        textView.setId(R.id.text_cfl_remain);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        layoutParams_text.addRule(CENTER_VERTICAL);
        layoutParams_text.setMargins((int) getResources().getDimension(R.dimen.margin_home_left), 0, 0, 0);
        textView.setLayoutParams(layoutParams_text);
        if (inputName != null) {
            textView.setText(inputName);
        }
        // The label is dark gray, while the value text set below is a lighter gray on white.
        textView.setTextColor(0xff333333);

        hintTextView = new TextView(getContext());
        layoutParams_edit.addRule(RelativeLayout.RIGHT_OF, textView.getId());
        layoutParams_edit.addRule(CENTER_VERTICAL);
        layoutParams_edit.setMargins(0, 0, (int) getResources().getDimension(R.dimen.margin_home_right), 0);
        hintTextView.setTextSize(13);
        hintTextView.setTextColor(0xff999999);
        hintTextView.setPadding(UIUtil.dip2px(getContext(), 10), 0, 0, 0);
        hintTextView.setLayoutParams(layoutParams_edit);
        hintTextView.setBackgroundColor(Color.WHITE);
        if (hint != null) {
            hintTextView.setHint(hint);
        }

        addView(textView);
        addView(hintTextView);
    }

    /**
     * Returns only the shown text, not the hint, so it is an empty string while just the hint is
     * visible.
     */
    public String getText() {
        return hintTextView.getText().toString();
    }

    public void setHint(String hint) {
        hintTextView.setHint(hint);
    }

    public void setInputType(int type) {
        hintTextView.setInputType(type);
    }

    /**
     * Replaces the label text, including any set from the inputName attribute.
     */
    public void setSubjectText(String text) {
        textView.setText(text);
    }

    /**
     * Animates the whole row, label included.
     */
    public void shake() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
    }
}
