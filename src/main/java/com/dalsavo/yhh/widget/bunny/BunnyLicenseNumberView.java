/*
 * Wraps an inflated license-number layout and tells a listener when the entry reaches seven
 * characters. init inflates the layout, finds its BunnyLBInputView, attaches a TextWatcher, and
 * adds the inflated view as the only child. The watcher calls whatever listener
 * setOnFinishEditListener last stored.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalsavo.yhh.R;

public class BunnyLicenseNumberView extends FrameLayout {
    private BunnyLBInputView bunnyLBInputView;
    private onFinishEditListener onFinishEditListener;

    public BunnyLicenseNumberView(Context context) {
        super(context);
        init();
    }

    public BunnyLicenseNumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BunnyLicenseNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied;
        // addView then gives the view this FrameLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_licensenumber, null);
        bunnyLBInputView = (BunnyLBInputView) view.findViewById(R.id.bunnyLBInputView);
        bunnyLBInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change that leaves exactly seven characters. Replacing a
                // character at length 7, or deleting to 6 and typing one back, fires it again.
                // With no listener set, changes are ignored.
                if (s.length() == 7 && onFinishEditListener != null) {
                    onFinishEditListener.onFinishEdit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addView(view);
    }

    /**
     * Returns the current text whether or not it has reached seven characters.
     */
    public String getLicenseNumber() {
        return bunnyLBInputView.getText().toString();
    }

    public void setOnFinishEditListener(BunnyLicenseNumberView.onFinishEditListener onFinishEditListener) {
        this.onFinishEditListener = onFinishEditListener;
    }

    public interface onFinishEditListener {
        void onFinishEdit();
    }
}
