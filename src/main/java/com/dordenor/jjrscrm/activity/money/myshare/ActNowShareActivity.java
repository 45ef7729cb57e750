/*
 * Shows one activity's details in a WebView and lets the user share it through MyShare. The
 * PrizeShareJJR passed as the "per" intent extra supplies the page id, the expired flag, and the
 * share title, link, image and text. Swipe-to-refresh reloads the current page, and the
 * WebChromeClient keeps the refresh spinner in step with load progress. Share outcomes are posted
 * as codes 3, 4 and 5 to a handler that shows a toast. A completed share is also reported to the
 * server with the activity id and the action.
 */
package com.dordenor.jjrscrm.activity.money.myshare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.money.entity.PrizeShareJJR;
import com.dordenor.jjrscrm.utils.MyShare;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @ClassName: ActNowShareActivity
 * @Description: 当前活动(分享)
 */
public class  ActNowShareActivity extends BaseActivity {
	
	private SwipeRefreshLayout mSwipeLayout;
	private WebView wetailsWv;
	private ImageButton backIb;
	private TextView pagetitleTv;
	private TextView nowShareRuleTv;
	private PrizeShareJJR vo;
	private TextView shareTv;
	private MyShare shareApi;
	/**
	 * Starts empty; initData sets it from the intent extra before getData builds the page address
	 * from it.
	 */
	private String aid="";
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_act_now_share);
	}

	@Override
	protected void findAllViewById() {
		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		backIb = (ImageButton) findViewById(R.id.ib_back);
		pagetitleTv = (TextView) findViewById(R.id.tv_pagetitle);
		nowShareRuleTv = (TextView) findViewById(R.id.tv_my_pitch);
		shareTv = (TextView) findViewById(R.id.tv_act_now_share);
		wetailsWv=(WebView) findViewById(R.id.wv_share_details);
		
	}

	@Override
	protected void initData() {
		pagetitleTv.setText("活动详情");
		nowShareRuleTv.setText("规则");
		// If the intent carries no extras, getExtras returns null and this line throws; the extra
		// must be a PrizeShareJJR stored under "per".
		vo = (PrizeShareJJR) getIntent().getExtras().getSerializable("per");
		aid=vo.getAid();
		shareApi = new MyShare(context);
		// State 0 marks the activity as expired, so the share button is relabelled and disabled.
		if(vo.getState() == 0){
			shareTv.setText("该活动已过期");
			shareTv.setEnabled(false);
		}
		
		getData();
	}

	@SuppressLint({"InlinedApi","ResourceAsColor" })
	@Override
	protected void setListener() {
		
		shareTv.setOnClickListener(this);
		nowShareRuleTv.setOnClickListener(this);
		backIb.setOnClickListener(this);
		
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Reloads whatever page the WebView shows now, which may be a link followed from
				// the detail page.
				wetailsWv.loadUrl(wetailsWv.getUrl());
				
			}
		});
		
		mSwipeLayout.setProgressBackgroundColor(R.color.progress);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void processLogic() {
		
	}
	
	/**
	 * 获取活动详情
	 * @Title: getData
	 *
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void getData() {
	
		// The id and a fixed style value are appended as query parameters without URL encoding.
		String actiurl="http://api.crm.example/scrm/html/share-detail.html?id="+aid+"&style=1";
		WebSettings settings = wetailsWv.getSettings();
		settings.setSupportZoom(false);
		// JavaScript is on, and caching is off, so every load, a swipe refresh included, asks the
		// network for the page again.
		settings.setJavaScriptEnabled(true);// js
		settings.setUseWideViewPort(true); 
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wetailsWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		
		wetailsWv.requestFocus();// 默认获得焦点
		wetailsWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url in this same view and returning true keeps followed links inside
				// the WebView instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
		wetailsWv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the load is done and the spinner stops. Any lower value turns it on if it
				// is not already showing, so loads not started by a swipe also show it.
				if (newProgress == 100) {
					mSwipeLayout.setRefreshing(false);
				} else {
					if (!mSwipeLayout.isRefreshing()) {
						mSwipeLayout.setRefreshing(true);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		wetailsWv.loadUrl(actiurl);
		
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.tv_act_now_share://分享
			// An expired activity gets a dialog instead of the share sheet; its confirm callback
			// only calls the default handler.
			if(vo.getState()==0){
				DialogHelper.showVerifyDialog(context, "推荐楼盘", "该活动已过期", null, "确认", new DialogSelectedListener(){
					@Override
					public void onConfirm() {
						super.onConfirm();
					}
				});
			}else {
				String title = vo.getHname();
				String url = vo.getSharingurl();
				String imgUrl = vo.getImg();
				String content = vo.getReward();
				shareBuild(title, url, imgUrl, content);	
			}
			break;
		case R.id.ib_back:// 返回
			finish();
			break;
		case R.id.tv_my_pitch:
			// Opens the rules screen with the activity id passed as "aid".
			Intent intent=new Intent(this, ShareRuleActivity.class);
			intent.putExtra("aid", vo.getAid());
			startActivity(intent);
			break;
		}
		
	}
	 
	/**
	 * 创建分享编辑界面
	 * @Title: shareBuild
	 *
	 */
	public void shareBuild(final String title, final String url, final String imgUrl,final String content) {
		shareApi.showShare(title, url, imgUrl, content,new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// Each share callback only posts a code to the handler, which shows the matching
				// toast on the thread the handler belongs to.
				handler.sendEmptyMessage(4);
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				handler.sendEmptyMessage(3);
				
				// The platform action code, turned into a string, is sent as the sharing type.
				reportShare(vo.getAid(),action+"");	
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				handler.sendEmptyMessage(5);
			}
		});
		
	}
	/**
	 * 上报分享结果
	 * 
	 * @param aid 活动id
	 * @param sharingtype 分享类型
	 */
	private void reportShare(String aid, String sharingtype) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("sharingtype", sharingtype));
		// POST with aid and sharingtype form fields; the callbacks only print to standard output,
		// so the user never sees the outcome of the report.
		HttpApi httpApi = new HttpApi(context,HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.agent.example/app/v1/wealth/shareactivity", nameValuePairs, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				System.out.println("gjldifjgl     成功     ");
				
			}
			
			@Override
			public void onFailure() {
				System.out.println("分享失败");
				super.onFailure();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
	}

	class WebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shows the loading dialog while a page loads and dismisses it when the page finishes.
			loadingDialog.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingDialog.dismiss();
			super.onPageFinished(view, url);
		}
	}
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
				break;
			}
		}
	};
	
}
