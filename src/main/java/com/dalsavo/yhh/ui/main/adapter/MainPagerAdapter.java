/*
 * Drives the three-tab pager on the main screen, where positions 0, 1 and 2 map to the oil price,
 * violation and car assessment fragments. Each fragment is created fresh, and when the matching
 * bean field is non-null it gets that bean as a Serializable argument under the key "data". The
 * fragments look up that key and skip their own loading when it is present. When the bean is null
 * the fragment gets no arguments at all and fetches its data itself.
 */
package com.dalsavo.yhh.ui.main.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalsavo.yhh.base.BaseFragment;
import com.dalsavo.yhh.bean.main.MainCarAssessBean;
import com.dalsavo.yhh.bean.main.MainOilPriceBean;
import com.dalsavo.yhh.bean.main.MainViolationBean;
import com.dalsavo.yhh.ui.main.fragment.CarAssessFragment;
import com.dalsavo.yhh.ui.main.fragment.OilPriceFragment;
import com.dalsavo.yhh.ui.main.fragment.ViolationFragment;

import java.io.Serializable;

/**
 * Description:主页面ViewPager的Adapter（用于控制显示UI）
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Cached beans handed to the fragments as arguments; while one is null its fragment starts
     * with getArguments() returning null.
     */
    private MainOilPriceBean oilPriceBean;
    private MainViolationBean  violationBean;
    private MainCarAssessBean carAssessBean;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        // The modulo keeps the mapping cyclic, so with a count of 3 positions 0..2 map directly,
        // and a larger position such as 4 would still resolve, here to the ViolationFragment.
        switch (position % 3) {
            case 0:
                fragment = new OilPriceFragment();
                attachData(fragment, oilPriceBean, bundle);
                break;
            case 1:
                fragment = new ViolationFragment();
                attachData(fragment,  violationBean, bundle);
                break;
            case 2:
                fragment = new CarAssessFragment();
                attachData(fragment, carAssessBean, bundle);
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Arguments are set only when the data is non-null, so an empty Bundle never reaches the
     * fragment. "data" must match the key the three fragments read.
     */
    private void attachData(Fragment fragment, Serializable data, Bundle bundle) {
        if (data != null) {
            bundle.putSerializable("data", data);
            fragment.setArguments(bundle);
        }
    }


}
