package com.dalsavo.yhh.ui.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.base.BaseActivity2;
import com.dalsavo.yhh.utils.StatusBarUtils;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView;
import com.dalsavo.yhh.widget.bunny.BunnyInputView;

public class UserRealNameActivity extends BaseActivity2 {

    private BunnyInputView nameInput, idCodeInput;
    private BunnyCertificateView certificateView;

    private void bindListeners() {
        findViewById(R.id.text_realname_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void initViews() {
        nameInput = findViewById(R.id.input_name);
        idCodeInput = findViewById(R.id.input_idcode);
        nameInput.setEditBackColor(Color.WHITE);
        idCodeInput.setEditBackColor(Color.WHITE);
        certificateView = findViewById(R.id.view_certificate);
        certificateView.setLeftText("上传身份证正面");
        certificateView.setRightText("上传身份证反面");
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1002)
            ToastUtils.showToast(context, "get: requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);
        setContentView(R.layout.activity_user_realname);
        initViews();
        bindListeners();
        setBackEnabled(true);
    }

    @Override
    protected ImageView[] getCertificateImages() {
        return new ImageView[0];
    }

    @Override
    protected BunnyCertificateView getCertificateView() {
        return certificateView;
    }
}
