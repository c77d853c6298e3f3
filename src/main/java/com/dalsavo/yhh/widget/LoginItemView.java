/*
 * Builds a login or sign-up input row from view_login_item: an icon, an EditText and, chosen by
 * setLoginItemState, either a verification-code button or an eye icon. Taps on the code button
 * reach OnVerifyClickListener only while no countdown is running. startCountDown drives the button
 * label through countDownTask, posted once per second on this view. The eye toggles the EditText
 * between hidden and plain text. Detaching from the window cancels any running countdown and
 * restores the button label.
 */
package com.dalsavo.yhh.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;

/**
 * 登录/注册的输入行：左侧图标 + 输入框，右侧可选“获取验证码”按钮（CODE）或显示/隐藏密码的眼睛（EYE）
 */
public class LoginItemView extends RelativeLayout {

    public enum LoginItemState {
        CODE, EYE
    }

    public interface OnVerifyClickListener {
        void onVerifyClick();
    }

    /**
     * Countdown length in seconds.
     */
    private static final int COUNT_DOWN = 60;

    private ImageView iconView;
    private EditText editText;
    private TextView verifyView;
    private ImageView eyeView;
    private OnVerifyClickListener onVerifyClickListener;
    private boolean passwordVisible;
    /**
     * Seconds left on the code button; 0 or less means the button can be used again.
     */
    private int countDown;

    /**
     * Ticks once per second. At 0 it restores the "get code" label and posts nothing more;
     * otherwise it shows the seconds left and schedules itself again.
     */
    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            countDown--;
            if (countDown <= 0) {
                verifyView.setText(getResources().getString(R.string.btn_verification_code));
            } else {
                verifyView.setText(countDown + "s");
                postDelayed(this, 1000);
            }
        }
    };

    public LoginItemView(Context context) {
        super(context);
        init();
    }

    public LoginItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_login_item, this, true);
        iconView = (ImageView) findViewById(R.id.image_login_item);
        editText = (EditText) findViewById(R.id.edit_login_item);
        verifyView = (TextView) findViewById(R.id.text_login_verify);
        eyeView = (ImageView) findViewById(R.id.image_login_eye);
        // Wired once here; the listener is read on each click, so it can be set or replaced later.
        verifyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 倒计时中不能再次获取
                if (countDown <= 0 && onVerifyClickListener != null) {
                    onVerifyClickListener.onVerifyClick();
                }
            }
        });
        eyeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordVisible(!passwordVisible);
            }
        });
        setBackgroundResource(R.drawable.bg_login_item);
    }

    private void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the transformation change.
        editText.setSelection(editText.getText().length());
        eyeView.setImageResource(visible ? R.drawable.ico_login_eye_open : R.drawable.ico_login_eye_close);
    }

    public void setLoginItemState(LoginItemState state) {
        if (state == LoginItemState.CODE) {
            verifyView.setVisibility(VISIBLE);
            eyeView.setVisibility(GONE);
            // Code mode shows the input as plain text.
            editText.setTransformationMethod(null);
        } else {
            verifyView.setVisibility(GONE);
            eyeView.setVisibility(VISIBLE);
            // Password mode always starts hidden, with the closed-eye icon.
            setPasswordVisible(false);
        }
    }

    public void setOnVerifyClickListener(OnVerifyClickListener listener) {
        this.onVerifyClickListener = listener;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setInputLength(int length) {
        // Replaces any filters already on the field with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setVerificationText(String text) {
        verifyView.setText(text);
    }

    public void setVerificationBack(int resId) {
        verifyView.setBackgroundResource(resId);
    }

    /**
     * 验证码按钮倒计时60秒，结束后恢复“获取验证码”
     */
    public void startCountDown() {
        // Drops a pending tick first, so restarting does not run two chains that count down twice
        // as fast.
        removeCallbacks(countDownTask);
        countDown = COUNT_DOWN;
        // The label shows 60s at once; the first tick one second later shows 59s, and the 60th
        // tick restores the label.
        verifyView.setText(countDown + "s");
        postDelayed(countDownTask, 1000);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clearText() {
        editText.setText("");
    }

    public void shake() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
    }

    @Override
    protected void onDetachedFromWindow() {
        // A tick still queued would otherwise keep posting on a detached view. Resetting countDown
        // to 0 makes the button usable again if the view is reattached.
        if (countDown > 0) {
            removeCallbacks(countDownTask);
            countDown = 0;
            verifyView.setText(getResources().getString(R.string.btn_verification_code));
        }
        super.onDetachedFromWindow();
    }
}
