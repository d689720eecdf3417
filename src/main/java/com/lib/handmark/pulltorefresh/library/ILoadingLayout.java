/*
 * Setters for the labels shown while pulling, refreshing and on release, the last-updated text,
 * the loading drawable and the typeface of the text views.
 */
package com.lib.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);
    
    public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable layout);
	
	/**
	* 设置textView的字体样式
	* @param typeface
	*/
	public void setTextTypeface(Typeface typeface);
}
