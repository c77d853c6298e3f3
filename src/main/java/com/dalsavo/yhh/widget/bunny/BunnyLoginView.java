/*
 * Builds a login field: a 30dp icon slot on the left and an EditText filling the rest, on the
 * bg_login_item background. Callers set the hint and input type, read the text with getText, and
 * call shake to run the shake animation on the whole row.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsavo.yhh.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class BunnyLoginView extends RelativeLayout {
    private EditText editText;

    public BunnyLoginView(Context context) {
        super(context);
        init();
    }

    public BunnyLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BunnyLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutParams layoutParams_edit = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams layoutParams_image = new LayoutParams(UIUtil.dip2px(getContext(), 30), UIUtil.dip2px(getContext(), 30));

        ImageView image_bind = new ImageView(getContext());
        // The id is what the EditText's RIGHT_OF rule anchors to.
        image_bind.setId(R.id.image_ic_bind);
        layoutParams_image.addRule(CENTER_VERTICAL);
        layoutParams_image.setMargins(UIUtil.dip2px(getContext(), 10), 0, 0, 0);
        image_bind.setLayoutParams(layoutParams_image);

        editText = new EditText(getContext());
        layoutParams_edit.addRule(RelativeLayout.RIGHT_OF, image_bind.getId());
        layoutParams_edit.addRule(CENTER_VERTICAL);
        // Only a right margin is applied. The EditText's left edge sits against the icon slot,
        // which has its own 10dp left margin.
        layoutParams_edit.setMargins(0, 0, (int) getResources().getDimension(R.dimen.margin_view_defaultInput_edit), 0);
        editText.setTextSize(13);
        editText.setLayoutParams(layoutParams_edit);

        addView(image_bind);
        addView(editText);

        // Runs inside the constructor after the superclass has applied XML attributes, so it
        // overrides any background given in the layout XML.
        setBackgroundResource(R.drawable.bg_login_item);
    }

    /**
     * Returns the raw, untrimmed text, or an empty string when nothing has been typed.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void shake() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
    }
}
