/*
 * Abstract base for home-tab fragments that can be asked to reload their data through getDatas.
 */
package com.quanolix.mbcbtob.fragment.home;

import com.quanolix.mbcbtob.base.BaseFragment;

public abstract class HomeBaseFragment extends BaseFragment {
    /** 获取数据 */
    public abstract void getDatas();

    @Override
    protected abstract void findViewById();

    @Override
    protected abstract void initView();
}
