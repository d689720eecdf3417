/*
 * Shows the first step of a multi-step car insurance flow: an area label and a next button.
 * onCreateView inflates the layout and then runs findViewById, initView, initDatas and
 * initListener in that order, because the click listener uses the button and host activity found
 * in the earlier steps. A click on next asks the host activity to show page 1 and set a
 * background. Only the fragment's first click also calls releaseBtn(1).
 */
package com.quanolix.mbcbtob.activity.insure.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.insure.CarinsureMainActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.util.StringUtils;

public class CarinsureOneFragment extends BaseFragment {
    private View view;
    private Button nextBtn;
    private TextView area;
    private CarinsureMainActivity cmActivity;
    /**
     * Starts true and is cleared by the first next click, so releaseBtn(1) runs at most once per
     * fragment instance.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_carinsure_one, container, false);
        findViewById();
        initView();
        initDatas();
        initListener();
        return view;
    }

    @Override
    protected void findViewById() {
        nextBtn = (Button) view.findViewById(R.id.fragment_carinsure_one_next_btn);
        area = (TextView) view.findViewById(R.id.carinsure_area_text);
    }

    @Override
    protected void initView() {
        // The cast assumes the host is a CarinsureMainActivity; any other host throws
        // ClassCastException here.
        cmActivity = (CarinsureMainActivity) getActivity();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cmActivity.showNextPage(1);
                cmActivity.setXianzhongBg();
                releaseStepTwoOnce();
            }

        });
    }

    /**
     * Can be called from outside once onCreateView has bound the label; before that, this.area is
     * still null.
     */
    public void setAreaCity(String area) {
        this.area.setText(StringUtils.getStringText(area));
    }

    /**
     * The flag is cleared after the check whatever its value, so a second click skips
     * releaseBtn(1) but still runs showNextPage and setXianzhongBg.
     */
    private void releaseStepTwoOnce() {
        if(isFirst){
            cmActivity.releaseBtn(1);
        }
        isFirst = false;
    }

}
