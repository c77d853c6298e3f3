/*
 * Callback contract for a loading indicator: start, finish, and whether it is showing.
 */
package com.dalsavo.yhh.bunny.http.listener;

public interface LoadingDialog {
    void onStart();
    void onFinish();
    boolean isShowing();
}
