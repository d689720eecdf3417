/*
 * Owns a single footer TextView that init creates and adds to the inner ListView from
 * getRefreshableView. The footer stays hidden until setHasMoreData first sets its text. A call to
 * setHasMoreData before init does nothing, and a second call to init returns early, so only one
 * footer is ever added.
 */
package com.quanolix.mbcbtob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The app's pull-to-refresh list: init adds a footer row at the end of the list that tells
 * whether more pages can be loaded, and setHasMoreData switches its text.
 */
public class MabangPullToRefresh extends PullToRefreshListView {

    private TextView mFooterText;

    public MabangPullToRefresh(Context context) {
        super(context);
    }

    public MabangPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the footer row; call before setAdapter. */
    public void init(Context context) {
        if (mFooterText != null) {
            return;
        }
        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        // 10 dp in pixels, for example 30 px at density 3.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mFooterText.setPadding(0, pad, 0, pad);
        // Hidden until the first setHasMoreData call, so a list that has not loaded yet shows no
        // footer text.
        mFooterText.setVisibility(View.GONE);
        footer.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added with isSelectable false, so tapping the footer does not count as a list item
        // click.
        getRefreshableView().addFooterView(footer, null, false);
    }

    public void setHasMoreData(boolean hasMoreData) {
        if (mFooterText == null) {
            return;
        }
        mFooterText.setText(hasMoreData ? "上拉加载更多" : "没有更多数据了");
        // Visible from the first call on; nothing here hides it again.
        mFooterText.setVisibility(View.VISIBLE);
    }
}
