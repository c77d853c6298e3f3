/*
 * Base fragment that keeps its context from onAttach, and its host activity and screen size in
 * pixels from onCreate, for subclasses to use. findView looks up ids in rootView and returns null
 * until a subclass sets rootView.
 */
package com.dalsavo.yhh.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    public final String TAG = "===" + getClass().getSimpleName() + "===";

    protected View rootView;

    protected Activity hostActivity;
    protected int screenWidth;
    protected int screenHeight;

    protected Context context;

    protected View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

    }
}
