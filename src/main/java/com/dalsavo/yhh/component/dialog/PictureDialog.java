/*
 * Bottom-anchored, full-width sheet offering camera, gallery and cancel actions. The camera and
 * gallery actions are delegated to a CardScanner created for the same activity. The optional
 * callback and the path must be set before the camera button is tapped, since the click handler
 * reads both at that moment. Every button dismisses the sheet after acting.
 */
package com.dalsavo.yhh.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.component.picture.CardScanner;

public class PictureDialog {
    private CardScanner picker;
    private CameraCallback callback;
    private Dialog dialog;
    private String path;

    /**
     * Gravity, padding, animation and size are all applied to the window before the content view
     * is attached.
     */
    public PictureDialog(Activity activity) {
        picker = new CardScanner(activity);
        dialog = new Dialog(activity, R.style.new_custom_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_picture, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);// 显示在底部
        window.getDecorView().setPadding(0, 0, 0, 0); // 左、上、右、下，消除内边距
        window.setWindowAnimations(R.style.DialogAnimation_Bottom); //设置动画效果
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width fills the screen while height follows the content, giving a strip along the bottom
        // edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);// 设置宽高
        bindClickListeners(view);
        dialog.setContentView(view);
    }

    private void bindClickListeners(View view) {
        TextView cameraView = (TextView) view.findViewById(R.id.text_dialog_camera);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional and is told before the camera opens. The gallery button
                // does not notify it.
                if (callback != null) {
                    callback.onCameraClick();
                }
                // Passes the path as it stands, null if setPath was never called.
                picker.openCamera(path);
                dismiss();
            }
        });
        TextView galleryView = (TextView) view.findViewById(R.id.text_dialog_gallery);
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.openGallery();
                dismiss();
            }
        });
        TextView cancelView = (TextView) view.findViewById(R.id.text_dialog_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the same scanner instance the buttons drive.
     */
    public CardScanner getPicker() {
        return picker;
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface CameraCallback {
        void onCameraClick();
    }
}
