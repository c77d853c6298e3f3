/*
 * Screen for entering a vehicle's plate, frame number, engine number and validity date alongside a
 * certificate view, then handing them to CarAddPresenter to submit. onCreate reads the intent
 * flags, finds the views and wires the listeners. The presenter reports back through showValidity,
 * showError and onSubmitSuccess. Input focus moves from plate to frame number to engine number and
 * then opens the date picker. The launch flags decide what follows success: return a result,
 * continue the novice flow, or simply close.
 */
package com.dalsavo.yhh.ui.car.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity2;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.dalsavo.yhh.ui.car.assess.CarAddPresenter;
import com.dalsavo.yhh.ui.car.assess.CarAddView;
import com.dalsavo.yhh.utils.StatusBarUtils;
import com.dalsavo.yhh.utils.TextStyleUtils;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView;
import com.dalsavo.yhh.widget.bunny.BunnyLicenseNumberView;

public class CarAddActivity extends BaseActivity2 implements CarAddView {

    private TextView saveText;
    private BunnyLicenseNumberView licenseView;
    private EditText frameNumberEdit;
    private EditText engineNumberEdit;
    private TextView validityText;
    private ImageView calendarIcon;
    private String validity;
    private CarAddPresenter presenter;
    private boolean fromOilApply;//从申请加油进入
    private String applyId;
    /**
     * Read from the intent; when true, success returns RESULT_OK to the caller instead of showing
     * a toast or navigating on.
     */
    private boolean isModifyMode = false;
    private UserNoviceBean noviceBean;
    private BunnyCertificateView certificateView;

    /**
     * Reads the launch options from the intent, and fromOilApply defaults to false whether or not
     * extras exist. An applyId carried by the serialized novice bean overrides the plain applyId
     * extra, so the bean wins when both are sent.
     */
    private void readIntentExtras(){
        if (getIntent().getExtras() != null) {
            fromOilApply = getIntent().getExtras().getBoolean("fromOilApply", false);
        } else {
            fromOilApply = getIntent().getBooleanExtra("fromOilApply", false);
        }
        isModifyMode = getIntent().getBooleanExtra("isModifyMode", false);
        noviceBean= (UserNoviceBean) getIntent().getSerializableExtra("data");
        applyId=getIntent().getStringExtra("applyId");
        if (noviceBean!=null){
            applyId=noviceBean.getApplyId();
        }
    }

    private void initPresenter(){
        presenter=new CarAddPresenter(this);
    }

    private void bindListeners(){
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validity stays null until showValidity has run; the presenter receives it as is,
                // along with the raw text of both fields and the picture data.
                presenter.submit(fromOilApply, getPicUrls(), licenseView.getLicenseNumber(),
                        frameNumberEdit.getText().toString(), engineNumberEdit.getText().toString(),
                        validity, applyId);
            }
        });
        calendarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showDatePicker(getFragmentManager());
            }
        });
        licenseView.setOnFinishEditListener(new BunnyLicenseNumberView.onFinishEditListener() {
            @Override
            public void onFinishEdit() {
                frameNumberEdit.requestFocus();
            }
        });
        frameNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    engineNumberEdit.requestFocus();
                }
                // Returning false lets the input method's default handling of the action continue
                // after the focus move.
                return false;
            }
        });
        engineNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the last text field closes the keyboard and goes straight to date
                    // selection, the next input.
                    hideSoftInput();
                    presenter.showDatePicker(getFragmentManager());
                }

                return false;
            }
        });
    }

    private void initViews(){
        // The title depends on fromOilApply, so readIntentExtras must run before this.
        setToolbarTitle(fromOilApply?"认证白条--行驶证认证":"添加车辆");
        saveText= (TextView) findViewById(R.id.text_caradd_save);
        licenseView= (BunnyLicenseNumberView) findViewById(R.id.view_caradd_license);
        certificateView= (BunnyCertificateView) findViewById(R.id.view_certificate);
        frameNumberEdit= (EditText) findViewById(R.id.edit_framenumber);
        engineNumberEdit= (EditText) findViewById(R.id.edit_engine_number);
        validityText= (TextView) findViewById(R.id.text_caradd_validity);
        calendarIcon= (ImageView) findViewById(R.id.image_caradd_calender);
    }

    @Override
    public void showValidity(int year, int month, int date) {
        // Builds year-month-day without zero padding, adding one to month. A month argument of 0
        // and a date of 5 give a string ending "-1-5", which is also what submit sends.
        validity = year + "-" + (month + 1) + "-" + date;
        validityText.setText("有效期 " + validity);
    }

    @Override
    public void showError(String msg, int code) {
        ToastUtils.show(context, msg);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * Order matters: the presenter must exist before listeners that call it, and intent values
     * must be read before initViews sets the title and before setSaveConfig receives applyId.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);
        setContentView(R.layout.activity_car_add);
        initPresenter();
        readIntentExtras();
        initViews();
        bindListeners();
        setCardScanEnabled(false);
        setSaveConfig(applyId, new int[]{3,4});
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Subscriptions are released whenever the screen leaves the foreground, and onResume
        // reloads the pictures, so each return to the screen refreshes them.
        presenter.releaseSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadPicture();
    }

    @Override
    protected ImageView[] createPicViews() {
        // Returns an empty array, so the certificate view is the only picture source offered to
        // the base class.
        return new ImageView[0];
    }

    @Override
    protected BunnyCertificateView createCertificateView() {
        // Null until initViews has assigned it.
        return certificateView;
    }

    @Override
    public void onSubmitSuccess() {
        // Marks the car as added, then finishes according to the launch mode. The oil-apply
        // branch needs a non-null noviceBean from the intent: it records the driving step as 1
        // before choosing the next screen.
        AppPrefs.instance.setAddCar(true);
        if (isModifyMode){
            setResult(RESULT_OK);
            finish();
        }else {
            if (fromOilApply) {
                noviceBean.set_driving(1);
                new TextStyleUtils().navigateByNoviceStatus(this,noviceBean);
            } else {
                ToastUtils.show(context, "添加车辆成功");
                finish();
            }
        }
    }
}
