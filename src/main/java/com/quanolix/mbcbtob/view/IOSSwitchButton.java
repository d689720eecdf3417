/*
 * Draws the whole switch itself in onDraw from the CompoundButton's checked state. Taps toggle
 * that state through CompoundButton's click handling, and the setChecked override asks for a
 * redraw so the picture follows.
 */
package com.quanolix.mbcbtob.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn like iOS's: a rounded track, green when on and grey when off, with a
 * white knob at the right or left end. A tap toggles it.
 */
public class IOSSwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public IOSSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CompoundButton toggles on click, so the view must accept clicks for a tap to switch it.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51 x 31 dp, for example 153 x 93 px at density 3, and resolveSize keeps that
        // within an AT_MOST bound or gives way to an EXACTLY size.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFE5E5E5);
        // A corner radius of h/2 turns both short ends into full semicircles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        float r = h / 2 - 2;
        // The knob's centre sits h/2 from the chosen end with radius h/2 - 2, leaving a 2 px rim
        // of track around it; at h = 93 the radius is 44.5.
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, r, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The drawing depends only on isChecked, so each change of state has to trigger onDraw
        // again.
        invalidate();
    }
}
