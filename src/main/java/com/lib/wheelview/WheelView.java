/*
 * Custom view that draws up to five items of a NumericWheelAdapter around a current index, and
 * moves that index as the finger drags vertically. setCurrentItem is the single place where the
 * index changes: it clamps the value, skips calls that change nothing, redraws, and notifies
 * listeners in the order they were added. setAdapter also clamps through setCurrentItem, so
 * swapping the adapter can fire listeners.
 */
package com.lib.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of numbers: shows the current item in the middle with two neighbours above and below,
 * and moves one item per item height dragged. Listeners hear every change of the current item.
 */
public class WheelView extends View {

    /**
     * Rows drawn at once: the current row plus VISIBLE_ITEMS / 2 = 2 on each side; the view height
     * is also divided by this number to get the row height.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumericWheelAdapter mAdapter;
    private int mCurrentItem;
    private float mLastY;
    /**
     * Drag distance not yet turned into whole item steps; it is reset when a touch goes down and
     * when it is released.
     */
    private float mDragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    /** Sets the items; a current item past the new end moves to the last item. */
    public void setAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        // Going through setCurrentItem clamps the index and notifies listeners: with a current
        // index of 30 and a new list of 28 items, the index becomes 27.
        if (mCurrentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public void setTextSize(int px) {
        mPaint.setTextSize(px);
        // The measured size depends on the text size, so the view needs a new layout and not only
        // a redraw.
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items the index can't be set, so setAdapter must be called before
        // setCurrentItem.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range indexes are clamped, not rejected: -3 becomes 0, and 200 on a 111-item list
        // becomes 110.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        // Setting the same index again neither redraws nor notifies.
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        invalidate();
        // Listeners run synchronously in the order they were added, after mCurrentItem already
        // holds the new value, so getCurrentItem inside a callback returns it.
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private float itemHeight() {
        // Before layout the height is 0, so the row height falls back to twice the text size, the
        // same value onMeasure uses.
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_ITEMS : mPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for three rows of width and five rows of height: with 48 px text a row is 96 px, so
        // the view wants 288 × 480 unless the parent constrains it.
        int itemHeight = (int) (mPaint.getTextSize() * 2);
        setMeasuredDimension(resolveSize(itemHeight * 3, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // ascent is negative, so this moves the baseline down by half the text's height and
        // centres each number on its row.
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int k = -VISIBLE_ITEMS / 2; k <= VISIBLE_ITEMS / 2; k++) {
            int index = mCurrentItem + k;
            // Rows beyond either end are left blank, so the first and last items can still sit in
            // the middle.
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            mPaint.setColor(k == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, centerY + k * itemHeight + textOffset, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        // The two lines frame the middle row, half a row above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDragged = 0;
                if (getParent() != null) {
                    // Stops parents such as a scroll view from taking over the vertical drag for
                    // the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragged += event.getY() - mLastY;
                mLastY = event.getY();
                // The cast truncates toward zero, so a partial row stays in mDragged in either
                // direction: with 96 px rows, a 200 px drag down gives 2 steps and keeps 8 px.
                int steps = (int) (mDragged / itemHeight());
                if (steps != 0) {
                    mDragged -= steps * itemHeight();
                    // Dragging down moves to lower indexes, because the items above come into the
                    // middle.
                    setCurrentItem(mCurrentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover part of a row is dropped on release; the wheel neither snaps nor
                // flings.
                mDragged = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
