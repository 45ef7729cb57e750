/*
 * Lists share entries from a remote endpoint in two modes chosen by a radio switch: the share list
 * (status 0) and my shares (status 2). Data comes in pages through getPrizeShareList. Pull-down or
 * a first load replaces the rows, and pull-up appends them; pageIndex, status and jjrs are shared
 * between the listeners and the asynchronous callbacks. Tapping a row opens ActNowShareActivity
 * with that entry. The header text view opens MyPrizeActivity. findAllViewById must run before
 * initData, because initData writes to the views it finds.
 */
package com.dordenor.jjrscrm.activity.money.myshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.money.adapter.PrizeShareAdapter;
import com.dordenor.jjrscrm.activity.money.entity.PrizeShareJJR;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrizeShareActivity extends BaseActivity {

	/**
	 * Pull-up is enabled only when a reply has at least this many rows. This must match the "10"
	 * sent as pagesize.
	 */
	private static final int PAGE_SIZE = 10;
	private PullRefreshListView lv_prize_share;
	private RadioGroup rd_tuijian;

	private PrizeShareAdapter adapter;
	private ImageHelper imageHelper;
	private List<PrizeShareJJR> jjrs;
	private ImageView backIv, notDataImg, iv_more;
	private TextView tishiTv, tv_my_pitch;
	private LinearLayout notData;
	private Button checkBtn;

	// 0 = 分享列表, 2 = 我的分享
	private int status = 0;

	/**
	 * Holds the 1-based page number. It is raised before a pull-up request and lowered again if
	 * that request fails.
	 */
	private int pageIndex = 1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_prize_share);
	}

	@Override
	protected void findAllViewById() {

		notData = (LinearLayout) findViewById(R.id.err_result);
		notDataImg = (ImageView) findViewById(R.id.err_img);
		tishiTv = (TextView) findViewById(R.id.err_content);
		checkBtn = (Button) findViewById(R.id.err_btn);
		rd_tuijian = (RadioGroup) findViewById(R.id.rd_tuijian);

		backIv = (ImageView) findViewById(R.id.iv_message);
		tv_my_pitch = (TextView) findViewById(R.id.tv_more);
		lv_prize_share = (PullRefreshListView) findViewById(R.id.lv_prize_share);
		iv_more = (ImageView) findViewById(R.id.iv_more);

	}

	@Override
	protected void initData() {
		// This initial placeholder text is replaced by the empty or failure handlers before the
		// placeholder is ever made visible here.
		tishiTv.setText("分享暂无数据，点击刷新加载数");

		iv_more.setVisibility(View.GONE);
		// Unlike in MyPrizeActivity, this view stays visible and is given a click listener, which
		// opens MyPrizeActivity.
		tv_my_pitch.setVisibility(View.VISIBLE);
		backIv.setImageResource(R.drawable.iv_back);
		((RadioButton) findViewById(R.id.rbt_l)).setText("分享列表");
		((RadioButton) findViewById(R.id.rbt_r)).setText("我的分享");
		imageHelper = new ImageHelper(context);

		jjrs = new ArrayList<PrizeShareJJR>();
		adapter = new PrizeShareAdapter(context, jjrs, imageHelper, 1);
	}

	@Override
	protected void setListener() {
		backIv.setOnClickListener(this);
		tv_my_pitch.setOnClickListener(this);
		checkBtn.setOnClickListener(this);

		lv_prize_share.setonRefreshListener(refreshListener);
		lv_prize_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position 0 is the list header
				PrizeShareJJR vo = jjrs.get(position - 1);

				Intent intent = new Intent(context, ActNowShareActivity.class);

				Bundle bundle = new Bundle();
				// The whole entry is passed as a Serializable under the key "per". The receiving
				// screen must read the same key.
				bundle.putSerializable("per", vo);

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		rd_tuijian
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						jjrs = new ArrayList<PrizeShareJJR>();
						// The left button selects status 0, and any other checked id selects
						// status 2. The switch resets to page 1 and shows the loading dialog until
						// onFinish.
						status = checkedId == R.id.rbt_l ? 0 : 2;
						pageIndex = 1;
						loadingDialog.show();
						getPrizeShareList(true);
					}
				});
	}

	@Override
	protected void processLogic() {
		loadingDialog.show();
		getPrizeShareList(true);
		lv_prize_share.setAdapter(adapter);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.iv_message:
			finish();
			break;
		case R.id.err_btn:
			pageIndex = 1;
			loadingDialog.show();
			getPrizeShareList(true);
			break;
		case R.id.tv_more:
			startActivity(new Intent(context, MyPrizeActivity.class));
			break;
		}
	}

	/**
	 * Builds the POST parameters from the current pageIndex and status. The callbacks read
	 * pageIndex again when the reply arrives, so they see the value it has at that moment.
	 */
	private void getPrizeShareList(final boolean isPullDown) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("pagesize", "10"));
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageIndex + ""));
		nameValuePairs.add(new BasicNameValuePair("status", status + ""));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);

		httpApi.sendHttpRequest("http://api.scrmagent.example/app/v1/wealth/getsharinglist", nameValuePairs,
				new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						Type houseDetailsType = new TypeToken<List<PrizeShareJJR>>() {
						}.getType();

						List<PrizeShareJJR> infoList = new Gson().fromJson(
								data, houseDetailsType);

						// A full page, such as 10 of 10, allows one more pull-up. A short or null
						// result, such as 4 rows, stops pull-up.
						lv_prize_share.isPullUp(infoList != null
								&& infoList.size() >= PAGE_SIZE);

						boolean isnull = StringUtil.isEmptyList(infoList);

						if (pageIndex == 1 && isnull) {
							// status is only ever set to 0 or 2, so one of the two cases picks the
							// empty-state message that matches the current mode.
							int id = 0;
							switch (status) {
							case 0:
								id = R.string.no_share;
								break;
							case 2:
								id = R.string.no_myshare;
								break;
							}

							notDataImg.setImageResource(R.drawable.no_data);
							tishiTv.setText(getResources().getString(id));
							checkBtn.setVisibility(View.GONE);
							notData.setVisibility(View.VISIBLE);
							// Handing the adapter a new empty list removes rows left over from the
							// other mode.
							jjrs = new ArrayList<PrizeShareJJR>();
							adapter.setList(jjrs, status);
						}else {
							if (notData.getVisibility() == View.VISIBLE)
								notData.setVisibility(View.GONE);

							// isPullDown is true for the first load, a pull-down, the mode switch
							// and the retry button. Only pull-up passes false and keeps the
							// existing rows.
							if (isPullDown) {
								jjrs = new ArrayList<PrizeShareJJR>();
							}
							if (infoList != null) jjrs.addAll(infoList);

							adapter.setList(jjrs, status);

						}
					}

					@Override
					public void onFailure() {
						// A failure on page 1 replaces the screen with the retry placeholder. A
						// failure on a later page only shows a short toast, so rows already loaded stay visible.
						if (pageIndex == 1) {
							notDataImg.setImageResource(R.drawable.wifi);
							tishiTv.setText(getResources().getString(
									R.string.no_wifi));
							checkBtn.setVisibility(View.VISIBLE);
							notData.setVisibility(View.VISIBLE);
						}else {
							// Restores the page number that onPullUpRefresh raised, so the same
							// page is asked for again on the next pull-up.
							pageIndex--;
							Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						}
						super.onFailure();
					}

					@Override
					public void onFinish() {
						// The dialog and the list's refresh animation are both cleared here,
						// whichever of them started the request.
						loadingDialog.dismiss();
						lv_prize_share.onRefreshComplete();
						super.onFinish();
					}
				});
	}

	/**
	 * Pull-down resets to page 1 and replaces the rows. Pull-up requests the next page and appends
	 * to the current rows.
	 */
	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {

		@Override
		public void onPullDownRefresh() {
			pageIndex = 1;
			getPrizeShareList(true);
		}

		@Override
		public void onPullUpRefresh() {
			pageIndex++;
			getPrizeShareList(false);
		}
	};
}
