/*
 * Runs the bank-card binding screen. The user picks a bank from a list fetched by
 * BankBindPresenter, types or scans a card number, enters the bank-reserved phone and an SMS code,
 * then submits. The presenter reports back through the BankBindView methods here, which refill
 * bankList, show toasts or start the SMS countdown. The chosen bank lives in bankId and
 * bankNameView together: picking from BankListActivity sets both, a scan sets only the name and
 * clears bankId, and submit resolves a missing id by matching the name against bankList. After a
 * successful bind, the intent flags read at creation decide where the screen goes next.
 */
package com.dalsavo.yhh.ui.user.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.aramis.WebBrowserActivity;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.user.BankBean;
import com.dalsavo.yhh.bean.user.UserNoviceBean;
import com.dalsavo.yhh.sensetime.bankcard.BankCardActivity;
import com.dalsavo.yhh.sensetime.bankcard.BankCardData;
import com.dalsavo.yhh.ui.user.account.BankBindPresenter;
import com.dalsavo.yhh.ui.user.account.BankBindView;
import com.dalsavo.yhh.utils.Logger;
import com.dalsavo.yhh.utils.StatusBarUtils;
import com.dalsavo.yhh.utils.TextStyleUtils;
import com.dalsavo.yhh.utils.ToastUtils;
import com.dalsavo.yhh.widget.bunny.BunnyVerifyView;
import com.sensetime.senseid.sdk.card.bank.BankCardInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UserBankBindActivity extends BaseActivity implements BankBindView {

    private View itemBankLayout;
    private EditText cardNumberEdit;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private TextView bankNameView;
    private AppCompatImageView chooseArrow;
    private BunnyVerifyView verifyView;
    private LinearLayout dealLayout;
    private TextView dealView;
    private TextView bindButton;
    private BankBindPresenter presenter;
    /**
     * Created once in initData and refilled in place by showBankList; it stays empty until the
     * presenter answers, so both the bank picker and the submit lookup can see no banks.
     */
    private List<BankBean> bankList;
    private RelativeLayout scanLayout;
    private AppCompatCheckBox agreeCheckBox;
    /**
     * Id of the chosen bank; when it is null or empty, submit tries to find it from the displayed
     * bank name.
     */
    private String bankId;
    /**
     * When true, a successful bind only returns RESULT_OK to the caller instead of navigating
     * onward.
     */
    private boolean isModifyMode;
    private UserNoviceBean noviceBean;
    private String applyId;
    private boolean fromOilApply;

    private void loadBankList() {
        presenter.loadBankList();
    }

    private void readIntentExtras() {
        isModifyMode = getIntent().getBooleanExtra("isModifyMode", false);
        fromOilApply = getIntent().getBooleanExtra("fromOilApply", false);
        // The cast throws ClassCastException if the "data" extra holds another Serializable type;
        // it is null when the extra is absent.
        noviceBean = (UserNoviceBean) getIntent().getSerializableExtra("data");
        applyId = getIntent().getStringExtra("applyId");
        // The novice bean's apply id wins over the plain "applyId" extra whenever the bean is
        // present.
        if (noviceBean != null)
            applyId = noviceBean.getApplyId();
    }

    private void bindListeners() {
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log(TAG, "click:");
                // The helper starts the scan at once when both permissions are held; otherwise it
                // asks, and the flow resumes in onRequestPermissionsResult.
                UserBankBindPermissions.showCameraWithPermissionCheck(UserBankBindActivity.this);
            }
        });
        itemBankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BankListActivity.class);
                intent.putExtra("bankList", (Serializable) bankList);
                // Request code 90 is matched in onActivityResult, where the returned BankBean sets
                // both the bank name and bankId.
                startActivityForResult(intent, 90);
            }
        });
        verifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only when the verify view allows it; onCaptchaSent later starts its
                // countdown.
                if (verifyView.couldSendSMS()) {
                    presenter.sendCaptcha(phoneEdit.getText());
                }
            }
        });
        dealView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage("https://203.0.113.10:8080/protocol/server", "优呼呼服务协议");
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bankName = bankNameView.getText().toString();
                // The name lookup runs only when no id is set, for example after a scan. If
                // bankName is "X" and two entries are named "X", the loop keeps the later id. With
                // an empty bankList nothing matches and bankId stays null.
                if (TextUtils.isEmpty(bankId))
                    for (BankBean bankBean : bankList) {
                        if (bankBean.getBankName().equals(bankName))
                            bankId = bankBean.getId();
                    }
                // The checkbox state and raw field values go to the presenter unchecked here; this
                // handler only makes sure some bank id exists.
                if (bankId != null)
                    presenter.bindCard(agreeCheckBox.isChecked(),
                            smsCodeEdit.getText().toString(),
                            phoneEdit.getText(),
                            cardNumberEdit.getText().toString(),
                            bankId);
                else
                    ToastUtils.show(context, "未找到对应银行，请重新选择");
            }
        });

        // Same view as dealView: this listener replaces the one set above.
        findViewById(R.id.text_bankbind_deal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "https://203.0.113.10:8080/protocol/server");
                bundle.putString("title", "优呼呼服务协议");
                openActivity(WebBrowserActivity.class, bundle);
            }
        });
    }

    private void initViews() {
        setToolbarTitle("认证白条--银行卡认证");
        itemBankLayout = findViewById(R.id.layout_item1);
        // Each layout_itemN reuses one row layout. The bank row hides its text input and shows a
        // name label and arrow instead, so the bank can only be chosen, not typed.
        itemBankLayout.findViewById(R.id.edit_bankbind).setVisibility(View.GONE);
        bankNameView = itemBankLayout.findViewById(R.id.text_bankbind_choose);
        chooseArrow = itemBankLayout.findViewById(R.id.img_bankbind_right);
        bankNameView.setVisibility(View.VISIBLE);
        chooseArrow.setVisibility(View.VISIBLE);
        ((TextView) itemBankLayout.findViewById(R.id.text_bankbind_name)).setText("请选择银行:");
        ((TextView) findViewById(R.id.layout_item2).findViewById(R.id.text_bankbind_name)).setText("请输入卡号:");
        ((TextView) findViewById(R.id.layout_item3).findViewById(R.id.text_bankbind_name)).setText("银行预留手机号:");
        ((TextView) findViewById(R.id.layout_item4).findViewById(R.id.text_bankbind_name)).setText("手机验证码:");
        // Only the fourth row shows the code view, which is the SMS sender bound to verifyView
        // below.
        findViewById(R.id.layout_item4).findViewById(R.id.text_bankbind_code).setVisibility(View.VISIBLE);
        cardNumberEdit = findViewById(R.id.layout_item2).findViewById(R.id.edit_bankbind);
        phoneEdit = findViewById(R.id.layout_item3).findViewById(R.id.edit_bankbind);
        smsCodeEdit = findViewById(R.id.layout_item4).findViewById(R.id.edit_bankbind);
        cardNumberEdit.setHint("请输入银行卡号");
        phoneEdit.setHint("请输入银行预留手机号");
        smsCodeEdit.setHint("请输入短信验证码");

        // Number-only input for the card, phone and code fields.
        cardNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Caps the phone at 11 digits and the SMS code at 6; setFilters replaces any filters set
        // in the layout.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        smsCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        verifyView = findViewById(R.id.layout_item4).findViewById(R.id.text_bankbind_code);
        dealLayout = findViewById(R.id.layout_bankbind_deal);
        dealView = findViewById(R.id.text_bankbind_deal);
        dealView.setText(new TextStyleUtils().buildBindBankHint(this));
        bindButton = findViewById(R.id.text_bankbind_bind);
        scanLayout = findViewById(R.id.layout_bind_scan);
        agreeCheckBox = findViewById(R.id.checkbox_bind_bank);
    }

    private void initData() {
        presenter = new BankBindPresenter(this);
        bankList = new ArrayList<>();
    }

    @Override
    public void showBankList(@NotNull List<BankBean> data) {
        // Refills the existing list instead of replacing the reference, so the bank picker and the
        // submit lookup both see the new banks.
        bankList.clear();
        bankList.addAll(data);
    }

    @Override
    public void showBankListError(int errCode, @Nullable String errMessage) {

    }

    @Override
    public void showError(int errCode, @Nullable String errMessage) {
        // Used for the captcha request; the server message is appended after a colon only when it
        // is non-empty.
        ToastUtils.show(this, "获取验证码失败" + (TextUtils.isEmpty(errMessage) ? "" : ":" + errMessage));
    }

    @Override
    public void showBindError(int errCode, @Nullable String errMessage) {
        // Same format as showError, but for a failed bind submission.
        ToastUtils.show(this, "提交失败" + (TextUtils.isEmpty(errMessage) ? "" : ":" + errMessage));
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * Request code 1004 is matched in onActivityResult to read the scanned number, bank name and
     * image.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void startBankCardScan() {
        Intent intent = new Intent(context, BankCardActivity.class);
        startActivityForResult(intent, 1004);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    void onCameraDenied() {
        ToastUtils.show(this, "拍照或读写储存卡权限被拒绝，请打开权限或者手动输入");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results apply only on RESULT_OK, so a cancelled scan or picker leaves the fields as they
        // were.
        if (resultCode == RESULT_OK && requestCode == 1004) {
            if (data != null) {
                String cardNumber = data.getStringExtra("extra_card_number");
                String bankName = data.getStringExtra("extra_bank_name");
                if (!TextUtils.isEmpty(cardNumber))
                    cardNumberEdit.setText(cardNumber);
                if (!TextUtils.isEmpty(bankName)) {
                    bankNameView.setText(bankName);
                    // The scanned name may not match the previous selection, so the id is cleared
                    // and resolved by name on submit.
                    bankId = null;
                }
                // The image bytes arrive through the static BankCardData.imageData, not through
                // the intent.
                if (BankCardData.imageData != null && BankCardData.imageData.length > 0) {
                    // Scanned card image is 800x500, or 500x800 when the orientation is not 2
                    int orientation = data.getIntExtra("extra_card_orientation", 2);
                    Bitmap bitmap = Bitmap.createBitmap(BankCardData.imageData,
                            orientation == 2 ? BankCardInfo.IMAGE_LONG_SIDE : BankCardInfo.IMAGE_SHORT_SIDE,
                            orientation == 2 ? BankCardInfo.IMAGE_SHORT_SIDE : BankCardInfo.IMAGE_LONG_SIDE,
                            Bitmap.Config.ARGB_8888);
                    ((ImageView) findViewById(R.id.image_bind_card)).setImageBitmap(bitmap);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 90) {
            if (data != null) {
                BankBean bankBean = (BankBean) data.getSerializableExtra("bankData");
                if (bankBean != null) {
                    bankNameView.setText(bankBean.getBankName());
                    bankId = bankBean.getId();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarBackground(this, R.drawable.bg_toolbar);
        setContentView(R.layout.activity_user_bankbind);
        // Must run before initViews and bindListeners, because the listeners and loadBankList
        // dereference presenter and bankList.
        initData();
        readIntentExtras();
        initViews();
        bindListeners();
        loadBankList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the helper, which starts the scan or shows the denial toast
        // for its own request code.
        UserBankBindPermissions.handleRequestResult(this, requestCode, grantResults);
    }

    @Override
    public void onCaptchaSent() {
        ToastUtils.show(this, "验证码短信已发送");
        // The countdown starts only on this success callback, so a failed send leaves the verify
        // view as it was.
        verifyView.startCountDown();
    }

    @Override
    public void onBindSuccess() {
        // Modify mode returns to the caller. The novice flow resumes, with set_bank(1) recorded,
        // only when the screen came from the oil application and carries a novice bean. Every
        // other case opens the bank card list.
        if (isModifyMode) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (fromOilApply && noviceBean != null) {
                noviceBean.set_bank(1);
                // This branch does not call finish, so this screen stays on the back stack.
                new TextStyleUtils().navigateByNoviceStatus(this, noviceBean);
            } else {
                openActivity(UserBankListActivity.class, null);
                finish();
            }
        }
    }
}
