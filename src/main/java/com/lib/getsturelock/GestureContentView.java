/*
 * Wraps a single GestureDrawline, created with the verify flag, password and callback, and sizes
 * both as one square. onMeasure picks the side and measures the pad exactly at it, and onLayout
 * makes the pad fill the box. clearDrawlineState passes straight through to the pad.
 */
package com.lib.getsturelock;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the gesture pad as a square as wide as the space it is given, and puts itself into the
 * parent container.
 */
public class GestureContentView extends ViewGroup {

    private final GestureDrawline mDrawline;

    public GestureContentView(Context context, boolean isVerify, String password,
            GestureDrawline.GestureCallBack callBack) {
        super(context);
        mDrawline = new GestureDrawline(context, isVerify, password, callBack);
        addView(mDrawline);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side starts at the given width and falls back to 300dp when the width is unlimited.
        // A bounded height can shrink it: width 1080 with height at most 900 gives a 900 square.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = (int) (300 * getResources().getDisplayMetrics().density);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        mDrawline.measure(spec, spec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The pad takes this view's full width and height, in this view's own coordinates.
        mDrawline.layout(0, 0, r - l, b - t);
    }

    /** Adds this view to the container, keeping any layout params already set. */
    public void setParentView(ViewGroup parent) {
        parent.addView(this);
    }

    public void clearDrawlineState(long delayTime) {
        mDrawline.clearDrawlineState(delayTime);
    }
}
