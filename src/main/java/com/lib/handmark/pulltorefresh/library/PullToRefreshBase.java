/*
 * Runs pull-to-refresh as a state machine over touch events. The constructor stacks a header
 * label, a wrapper holding the subclass's view, and a footer label. onInterceptTouchEvent takes
 * the gesture once a drag past the touch slop starts at an allowed end. onTouchEvent updates the
 * label as the drag crosses a 60dp threshold, and a release beyond it calls startRefresh, which
 * sets mRefreshing and calls the listener. All touch handling is skipped until the owner calls
 * onRefreshComplete, which also hides both labels.
 */
package com.lib.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a label above and below a scrollable view. Dragging down while
 * the view is at its top (or up while at its bottom) past a threshold starts a refresh, as the
 * Mode allows; onRefreshComplete hides the label again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private T mRefreshableView;
    protected FrameLayout mRefreshableViewWrapper;
    private TextView mHeader;
    private TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    /**
     * True once this layout owns the current gesture; mPullFromStart then picks the header or
     * footer label and the listener method to call.
     */
    private boolean mPulling;
    private boolean mPullFromStart;
    /**
     * Y of the last ACTION_DOWN; both the slop and the threshold are measured from it.
     */
    private float mDownY;
    private int mTouchSlop;
    private int mThreshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Distance from the down point that a release must exceed to refresh, for example 120px at
        // density 2.
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = createLabel(context);
        mFooter = createLabel(context);
        // Called from this constructor before any subclass field initialisers run, so
        // implementations must not rely on their own fields here.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // super.addView bypasses the override below, which would otherwise route these views into
        // the refreshable view.
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the wrapper take whatever height the visible labels
        // leave.
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared in XML go into the refreshable view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Views added while mRefreshableView is null or is not a ViewGroup are added to this
        // layout instead.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Setting one kind of listener clears the other, so startRefresh calls exactly one of them.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** True while the top label is showing, i.e. during a pull-down refresh. */
    public boolean isHeaderShown() {
        return mHeader.getVisibility() == VISIBLE;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private boolean isReadyForPullStart() {
        // canScrollVertically(-1) returning false means the view is already at its top.
        return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH)
                && !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)
                && !mRefreshableView.canScrollVertically(1);
    }

    /** Starts a pull once the finger has moved past the touch slop in an allowed direction. */
    private void checkStartPull(float y) {
        float dy = y - mDownY;
        // Only movement beyond the slop counts, so small jitter, or a drag away from an allowed
        // edge, leaves the child scrolling normally.
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPulling = true;
            mPullFromStart = true;
        } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
            mPulling = true;
            mPullFromStart = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or when the mode is DISABLED, every gesture goes to the child.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mPulling) {
            checkStartPull(ev.getY());
        }
        // Once mPulling is set, the rest of the gesture is taken from the child and arrives in
        // onTouchEvent.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                // Claims the gesture at DOWN only when a pull is possible from the current
                // position; otherwise the later events of this gesture are not delivered here.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    checkStartPull(ev.getY());
                }
                if (mPulling) {
                    // Crossing the threshold switches the label to the release prompt, so with a
                    // 120px threshold a 150px drag shows it; moving back under the threshold
                    // restores the pull prompt.
                    boolean release = Math.abs(ev.getY() - mDownY) > mThreshold;
                    TextView label = mPullFromStart ? mHeader : mFooter;
                    label.setText(release ? "松开刷新" : (mPullFromStart ? "下拉刷新" : "上拉加载更多"));
                    label.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release short of the threshold, or with no pull in progress, just hides the
                // labels through onRefreshComplete.
                if (mPulling && Math.abs(ev.getY() - mDownY) > mThreshold) {
                    mPulling = false;
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        return false;
    }

    private void startRefresh() {
        mRefreshing = true;
        // Hides the opposite label so that only this pull's label shows the in-progress text.
        TextView label = mPullFromStart ? mHeader : mFooter;
        (mPullFromStart ? mFooter : mHeader).setVisibility(GONE);
        label.setText(mPullFromStart ? "正在刷新..." : "正在加载...");
        label.setVisibility(VISIBLE);
        // mRefreshing stays true, blocking all touch handling, until onRefreshComplete is called.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
