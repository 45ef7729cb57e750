/*
 * Shows the transfer history as a paged list from the transfer-list endpoint, ten records per
 * request. processLogic, the error button and pull-down all request page one and replace jjrs,
 * while pull-up increments pageIndex and appends. The request callbacks read pageIndex and jjrs,
 * which they share with the refresh listener, and a failed later page steps pageIndex back so that
 * page can be requested again.
 */
package com.dordenor.jjrscrm.activity.money;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.activity.money.adapter.ToMoneyAdapter;
import com.dordenor.jjrscrm.activity.money.entity.ToMoneyJJR;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 转账记录界面
 * 
 */
public class ToMoneyRecordActivity extends BaseActivity2 {

	private Button checkBtn;

	private TextView tishiTv;
	private LinearLayout notData;
	private ImageView notDataImg;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_list);
		isShowNextBtn = false;
	}

	@Override
	protected void findAllViewById() {
		notData = (LinearLayout) findViewById(R.id.err_result);
		notDataImg = (ImageView) findViewById(R.id.err_img);
		tishiTv = (TextView) findViewById(R.id.err_content);
		checkBtn = (Button) findViewById(R.id.err_btn);
		listLv = (PullRefreshListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void initData() {
		// Sets the empty-state text once; the callbacks only toggle its visibility and never
		// change the text.
		tishiTv.setText(R.string.no_tomoney);
		titleTv.setText("转账记录");
		// jjrs and the adapter must exist before processLogic sends the first request, since
		// onSuccess appends to jjrs and calls adapter.update.
		jjrs = new ArrayList<ToMoneyJJR>();
		adapter = new ToMoneyAdapter(context, jjrs);
		listLv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		checkBtn.setOnClickListener(this);
		listLv.setonRefreshListener(refreshListener);
	}

	@Override
	protected void processLogic() {
		loadingDialog.show();
		getHomeList(true);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.err_btn:
			// Retry goes back to page one and replaces the list instead of appending.
			pageIndex = 1;
			loadingDialog.show();
			getHomeList(true);
			break;
		}
	}

	private static final int PAGE_SIZE = 10;
	private List<ToMoneyJJR> jjrs;
	private int pageIndex = 1;

	private PullRefreshListView listLv;

	private ToMoneyAdapter adapter;

	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {

		@Override
		public void onPullDownRefresh() {
			pageIndex = 1;
			getHomeList(true);
		}

		@Override
		public void onPullUpRefresh() {
			pageIndex++;
			getHomeList(false);
		}
	};

	/**
	 * Only the page number and size are sent; unlike the income lists, there is no istransferred
	 * filter.
	 */
	@SuppressWarnings("serial")
	private void getHomeList(final boolean isPullDown) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		nameValuePairs.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.brokerapp.example/app/v1/wealth/gettransferlist", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						Type buildingType = new TypeToken<List<ToMoneyJJR>>() {
						}.getType();
						List<ToMoneyJJR> infoList = new Gson().fromJson(data,
								buildingType);
						// Pull-up stays available only while pages come back full: 10 records keep
						// it on, 4 turn it off.
						listLv.isPullUp(infoList != null
								&& infoList.size() >= PAGE_SIZE);
						boolean isnull = StringUtil.isEmptyList(infoList);
						// The empty state applies only to page one; an empty later page keeps the
						// existing rows.
						if (pageIndex == 1 && isnull) {
							notDataImg.setImageResource(R.drawable.no_data);
							tishiTv.setVisibility(View.VISIBLE);
							notData.setVisibility(View.VISIBLE);
							checkBtn.setVisibility(View.GONE);
						} else {
							if (notData.getVisibility() == View.VISIBLE) {
								notData.setVisibility(View.GONE);
							}
							if (isPullDown) {
								// 如果是下拉刷新，就重新给jjrs赋值
								jjrs = new ArrayList<ToMoneyJJR>();
							}
							if (infoList != null) jjrs.addAll(infoList);
							adapter.update(jjrs);
						}
					}

					@Override
					public void onFailure() {
						// A failed later page keeps the loaded rows and only toasts.
						if (pageIndex == 1) {
							notDataImg.setImageResource(R.drawable.wifi);
							// Hides the text so the empty-data message set in initData does not
							// appear beside the wifi image.
							tishiTv.setVisibility(View.GONE);
							notData.setVisibility(View.VISIBLE);
						} else {
							// Undoes the pull-up increment: a failure on page 2 returns pageIndex
							// to 1, and the next pull-up asks for 2 again.
							pageIndex--;
							Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						}
						super.onFailure();
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, closing both the loading dialog and the
						// pull indicator.
						loadingDialog.dismiss();
						listLv.onRefreshComplete();
						super.onFinish();
					}
				});
	}

}
