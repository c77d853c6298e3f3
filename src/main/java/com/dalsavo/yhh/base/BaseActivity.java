/*
 * Base class for the app's screens. It implements BaseView with a LoadingDialog created on first
 * use and a toast for network errors, and it detaches the subclass's presenter in onDestroy. It
 * also offers helpers for the shared toolbar, status bar icon colour, login gating, starting
 * activities and web pages, and hiding the keyboard; subclasses supply getPresenter(), which may
 * return null.
 */
package com.dalsavo.yhh.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.aramis.WebBrowserActivity;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.bunny.http.custom.LoadingDialog;
import com.dalsavo.yhh.ui.user.activity.LoginSingleActivity;
import com.dalsavo.yhh.utils.ToastUtils;

public abstract class BaseActivity extends FragmentActivity implements BaseView {

    /**
     * Holds the simple name of the concrete subclass, not BaseActivity, because getClass() is
     * evaluated on the instance.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context context = this;

    private LoadingDialog loadingDialog;

    /**
     * 界面的 presenter，可为 null；界面销毁时调用其 dispatchView()
     */
    public abstract BasePresenter getPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getPresenter() is called again here, so it should return the instance the screen
        // actually used; a fresh instance would detach nothing.
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.dispatchView();
        }
    }

    @Override
    public LoadingDialog getLoadingDialog() {
        // Created on first use and reused afterwards, so every caller in this activity shares one
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    @Override
    public void onNetError(int code, String msg) {
        ToastUtils.show(context, msg);
    }

    /**
     * 标题栏（@layout/layout_toolbar）：标题，返回键关闭界面
     */
    public void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        // The back button only finishes this activity. Both toolbar views must exist in the
        // current layout, or findViewById returns null and this call throws.
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setBackVisibility(int visibility) {
        findViewById(R.id.toolbar_back).setVisibility(visibility);
    }

    /**
     * 状态栏文字、图标使用深色
     */
    public void setStatusBarFontDark(boolean dark) {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            // This flag asks for dark status bar icons; only this bit is set or cleared, so other
            // flags already on the decor view are kept.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 需要登录的入口：未登录时打开登录界面并返回 false
     */
    public boolean isClickAllowed() {
        // When the user is not logged in, the login screen is opened and false tells the caller to
        // stop its action.
        if (!AppPrefs.isLoggedIn()) {
            openActivity(LoginSingleActivity.class, null);
            return false;
        }
        return true;
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openWebPage(String url, String title) {
        Bundle bundle = new Bundle();
        // These keys must match the extras WebBrowserActivity reads.
        bundle.putString("webUrl", url);
        bundle.putString("title", title);
        openActivity(WebBrowserActivity.class, bundle);
    }

    public void hideSoftInput() {
        View view = getCurrentFocus();
        // Falls back to the decor view when nothing has focus, because hideSoftInputFromWindow
        // needs a token from this window.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
