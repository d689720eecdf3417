/*
 * Inflates the withdrawal tab's layout and makes each of its two row layouts start its own
 * activity when clicked. onCreateView must call findViewById before initListener, because
 * initListener reads the row fields that findViewById fills.
 */
package com.quanolix.mbcbtob.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.activity.withdrawals.CanWithdrawalsActivity;
import com.quanolix.mbcbtob.activity.withdrawals.NoCanWathdrawalsActivity;
import com.quanolix.mbcbtob.base.BaseFragment;
import com.quanolix.mbcbtob.util.PagerSlidingTabStrip;

/**
 * 首页第二个fragment
 * The two rows open the withdrawable and non-withdrawable lists, each in its own activity.
 */
public class Tab2Fragment extends BaseFragment implements View.OnClickListener {
    
    PagerSlidingTabStrip tabs;
    private RelativeLayout can_withdrawals_rl;
    private RelativeLayout no_can_withdrawals_rl;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_withdraw, container, false);
        findViewById();
        initView();
        initListener();
        return view;
    }

    @Override
    protected void initListener() {
    	can_withdrawals_rl.setOnClickListener(this);
    	no_can_withdrawals_rl.setOnClickListener(this);
    }

    @Override
    protected void findViewById() {
    	can_withdrawals_rl = (RelativeLayout) view.findViewById(R.id.can_withdrawals_rl);
    	no_can_withdrawals_rl = (RelativeLayout) view.findViewById(R.id.no_can_withdrawals_rl);
    }

    /**
     * Nothing is set up here; the rows get their listeners in initListener.
     */
    @Override
    protected void initView() {
        
    }

    @Override
    public void onClick(View v) {
    	// Dispatches on the clicked view's id; neither intent carries extras, and clicks on any
    	// other id are ignored.
    	switch (v.getId()) {
		case R.id.can_withdrawals_rl:
			startActivity(new Intent(getActivity(), CanWithdrawalsActivity.class));
			break;
			
		case R.id.no_can_withdrawals_rl:
			startActivity(new Intent(getActivity(), NoCanWathdrawalsActivity.class));
			break;

		default:
			break;
		}
    }

}
