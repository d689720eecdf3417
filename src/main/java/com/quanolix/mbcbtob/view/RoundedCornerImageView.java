/*
 * Gives RoundImageView its corner radius as half of the view's shorter side.
 */
package com.quanolix.mbcbtob.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quanolix.mbcbtob.util.RoundImageView;

/**
 * An ImageView whose picture is drawn with rounded corners (a circle when it is square and the
 * radius reaches half its side).
 */
public class RoundedCornerImageView extends RoundImageView {

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float cornerRadius() {
        // For a 100 x 60 view this gives 30; dividing by 2f keeps the half pixel of an odd side,
        // so 61 gives 30.5.
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
