/*
 * Shows the agent's shop page in a WebView and lets the agent share a link to it. initData starts
 * an asynchronous POST for the user's profile, which fills name, headimg and declaration, and
 * loads the preview page. The share button reads those fields to build the share, and asks for the
 * profile again while none has arrived. Share outcomes reach the handler as message codes 3, 4 and
 * 5, which become toasts. Back, by button or key, steps through the WebView's history before
 * leaving, and page loads drive the refresh spinner.
 */
package com.dordenor.jjrscrm.activity.money.myshare;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.main.entity.MyShopJJR;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.MyShare;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ShareShopActivity extends BaseActivity {
	private TextView pagetitleTv, shopTv;
	private ImageButton shareBtn, backIb;
	private MyShare shareApi;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Profile parsed by getMyShop; null until a response parses, and the share button treats it as
	 * the sign that the profile has loaded.
	 */
	private MyShopJJR shopjjr;
	private WebView shopWv;
	private String headimg, name, declaration;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_share_shop);
	}

	@Override
	protected void findAllViewById() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		shareBtn = (ImageButton) findViewById(R.id.add_btn);
		backIb = (ImageButton) findViewById(R.id.ib_back);
		pagetitleTv = (TextView) findViewById(R.id.tv_pagetitle);
		shopTv = (TextView) findViewById(R.id.tv_my_pitch);
		shopWv = (WebView) findViewById(R.id.wv_share_shop);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		// getMyShop is asynchronous. name, headimg and declaration stay null until its response arrives;
		// the loading dialog covers the screen meanwhile, and a share without them asks again.
		loadingDialog.show();
		getMyShop();
		shareApi = new MyShare(context);
		pagetitleTv.setText("个人店铺预览");
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setImageResource(R.drawable.share_btn);
		shopTv.setVisibility(View.GONE);
		getData();
	}

	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	@Override
	protected void setListener() {
		backIb.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads whatever page the WebView now shows, which may be one reached by a link
				// rather than the preview URL.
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
		case R.id.add_btn:
			/* 分享店铺 */
			if (shopjjr == null) {
				loadingDialog.show();
				getMyShop();
				break;
			}
			// The placeholder is stored in the field, so later shares keep it unless a new profile
			// replaces it.
			if (TextUtils.isEmpty(declaration)) {
				declaration = "无备注";
			}
			String markcode = DordenorApplication.getInstance().getMarkCode();
			String url = "http://api.agentapp.example/agent/html/SharingShop.html?markcode="
					+ markcode;
			shareBuild(name, url, headimg, declaration);
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void getData() {
		/* 获取可视店铺数据 */
		String id = DordenorApplication.getInstance().getMarkCode();
		// style=1 is added only to the preview loaded here; the link shared from onClick carries
		// the same markcode without it.
		String url = "http://api.agentapp.example/agent/html/SharingShop.html?markcode="
				+ id + "&style=1";
		WebSettings settings = shopWv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		shopWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		shopWv.requestFocus();
		shopWv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress below 100 turns the spinner on once and 100 turns it off: e.g. 30 then
				// 80 set it only at 30, and 100 clears it.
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
		// Returning true consumes the back key after a history step; without history the
		// superclass handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shopWv.canGoBack()) {
				shopWv.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void shareBuild(String title, String titleUrl, String imageUrl,
			String text) {
		shareApi.showShare(title, titleUrl, imageUrl, text,
				new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						// Codes 3, 4 and 5 stand for success, failure and cancel; they go through
						// handler so the toasts run on the thread that created it.
						handler.sendEmptyMessage(4);
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						handler.sendEmptyMessage(5);
					}
				});
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so its messages are
	 * handled on the main thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}

	};

	private void getMyShop() {
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.agentapp.example/app/v1/user/getuserinfo", null, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				Type type = new TypeToken<MyShopJJR>() {
				}.getType();
				shopjjr = new Gson().fromJson(result, type);
				// A null result leaves name, headimg and declaration unchanged.
				if (shopjjr != null) {
					headimg = shopjjr.getHeadimg();
					name = shopjjr.getNickname();
					String nick = shopjjr.getNickname();
					String username = DordenorApplication.getInstance().getUsername();
					declaration = shopjjr.getDeclaration();
					// Example: nickname "" or null gives name = the stored username; nickname
					// "shop" gives name = "shop".
					if (TextUtils.isEmpty(nick)) {
						name = username;
					} else {
						name = nick;
					}
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
			}

			@Override
			public void onFinish() {
				// Dismisses the dialog that initData or the share button showed before the
				// request.
				loadingDialog.dismiss();
				super.onFinish();
			}
		});
	}
}
