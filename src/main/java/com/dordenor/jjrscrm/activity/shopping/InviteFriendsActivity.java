/*
 * Shows one of two web pages, chosen by the int extra type, in the shared shop-preview layout,
 * titled from the string extra typeName. Type 1 loads the invite-friends page and type 2 the help
 * page; a missing or zero type closes the activity at once. Links stay in the WebView, load
 * progress drives the swipe spinner, and the back button or key steps through web history before
 * leaving.
 */
package com.dordenor.jjrscrm.activity.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;

public class InviteFriendsActivity extends BaseActivity {
	private TextView pagetitleTv, shopTv;
	private ImageButton addBtn, backIb;
	private SwipeRefreshLayout mSwipeLayout;
	private WebView shopWv;
	/**
	 * Page selector read from the intent; getData maps it to a URL.
	 */
	private int defaultType = 0;

	@Override
	protected void loadViewLayout() {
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
		Intent intent = getIntent();
		String title = intent.getStringExtra("typeName");
		// getIntExtra returns 0 when the extra is absent, so a launch without type takes the
		// finish branch.
		defaultType = intent.getIntExtra("type", 0);
		if (defaultType == 0) {
			finish();//错误
		} else {
			pagetitleTv.setText(title);
			addBtn.setVisibility(View.GONE);
			shopTv.setVisibility(View.GONE);
			getData();
		}
	}

	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	@Override
	protected void setListener() {
		backIb.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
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
		// A nonzero type other than 1 or 2 keeps this empty default, and the empty string is what
		// gets loaded.
		String url = "";
		switch (defaultType) {
		case 1:
			url = "http://api.agentapp.example/agent/html/yaoqing_friend.html";
			break;
		case 2:
			url = "http://api.agentapp.example/agent/html/Help.html";
			break;
		default:
			break;
		}
		WebSettings settings = shopWv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		shopWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		shopWv.requestFocus();
		shopWv.setWebViewClient(new WebViewClient() {
			// Loading the link here and returning true keeps navigation in this WebView and its
			// back history.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		shopWv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100 the spinner turns on if it is off; at 100 it turns off, e.g. 20, 70,
				// 100 sets it at 20 and clears it at 100.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key after a history step; without history the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shopWv.canGoBack()) {
				shopWv.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
