/*
 * Builds its three children in code instead of from a layout: a square left ImageView, a TextView
 * that takes the remaining width, and a square right ImageView. Each image view gets one fixed
 * click handler that forwards to the TitleOnclickListner stored for that side at click time.
 * Listeners can therefore be set or replaced at any time, and clicks made before one is set are
 * ignored. Both sides share the interface, but the left listener only ever gets clickLeftButton
 * and the right one only clickRightButton.
 */
package com.quanolix.mbcbtob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolix.mbcbtob.util.DensityUtils;

/**
 * A title bar: a left button, the title and a right button; the buttons report to a
 * TitleOnclickListner.
 */
public class TitleView extends LinearLayout {

    private final ImageView left;
    private final TextView title;
    private final ImageView right;
    /**
     * Separate fields even though the type is shared, so one object may be given to both setters.
     */
    private TitleOnclickListner leftListener;
    private TitleOnclickListner rightListener;

    public interface TitleOnclickListner {
        void clickLeftButton();

        void clickRightButton();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 44 dp in pixels, used as both the width and the height of each button.
        int size = DensityUtils.dip2px(44);
        left = new ImageView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // The one-argument setTextSize is in sp.
        title.setTextSize(18);
        right = new ImageView(context);
        addView(left, new LayoutParams(size, size));
        // Width 0 with weight 1 gives the title all the width between the two equal buttons, so
        // its centred text sits in the middle of the bar; the add order also makes the title child
        // 1, which BondTest relies on.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right, new LayoutParams(size, size));
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.clickLeftButton();
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.clickRightButton();
                }
            }
        });
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleLeftVisiable(boolean visible) {
        // INVISIBLE rather than GONE keeps the 44 dp slot, so hiding a button does not move the
        // title off centre.
        left.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTitleLeftImageResource(int resId) {
        left.setImageResource(resId);
    }

    public void setTitleLeftOnlickListener(TitleOnclickListner listener) {
        leftListener = listener;
    }

    public void setTitleRightVisiable(boolean visible) {
        // The right slot also keeps its space when hidden.
        right.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTitleRightImageResource(int resId) {
        right.setImageResource(resId);
    }

    public void setTitleRigthOnclickListener(TitleOnclickListner listener) {
        rightListener = listener;
    }
}
