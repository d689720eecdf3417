/*
 * Hosts three message lists, deal, assess and push, in one container and switches between them
 * with three header buttons. initView attaches all three fragments under fixed tags and leaves
 * only the first visible. Later clicks restyle the buttons and swap which fragment is shown.
 * currentItem holds the visible index and starts at 0, matching the fragment shown first.
 */
package com.quanolix.mbcbtob.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.fragment.UserAssessFragment;
import com.quanolix.mbcbtob.fragment.UserDealFragment;
import com.quanolix.mbcbtob.fragment.UserPushFragment;

/**
 * 用户消息
 *
 */
public class UserMessageActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_deal, btn_assess, btn_push;
    /**
     * 头部按钮.
     */
    private Button[] btn_head;
    private FragmentTransaction transaction;
    private UserDealFragment dealFragment;
    private UserAssessFragment assessFragment;
    private UserPushFragment pushFragment;
    /**
     * 当前显示的Fragments.
     */
    private Fragment[] fragments;
    /**
     * 用于记录当前被点击的item.
     */
    private int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_message);

        setHead("用户消息", 2, -1, this);

        findViewById();

        initView();
    }

    @Override
    protected void findViewById() {

        btn_deal = (Button) this.findViewById(R.id.btn_deal);
        btn_assess = (Button) this.findViewById(R.id.btn_assess);
        btn_push = (Button) this.findViewById(R.id.btn_push);

        // Array order sets the tab index used by switchButton and must match the fragments array:
        // 0 deal, 1 assess, 2 push.
        btn_head = new Button[]{btn_deal, btn_assess, btn_push};

    }

    @Override
    protected void initView() {

        for (Button btn : btn_head) {
            btn.setOnClickListener(this);
        }
        switchButton(0);

        // After a recreation the restored fragments are taken, and only missing ones are made.
        dealFragment = (UserDealFragment) getSupportFragmentManager().findFragmentByTag("deal");
        if (dealFragment == null) dealFragment = new UserDealFragment();
        assessFragment = (UserAssessFragment) getSupportFragmentManager().findFragmentByTag("assess");
        if (assessFragment == null) assessFragment = new UserAssessFragment();
        pushFragment = (UserPushFragment) getSupportFragmentManager().findFragmentByTag("push");
        if (pushFragment == null) pushFragment = new UserPushFragment();
        fragments = new Fragment[]{dealFragment, assessFragment, pushFragment};

        transaction = getSupportFragmentManager().beginTransaction();
        if (!dealFragment.isAdded()) transaction.add(R.id.ll_container, dealFragment, "deal");
        if (!assessFragment.isAdded()) transaction.add(R.id.ll_container, assessFragment, "assess");
        if (!pushFragment.isAdded()) transaction.add(R.id.ll_container, pushFragment, "push");
        // Hiding all three and then showing deal leaves only index 0 visible, including restored
        // fragments that were visible before the recreation.
        transaction.hide(dealFragment).hide(assessFragment).hide(pushFragment).
                show(dealFragment).commitAllowingStateLoss();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_deal:
                switchButton(0);
                showSelectFragment(0);
                break;
            case R.id.btn_assess:
                switchButton(1);
                showSelectFragment(1);
                break;
            case R.id.btn_push:
                switchButton(2);
                showSelectFragment(2);
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 切换选项卡.
     *
     * @param position
     */
    private void switchButton(int position) {
        // 更改按钮样式
        for (int i = 0; i < btn_head.length; i++) {
            // The chosen tab gets selected state and white text, and every other tab goes back to
            // main_color, so exactly one button is highlighted.
            if (position == i) {
                btn_head[i].setSelected(true);
                btn_head[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                btn_head[i].setSelected(false);
                btn_head[i].setTextColor(getResources().getColor(R.color.main_color));
            }

        }
    }

    /**
     * 隐藏当前Fragment，显示选中的Fragment.
     *
     * @param position
     */
    private void showSelectFragment(int position) {
        // Clicking the tab already shown runs no transaction. Otherwise the current fragment is
        // hidden and the chosen one shown; going from 0 to 2 hides deal and shows push.
        if (position != currentItem) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentItem]);
            trx.show(fragments[position]).commit();
        }
        currentItem = position;
    }
}
