/*
 * Overrides only the height measure.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures to the height of all its cells, so it can sit inside a scrolling page.
 */
public class CustomGirdView extends GridView {

    public CustomGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so the size is shifted down to fit, and
        // unlike UNSPECIFIED, AT_MOST makes GridView measure all its rows.
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}
