/*
 * Keeps one shared Toast and reuses it, so later calls replace the visible text instead of
 * queueing new toasts.
 */
package com.dalsavo.yhh.sensetime.motionliveness.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    public static void show(Context context, String msg1, String msg2) {

        if (toast == null){
            toast = Toast.makeText(context,msg1,Toast.LENGTH_SHORT);

        }else {
            toast.setText(msg1);

        }

        toast.show();
    }

}
