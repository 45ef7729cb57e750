/*
 * Shows one web page in a WebView, picked by the "type" extra: a news detail keyed by the "nid"
 * extra, or a floor-plan detail keyed by the "tid" extra. initData checks the extras and builds
 * the page URL. It then sets up the WebView and starts the load. If the type or its id is missing,
 * it shows a toast and closes the screen. The swipe layout serves as a loading spinner driven by
 * page progress, and pulling it down reloads the page now shown.
 */
package com.dordenor.jjrscrm.activity.building;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;

public class DynamicDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;//页面标题
	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;//返回按钮
	@ViewInject(R.id.tv_my_pitch)
	private TextView tv_my_pitch;// 右上角按钮
	@ViewInject(R.id.wv_body)
	private WebView wv_body;// webview
	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;
	

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		tv_my_pitch.setVisibility(View.GONE);//屏蔽掉右上的按钮
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");//获取页面类型：动态详情或户型详情
		
		String nid = intent.getStringExtra("nid");//获取动态详情id
		String tid = intent.getStringExtra("tid");//获取户型id
		
		String urlNews = "";
		// The type text is compared literally, so a caller must pass exactly one of the two
		// titles; the same text later becomes the page title.
		if("动态详情".equals(type)){//如果是动态详情
			if(TextUtils.isEmpty(nid)){
				Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// The id is appended as given, e.g. nid "42" ends the query as id=42&style=1.
			urlNews = "http://api.mobile.example/app/html/news.html?id="+nid+"&style=1";//动态详情url
		}else if("户型详情".equals(type)){
			if(TextUtils.isEmpty(tid)){
				Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			urlNews = "http://api.scrmagent.example/scrmagent/html/ApartmentDetail.html?ShowTitle=0&ID="+tid+"&style=1";//户型详情url
		}else{//传入页面类型错误，提示
			Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		tv_pagetitle.setText(type);//设置标题
		// 设置WebView属性
		WebSettings webSettings = wv_body.getSettings();
		webSettings.setSupportZoom(false); // 禁止缩放
		webSettings.setJavaScriptEnabled(true);// 启用JS脚本
		webSettings.setUseWideViewPort(true); // 支持viewport
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// Each load, including a swipe reload, fetches the page again instead of reusing a stored
		// copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		wv_body.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wv_body.requestFocus();

		// Loading the link in the same view and returning true keeps every followed link inside
		// this screen.
		wv_body.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		wv_body.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The spinner stays on while progress is below 100 and turns off at 100; the
				// isRefreshing check avoids setting it again at each step, e.g. 10, 40, 70.
				if (progress == 100) {
					mSwipeLayout.setRefreshing(false);
				} else {
					if(!mSwipeLayout.isRefreshing()){
						mSwipeLayout.setRefreshing(true);
					}
				}
				super.onProgressChanged(view, progress);
			}
		});

		// 载入页面
		wv_body.loadUrl(urlNews);
		
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);// 绑定点击事件
		
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads whatever page is shown now, which may be a link the user followed rather
				// than the URL built in initData.
				wv_body.loadUrl(wv_body.getUrl());
			}
		});

		mSwipeLayout.setProgressBackgroundColor(R.color.progress);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.ib_back://返回按钮
			finish();
			break;
		default:
			break;
		}
	}
	
	
}
