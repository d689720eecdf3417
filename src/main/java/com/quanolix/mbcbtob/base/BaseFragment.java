package com.quanolix.mbcbtob.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.quanolix.mbcbtob.util.MyToast;

/**
 * Base of the app's fragments; each subclass inflates its own view and calls these steps itself.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void findViewById();

    protected abstract void initView();

    protected void initListener() {
    }

    protected void initDatas() {
    }

    public void showToastMsg(String msg) {
        MyToast.getInstance(getActivity()).show(msg, Toast.LENGTH_SHORT);
    }
}
