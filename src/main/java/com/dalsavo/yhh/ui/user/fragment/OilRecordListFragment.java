/*
 * Lists the user's deals and hands a tapped deal to the presenter. The fragment owns one ArrayList
 * that the adapter is built over in onCreate; setDeals refills that same list in place and
 * notifies the adapter, so the adapter never needs a new reference. onCreateView then attaches the
 * adapter to the ListView and installs the click handler.
 */
package com.dalsavo.yhh.ui.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseFragment;
import com.dalsavo.yhh.bean.user.UserDealBean;
import com.dalsavo.yhh.ui.user.account.OilRecordPresenter;
import com.dalsavo.yhh.ui.user.activity.UserOilRecordActivity;
import com.dalsavo.yhh.ui.user.adapter.OilRecordListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OilRecordListFragment extends BaseFragment {
    private OilRecordPresenter presenter;
    private OilRecordListAdapter adapter;
    private ListView listView;
    private List<UserDealBean> dealList = new ArrayList<>();
    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing dealList by position relies on the adapter showing that same list in
                // order.
                presenter.showRecord(position, dealList.get(position));
            }
        });
    }

    private void initAdapter() {
        adapter = new OilRecordListAdapter(context, dealList);
    }

    private void initListView() {
        listView = (ListView) findView(R.id.list_oil_record);
        listView.setAdapter(adapter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_oilrecord_list, null);
        initListView();
        setupItemClick();
        return rootView;
    }

    public void setDeals(@org.jetbrains.annotations.Nullable List<UserDealBean> deals) {
        // Clearing instead of reassigning keeps the adapter's list reference valid; a null
        // argument leaves the list empty.
        dealList.clear();
        if (null != deals) {
            dealList.addAll(deals);
        }
        // Before onCreate the adapter does not exist yet; the list is still filled, and the
        // adapter created later starts from it.
        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
        presenter = (OilRecordPresenter) ((UserOilRecordActivity) getActivity()).getPresenter();

    }
}
