/*
 * Shows or hides a red-dot ImageView based on a message count.
 */
package com.quanolix.mbcbtob.activity.mycenter.utils;

import android.view.View;
import android.widget.ImageView;

import com.quanolix.mbcbtob.activity.mycenter.bean.CenterMessageBean;

/**
 * Shows the message centre's red dot while it has unread messages.
 */
public class SettingsCircleUtils {

    public static void settingRedCircle(CenterMessageBean bean, ImageView redCircle) {
        // A count of zero or less hides the dot with GONE, which also frees its space in the
        // layout.
        redCircle.setVisibility(bean.getCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
