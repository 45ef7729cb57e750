/*
 * Shows the share rules page in a WebView under a fixed title. The optional "aid" intent extra is
 * appended to the page URL as the id query value. A SwipeRefreshLayout is linked to the WebView in
 * two ways: load progress turns its spinner on and off, and a swipe reloads the current URL. All
 * loading starts in initData, and processLogic does nothing.
 */
package com.dordenor.jjrscrm.activity.money.myshare;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;

/**
 * 分享规则
 *
 */
public class ShareRuleActivity extends BaseActivity{
	
	private TextView pagetitleTv,ruleTv;
	private ImageButton backIb;
	private WebView ruleWv;
	private SwipeRefreshLayout mSwipeLayout;
	private String id;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_share_rule);
	}

	@Override
	protected void findAllViewById() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		backIb = (ImageButton) findViewById(R.id.ib_back);
		pagetitleTv = (TextView) findViewById(R.id.tv_pagetitle);
		ruleTv = (TextView) findViewById(R.id.tv_my_pitch);
		ruleWv = (WebView) findViewById(R.id.wv_share_rule);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		ruleTv.setVisibility(View.INVISIBLE);
		WebSettings ws = ruleWv.getSettings();
		ws.setSupportZoom(false);
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes every load, including swipe reloads, fetch the page from the network
		// rather than from a stored copy.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ruleWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		ruleWv.requestFocus();
		
		// Returning true after loading the URL keeps every followed link inside this WebView
		// instead of passing it to another app.
		ruleWv.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});

		ruleWv.setWebChromeClient(new WebChromeClient()
		{
			/**
			 * 判断加载的过程 等于100 表示结束界面 不等于100表示 正在加载
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner stays on while progress is below 100 and turns off at 100. The
				// isRefreshing check avoids setting it again on each progress step.
				if (newProgress==100) {
					mSwipeLayout.setRefreshing(false);
				}else {
					if (!mSwipeLayout.isRefreshing()) {
						mSwipeLayout.setRefreshing(true);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		id = getIntent().getStringExtra("aid");
		pagetitleTv.setText("分享规则");
		// A missing or empty "aid" still loads the page, with an empty id value.
		if (TextUtils.isEmpty(id)) 
			ruleWv.loadUrl("http://api.scrm.example/scrm/html/share-rule.html?style=1&id=");
		else {
			ruleWv.loadUrl("http://api.scrm.example/scrm/html/share-rule.html?style=1&id="+id);
			System.out.println("dsgfd     http://api.scrm.example/scrm/html/share-rule.html?style=1&id="+id);
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void setListener() {
		backIb.setOnClickListener(this);
		//设置刷新中监听器
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			// Reloads whatever page the WebView currently shows, which may be a link followed from
			// the rules page.
			@Override
			public void onRefresh()
			{
				//刷新
				ruleWv.loadUrl(ruleWv.getUrl());
			}
		});

		// 设置刷新的颜色
		mSwipeLayout.setProgressBackgroundColor(R.color.progress);
		// 设置进度动画的颜色
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/**
	 * This is intentionally empty because the page load is already started in initData.
	 */
	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
			case R.id.ib_back:
				finish();
				break;
		}
	}
}
