/*
 * Splits its height into equal cells, one for each entry of LETTERS, draws each label centred in
 * its cell, and maps a touch's y to a cell index. chosen remembers the last cell reported, so
 * during a drag the listener hears only changes, and it is reset when the finger lifts or the
 * gesture is cancelled.
 */
package com.quanolix.mbcbtob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanolix.mbcbtob.util.DensityUtils;

/**
 * The A-Z (and #) index down the side of a list. Touching or dragging over it reports each letter
 * reached to the listener.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no cell is being touched, so the first touch always reports its letter.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dip2px(12));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline is the cell's centre minus half of ascent + descent; ascent is
            // negative, so this lowers the baseline until the glyphs are centred vertically in the
            // cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a height of 540 each of the 27 cells is 20 px: y 105 gives 105 / 540 * 27 = 5.25,
        // index 5, which is "F".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamped because a drag above or below the view gives a negative y or one at or past the
        // height, which would index outside LETTERS.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Lifting resets chosen, so touching the same letter again reports it anew.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
        } else if (index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Consuming every event, DOWN included, keeps the drag's MOVE events coming here; a null
        // listener only tracks chosen.
        return true;
    }
}
