/*
 * Two framed photo slots, each showing a camera hint icon and a label until a bitmap is set,
 * arranged in one of three states. The default HORIZONTAL state places the slots side by side,
 * sized so the outer margins, the gap and both slots fill the screen width. VERTICAL stacks them
 * with a white divider, and SINGLE shows only the left slot. setState swaps the containers' layout
 * params and requests a layout; onMeasure then fixes the view to the screen width and a height
 * chosen by the same state.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class BunnyCertificateView extends LinearLayout {


    /**
     * 水平，垂直或者单个显示
     */
    public enum CertificateState {
        HORIZONTAL, VERTICAL, SINGLE
    }

    /**
     * Containers for the left and right slots, each holding the photo, its label and its hint
     * icon.
     */
    private RelativeLayout leftLayout, rightLayout;
    /**
     * Divider present only in VERTICAL state and null otherwise; it is created once and removed on
     * leaving that state.
     */
    private View lineView;
    private CertificateState state;
    private int margin_left, margin_top, screenWidth, relativeLayoutWidth, relativeLayoutHeight, centerSpace;
    private ImageView leftImageView, rightImageView, leftImageView_hint, rightImageView_hint;
    private TextView leftTextView, rightTextView;


    public BunnyCertificateView(Context context) {
        super(context);
        init();
    }

    public BunnyCertificateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BunnyCertificateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

        state = CertificateState.HORIZONTAL;
        margin_left = UIUtil.dip2px(getContext(), 12d);
        margin_top = UIUtil.dip2px(getContext(), 10d);
        centerSpace = UIUtil.dip2px(getContext(), 20d);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Splits the remaining width between two slots. If 12dp and 20dp convert to 36px and 60px
        // on a 1080px screen, each slot is (1080 - 72 - 60) / 2 = 474px, and 36 + 474 + 60 + 474 +
        // 36 = 1080.
        relativeLayoutWidth = (screenWidth - 2 * margin_left - centerSpace) / 2;
        relativeLayoutHeight = UIUtil.dip2px(getContext(), 130d);


        setOrientation(HORIZONTAL);
        leftLayout = new RelativeLayout(getContext());
        rightLayout = new RelativeLayout(getContext());
        LayoutParams llParams = new LayoutParams(relativeLayoutWidth, relativeLayoutHeight);
        LayoutParams lrParams = new LayoutParams(relativeLayoutWidth, relativeLayoutHeight);
        llParams.setMargins(margin_left, margin_top, 0, 0);
        // The right slot takes the center gap as its left margin and the outer margin on its
        // right, mirroring the left slot.
        lrParams.setMargins(centerSpace, margin_top, margin_left, 0);
        leftLayout.setLayoutParams(llParams);
        rightLayout.setLayoutParams(lrParams);

        leftLayout.setBackgroundResource(R.drawable.bg_view_certificate);
        rightLayout.setBackgroundResource(R.drawable.bg_view_certificate);

        leftImageView = new ImageView(getContext());
        rightImageView = new ImageView(getContext());
        // One params object is shared by both photos, and likewise below for both hints and both
        // labels. Changing a shared instance therefore moves the matching view in the other slot
        // too.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        leftImageView.setLayoutParams(imgParams);
        rightImageView.setLayoutParams(imgParams);
        leftImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        leftImageView_hint = new ImageView(getContext());
        rightImageView_hint = new ImageView(getContext());
        RelativeLayout.LayoutParams imghintParams = new RelativeLayout.LayoutParams(UIUtil.dip2px(getContext(), 72d), UIUtil.dip2px(getContext(), 63d));
        imghintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imghintParams.setMargins(0, UIUtil.dip2px(getContext(), 20d), 0, 0);
        leftImageView_hint.setLayoutParams(imghintParams);
        rightImageView_hint.setLayoutParams(imghintParams);
        leftImageView_hint.setImageResource(R.mipmap.ico_camera);
        rightImageView_hint.setImageResource(R.mipmap.ico_camera);

        leftTextView = new TextView(getContext());
        rightTextView = new TextView(getContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This bottom margin is 20 raw pixels, not converted from dp.
        textParams.setMargins(0, 0, 0, 20);
        leftTextView.setLayoutParams(textParams);
        rightTextView.setLayoutParams(textParams);
        leftTextView.setText(getResources().getString(R.string.str_upload_driving));
        rightTextView.setText(getResources().getString(R.string.str_upload_driving_reverse));


        // Children are added photo, label, then hint, so the label and hint draw over the photo.
        leftLayout.addView(leftImageView);
        leftLayout.addView(leftTextView);
        rightLayout.addView(rightImageView);
        rightLayout.addView(rightTextView);

        leftLayout.addView(leftImageView_hint);
        rightLayout.addView(rightImageView_hint);
        addView(leftLayout);
        addView(rightLayout);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_main_gray));

    }

    /**
     * Moves the hint lower (40dp top margin) and the labels higher (30dp bottom margin) for the
     * 250x163dp slots of SINGLE and VERTICAL. The margin is set on leftTextView's params, which
     * rightTextView shares, so both labels move. The right hint gets the new params only when the
     * right slot is shown.
     */
    private void resetImageViews(boolean isRight) {
        ((RelativeLayout.LayoutParams) leftTextView.getLayoutParams()).setMargins(0, 0, 0, UIUtil.dip2px(getContext(), 30d));
        RelativeLayout.LayoutParams imghintParams = new RelativeLayout.LayoutParams(UIUtil.dip2px(getContext(), 72d), UIUtil.dip2px(getContext(), 63d));
        imghintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imghintParams.setMargins(0, UIUtil.dip2px(getContext(), 40d), 0, 0);
        leftImageView_hint.setLayoutParams(imghintParams);
        if (isRight)
            rightImageView_hint.setLayoutParams(imghintParams);
    }


    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    /**
     * In SINGLE only the left image is returned, matching the one visible slot; otherwise both are
     * returned.
     */
    public ImageView[] getPictureViews() {
        return state == CertificateState.SINGLE ? new ImageView[]{getLeftImageView()}
                : new ImageView[]{getLeftImageView(), getRightImageView()};
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void hideHintViews(boolean isLeft) {
        if (isLeft) {
            leftImageView_hint.setVisibility(GONE);
            leftTextView.setVisibility(GONE);
        } else {
            rightImageView_hint.setVisibility(GONE);
            rightTextView.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures the children first, then this view's own size is overridden.
        // Width is always the screen width, whatever the spec, and height depends on state. SINGLE
        // is one 163dp slot plus 20dp above and below. VERTICAL is two slots plus four 20dp
        // spaces. HORIZONTAL is the 130dp slot plus margin_top above and below, 150dp in total.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height;
        switch (state) {
            case SINGLE:
                height = UIUtil.dip2px(getContext(), 163d) + 2 * UIUtil.dip2px(getContext(), 20d);
                break;
            case VERTICAL:
                height = 2 * UIUtil.dip2px(getContext(), 163d) + 4 * UIUtil.dip2px(getContext(), 20d);
                break;
            case HORIZONTAL:
            default:
                height = relativeLayoutHeight + 2 * margin_top;
                break;
        }
        setMeasuredDimension(screenWidth, height);
    }

    /**
     * Shows a bitmap in one slot and hides that slot's hint and label so they no longer lie over
     * it.
     */
    public void setImageBitmap(boolean isLeft, Bitmap bitmap) {
        if (isLeft) {
            leftImageView_hint.setVisibility(GONE);
            leftTextView.setVisibility(GONE);
            leftImageView.setImageBitmap(bitmap);
        } else {
            rightImageView_hint.setVisibility(GONE);
            rightTextView.setVisibility(GONE);
            rightImageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Each branch installs fresh params on the slot containers rather than editing the ones they
     * hold.
     */
    public void setState(CertificateState state) {
        this.state = state;
        LayoutParams newImageParams = new LayoutParams(UIUtil.dip2px(getContext(), 250d), UIUtil.dip2px(getContext(), 163d));
        newImageParams.setMargins(0, margin_top, 0, 0);
        switch (state) {
            case SINGLE:
                setGravity(Gravity.CENTER_HORIZONTAL);
                // SINGLE doubles the top margin for its only slot. The right slot is hidden, not
                // removed, so HORIZONTAL and VERTICAL can show it again.
                newImageParams.setMargins(0, 2 * margin_top, 0, 0);
                leftLayout.setLayoutParams(newImageParams);
                rightLayout.setVisibility(GONE);
                centerChildren(leftLayout);
                if (lineView != null) {
                    removeView(lineView);
                    lineView = null;
                }
                resetImageViews(false);
                break;
            case VERTICAL:
                setGravity(Gravity.CENTER_HORIZONTAL);
                setOrientation(VERTICAL);
                leftLayout.setLayoutParams(newImageParams);
                // Copies the params so the right slot can take a larger top margin without
                // changing the left slot's.
                newImageParams = new LayoutParams(newImageParams);
                newImageParams.setMargins(0, 2 * margin_top, 0, 0);
                rightLayout.setLayoutParams(newImageParams);
                rightLayout.setVisibility(VISIBLE);
                centerChildren(leftLayout);
                centerChildren(rightLayout);
                if (lineView == null) {
                    lineView = new View(getContext());
                    LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 3d));
                    lineParams.setMargins(0, UIUtil.dip2px(getContext(), 20d), 0, 0);
                    lineView.setBackgroundColor(Color.WHITE);
                    lineView.setLayoutParams(lineParams);
                    // Index 1 places the divider between the left and right containers.
                    addView(lineView, 1);
                }
                resetImageViews(true);
                break;
            case HORIZONTAL:
            default:
                setOrientation(HORIZONTAL);
                rightLayout.setVisibility(VISIBLE);
                // Restores the sizes and margins init used, since SINGLE and VERTICAL replaced
                // them.
                LayoutParams noLineImageParams = new LayoutParams(relativeLayoutWidth, relativeLayoutHeight);
                LayoutParams noLineImageParams2 = new LayoutParams(relativeLayoutWidth, relativeLayoutHeight);
                noLineImageParams.setMargins(margin_left, margin_top, 0, 0);
                noLineImageParams2.setMargins(centerSpace, margin_top, margin_left, 0);
                leftLayout.setLayoutParams(noLineImageParams);
                rightLayout.setLayoutParams(noLineImageParams2);
                if (lineView != null) {
                    removeView(lineView);
                    lineView = null;
                }
                break;
        }
        // onMeasure picks the height from state, so a new layout pass is needed for the size to
        // change.
        requestLayout();
        invalidate();
    }

    /**
     * Adds CENTER_IN_PARENT to each child's existing rules by editing its params in place. Those
     * params objects are shared across slots, so centering one container's children also affects
     * the other's.
     */
    private void centerChildren(RelativeLayout parentLayout) {
        int count = parentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parentLayout.getChildAt(i);
            RelativeLayout.LayoutParams childLayoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            childLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            child.setLayoutParams(childLayoutParams);
        }
    }


}
