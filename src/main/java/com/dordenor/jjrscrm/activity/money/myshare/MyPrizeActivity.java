/*
 * Shows a paged list of prize share records from a remote endpoint, filtered by a two-way radio
 * switch between claimed (status 3) and unclaimed (status 4). The first request is sent from
 * processLogic, and later ones from the radio switch, the retry button and pull-down or pull-up on
 * the list. Each request goes through getPrizeShareList. pageIndex, status and jjrs are shared by
 * all of these entry points and by the asynchronous callbacks. findAllViewById has to run before
 * initData and setListener, because both use the views it looks up.
 */
package com.dordenor.jjrscrm.activity.money.myshare;

import android.content.Intent;
import android.view.View;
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

public class MyPrizeActivity extends BaseActivity {

	/**
	 * A response holding at least this many rows turns pull-up loading on. The request itself
	 * sends the literal "10", so the two values must be kept equal.
	 */
	private static final int PAGE_SIZE = 10;
	private PullRefreshListView lv_draw;
	private RadioGroup rd_tuijian;

	private PrizeShareAdapter adapter;
	private ImageHelper imageHelper;
	private List<PrizeShareJJR> jjrs;
	private ImageView backIv, notDataImg, iv_more;
	private TextView tishiTv, tv_my_pitch;
	private LinearLayout notData;
	private Button checkBtn;

	// 3 = 已领取, 4 = 未领取
	private int status = 3;

	/**
	 * Holds the 1-based page that is being requested. Pull-up raises it before sending, and a
	 * failed pull-up lowers it again, so the next pull-up asks for the same page.
	 */
	private int pageIndex = 1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_share_prize);
	}

	@Override
	protected void findAllViewById() {
		rd_tuijian = (RadioGroup) findViewById(R.id.rd_tuijian);

		backIv = (ImageView) findViewById(R.id.iv_message);
		tv_my_pitch = (TextView) findViewById(R.id.tv_more);
		iv_more = (ImageView) findViewById(R.id.iv_more);

		lv_draw = (PullRefreshListView) findViewById(R.id.lv_draw);

		notData = (LinearLayout) findViewById(R.id.err_result);
		notDataImg = (ImageView) findViewById(R.id.err_img);
		tishiTv = (TextView) findViewById(R.id.err_content);
		checkBtn = (Button) findViewById(R.id.err_btn);

	}

	@Override
	protected void initData() {
		iv_more.setVisibility(View.GONE);
		tv_my_pitch.setVisibility(View.GONE);
		backIv.setImageResource(R.drawable.iv_back);
		((RadioButton) findViewById(R.id.rbt_l)).setText("已领取");
		((RadioButton) findViewById(R.id.rbt_r)).setText("未领取");


		imageHelper = new ImageHelper(context);

		jjrs = new ArrayList<PrizeShareJJR>();
		// The adapter starts out with the same list object as jjrs. Later results reach it through
		// setList rather than through this reference.
		adapter = new PrizeShareAdapter(context, jjrs, imageHelper, 1);
	}

	@Override
	protected void setListener() {
		backIv.setOnClickListener(this);
		checkBtn.setOnClickListener(this);

		lv_draw.setonRefreshListener(refreshListener);
		rd_tuijian
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						jjrs = new ArrayList<PrizeShareJJR>();
						// Selecting the left button asks for status 3, and any other checked id
						// asks for status 4. The page is reset so that the new filter starts from
						// its first page.
						status = checkedId == R.id.rbt_l ? 3 : 4;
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
		lv_draw.setAdapter(adapter);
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
	 * Posts pagesize, pageindex and status, then parses the reply as a JSON array of
	 * PrizeShareJJR. When isPullDown is true the result replaces the shown rows; when it is false
	 * the result is appended to them.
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

						List<PrizeShareJJR> infoList = new Gson().fromJson(data,
								houseDetailsType);

						// For example, 10 rows enables pull-up because more may follow, while 7
						// rows or a null parse disables it.
						lv_draw.isPullUp(infoList != null
								&& infoList.size() >= PAGE_SIZE);

						boolean isnull = StringUtil.isEmptyList(infoList);

						// The empty placeholder is shown only when the first page is empty. An
						// empty later page falls through to the else branch and appends nothing,
						// so the earlier rows stay on screen.
						if (pageIndex == 1 && isnull) {
							notDataImg.setImageResource(R.drawable.no_data);
							tishiTv.setText(R.string.no_myprize);

							tishiTv.setVisibility(View.VISIBLE);
							notData.setVisibility(View.VISIBLE);
							checkBtn.setVisibility(View.GONE);
							// The adapter gets a new empty list so that rows from a previous
							// filter or refresh are cleared.
							jjrs = new ArrayList<PrizeShareJJR>();
							adapter.setList(jjrs, status);

						}else {
							if (notData.getVisibility() == View.VISIBLE)
								notData.setVisibility(View.GONE);

							// A pull-down or a first load starts from a fresh list. A pull-up
							// keeps jjrs and adds the new page to its end.
							if (isPullDown) {
								jjrs = new ArrayList<PrizeShareJJR>();
							}
							if (infoList != null) jjrs.addAll(infoList);
							adapter.setList(jjrs, status);

						}
					}

					@Override
					public void onFailure() {
						// A failed later page keeps the loaded rows and only toasts.
						if (pageIndex == 1) {
							notDataImg.setImageResource(R.drawable.wifi);
							tishiTv.setText(getResources()
									.getString(R.string.no_wifi));
							checkBtn.setVisibility(View.VISIBLE);
							notData.setVisibility(View.VISIBLE);
						} else {
							// This undoes the increment from onPullUpRefresh, so a retry asks for
							// the same page instead of skipping it.
							pageIndex--;
							Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						}
						super.onFailure();
					}

					@Override
					public void onFinish() {
						// Both the loading dialog and the list's refresh indicator are cleared
						// here, whichever of them started the request.
						loadingDialog.dismiss();
						lv_draw.onRefreshComplete();
						super.onFinish();
					}
				});
	}

	/**
	 * Pull-down always restarts at page 1 and replaces the list. Pull-up moves on to the next page
	 * and appends to it.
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
