/*
 * Shows a version-download progress dialog fed by Bundle events from EventDispatcher. subscribe
 * starts listening and shows the dialog, and each qualifying event updates the percent text and
 * the bar. cancel, the cancel button, or any other dismissal ends the subscription. The dismiss
 * listener also covers closes that do not go through cancel.
 */
package com.dalsavo.yhh.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.aramis.EventDispatcher;

import java.text.DecimalFormat;

import rx.Subscription;
import rx.functions.Func1;

public class ProgressDialog {
    private Dialog dialog;
    private TextView percentView;
    private Subscription subscription;
    private TextView cancelView;
    private ProgressBar progressBar;

    public ProgressDialog(@NonNull Context context) {
        init(context, null, null, false);
    }

    /**
     * Only the context is used; the title, message and singleButton arguments are ignored.
     */
    private void init(Context context, String title, String message, boolean singleButton) {
        dialog = new Dialog(context, R.style.new_custom_dialog);
        dialog.setContentView(R.layout.dialog_version);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        View view = dialog.getWindow().getDecorView();
        percentView = (TextView) view.findViewById(R.id.text_dialog_percent);
        cancelView = (TextView) view.findViewById(R.id.text_dialog_single);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // 按返回键或点外部关闭时同样取消订阅
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (subscription != null) {
                    subscription.unsubscribe();
                    subscription = null;
                }
            }
        });
    }

    /**
     * Skipped while already showing, so a second call does not add another subscription.
     */
    public void subscribe() {
        if (!isShowing()) {
            subscription = EventDispatcher.getInstance().toObservable(Bundle.class)
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            Bundle bundle = (Bundle) o;
                            // Bundles without isUpdateVersion set to true pass through unchanged.
                            if (bundle.getBoolean("isUpdateVersion", false)) {
                                // The longs are widened to double so the percentage keeps its
                                // fraction.
                                double total = bundle.getLong("total", 0);
                                double transfer = bundle.getLong("transfer", 0);
                                // A total of 0 skips the update, which avoids dividing by zero.
                                if (total != 0 && progressBar != null) {
                                    // Example: transfer 500 of total 2000 gives "25.00%" and
                                    // progress 25. Because of the "#.00" pattern, 0.5 would show
                                    // as ".50%".
                                    String format = new DecimalFormat("#.00").format(transfer * 100 / total) + "%";
                                    percentView.setText(format);
                                    // The cast truncates, so 25.7 percent sets the bar to 25.
                                    progressBar.setProgress((int) (transfer * 100 / total));
                                }
                            }
                            return bundle;
                        }
                    })
                    .subscribe();
            dialog.show();
        }
    }

    public void cancel() {
        if (isShowing()) {
            // The subscription is cleared before dismiss, so the dismiss listener finds null and
            // does not unsubscribe twice.
            subscription.unsubscribe();
            subscription = null;
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
