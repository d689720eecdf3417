/*
 * Shows a web page in a CustomWebView under a title bar. initView first reads the URL and title
 * from the intent's bundle, then builds the title bar and loads the page, so the bundle must be
 * read before the fields are used. Links load in the same view, tel: links start a call, and back
 * steps through page history first.
 */
package com.quanolix.mbcbtob.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanolix.mbcbtob.R;
import com.quanolix.mbcbtob.base.BaseActivity;
import com.quanolix.mbcbtob.view.CustomWebView;
import com.quanolix.mbcbtob.view.TitleView;

public class MbcbWebviewActivity extends BaseActivity{
	private CustomWebView mWebView;
	private TitleView webTitle;
	private String titleStr="网页";
	/**
	 * Stays empty when no bundle is passed; a bundle lacking a key sets url or titleStr to null,
	 * since Bundle.getString returns null for a missing key.
	 */
	private String url="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_webview);	
	
	    findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		mWebView = (CustomWebView) findViewById(R.id.mbcb_webview);
	}

	@Override
	protected void initView() {
		getBundleData();
		initTitle();
		initWebview();
	}
	
	/**
	 * 获取传递的数据
	 */
	private void getBundleData() {
		Bundle bundle = getIntent().getBundleExtra("web_url_bundle");
		if (bundle != null) {
			url = bundle.getString("web_url");
			titleStr=bundle.getString("web_title");
		}
	}
	
	/**
	 * 初始化头布局
	 */
	private void initTitle() {
		webTitle = (TitleView) findViewById(R.id.mbcb_webview_title);
		webTitle.setTitleText(titleStr);
		webTitle.setTitleTextColor(0xff323232);
		webTitle.setTitleLeftVisiable(true);
		webTitle.setTitleLeftImageResource(R.drawable.icon_return);
		webTitle.setTitleLeftOnlickListener(new TitleView.TitleOnclickListner() {

			@Override
			public void clickRightButton() {
			}

			@Override
			public void clickLeftButton() {
				finish();
			}
		});
	}
	
	/**
	 * 初始化webview
	 */
	private void initWebview(){
		mWebView.setBarHeight(8);
		mWebView.initSettings();
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: URLs become an ACTION_CALL intent instead of a page load; every other URL
				// is loaded in this same view, and returning true tells the WebView the URL was
				// handled here.
				if(url.startsWith("tel:")){
	    		    	Intent intent = new Intent();
	    		    	intent.setAction(Intent.ACTION_CALL);			   
	    		    	intent.setData(Uri.parse(url));
	    		        startActivity(intent);			
	    		   }else{
	    		   	   view.loadUrl(url);
	    		     }    
	                return true;
			}
		});
		mWebView.loadUrl(url);	
	}
	


	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   	 
	   	 // Back pops web history only while there is some; otherwise, and for any other key, the
	   	 // superclass handling runs.
	   	 if (event.getAction() == KeyEvent.ACTION_DOWN) {   //按下
	            switch (keyCode) {
	                case KeyEvent.KEYCODE_BACK:     
	               	                 	 
	                	 if (mWebView.canGoBack()) {
		                    	mWebView.goBack();
		                        return true;
		                    }	                    
	                	 
	                }          
	        
	        }
	        return super.onKeyDown(keyCode, event);
	    }	

	
}
