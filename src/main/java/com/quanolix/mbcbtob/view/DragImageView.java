/*
 * Takes over the image matrix on the first touch: it copies the matrix the current scale type
 * produced, records that scale as fitScale and switches to MATRIX. After that, every event goes to
 * the ScaleGestureDetector for pinch zoom and to a one-finger drag path. Both change the shared
 * matrix and then call keepInside, which moves the mapped picture back into the visible area and
 * applies it. setScreen_W and setScreen_H can cap that area below the view's own size;
 * setmActivity only stores its argument.
 */
package com.quanolix.mbcbtob.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed with two fingers (1x to 4x of its fitted size) and
 * dragged with one; the picture is kept centred where it is smaller than the screen and edge to
 * edge where it is larger.
 */
public class DragImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private Activity mActivity;
    /**
     * Zero, the default, means keepInside uses the view's own width or height.
     */
    private int screen_W, screen_H;
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * fitScale is the x scale at takeover and the lower bound of zoom; lastX and lastY hold the
     * previous pointer position for the drag.
     */
    private float fitScale, lastX, lastY;

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the step so the result stays between fitScale and four times fitScale:
                // with fitScale 0.5 and scale 1.0 the factor is held in 0.5..2.0, so a detector
                // factor of 3 becomes 2 and the scale ends at 2.0, exactly 4x fit.
                float factor = Math.max(fitScale / scale, Math.min(detector.getScaleFactor(), fitScale * MAX_ZOOM / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable there is nothing to transform, and keepInside would read a null
        // drawable.
        if (getDrawable() == null) {
            return false;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from where the fitted picture stands now.
            matrix.set(getImageMatrix());
            // Taken from the fitted matrix, so zooming out never goes below the size the layout
            // first showed; this block runs once because the scale type is MATRIX afterwards.
            fitScale = currentScale();
            setScaleType(ScaleType.MATRIX);
        }
        // The detector sees every event first, so isInProgress below already reflects a pinch that
        // this event continues.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one finger with no pinch running may drag; otherwise a pinch's pointer
                // moves would also translate the picture.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                // Updated even when no drag was applied, so the first one-finger move after a
                // pinch does not jump by the distance covered during it.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the x scale is read; postScale always uses equal factors, so after the takeover x
        // and y grow together.
        return values[Matrix.MSCALE_X];
    }

    private void keepInside() {
        Drawable d = getDrawable();
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mapRect turns the image's intrinsic rectangle into its on-screen position under the
        // current matrix.
        matrix.mapRect(bounds);
        // The screen cap applies only when it is set: screen_W 1080 with a 1200 px wide view gives
        // 1080.
        int w = screen_W > 0 ? Math.min(screen_W, getWidth()) : getWidth();
        int h = screen_H > 0 ? Math.min(screen_H, getHeight()) : getHeight();
        // A second translate after the gesture's own one, so the picture never stays out of place
        // between events.
        matrix.postTranslate(shift(bounds.left, bounds.right, w), shift(bounds.top, bounds.bottom, h));
        setImageMatrix(matrix);
    }

    /**
     * Returns how far to move along one axis. Content no bigger than size is centred: start 10,
     * end 110, size 300 gives (300-100)/2-10 = 90, which moves it to 100..200. Wider content with
     * a gap at the start moves by -start, a gap at the end is closed by size-end, and otherwise it
     * moves 0.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
