/*
 * Turns a drag across a 3x3 pad into a digit string and reports it. Touch events add points to
 * mPath and mark them in mStates. On release the path is joined as 1-based digits and either
 * handed to the callback or compared with the password. mDrawEnable blocks input while
 * clearDrawlineState shows a failed path. onDraw paints the rings, the joining lines and a live
 * line to the finger from the same state.
 */
package com.lib.getsturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad. Points are numbered 1 to 9 row by row and laid out from the view's size.
 * A drag over the points builds a code such as "1235789". On release, verify mode compares it
 * with the password and reports success or failure; set mode hands the code to the callback.
 */
public class GestureDrawline extends View {

    public interface GestureCallBack {
        /** Set mode: the code just drawn. */
        void onGestureCodeInput(String inputCode);

        /** Verify mode: the code matched the password. */
        void checkedSuccess();

        /** Verify mode: the code did not match. */
        void checkedFail();
    }

    private static final int COLOR_NORMAL = Color.GRAY;
    private static final int COLOR_SELECTED = 0xFF3F8EF7;
    private static final int COLOR_WRONG = 0xFFFF0202;

    private final boolean mIsVerify;
    private final String mPassword;
    private final GestureCallBack mCallBack;
    /**
     * Point indexes 0 to 8 in the order touched; each appears at most once because addPoint only
     * takes points that are still NORMAL.
     */
    private final List<Integer> mPath = new ArrayList<Integer>();
    /**
     * One Constants state per point: reset sets all of them to NORMAL, addPoint sets a point to
     * SELECTED, and markWrong sets the path's points to WRONG.
     */
    private final int[] mStates = new int[9];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTouchX, mTouchY;
    private boolean mDrawing;
    private boolean mDrawEnable = true;

    public GestureDrawline(Context context, boolean isVerify, String password, GestureCallBack callBack) {
        super(context);
        mIsVerify = isVerify;
        mPassword = password;
        mCallBack = callBack;
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Side of one grid cell, a third of the shorter side, so the grid stays square and is centred
     * along the longer axis.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int i) {
        return (getWidth() - 3 * cell()) / 2 + (i % 3 + 0.5f) * cell();
    }

    /**
     * With width 900 and height 1200 the cell is 300, so point 4 sits at x 450 and y 150 + 450 =
     * 600; the 150 is the margin that centres the grid vertically.
     */
    private float centerY(int i) {
        return (getHeight() - 3 * cell()) / 2 + (i / 3 + 0.5f) * cell();
    }

    /** Index of the point under (x, y), or -1. */
    private int pointAt(float x, float y) {
        // The hit radius is 35% of the cell, a little larger than the ring drawn at 30%, and it
        // stays under half a cell, so hit areas never overlap.
        float r = cell() * 0.35f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i), dy = y - centerY(i);
            if (dx * dx + dy * dy <= r * r) {
                return i;
            }
        }
        return -1;
    }

    private void addPoint(float x, float y) {
        int i = pointAt(x, y);
        if (i >= 0 && mStates[i] == Constants.POINT_STATE_NORMAL) {
            mStates[i] = Constants.POINT_STATE_SELECTED;
            mPath.add(i);
        }
    }

    private String pathCode() {
        StringBuilder code = new StringBuilder();
        for (int i : mPath) {
            // Index 0 becomes digit 1, so a path of 0, 1, 2 gives 123.
            code.append(i + 1);
        }
        return code.toString();
    }

    private void reset() {
        mPath.clear();
        for (int i = 0; i < 9; i++) {
            mStates[i] = Constants.POINT_STATE_NORMAL;
        }
        invalidate();
    }

    private void markWrong() {
        for (int i : mPath) {
            mStates[i] = Constants.POINT_STATE_WRONG;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed while disabled, so no part of a gesture reaches other views
        // during a delayed clear.
        if (!mDrawEnable) {
            return true;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch wipes the previous path, including one left in the wrong colour.
                reset();
                mDrawing = true;
                addPoint(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    addPoint(mTouchX, mTouchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDrawing) {
                    break;
                }
                mDrawing = false;
                // A tap or drag that hit no point reports nothing.
                if (mPath.isEmpty()) {
                    break;
                }
                String code = pathCode();
                if (!mIsVerify) {
                    mCallBack.onGestureCodeInput(code);
                } else if (code.equals(mPassword)) {
                    mCallBack.checkedSuccess();
                } else {
                    // markWrong runs before checkedFail, so the path is already red when the
                    // callback runs, for example if the callback starts a delayed clear.
                    markWrong();
                    mCallBack.checkedFail();
                }
                break;
            // A cancelled gesture reports nothing and clears the pad.
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                reset();
                break;
        }
        invalidate();
        // Returning true for every event keeps MOVE and UP arriving after DOWN.
        return true;
    }

    /**
     * Clears the drawn path. With a delay the path stays on screen in the wrong colour and
     * input is ignored until it is cleared.
     */
    public void clearDrawlineState(long delayTime) {
        // A zero or negative delay clears at once and also re-enables input.
        if (delayTime <= 0) {
            mDrawEnable = true;
            reset();
            return;
        }
        mDrawEnable = false;
        markWrong();
        // The posted runnable re-enables input and clears the pad; a second call before it runs
        // posts another runnable, and each clears after its own delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawEnable = true;
                reset();
            }
        }, delayTime);
    }

    private int colorOf(int state) {
        return state == Constants.POINT_STATE_WRONG ? COLOR_WRONG
                : state == Constants.POINT_STATE_SELECTED ? COLOR_SELECTED : COLOR_NORMAL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() * 0.3f;
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(colorOf(mStates[i]));
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX(i), centerY(i), radius, mPaint);
            // Selected and wrong points get a filled centre a third of the ring's radius.
            if (mStates[i] != Constants.POINT_STATE_NORMAL) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), radius / 3, mPaint);
            }
        }
        if (mPath.isEmpty()) {
            return;
        }
        // All points in the path share one state, so the first point's colour is used for every
        // segment.
        mPaint.setColor(colorOf(mStates[mPath.get(0)]));
        for (int k = 1; k < mPath.size(); k++) {
            int a = mPath.get(k - 1), b = mPath.get(k);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), mPaint);
        }
        // While the finger is down, a line follows it from the last point reached.
        if (mDrawing) {
            int last = mPath.get(mPath.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }
    }
}
