/*
 * Shows a full-window LoadingView dialog through the listener interface's onStart and onFinish
 * calls. A private showing flag makes repeated starts or finishes no-ops.
 */
package com.dalsavo.yhh.bunny.http.custom;

import android.app.Dialog;
import android.content.Context;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.widget.loading.LoadingView;

public class LoadingDialog implements com.dalsavo.yhh.bunny.http.listener.LoadingDialog {
    private Context context;
    private Dialog dialog;
    private LoadingView loadingView;

    /**
     * Changed only by onStart and onFinish, so it follows those calls rather than the Dialog's own
     * visibility.
     */
    private boolean showing;

    public LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.dialog_loading);
        loadingView = new LoadingView(this.context);
        dialog.setContentView(loadingView);
    }

    @Override
    public void onStart() {
        if (!showing) {
            // The animation starts before show, and onFinish releases the view before dismiss,
            // keeping the animation tied to the flag.
            loadingView.startAnim();
            showing = true;
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (showing) {
            loadingView.release();
            showing = false;
            dialog.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }
}
