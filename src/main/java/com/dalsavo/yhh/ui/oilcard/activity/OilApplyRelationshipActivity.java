/*
 * A screen where the user picks one of two applicant relationships and then moves on to the result
 * screen. Clicking either label restyles both labels as an exclusive pair and switches the
 * certificate view between SINGLE and VERTICAL. onCreate must set the layout before initViews
 * looks the views up, and bindListeners must run after initViews because it attaches listeners to
 * those views. There is no presenter, and nothing is validated before the next screen opens.
 */
package com.dalsavo.yhh.ui.oilcard.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity2;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.utils.StatusBarUtils;
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView;

/**
 * 申请中石化  办理人关系
 */
public class OilApplyRelationshipActivity extends BaseActivity2 {

    private TextView selfTextView;
    private TextView wifeTextView;
    private BunnyCertificateView certificateView;
    private TextView submitButton;

    @Override
    protected BunnyCertificateView createCertificateView() {
        // Returns the field as it stands, so it is null until initViews has assigned it.
        return certificateView;
    }

    @Override
    protected ImageView[] createPicViews() {
        // An empty array: this screen hands no picture views to the base class.
        return new ImageView[0];
    }

    /**
     * Applies one of two exclusive looks. The chosen label gets white text on the primary
     * background, and the other gets primary-coloured text on white. For example,
     * updateSelection(false) highlights the wife label and sets the certificate view to VERTICAL,
     * while true highlights the self label and sets SINGLE.
     */
    private void updateSelection(boolean self) {
        selfTextView.setTextColor(ContextCompat.getColor(this, self ? R.color.white : R.color.colorPrimary));
        wifeTextView.setTextColor(ContextCompat.getColor(this, !self ? R.color.white : R.color.colorPrimary));
        selfTextView.setBackgroundResource(self ? R.drawable.bg_oil_relatine_primary : R.drawable.bg_oil_relatine_white);
        wifeTextView.setBackgroundResource(!self ? R.drawable.bg_oil_relatine_primary : R.drawable.bg_oil_relatine_white);
        certificateView.setState(self ? BunnyCertificateView.CertificateState.SINGLE : BunnyCertificateView.CertificateState.VERTICAL);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next screen directly with null as the second argument; no choice or
                // certificate state is checked first.
                openActivity(OilApplyResultActivity.class, null);
            }
        });
        selfTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(true);
            }
        });
        wifeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(false);
            }
        });
    }

    private void initViews() {
        selfTextView = findViewById(R.id.text_oil_i);
        wifeTextView = findViewById(R.id.text_oil_wife);
        certificateView = findViewById(R.id.certificate_oapply_id);
        // Starts in the same certificate state that updateSelection(true) sets. The label colours
        // stay as the layout defines them until the first click.
        certificateView.setState(BunnyCertificateView.CertificateState.SINGLE);
        setToolbarTitle(getString(R.string.title_oil_apply));
        submitButton = findViewById(R.id.text_submit);
        submitButton.setText(getString(R.string.btn_next));

    }

    @Override
    public BasePresenter getPresenter() {
        // Null: this screen has no presenter.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);

        // Must come before initViews, whose findViewById lookups need this layout to be in place.
        setContentView(R.layout.activity_oilapply_relationship);
        setSaveConfig(null, new int[]{1, 2});

        initViews();
        bindListeners();
    }
}
