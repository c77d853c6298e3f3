/*
 * Shows the dialog_default_invoice layout with an editable text field and positive and negative
 * buttons. Callers attach click listeners, read the typed text with getInput and close it with
 * dismiss. The buttons never dismiss the dialog themselves.
 */
package com.dalsavo.yhh.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsavo.yhh.R;

public class InputDialog {
    private Dialog dialog;
    private TextView negativeView;
    private TextView positiveView;
    private TextView titleView;
    private EditText inputView;

    public InputDialog(@NonNull Context context) {
        init(context, null);
    }

    /**
     * The only constructor passes a null title, so the title check below never fires and the
     * layout's own title text is kept.
     */
    private void init(Context context, String title) {
        dialog = new Dialog(context, R.style.new_custom_dialog);
        dialog.setContentView(R.layout.dialog_default_invoice);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        View view = dialog.getWindow().getDecorView();
        positiveView = (TextView) view.findViewById(R.id.text_dialog_positive);
        negativeView = (TextView) view.findViewById(R.id.text_dialog_negative);
        titleView = (TextView) view.findViewById(R.id.text_dialog_title);
        inputView = (EditText) view.findViewById(R.id.eidt_dialog_message);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Reads the field's current text at call time, so a positive listener should call it before
     * clearing or dismissing anything.
     */
    public String getInput() {
        return inputView.getText().toString();
    }


    /**
     * The listener replaces any earlier one and runs without closing the dialog.
     */
    public void setNegativeListener(View.OnClickListener listener) {
        negativeView.setOnClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveView.setOnClickListener(listener);
    }


    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
