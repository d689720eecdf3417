/*
 * Hosts NoWithdrawFragment under a TitleView whose left icon closes the screen. onCreate sets the
 * layout, then finds the title, then configures the title and adds the fragment, in that order,
 * because initView uses the view that findViewById found.
 */
package com.quanolix.mbcbtob.activity.withdrawals;

import android.graphics.Color;
import android.os.Bundle;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.fragment.NoWithdrawFragment;
import com.quanolix.mbcbtob.view.TitleView;

/**
 * 可提现: the amount that can be withdrawn, the amount applied for and the orders behind it, with
 * the withdraw button. The body is NoWithdrawFragment; this screen gives it a title. The int extra
 * "storeId" (0 when missing) is read by the fragment from this screen's intent.
 */
public class CanWithdrawalsActivity extends BaseActivity {

    private TitleView can_withdrawals_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_withdrawals);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        can_withdrawals_title = (TitleView) findViewById(R.id.can_withdrawals_title);
    }

    @Override
    protected void initView() {
        can_withdrawals_title.setTitleText("可提现");
        // The title text is drawn in dark grey, #323232.
        can_withdrawals_title.setTitleTextColor(Color.parseColor("#323232"));
        can_withdrawals_title.setTitleLeftVisiable(true);
        can_withdrawals_title.setTitleLeftImageResource(R.drawable.icon_return);
        // The listener interface needs both callbacks; the right one does nothing, because no
        // right button is set up.
        can_withdrawals_title.setTitleLeftOnlickListener(new TitleView.TitleOnclickListner() {
            @Override
            public void clickLeftButton() {
                finish();
            }

            @Override
            public void clickRightButton() {
            }
        });
        // When the activity is recreated, for example after rotation, the fragment manager
        // restores the fragment already in the container, so adding one only when the container is
        // empty avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.can_withdrawals_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.can_withdrawals_container, new NoWithdrawFragment()).commit();
        }
    }
}
