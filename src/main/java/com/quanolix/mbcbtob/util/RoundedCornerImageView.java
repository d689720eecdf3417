/*
 * Adds only the two-argument constructor that layouts inflate with, so XML can name this class
 * while drawing stays in the parent.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded picture view under the name the order screens use; the same as
 * view.RoundedCornerImageView.
 */
public class RoundedCornerImageView extends com.quanolix.mbcbtob.view.RoundedCornerImageView {

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
