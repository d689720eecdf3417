/*
 * Stores a corner radius converted to pixels and clips each draw to a rounded rectangle of the
 * view's current size.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners of the radius given to setRectAdius
 * (in dp; 0 draws square corners).
 */
public class RoundImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRectAdius(int radiusDp) {
        // The conversion happens here, so 8dp at density 2 stores 16 pixels, and invalidate
        // redraws with the new value.
        radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /** The corner radius in pixels that onDraw clips to. */
    protected float cornerRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, cornerRadius(), cornerRadius(), Path.Direction.CW);
        // save and restore confine the clip to the picture, so later drawing on the canvas is not
        // cut.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
