/*
 * Shows one deal's detail in a list: onCreate fetches the presenter from the host
 * UserOilRecordActivity and builds the adapter, then onCreateView inflates the layout and attaches
 * that adapter. The order matters because initList reads detailAdapter, and the fragment lifecycle
 * runs onCreate before onCreateView.
 */
package com.dalsavo.yhh.ui.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseFragment;
import com.dalsavo.yhh.bean.user.UserDealDetailBean;
import com.dalsavo.yhh.ui.user.account.OilRecordPresenter;
import com.dalsavo.yhh.ui.user.activity.UserOilRecordActivity;
import com.dalsavo.yhh.ui.user.adapter.OilRecordDetailAdapter;

public class OilRecordDetailFragment extends BaseFragment {
    private OilRecordPresenter presenter;
    private OilRecordDetailAdapter detailAdapter;
    private ListView listView;
    private void bindListeners(){

    }
    private void initList(){
        listView = (ListView) findView(R.id.list_oil_record);
        listView.setAdapter(detailAdapter);
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is assigned before initList runs, since the list lookup follows it.
        rootView = inflater.inflate(R.layout.frg_oilrecord_detail, null);
        initList();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindListeners();
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        presenter = (OilRecordPresenter) ((UserOilRecordActivity) getActivity()).getPresenter();
        detailAdapter = new OilRecordDetailAdapter(context,
                new UserDealDetailBean("", "", "", "", "", "", "", "", "", "", "", "", "", 0, "", ""));

    }
}
