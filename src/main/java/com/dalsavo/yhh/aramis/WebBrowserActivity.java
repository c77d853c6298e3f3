/*
 * Shows one web page in a WebView. The toolbar title and the URL come from the launching intent's
 * "title" and "webUrl" extras, and the URL passes through HttpClient.resolveUrl first.
 */
package com.dalsavo.yhh.aramis;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.base.BaseActivity;
import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bunny.http.HttpClient;

/**
 * 网页（协议等）：extras "webUrl"、"title"
 */
public class WebBrowserActivity extends BaseActivity
{
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_browser);
		setToolbarTitle(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.web_browser);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(HttpClient.resolveUrl(getIntent().getStringExtra("webUrl")));
	}

	@Override
	public BasePresenter getPresenter()
	{
		// No presenter, so BaseActivity.onDestroy has nothing to detach.
		return null;
	}
}
