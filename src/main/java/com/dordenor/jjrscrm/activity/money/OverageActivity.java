/*
 * Shows the balance and total income handed in by the caller, and pages through an income list
 * fetched from the server ten rows at a time. Pull-down, the error button and a returned transfer
 * all rebuild the list with isPullDown true, while pull-up advances pageIndex and appends. The
 * transfer button first fetches debit card info, then either opens ToMoneyActivity for a result or
 * offers to add a card. pageIndex and overagejjrs are shared by the refresh listener and the
 * request callbacks, so a callback sees pageIndex as it stands when the response arrives.
 */
package com.dordenor.jjrscrm.activity.money;

import android.content.Intent;
import android.view.KeyEvent;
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
import com.dordenor.jjrscrm.activity.money.adapter.OverageAdapter;
import com.dordenor.jjrscrm.activity.money.entity.MyAccountJJR;
import com.dordenor.jjrscrm.activity.money.entity.OverageJJR;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 账户余额
 * 
 */
public class OverageActivity extends BaseActivity2 {

	private Button checkBtn;

	private TextView tishiTv;
	private LinearLayout notData;
	private ImageView notDataImg;
	private TextView overageTv;
	private TextView incomenumberTv;
	private TextView tomoneyBtnTv;
	private LinearLayout tomoneyLlyt;

	/**
	 * Read from the launching Intent in initData and only displayed, never sent to the server.
	 */
	private String gross;

	private String balance;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_overage);
		// Turns on the title bar's next button; initData labels it for the transfer record screen
		// and onClick handles it as R.id.tv_next.
		isShowNextBtn = true;
	}

	@Override
	protected void findAllViewById() {
		notData = (LinearLayout) findViewById(R.id.err_result);
		notDataImg = (ImageView) findViewById(R.id.err_img);
		tishiTv = (TextView) findViewById(R.id.err_content);
		checkBtn = (Button) findViewById(R.id.err_btn);
		overageTv = (TextView) findViewById(R.id.tv_overage);
		incomenumberTv = (TextView) findViewById(R.id.tv_incomenumber);
		incomeLv = (PullRefreshListView) findViewById(R.id.lv_income_detail);
		tomoneyBtnTv = (TextView) findViewById(R.id.tv_tomoney);
		tomoneyLlyt = (LinearLayout) findViewById(R.id.llyt_tomoney);
	}

	@Override
	protected void initData() {
		tishiTv.setText("暂无，快去推荐客户赚钱吧");
		titleTv.setText("账户余额");
		nextTv.setText("转账记录");
		// The list and adapter must exist before processLogic sends the first request, because the
		// success callback appends to overagejjrs and calls adapter.update.
		overagejjrs = new ArrayList<OverageJJR>();
		adapter = new OverageAdapter(context, overagejjrs);
		incomeLv.setAdapter(adapter);
		Intent intent = getIntent();
		gross = intent.getStringExtra("gross");
		balance = intent.getStringExtra("balance");
		overageTv.setText(balance);
		incomenumberTv.setText(gross);
	}

	@Override
	protected void setListener() {
		tomoneyBtnTv.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		incomeLv.setonRefreshListener(refreshListener);
	}

	@Override
	protected void processLogic() {
		loadingDialog.show();
		getHomeList(true);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.tv_tomoney:
			loadingDialog.show();
			getCardInfo();
			break;
		case R.id.err_btn:
			// Retry starts again from page one with isPullDown true, so the shown rows are
			// replaced rather than appended to.
			pageIndex = 1;
			loadingDialog.show();
			getHomeList(true);
			break;
		// Result 10 is set both here and on the hardware back key, so the caller gets the same
		// code either way.
		case R.id.ib_back:
			this.setResult(10);
			this.finish();
			break;
		case R.id.tv_next:
			startActivity(new Intent(context, ToMoneyRecordActivity.class));
			break;
		}
	}

	private static final int PAGE_SIZE = 10;
	private List<OverageJJR> overagejjrs;
	/**
	 * One-based page number sent as pageindex; pull-up increments it before the request and a
	 * failed later page steps it back.
	 */
	private int pageIndex = 1;

	private PullRefreshListView incomeLv;

	private OverageAdapter adapter;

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

	@SuppressWarnings("serial")
	private void getHomeList(final boolean isPullDown) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		nameValuePairs.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));
		nameValuePairs.add(new BasicNameValuePair("istransferred", "2"));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.brokerapp.example/app/v1/wealth/getincomelist", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						Type buildingType = new TypeToken<List<OverageJJR>>() {
						}.getType();
						List<OverageJJR> infoList = new Gson().fromJson(data,
								buildingType);
						// Further pages are offered only when a full page came back: 10 rows allow
						// pull-up, while 7 rows or a null parse do not.
						incomeLv.isPullUp(infoList != null
								&& infoList.size() >= PAGE_SIZE);
						boolean isnull = StringUtil.isEmptyList(infoList);
						// The empty view appears only for an empty first page; an empty later page
						// falls through and re-sends the unchanged list to the adapter.
						if (pageIndex == 1 && isnull) {
							notDataImg.setImageResource(R.drawable.no_data);
							tishiTv.setText("暂无，快去推荐客户赚钱吧");
							tishiTv.setVisibility(View.VISIBLE);
							notData.setVisibility(View.VISIBLE);
							checkBtn.setVisibility(View.GONE);
						} else {
							if (notData.getVisibility() == View.VISIBLE) {
								notData.setVisibility(View.GONE);
							}
							if (isPullDown) {
								// 如果是下拉刷新，就重新给overagejjrs赋值
								overagejjrs = new ArrayList<OverageJJR>();
							}
							if (infoList != null) overagejjrs.addAll(infoList);
							adapter.update(overagejjrs);
						}
					}

					@Override
					public void onFailure() {
						// A failed later page keeps the loaded rows and only toasts.
						if (pageIndex == 1) {
							notDataImg.setImageResource(R.drawable.wifi);
							tishiTv.setVisibility(View.VISIBLE);
							tishiTv.setText(getResources().getString(
									R.string.no_wifi));
							notData.setVisibility(View.VISIBLE);
						} else {
							// Stepping back makes the next pull-up ask for the same page again: if
							// page 3 fails, pageIndex returns to 2 and the next pull-up requests
							// 3.
							pageIndex--;
							Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						}
						super.onFailure();
					}

					@Override
					public void onFinish() {
						// Runs after either outcome, so it closes both the blocking dialog and the
						// list's refresh indicator.
						loadingDialog.dismiss();
						incomeLv.onRefreshComplete();
						super.onFinish();
					}
				});
	}

	/**
	 * Sends no parameters; a non-null parsed card object opens the transfer screen with request
	 * code 1151, and a parse exception only shows a toast.
	 */
	private void getCardInfo() {
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.brokerapp.example/app/v1/wealth/getdebitcardinfo", null, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				try {
					Type buildingType = new TypeToken<MyAccountJJR>() {
					}.getType();
					MyAccountJJR infoList = new Gson().fromJson(data,
							buildingType);
					if (infoList != null) {
						startActivityForResult(new Intent(context,ToMoneyActivity.class), 1151);
					} 
				} catch (Exception e) {
					Toast.makeText(context, "获取银行卡信息失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFalse() {
				// Confirming opens account setup and finishes this screen, so the user does not
				// come back here when leaving that screen.
				DialogHelper.bank(context, false,
						"您还没有添加银行卡，\n请先添加银行卡", "添加我的账户",
						new DialogSelectedListener() {
							@Override
							public void onConfirm() {
								startActivity(new Intent(context,
										MyAccountSetActivity.class));
								finish();
								super.onConfirm();
							}
						});
				super.onFalse();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				super.onFinish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1151 answered with result 1151, which ToMoneyActivity sets after a
		// confirmed transfer, reloads the list, replacing its rows.
		switch (requestCode) {
		case 1151:
			switch (resultCode) {
			case 1151:
				getHomeList(true);
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown still runs after finish, so the key also reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(10);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
