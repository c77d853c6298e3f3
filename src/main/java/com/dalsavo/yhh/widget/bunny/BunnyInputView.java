/*
 * Builds a labelled single-line text field: a label on the left and an EditText filling the rest
 * of the row, both 35dp tall. init reads the name, hint, name width, maximum length and label
 * gravity from XML attributes, and then initViews builds both children from those values, treating
 * 0 as "use the default". After that, the public setters act directly on the child views, and
 * shake plays a shake animation on the whole row.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.utils.Logger;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.jetbrains.annotations.Nullable;

public class BunnyInputView extends RelativeLayout {
    private EditText editText;
    private TextView textView;

    private String hint;
    private String inputName;
    private float nameWidth;
    private float editTextSize;
    private float inputNameTextSize;
    private int inputNameGravity;
    private int maxLength;

    public BunnyInputView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BunnyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BunnyInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BunnyInputView, defStyleAttr,
                0);

        inputName = typedArray.getString(R.styleable.BunnyInputView_inputName);
        hint = typedArray.getString(R.styleable.BunnyInputView_hint);
        // Read as an integer count of dp. For example, 80 becomes dip2px(80) pixels in initViews,
        // while 0 falls back to the width_bunny_view_name dimension.
        nameWidth = typedArray.getInteger(R.styleable.BunnyInputView_nameWidth, 0);
        // 0 means no length filter is installed.
        maxLength = typedArray.getInteger(R.styleable.BunnyInputView_maxLength, 0);
        // 0 falls back to right-aligned, vertically centered text.
        inputNameGravity = typedArray.getInteger(R.styleable.BunnyInputView_inputNameGravity, 0);

        Logger.log("cccc", "inputNameTextSize:" + inputNameTextSize + ",editTextSize:" + editTextSize);
        // Recycled only after every attribute has been read; the TypedArray is not used again.
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        LayoutParams layoutParams_text = new LayoutParams(nameWidth != 0 ? UIUtil.dip2px(getContext(), nameWidth) : (int) getResources().getDimension(R.dimen.width_bunny_view_name), UIUtil.dip2px(getContext(), 35));
        LayoutParams layoutParams_edit = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 35));

        textView = new TextView(getContext());
        // This id is what the EditText's RIGHT_OF rule anchors to.
        textView.setId(R.id.text_cfl_remain);
        if (inputNameGravity != 0) {
            textView.setGravity(inputNameGravity);
        } else {
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        layoutParams_text.addRule(CENTER_VERTICAL);
        layoutParams_text.addRule(ALIGN_PARENT_LEFT);
        layoutParams_text.setMargins((int) getResources().getDimension(R.dimen.margin_home_left), 0, 0, 0);
        textView.setLayoutParams(layoutParams_text);
        if (inputName != null) {
            textView.setText(inputName);
        }
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.textcolor_main_black));
        // While this stays 0, the label keeps the TextView's default text size.
        if (inputNameTextSize != 0) {
            textView.setTextSize(inputNameTextSize);
        }

        editText = new EditText(getContext());
        layoutParams_edit.addRule(RelativeLayout.RIGHT_OF, textView.getId());
        layoutParams_edit.addRule(CENTER_VERTICAL);
        layoutParams_edit.setMargins(0, 0, (int) getResources().getDimension(R.dimen.margin_home_right), 0);
        // 13sp is the base size; a nonzero editTextSize further down overrides it.
        editText.setTextSize(13);
        editText.setPadding(UIUtil.dip2px(getContext(),10),0,0,0);
        editText.setLayoutParams(layoutParams_edit);
        editText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_main_gray));
        if (hint != null) {
            editText.setHint(hint);
        }
        if (maxLength != 0) {
            // This one-element array replaces any filters the field already has.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (editTextSize != 0) {
            editText.setTextSize(editTextSize);
        }

        addView(textView);
        addView(editText);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setEditBackColor(int color) {
        editText.setBackgroundColor(color);
    }

    /**
     * Replaces all filters, including a length limit that came from the maxLength attribute or
     * from setMaxLength.
     */
    public void setFilters(InputFilter[] inputFilters) {
        editText.setFilters(inputFilters);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * Stores the limit and installs a single LengthFilter, which discards any filters set earlier
     * through setFilters.
     */
    public void setMaxLength(int max) {
        maxLength = max;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setSubjectText(String text) {
        textView.setText(text);
    }

    /**
     * Null or empty text is ignored, so this cannot clear the field; the existing content stays.
     */
    public void setText(@Nullable String text) {
        if (!TextUtils.isEmpty(text))
            editText.setText(text);
    }

    /**
     * Animates the whole row, label included.
     */
    public void shake() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
    }
}
