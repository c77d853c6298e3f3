package com.dalsavo.yhh.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    public final String tag = "===" + getClass().getSimpleName() + "===";

    protected View rootView;

    protected Activity hostActivity;
    protected int screenWidth;
    protected int screenHeight;

    protected View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void d(@Nullable Bundle savedInstanceState) {
        super.d(savedInstanceState);
        hostActivity = d();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

    }
}
