/*
 * Keeps one horizontal ProgressBar as a child of the WebView, stretched across its width at the
 * top. initSettings must be called to turn on script and DOM storage and to install the chrome
 * client that moves the bar; without that call the bar is never updated or hidden.
 */
package com.quanolix.mbcbtob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top edge that follows the page's progress and
 * hides when the page has loaded.
 */
public class CustomWebView extends WebView {

	private ProgressBar m_bar;

	public CustomWebView(Context context) {
		this(context, null);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The horizontal style gives a determinate bar, and setMax(100) matches the 0–100 progress
		// that WebChromeClient reports.
		m_bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		m_bar.setMax(100);
		// WebView's LayoutParams takes width, height, x and y: the bar is pinned at 0,0 and is 8
		// px high until setBarHeight replaces the params.
		addView(m_bar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
	}

	/**
	 * @param height the loading bar's height in px
	 */
	public void setBarHeight(int height) {
		m_bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
	}

	public void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				m_bar.setProgress(newProgress);
				// The bar is hidden at 100 and shown again as soon as a new load reports less, so
				// every page load brings it back.
				m_bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}
}
