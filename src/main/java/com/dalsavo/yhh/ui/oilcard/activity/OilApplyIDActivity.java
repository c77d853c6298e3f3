/*
 * Collects a name, an ID number and front and back ID card photos, and submits them through
 * RealNamePresenter as real-name verification. The launching Intent may carry a UserNoviceBean
 * under "data", whose applyId goes both to the base class save config and to each submit, and a
 * "fromOilApply" flag. Pressing submit starts the loading dialog, and both presenter replies,
 * showError and onRealNameSuccess, finish it. On success the name and ID are saved to AppPrefs.
 * The activity then either continues the application flow from the novice bean or returns
 * RESULT_OK to its caller.
 */
package com.dalsavo.yhh.ui.oilcard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.base.BaseActivity2;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.oilcard.apply.RealNamePresenter;
import com.dalsavo.yhh.ui.oilcard.apply.RealNameView;
import com.dalsavo.yhh.utils.StatusBarUtils;
import com.dalsavo.yhh.utils.TextStyleUtils;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView;
import com.dalsavo.yhh.widget.bunny.BunnyInputView;

public class OilApplyIDActivity extends BaseActivity2 implements RealNameView {

    private BunnyInputView nameInput, idCodeInput;
    private BunnyCertificateView certificateView;

    /**
     * The presenter is built while the field is initialised, before onCreate, with this activity
     * as its view.
     */
    private RealNamePresenter presenter = new RealNamePresenter(this);
    private UserNoviceBean noviceBean;
    private boolean fromOilApply;

    private void bindListeners() {
        findViewById(R.id.text_realname_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLoadingDialog().onStart();
                // With no bean in the Intent the applyId is null, and the presenter sends it as an
                // empty string. The picture URLs come from the base class.
                presenter.submitRealName(noviceBean == null ? null : noviceBean.getApplyId(),
                        nameInput.getText(), idCodeInput.getText(), getPicUrls());
            }
        });
    }

    private void readExtras() {
        noviceBean = (UserNoviceBean) getIntent().getSerializableExtra("data");
        fromOilApply = getIntent().getBooleanExtra("fromOilApply", false);
    }

    @Override
    public void showError(int flag, String msg) {
        getLoadingDialog().onFinish();
        // Flags 1 and 2 come from the presenter's empty-field checks and shake the matching input.
        // Flag 0, used for server failures, only shows the toast.
        switch (flag) {
            case 1:
                nameInput.shake();
                break;
            case 2:
                idCodeInput.shake();
                break;
            default:
                break;
        }
        ToastUtils.show(this, msg);
    }

    @Override
    public void onRealNameSuccess(String name, String idNo) {
        getLoadingDialog().onFinish();
        AppPrefs.saveIdCard(name, idNo);
        ToastUtils.show(this, "认证成功");
        // The flow continues only when the screen was opened from the application with a bean.
        // Otherwise the caller is waiting for the result.
        if (fromOilApply && noviceBean != null) {
            // The bean is marked as real-name verified before it is handed to
            // navigateByNoviceStatus, so the navigation is given the updated status.
            noviceBean.set_real(1);
            new TextStyleUtils().navigateByNoviceStatus(this, noviceBean);
        } else {
            setResult(RESULT_OK);
            finish();
        }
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
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1002)
            ToastUtils.show(context, "get: requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);
        setContentView(R.layout.activity_user_realname);
        readExtras();
        // Must run after readExtras, which fills noviceBean. Without a bean a null applyId is
        // passed.
        setSaveConfig(noviceBean == null ? null : noviceBean.getApplyId(), new int[]{1, 2});
        setToolbarTitle("实名认证");
        initViews();
        bindListeners();
        setBackVisibility(View.VISIBLE);
    }

    @Override
    protected ImageView[] createPicViews() {
        // Returns an empty array, so the certificate view returned by createCertificateView is the
        // only picture widget handed to the base class.
        return new ImageView[0];
    }

    @Override
    protected BunnyCertificateView createCertificateView() {
        // Returns null if it is called before initViews has run.
        return certificateView;
    }

}
