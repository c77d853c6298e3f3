/*
 * Wraps a dialog_default layout in a Dialog with a title, a message and either a positive/negative
 * button pair or a single button. The button mode is fixed by init at construction. Setters then
 * change texts and click listeners, and show or showMessage display it. Buttons do nothing on
 * click unless a listener is set, and none of them dismisses the dialog by itself, so listeners
 * must call dismiss.
 */
package com.dalsavo.yhh.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;

public class ConfirmDialog {
    private Dialog dialog;
    private TextView messageView;
    private TextView negativeView;
    private TextView positiveView;
    private TextView titleView;
    private LinearLayout buttonLayout;
    private boolean singleButton;
    private TextView singleView;

    public ConfirmDialog(@NonNull Context context, String message) {
        init(context, null, message, false);
    }

    public ConfirmDialog(@NonNull Context context, String title, String message) {
        init(context, title, message, false);
    }

    public ConfirmDialog(@NonNull Context context, String title, String message, boolean singleButton) {
        init(context, title, message, singleButton);
    }

    /**
     * All three constructors funnel here; the two-argument form passes a null title and the others
     * default singleButton to false.
     */
    private void init(Context context, String title, String message, boolean singleButton) {
        this.singleButton = singleButton;
        dialog = new Dialog(context, R.style.new_custom_dialog);
        dialog.setContentView(R.layout.dialog_default);
        // A ColorDrawable made with no color is transparent, so only the layout's own background
        // shows around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        View view = dialog.getWindow().getDecorView();
        messageView = (TextView) view.findViewById(R.id.text_dialog_message);
        positiveView = (TextView) view.findViewById(R.id.text_dialog_positive);
        negativeView = (TextView) view.findViewById(R.id.text_dialog_negative);
        titleView = (TextView) view.findViewById(R.id.text_dialog_title);
        buttonLayout = (LinearLayout) view.findViewById(R.id.layout_dialog_button);
        singleView = (TextView) view.findViewById(R.id.text_dialog_single);
        // Null or empty text leaves whatever the layout already shows, so the layout's defaults
        // act as fallbacks.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // When false nothing is changed, so the layout's default visibility of the two rows
        // applies.
        if (singleButton) {
            buttonLayout.setVisibility(View.GONE);
            singleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets text and listener even in two-button mode, but the single view is only made visible
     * when the dialog was built with singleButton true.
     */
    public void setSingleButton(String text, View.OnClickListener listener) {
        singleView.setText(text);
        singleView.setOnClickListener(listener);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        // A null text keeps the current label, so this only swaps the listener.
        setNegativeButton(null, listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        setPositiveButton(null, listener);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Replaces the message on every call, even with null or empty text, unlike init, which skips
     * empty messages.
     */
    public void showMessage(String message) {
        messageView.setText(message);
        dialog.show();
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        // The label is kept when text is empty, but the listener is always replaced; passing null
        // clears it.
        if (!TextUtils.isEmpty(text)) positiveView.setText(text);
        positiveView.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) negativeView.setText(text);
        negativeView.setOnClickListener(listener);
    }


    public void setSingleTextColor(int color) {
        singleView.setTextColor(color);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setSingleBackground(int res) {
        singleView.setBackgroundResource(res);
    }
}
