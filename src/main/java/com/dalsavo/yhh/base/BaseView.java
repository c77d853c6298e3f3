/*
 * Contract for screens that report network errors and provide a loading dialog.
 */
package com.dalsavo.yhh.base;

import com.dalsavo.yhh.bunny.http.listener.LoadingDialog;

public interface BaseView {

    void onNetError(int code, String msg);


    LoadingDialog getLoadingDialog();

}
