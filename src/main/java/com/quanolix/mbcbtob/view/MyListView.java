/*
 * Measures like CustomListView, but has only the Context constructor, so instances are made in
 * code rather than inflated from XML.
 */
package com.quanolix.mbcbtob.view;

import android.content.Context;
import android.widget.ListView;

/**
 * A ListView that measures to the height of all its rows, so it can be added inside a scrolling
 * page.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is about the largest size a measure spec holds beside its two
        // mode bits, so the list measures all of its rows.
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}
