package com.lib.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Simple Interface which allows PullToRefreshBase to indirectly call certain
 * methods from AdapterView.
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	/**
	 * A second entry point, so the empty view can be set apart from the public setEmptyView.
	 */
	public void setEmptyViewInternal(View emptyView);
}
