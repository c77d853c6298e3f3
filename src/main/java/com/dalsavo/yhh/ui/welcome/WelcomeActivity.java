/*
 * Runs the splash screen: onCreate starts a version check, a two-second countdown and the storage
 * and camera permission request, and when the countdown ends it opens the guide or the main screen
 * and finishes itself. The version callbacks only record their result in needUpdate and
 * versionBean, which the countdown handler copies into the next screen's intent, so an answer
 * arriving after the countdown has no effect. Permission outcomes flow through
 * WelcomePermissionHelper back into the three annotated callbacks.
 */
package com.dalsavo.yhh.ui.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.main.AdBean;
import com.dalsavo.yhh.bean.main.VersionBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.component.dialog.ConfirmDialog;
import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.welcome.version.VersionPresenter;
import com.dalsavo.yhh.ui.welcome.version.VersionView;
import com.dalsavo.yhh.utils.Logger;
import com.dalsavo.yhh.utils.StatusBarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.RuntimePermissions;
import permissions.dispatcher.PermissionRequest;

@RuntimePermissions
public class WelcomeActivity extends BaseActivity implements VersionView {
    private boolean needUpdate;//App有新版本要更新
    private int countdown = 1;//默认开始倒数
    /**
     * Created on the main thread in startCountdown and cleared in onDestroy, so its callback runs
     * on the same thread as the version callbacks that write the fields it reads.
     */
    private Handler handler;
    private List<AdBean> adList;
    private ConfirmDialog dialog;
    private VersionPresenter presenter;
    private VersionBean versionBean;

    private TextView hintText, countdownText;

    private void startCountdown() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // countdown starts at 1 and each message adds one: the message at 1 s makes it 2
                // and reposts, the one at 2 s makes it 3 and navigates, so the screen lasts about
                // two seconds.
                countdown++;
                if (countdown < 3) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    Intent intent;
                    // First launches go to the guide instead of the main screen; both get the same
                    // extras.
                    if (AppPrefs.isFirstOpen()) {
                        intent = new Intent(context, GuideActivity.class);
                    } else {
                        intent = new Intent(context, MainActivity.class);
                    }
                    intent.putExtra("isNeedUpdate", needUpdate);
                    if (adList.size() > 0) {
                        // The cast selects the Serializable putExtra overload, which ArrayList
                        // satisfies; the extra is added only when the list is non-empty.
                        intent.putExtra("adList", (Serializable) adList);
                    }
                    if (versionBean != null) {
                        intent.putExtra("versionBean", versionBean);
                    }
                    startActivity(intent);
                    finish();
                }
                return false;
            }
        });
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void initViews() {
        adList = new ArrayList<>();
        presenter = new VersionPresenter(this);
        hintText = (TextView) findViewById(R.id.text_welcome_hint);
        countdownText = (TextView) findViewById(R.id.text_welcome_countdown);
        // The countdown text is written once here with the starting value.
        countdownText.setText(countdown + "");

        dialog = new ConfirmDialog(this, "拒绝给与权限，将无法上传图片。是否重新请求权限？");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage("拒绝给与权限，将无法上传图片。是否重新请求权限？");
    }

    @Override
    public void onNewVersion(@NonNull VersionBean bean) {
        needUpdate = true;
        versionBean = bean;
    }

    @Override
    public void onLatestVersion() {
        needUpdate = false;
    }

    @Override
    public void onVersionCheckFailed(int code, String msg) {

    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#f5f5f5"));
        setContentView(R.layout.activity_welcome_release);
        // initViews must run first because it creates the presenter that checkVersion uses;
        // nothing in the permission callbacks stops or delays the countdown started next.
        initViews();
        presenter.checkVersion();
        startCountdown();
        WelcomePermissionHelper.requestPermissions(this);
    }

    /**
     * Called by WelcomePermissionHelper when both permissions are already held or have just been
     * granted.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void onPermissionGranted() {
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void showRationale(final PermissionRequest request) {
    }

    /**
     * Called by the helper when the rationale is cancelled or the request result is not a full
     * grant.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void onPermissionDenied() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper acts only on request code 2, the code it used for the request.
        WelcomePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the permission state on each resume, and for the token only whether it exists,
        // masking its value.
        boolean storageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean cameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        Logger.log(TAG, "Manifest.permission.WRITE_EXTERNAL_STORAGE:" + storageGranted);
        Logger.log(TAG, "Manifest.permission.CAMERA:" + cameraGranted);
        Logger.log(TAG, "token:" + (AppPrefs.getToken() != null ? "***" : null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // startCountdown in onCreate creates handler, so it is set by the time this runs.
        handler.removeCallbacksAndMessages(null); // 已退出：不再倒数跳转
    }
}
