/*
 * Inflates the compulsory-cover layout and returns it. findViewById and initView run after view is
 * set, so they could reach its children, but both are empty and the layout shows exactly as it is
 * declared.
 */
package com.quanolix.mbcbtob.activity.insure.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseFragment;

/**
 * First coverage page of the wizard: the compulsory cover (交强险), which every car takes.
 */
public class CarinsureXzTypeOneFragment extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_carinsure_xz_type_one, container, false);
        findViewById();
        initView();
        return view;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initView() {
    }
}
