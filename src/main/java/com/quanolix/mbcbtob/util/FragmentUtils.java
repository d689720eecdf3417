/*
 * Switches the fragment shown in a container: fragmentUse hides whatever getVisibleFragment
 * reports, then adds or shows the target in one transaction, so routing every switch through it
 * keeps one fragment visible. getVisibleFragment reads the manager's private mAdded list by
 * reflection and returns the first visible entry.
 */
package com.quanolix.mbcbtob.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * fragment处理工具
 */

public class FragmentUtils {

    /**
     * 添加Fragment
     * @param layoutId Fragment填充view的id
     * @param to 要显示的fragment
     * @param fm FragmentManager
     */
    public synchronized static void fragmentUse(int layoutId, Fragment to, FragmentManager fm) {
        Fragment from = getVisibleFragment(fm);
        // A null manager or target does nothing, not even hiding the current fragment.
        if (fm != null && to != null) {
            FragmentTransaction ft = fm.beginTransaction();
            if (from != null) {
                ft.hide(from);
            }
            if (!to.isAdded()) {
                // commitAllowingStateLoss lets the switch run after state is saved, at the risk of
                // it being dropped on restore.
                ft.add(layoutId, to).commitAllowingStateLoss();
            } else {
                ft.show(to).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 获得当前处于显示状态的fragment
     * @param fragmentManager FragmentManager
     * @return 当前处于显示状态的fragment
     */
    public static Fragment getVisibleFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        // support-v4 r7 has no getFragments(): read the manager's list of added fragments.
        List<Fragment> fragments = null;
        try {
            java.lang.reflect.Field added = fragmentManager.getClass().getDeclaredField("mAdded");
            added.setAccessible(true);
            fragments = (List<Fragment>) added.get(fragmentManager);
        } catch (Exception e) {
            return null;
        }
        if (fragments != null && fragments.size() > 0) {
            for (Fragment item : fragments) {
                if (item != null && item.isVisible()) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }
}
