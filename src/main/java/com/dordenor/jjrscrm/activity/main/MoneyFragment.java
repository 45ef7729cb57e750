/*
 * Shows two wallet amounts, a balance and a gross figure, fetched by a POST request, and sends
 * taps on its rows to other screens. processLogic shows the loading dialog and calls getMyMoney. A
 * swipe refresh calls getMyMoney again, and so does an OverageActivity result of 10. The amounts
 * are parsed with Gson, formatted to two decimals and written into overageTv and incomenumTv. The
 * balance tap later reads those texts back as extras. The account tap calls getCardInfo, which
 * opens one of two account screens depending on which callback fires.
 */
package com.dordenor.jjrscrm.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseFragment;
import com.dordenor.jjrscrm.activity.main.entity.MyMoneyJJR;
import com.dordenor.jjrscrm.activity.money.DistributionUnitsActivity;
import com.dordenor.jjrscrm.activity.money.LeaderboardActivity;
import com.dordenor.jjrscrm.activity.money.MyAccountActivity;
import com.dordenor.jjrscrm.activity.money.MyAccountSetActivity;
import com.dordenor.jjrscrm.activity.money.OverageActivity;
import com.dordenor.jjrscrm.activity.money.entity.MyAccountJJR;
import com.dordenor.jjrscrm.activity.money.myshare.PrizeShareActivity;
import com.dordenor.jjrscrm.activity.money.myshare.ShareShopActivity;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

public class MoneyFragment extends BaseFragment {

	private TextView overageTv, totalincomeTv, incomenumTv, myaccountTv,
			shareshopTv, rewardshareTv, buildingTv, leaderboardTv;
	private LinearLayout linear_account;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Request code for the OverageActivity launch, matched again in onActivityResult to decide
	 * whether to reload the wallet.
	 */
	private int MONEYCODE = 1000;
	
	@Override
	protected void loadViewLayout() {
		contentView = inflater.inflate(R.layout.fragment_money, null);

	}

	@Override
	protected void findAllViewById() {
		mSwipeLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_container);
		overageTv = (TextView) contentView.findViewById(R.id.tv_overage);
		totalincomeTv = (TextView) contentView
				.findViewById(R.id.tv_total_income);
		incomenumTv = (TextView) contentView.findViewById(R.id.tv_incomenumber);
		myaccountTv = (TextView) contentView.findViewById(R.id.tv_myaccount);
		shareshopTv = (TextView) contentView.findViewById(R.id.tv_shareshop);
		rewardshareTv = (TextView) contentView
				.findViewById(R.id.tv_rewardshare);
		buildingTv = (TextView) contentView.findViewById(R.id.tv_building);
		leaderboardTv = (TextView) contentView
				.findViewById(R.id.tv_leaderboard);
		linear_account = (LinearLayout) contentView
				.findViewById(R.id.linear_account);
	}

	@Override
	protected void initData() {

	}

	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	@Override
	protected void setListener() {
		// overageTv and incomenumTv get no listener and only display values; linear_account and
		// totalincomeTv share one branch in onClick.
		totalincomeTv.setOnClickListener(this);
		myaccountTv.setOnClickListener(this);
		shareshopTv.setOnClickListener(this);
		rewardshareTv.setOnClickListener(this);
		buildingTv.setOnClickListener(this);
		leaderboardTv.setOnClickListener(this);
		linear_account.setOnClickListener(this);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getMyMoney();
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
		// Only the first load shows the dialog here. The swipe and onActivityResult paths call
		// getMyMoney directly, and its onFinish both dismisses the dialog and stops the refresh
		// spinner.
		loadingDialog.show();
		getMyMoney();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.linear_account:
		case R.id.tv_total_income:
			// The extras are taken from the displayed text, not from the parsed model. Before the
			// wallet loads they hold whatever the layout shows. trim drops the trailing space that
			// the format pattern in getMyMoney appends.
			String balance = overageTv.getText().toString().trim();
			String gross = incomenumTv.getText().toString().trim();
			Intent intent = new Intent(context, OverageActivity.class);
			intent.putExtra("balance", balance);
			intent.putExtra("gross", gross);
			// Started for a result so that onActivityResult can reload the amounts when
			// OverageActivity returns.
			startActivityForResult(intent, MONEYCODE);
			break;
		case R.id.tv_myaccount:
			getCardInfo();
			break;
		case R.id.tv_shareshop:
			startActivity(new Intent(context, ShareShopActivity.class));
			break;
		case R.id.tv_rewardshare:
			startActivity(new Intent(context, PrizeShareActivity.class));
			break;
		case R.id.tv_building:
			startActivity(new Intent(context, DistributionUnitsActivity.class));
			break;
		case R.id.tv_leaderboard:
			startActivity(new Intent(context, LeaderboardActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 请求服务器接口获取银行卡信息
	 */
	private void getCardInfo() {
		loadingDialog.show();
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);

		httpApi.sendHttpRequest("https://api.brokerapp.example/app/v1/wealth/getdebitcardinfo", null,
				new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						Type accountType = new TypeToken<MyAccountJJR>() {
						}.getType();
						// The whole parsed object is put into the intent, so MyAccountJJR must be
						// Serializable or Parcelable for putExtra to accept it. If the parse
						// yields null, no screen opens.
						MyAccountJJR infoList = new Gson().fromJson(data,
								accountType);
						if (infoList != null) {
							Intent intent = new Intent(context,
									MyAccountActivity.class);
							intent.putExtra("infoList", infoList);
							startActivity(intent);
						}
					}

					@Override
					public void onFalse() {
						Intent intent = new Intent(context,
								MyAccountSetActivity.class);
						startActivity(intent);
					}

					@Override
					public void onFinish() {
						// Closes the dialog that was shown at the start of getCardInfo.
						loadingDialog.dismiss();
						super.onFinish();
					}

				});
	}

	/**
	 * 请求服务器接口获取钱包详情
	 */
	private void getMyMoney() {
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);

		httpApi.sendHttpRequest("https://api.brokerapp.example/app/v1/wealth/getwallet", null,
				new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						Type moneyType = new TypeToken<MyMoneyJJR>() {
						}.getType();
						MyMoneyJJR infoList = new Gson().fromJson(data,
								moneyType);
						if (infoList != null) {
							// No grouping separator and at least one integer digit. The literal
							// space is a suffix, so a balance of 1234.5 becomes "1234.50 " with a
							// trailing space.
							DecimalFormat df = new DecimalFormat(
									"###############0.00 ");
							String temp = df.format(infoList.getBalance());
							overageTv.setText(temp);
							String Gross = df.format(infoList.getGross());
							incomenumTv.setText(Gross);
						} else {
							// A null parse result shows a bare "0" with no decimals, unlike the
							// formatted values.
							overageTv.setText("0");
							incomenumTv.setText("0");
						}
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
						// Ends the swipe spinner whichever path started this request.
						mSwipeLayout.setRefreshing(false);
						super.onFinish();
					}

					@Override
					public void onFailure() {
						// Adds nothing to the base failure handling, so on failure the views keep
						// their previous text.
						super.onFailure();
					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 for MONEYCODE triggers a reload; any other result leaves the
		// displayed amounts unchanged.
		if (requestCode == MONEYCODE) {
			switch (resultCode) {
			case 10:
				getMyMoney();
				break;
			default:
				break;
			}

		}
	}

}
