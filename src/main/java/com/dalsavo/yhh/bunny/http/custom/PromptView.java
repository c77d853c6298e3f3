/*
 * A centred grey TextView that starts hidden. The request callbacks switch it between the empty
 * and failure messages through show and hide.
 */
package com.dalsavo.yhh.bunny.http.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表页的提示：请求回调通过 {@link #show(int)} 显示“暂无数据”（1）或“加载失败”（2），成功时 {@link #hide()}
 */
public class PromptView extends TextView {

    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_FAIL = 2;

    public PromptView(Context context) {
        this(context, null);
    }

    public PromptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        // Stays hidden until a callback reports an outcome.
        setVisibility(GONE);
    }

    public void show(int type) {
        // Any type other than TYPE_FAIL, including unknown values, shows the empty text.
        setText(type == TYPE_FAIL ? "加载失败" : "暂无数据");
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
