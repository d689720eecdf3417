/*
 * Draws nine circles in a centred 3x3 grid. A circle is filled in the highlight colour when its
 * digit, 1 to 9, occurs in the string given to setPath, and outlined in grey otherwise. The string
 * is only searched by character, so order and repeats don't matter and other characters are
 * ignored.
 */
package com.lib.getsturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small 3x3 preview of a gesture: the points whose numbers (1 to 9) appear in the path are
 * filled.
 */
public class LockIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mPath = "";

    public LockIndicator(Context context) {
        this(context, null);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setPath(String path) {
        // Null becomes empty, which draws all nine circles as outlines.
        mPath = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 40dp square and lets resolveSize clip it to the parent's limits.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - 3 * cell) / 2, top = (getHeight() - 3 * cell) / 2;
        for (int i = 0; i < 9; i++) {
            // Index i maps to the character '1' + i, so position 0 tests for 1 and position 8
            // tests for 9.
            boolean on = mPath.indexOf((char) ('1' + i)) >= 0;
            mPaint.setColor(on ? 0xFF3F8EF7 : Color.GRAY);
            mPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + (i % 3 + 0.5f) * cell, top + (i / 3 + 0.5f) * cell, cell / 4, mPaint);
        }
    }
}
