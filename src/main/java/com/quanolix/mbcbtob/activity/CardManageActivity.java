/*
 * Hosts two card-management fragments in one container and switches between them with two tab
 * buttons. buttons and fragments are parallel arrays: index 0 is the times tab and fragment, and
 * index 1 the charge ones. Each tab click calls switchButton and showSelectFragment with the same
 * index. initView adds both fragments once under fixed tags and leaves only the first visible;
 * later switches only hide both and show one, so neither fragment is recreated. The right header
 * button opens the card application list.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.fragment.ChargeCardManageFragment;
import com.quanolix.mbcbtob.fragment.TimesCardManageFragment;
import com.quanolix.mbcbtob.util.ActivityUtils;
import com.quanolix.mbcbtob.util.L;

public class CardManageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout tab = null;
    private Button btn_times = null;
    private Button btn_charge = null;
    private Button[] buttons = null;
    private FragmentTransaction transaction = null;
    private TimesCardManageFragment timesManageFragment = null;
    private ChargeCardManageFragment chargeManageFragment = null;
    private Fragment[] fragments = null;
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_card_manage);
        setHead("卡管理", 2, R.drawable.icon_dingdan, this);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        btn_times = (Button) findViewById(R.id.btn_times);
        btn_charge = (Button) findViewById(R.id.btn_charge);
        tab = (LinearLayout) findViewById(R.id.tab);
        // This order must match the fragments array built in initView, since both are indexed by
        // the same tab number.
        buttons = new Button[]{btn_times, btn_charge};
        for (Button button : buttons) {
            button.setOnClickListener(this);
        }

    }

    @Override
    protected void initView() {
        // Marks the first tab selected to match the fragment shown at the end of this method.
        switchButton(0);
        // After a recreation the restored fragments are taken, and only missing ones are made.
        timesManageFragment = (TimesCardManageFragment) getSupportFragmentManager().findFragmentByTag("times");
        if (timesManageFragment == null) timesManageFragment = new TimesCardManageFragment();
        chargeManageFragment = (ChargeCardManageFragment) getSupportFragmentManager().findFragmentByTag("charge");
        if (chargeManageFragment == null) chargeManageFragment = new ChargeCardManageFragment();

        fragments = new Fragment[]{timesManageFragment, chargeManageFragment};
        transaction = getSupportFragmentManager().beginTransaction();
        // Adding only the fragments not yet attached avoids a second copy under the same tag after
        // a recreation.
        if (!timesManageFragment.isAdded()) transaction.add(R.id.ll_container, timesManageFragment, "times");
        if (!chargeManageFragment.isAdded()) transaction.add(R.id.ll_container, chargeManageFragment, "charge");
        // Both are hidden before the first is shown, so the end state is the same whether or not
        // the fragments were restored visible.
        transaction.hide(timesManageFragment).hide(chargeManageFragment).show(timesManageFragment).commitAllowingStateLoss();

    }

    private void showSelectFragment(final int index) {
        currentIndex = index;
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // Index 0 shows the times fragment and 1 the charge fragment.
        trx.hide(timesManageFragment).hide(chargeManageFragment).show(fragments[index]).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_times:
                switchButton(0);
                showSelectFragment(0);
                break;
            case R.id.btn_charge:
                switchButton(1);
                showSelectFragment(1);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                L.d("enter====");
                ActivityUtils.next(this, CardApplyActivity.class);
                break;
        }
    }

    /**
     * The selected button gets white text and the others the main colour, so selection state and
     * text colour always change together.
     */
    private void switchButton(int position) {
        for (int i = 0; i < buttons.length; i++) {
            if (position == i) {
                buttons[i].setSelected(true);
                buttons[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                buttons[i].setSelected(false);
                buttons[i].setTextColor(getResources().getColor(R.color.main_color));
            }
        }
    }

}
