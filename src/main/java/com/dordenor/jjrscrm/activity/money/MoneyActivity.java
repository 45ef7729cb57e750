/*
 * Shows the user's wallet balance and total earnings, and routes to the earnings sub-pages.
 * getMyMoney posts to the wallet endpoint and writes the two formatted amounts into overageTv and
 * incomenumTv. It runs at start from processLogic, on each pull-to-refresh, and when the balance
 * page started under MONEYCODE returns result code 10. Tapping the balance header or the
 * cumulative-income entry passes the two displayed strings to OverageActivity. The account entry
 * first looks up the card, then opens either the account page or the card setup page, depending on
 * which callback fires.
 */
package com.dordenor.jjrscrm.activity.money;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.main.entity.MyMoneyJJR;
import com.dordenor.jjrscrm.activity.money.entity.MyAccountJJR;
import com.dordenor.jjrscrm.activity.money.myshare.PrizeShareActivity;
import com.dordenor.jjrscrm.activity.money.myshare.ShareShopActivity;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

/**
 * 我的收益页面
 */
public class MoneyActivity extends BaseActivity {

	/**
	 * 下拉刷新SwipeRefreshLayout
	 */
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * 头部详情LinearLayout
	 */
	private LinearLayout linear_account;

	/**
	 * 返回按钮imgbtn
	 */
	private ImageButton ib_back;

	/**
	 * 余额TextView
	 */
	private TextView overageTv;

	/**
	 * 累计收益TextView
	 */
	private TextView incomenumTv;

	/**
	 * 累计到账TextView
	 */
	private TextView totalincomeTv;

	/**
	 * 我的账户TextView
	 */
	private TextView myaccountTv;

	/**
	 * 分享商铺TextView
	 */
	private TextView shareshopTv;

	/**
	 * 奖励分享TextView
	 */
	private TextView rewardshareTv;

	/**
	 * 楼盘和部门分成TextView
	 */
	private TextView buildingTv;

	/**
	 * 排行榜TextView
	 */
	private TextView leaderboardTv;

	/**
	 * Request code for the balance page; onActivityResult matches it so that only this page's
	 * result can trigger a wallet reload.
	 */
	private int MONEYCODE = 1180;

	@Override
	// 加载、设置布局：标题栏、导航、View
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_money);
	}

	@Override
	// 查找控件
	protected void findAllViewById() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);// 下拉刷新
		overageTv = (TextView) findViewById(R.id.tv_overage);// 余额
		totalincomeTv = (TextView) findViewById(R.id.tv_total_income);// 累计到账
		incomenumTv = (TextView) findViewById(R.id.tv_incomenumber);// 累计收益
		myaccountTv = (TextView) findViewById(R.id.tv_myaccount);// 我的账户
		shareshopTv = (TextView) findViewById(R.id.tv_shareshop);// 分享商铺
		rewardshareTv = (TextView) findViewById(R.id.tv_rewardshare);// 奖励分享
		buildingTv = (TextView) findViewById(R.id.tv_building);// 楼盘和部门分成
		leaderboardTv = (TextView) findViewById(R.id.tv_leaderboard);// 排行榜
		linear_account = (LinearLayout) findViewById(R.id.linear_account);// 详情
		ib_back = (ImageButton) findViewById(R.id.ib_back);// 返回按钮
	}

	@Override
	// 初始化数据
	protected void initData() {
		// Hidden at start, so the leaderboard branch in onClick is reached only while this view is
		// visible.
		leaderboardTv.setVisibility(View.GONE);
	}

	@Override
	// 设置监听
	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	protected void setListener() {
		// Every view registered here passes its id to onClick(int), so each id needs a matching
		// case there; the views must already have been found in findAllViewById.
		ib_back.setOnClickListener(this);
		totalincomeTv.setOnClickListener(this);
		myaccountTv.setOnClickListener(this);
		shareshopTv.setOnClickListener(this);
		rewardshareTv.setOnClickListener(this);
		buildingTv.setOnClickListener(this);
		leaderboardTv.setOnClickListener(this);
		linear_account.setOnClickListener(this);
		// 下拉刷新监听
		mSwipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh reloads the wallet without showing loadingDialog;
						// getMyMoney's onFinish stops the spinner.
						getMyMoney();
					}
				});
		// 下拉刷新控件样式
		mSwipeLayout.setProgressBackgroundColor(R.color.progress);
		mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

	}

	@Override
	// 获取数据
	protected void processLogic() {
		// The dialog shown here is dismissed in getMyMoney's onFinish.
		loadingDialog.show();
		getMyMoney();

	}

	@Override
	/**
	 * 事件监听
	 */
	protected void onClick(int id) {
		Intent intent = null;
		String balance = null, gross = null;// 余额balance、总收益gross
		switch (id) {
		case R.id.ib_back:// 返回按钮
			finish();
			break;
		case R.id.tv_total_income:// 累计到账
		case R.id.linear_account:
			// The amounts are read back from the TextViews rather than kept in fields; trim drops
			// the trailing space the DecimalFormat pattern adds, so 1234.5 shown as "1234.50 " is
			// passed on as "1234.50".
			balance = overageTv.getText().toString().trim();// 余额
			gross = incomenumTv.getText().toString().trim();// 总收益
			intent = new Intent(context, OverageActivity.class);
			intent.putExtra("balance", balance);
			intent.putExtra("gross", gross);
			// Started for a result under MONEYCODE so that a return with code 10 refreshes the
			// amounts.
			startActivityForResult(intent, MONEYCODE);
			break;
		case R.id.tv_myaccount:// 我的账户
			// The account page is not opened directly; the card lookup in getCardInfo chooses
			// between the account page and the setup page.
			getCardInfo();
			break;
		case R.id.tv_shareshop:// 分享商铺
			intent = new Intent(context, ShareShopActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_rewardshare:// 奖励分享
			intent = new Intent(context, PrizeShareActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_building:// 楼盘部门分成
			intent = new Intent(context, DistributionUnitsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_leaderboard:// 排行榜
			intent = new Intent(context, LeaderboardActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取银行卡信息
	 */
	private void getCardInfo() {
		loadingDialog.show();
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		String httpUrl = "https://api.crm.example/app/v1/wealth/getdebitcardinfo";

		httpApi.sendHttpRequest(httpUrl, null, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				// Gson maps the response body onto MyAccountJJR; a null result opens nothing, and
				// onFinish still closes the dialog.
				Type type = new TypeToken<MyAccountJJR>() {
				}.getType();
				MyAccountJJR infoList = new Gson().fromJson(data, type);
				if (infoList != null) {
					Intent intent = new Intent(context, MyAccountActivity.class);
					// MyAccountActivity reads this object back with getSerializableExtra under the
					// same key.
					intent.putExtra("infoList", infoList);
					startActivity(intent);
				}
			}

			@Override
			public void onFalse() {
				// 未绑定银行卡时进入设置页面
				Intent intent = new Intent(context, MyAccountSetActivity.class);
				// Started without a request code, so the result MyAccountSetActivity sets after
				// binding is not delivered back here.
				startActivity(intent);
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				super.onFinish();
			}

		});

	}

	/**
	 * 获取我的钱包信息
	 */
	private void getMyMoney() {
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		String httpUrl = "https://api.crm.example/app/v1/wealth/getwallet";
		httpApi.sendHttpRequest(httpUrl, null, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Type type = new TypeToken<MyMoneyJJR>() {
				}.getType();
				MyMoneyJJR infoList = new Gson().fromJson(data, type);
				if (infoList != null) {
					// The pattern has no grouping and a literal trailing space: 1234.5 becomes
					// "1234.50 " and 0 becomes "0.00 ".
					DecimalFormat df = new DecimalFormat("###############0.00 ");
					String temp = df.format(infoList.getBalance());
					overageTv.setText(temp);
					String gross = df.format(infoList.getGross());
					incomenumTv.setText(gross);
				} else {
					// A null parse shows plain "0", not the two-decimal format used for real
					// amounts.
					overageTv.setText("0");
					incomenumTv.setText("0");
				}
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				// Stops the pull-to-refresh spinner, whether the load came from a swipe, from
				// processLogic or from a returned result.
				mSwipeLayout.setRefreshing(false);
				super.onFinish();
			}

			@Override
			public void onFailure() {

				super.onFailure();
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MONEYCODE) {
			switch (resultCode) {
			// Only result code 10 on the MONEYCODE request reloads the wallet; any other code
			// keeps the amounts already shown.
			case 10:
				getMyMoney();
				break;

			default:
				break;
			}
		}
	}

	// 统计界面
	@Override
	public void onPause() {
		super.onPause();
		// Page timing uses the simple class name as the page name; onPageStart in onResume and
		// onPageEnd in onPause bracket each visible period.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

}
