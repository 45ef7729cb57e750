/*
 * Displays the about-us page in a WebView inside the shared shop-preview layout, with the share
 * button and pitch text hidden and the title set. Links open in the same WebView, the page's load
 * progress drives the swipe spinner, a swipe reloads the current page, and the back button steps
 * through web history before closing the activity.
 */
package com.dordenor.jjrscrm.activity.shopping;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;

public class AboutActivity extends BaseActivity {
	private TextView pagetitleTv, shopTv;
	private ImageButton addBtn, backIb;
	private SwipeRefreshLayout mSwipeLayout;
	private WebView shopWv;

	@Override
	protected void loadViewLayout() {
		// Reuses the shop-preview layout, so the ids found below are those of activity_share_shop.
		setContentView(R.layout.activity_share_shop);
	}

	@Override
	protected void findAllViewById() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		addBtn = (ImageButton) findViewById(R.id.add_btn);
		backIb = (ImageButton) findViewById(R.id.ib_back);
		pagetitleTv = (TextView) findViewById(R.id.tv_pagetitle);
		shopTv = (TextView) findViewById(R.id.tv_my_pitch);
		shopWv = (WebView) findViewById(R.id.wv_share_shop);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		pagetitleTv.setText("关于我们");
		addBtn.setVisibility(View.GONE);
		shopTv.setVisibility(View.GONE);
		getData();
	}

	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	@Override
	protected void setListener() {
		backIb.setOnClickListener(this);
		// addBtn is hidden and onClick has no case for add_btn, so its clicks do nothing.
		addBtn.setOnClickListener(this);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads the current page, which may be one reached by following a link.
				shopWv.loadUrl(shopWv.getUrl());
			}
		});
		mSwipeLayout.setProgressBackgroundColor(R.color.progress);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.ib_back:
			// Back walks the WebView history first and closes the activity only at its first page;
			// this class does not override the hardware back key.
			if (shopWv.canGoBack()) {
				shopWv.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void getData() {
		String url = "http://api.agentapp.example/agent/html/aboutus.html";
		WebSettings settings = shopWv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE fetches each load from the network rather than the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		shopWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		shopWv.requestFocus();
		shopWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		shopWv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress under 100 turns the spinner on if it is off; 100 turns it off.
				if (newProgress == 100) {
					mSwipeLayout.setRefreshing(false);
				} else {
					if (!mSwipeLayout.isRefreshing())
						mSwipeLayout.setRefreshing(true);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		shopWv.loadUrl(url);
	}
}
