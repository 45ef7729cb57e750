/*
 * Lists income rows fetched with istransferred 0, lets the user tick rows through the adapter, and
 * posts the ticked incomeids with their total to the transfer endpoint. setSum rebuilds ids and
 * sum from adapter.checkedMap and shows the total, and the transfer button sends only when sum is
 * non-zero. After a successful transfer, the confirm dialog sets result 1151 and finishes;
 * OverageActivity reloads its list on that code. Paging works as on the other list screens:
 * pull-down resets to page one and replaces the rows, and pull-up appends.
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
import com.dordenor.jjrscrm.activity.money.adapter.ToMoneySelcetAdapter;
import com.dordenor.jjrscrm.activity.money.entity.OverageJJR;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 余额转出
 * 
 */
public class ToMoneyActivity extends BaseActivity2 {

	private Button checkBtn;

	private TextView tishiTv;
	private LinearLayout notData;
	private ImageView notDataImg;
	private TextView amountTv;
	private TextView tomoneybtnTv;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_tomoney);
		isShowNextBtn = false;
	}

	@Override
	protected void findAllViewById() {
		notData = (LinearLayout) findViewById(R.id.err_result);
		notDataImg = (ImageView) findViewById(R.id.err_img);
		tishiTv = (TextView) findViewById(R.id.err_content);
		checkBtn = (Button) findViewById(R.id.err_btn);
		tomoneyLv = (PullRefreshListView) findViewById(R.id.lv_tomoney);
		amountTv = (TextView) findViewById(R.id.tv_amount);
		tomoneybtnTv = (TextView) findViewById(R.id.tv_tomoneybtn);
	}

	@Override
	protected void initData() {
		tishiTv.setText(R.string.no_overage);
		titleTv.setText("余额转出");
		overagejjrs = new ArrayList<OverageJJR>();
		adapter = new ToMoneySelcetAdapter(context, overagejjrs);
		tomoneyLv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		checkBtn.setOnClickListener(this);
		tomoneyLv.setonRefreshListener(refreshListener);
		tomoneybtnTv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		loadingDialog.show();
		getMoneyList(true);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.tv_tomoneybtn:
			// ids and sum change only in setSum, so the click sends the selection setSum last
			// computed; with no selection sum is still 0 and a toast appears instead.
			if (sum != 0) {
				loadingDialog.show();
				accountTransfer(ids, sum, "dfg");
			} else {
				Toast.makeText(context, "请选择要提现的账单", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.err_btn:
			pageIndex = 1;
			loadingDialog.show();
			getMoneyList(true);
			break;
		}
	}

	private static final int PAGE_SIZE = 10;
	private List<OverageJJR> overagejjrs;
	private int pageIndex = 1;

	private PullRefreshListView tomoneyLv;

	private ToMoneySelcetAdapter adapter;

	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {

		@Override
		public void onPullDownRefresh() {
			pageIndex = 1;
			getMoneyList(true);
		}

		@Override
		public void onPullUpRefresh() {
			pageIndex++;
			getMoneyList(false);
		}
	};

	/**
	 * Comma-separated incomeid list and its rounded commission total, written only by setSum and
	 * read by the transfer click.
	 */
	private String ids;
	private double sum;

	/**
	 * Each key of adapter.checkedMap is used as an index into overagejjrs, so the map must index
	 * the same list the adapter shows. Example: ticked rows with incomeid 7 and 9 and commissions
	 * 10.5 and 3.333 give ids "7,9" in the map's iteration order and sum 13.833, shown as 13.83.
	 */
	public void setSum() {
		sum = 0;
		HashMap<Integer, OverageJJR> map = adapter.checkedMap;

		// With a null map, sum becomes 0 but ids and the amount text keep their previous values.
		if (null != map) {
			ids = "";
			Iterator<?> iterator = map.keySet().iterator();

			while (iterator.hasNext()) {

				int index = (Integer) iterator.next();
				OverageJJR over = overagejjrs.get(index);
				double bill = over.getCommission();

				sum += bill;
				ids += over.getIncomeid() + ",";

			}
			// Removes the trailing comma left by the loop; an empty map leaves ids as an empty
			// string.
			if (ids.endsWith(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}
			// Rounds to two decimals by scaling by 100, rounding, and dividing back, e.g. 13.833
			// becomes 1383.3, then 1383, then 13.83.
			sum = Math.round(sum * 100) / 100.0;
			amountTv.setText(sum + "");
		}
	}

	/**
	 * Posts incomeids and sum as form pairs; the caller has already shown loadingDialog, and
	 * onFinish dismisses it whatever the outcome.
	 */
	private void accountTransfer(String incomeids, double sum, String securepwd) {
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("incomeids", incomeids));
		nameValuePairs.add(new BasicNameValuePair("sum", sum + ""));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.brokerapp.example/app/v1/wealth/accounttransfer", nameValuePairs,
				new HttpCallBack() {

					@SuppressWarnings("serial")
					@Override
					public void onSuccess(String data) {
						Toast.makeText(context, "转账成功", Toast.LENGTH_SHORT).show();
						// The confirm handler sets result 1151, the code OverageActivity checks
						// before reloading, then finishes this screen.
						DialogHelper.bank(context, true,
								"我们将尽快处理，请留意您的账户。\n如有疑问请联系经纪人客服！", "确认",
								new DialogSelectedListener() {
									@Override
									public void onConfirm() {
										ToMoneyActivity.this.setResult(1151);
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

	@SuppressWarnings("serial")
	private void getMoneyList(final boolean isPullDown) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		nameValuePairs.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));
		// Asks the same endpoint as OverageActivity, but with istransferred 0 where that screen
		// sends 2.
		nameValuePairs.add(new BasicNameValuePair("istransferred", 0 + ""));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.brokerapp.example/app/v1/wealth/getincomelist", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						Type buildingType = new TypeToken<List<OverageJJR>>() {
						}.getType();
						List<OverageJJR> infoList = new Gson().fromJson(data,
								buildingType);
						// Pull-up stays available only while full pages of 10 arrive.
						tomoneyLv.isPullUp(infoList != null
								&& infoList.size() >= PAGE_SIZE);
						boolean isnull = StringUtil.isEmptyList(infoList);
						// The empty state applies only to page one; an empty later page leaves the
						// loaded rows in place.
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
							// The text is hidden on a first-page failure, so only the wifi image
							// and the error container show.
							tishiTv.setVisibility(View.GONE);
							notData.setVisibility(View.VISIBLE);
						} else {
							// Undoes the pull-up increment so the next pull-up asks for the failed
							// page again.
							pageIndex--;
							Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						}
						super.onFailure();
					}

					@Override
					public void onFinish() {
						// Runs after either outcome, closing both the loading dialog and the pull
						// indicator.
						loadingDialog.dismiss();
						tomoneyLv.onRefreshComplete();
						super.onFinish();
					}
				});
	}

}
