/*
 * Handles the third step of the car insurance flow, whose single button calls into the host
 * CarinsureMainActivity. onCreateView binds the button, then resolves the host, then registers
 * this fragment as its click listener. The listener therefore depends on findViewById having run
 * first. No initDatas step is called for this page.
 */
package com.quanolix.mbcbtob.activity.insure.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.insure.CarinsureMainActivity;
import com.quanolix.mbcbtob.base.BaseFragment;

/**
 * This page has only a next button, and it moves on to step 4, highlighting and opening it.
 */
public class CarinsureThreeFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private Button nextThreeBtn;
    private CarinsureMainActivity cmActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_carinsure_three, container, false);
        findViewById();
        initView();
        initListener();
        return view;
    }

    @Override
    protected void findViewById() {
        nextThreeBtn = (Button) view.findViewById(R.id.fragment_carinsure_three_next_btn);

    }

    @Override
    protected void initListener() {
        nextThreeBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Stored once so onClick can reach the host without repeating the cast. A host of any
        // other type fails here.
        cmActivity = (CarinsureMainActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_carinsure_three_next_btn:
                // The three calls follow the same pattern as the other steps: page index,
                // background, then button release, each with this step's number.
                cmActivity.showNextPage(3);
                cmActivity.setPayBg();
                cmActivity.releaseBtn(3);
                break;
        }
    }

}
