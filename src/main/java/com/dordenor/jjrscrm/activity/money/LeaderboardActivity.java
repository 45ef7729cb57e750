/*
 * Shows a ranking list of at most ten entries from the server, switching between two ranking types
 * with a radio group. Every load replaces all rows and passes the current ranking type to the
 * adapter along with the list. Pull-down reloads the same type. Pull-up is turned off and does
 * nothing. An empty result shows the no-data view without the retry button, and a failed request
 * shows the no-network view with it.
 */
package com.dordenor.jjrscrm.activity.money;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.money.adapter.LeaderboardAdapter;
import com.dordenor.jjrscrm.activity.money.entity.LeaderboardJJR;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 佣金排行榜类
 * 1.带看楼盘，推荐的客户单量
 */
public class LeaderboardActivity extends BaseActivity {

	/**
	 * Acts as the back button; initData gives it the back image, and onClick finishes on it.
	 */
	private ImageView iv_message;//返回
	private ImageView iv_more;
	private TextView toastTv;//top10
	private RadioGroup rd_tuijian;
	private PullRefreshListView leaderboardLv;//listview

	private LinearLayout notData;	//没有数据,或者没有网络
	private TextView tishiTv;
	private Button checkBtn;
	private ImageView notDataImg;
	
	private List<LeaderboardJJR> kinjjrs;
	private int rankingtype = 1;//排序方式：1推荐客户；2带看楼盘
	private LeaderboardAdapter adapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_leaderboard);
	}

	@Override
	protected void findAllViewById() {
		notData = (LinearLayout) findViewById(R.id.err_result);
		notDataImg = (ImageView) findViewById(R.id.err_img);
		tishiTv = (TextView) findViewById(R.id.err_content);
		checkBtn = (Button) findViewById(R.id.err_btn);
		rd_tuijian = (RadioGroup) findViewById(R.id.rd_tuijian);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		leaderboardLv = (PullRefreshListView) findViewById(R.id.lv_leaderboard);
		toastTv = (TextView) findViewById(R.id.tv_toast);
	}

	@Override
	protected void initData() {
		tishiTv.setText("排行榜暂无数据，点击刷新加载数");
		iv_message.setImageResource(R.drawable.iv_back);
		iv_more.setVisibility(View.GONE);
		((RadioButton)findViewById(R.id.rbt_l)).setText("推荐客户");
		((RadioButton)findViewById(R.id.rbt_r)).setText("带看楼盘");
		kinjjrs = new ArrayList<LeaderboardJJR>();
		// The adapter starts with ranking type 1. Each later updateData call sends the list and
		// its type together, so the rows are drawn for the type they were fetched with.
		adapter = new LeaderboardAdapter(context,kinjjrs,rankingtype);
		leaderboardLv.setAdapter(adapter);
		
	}
	
	@Override
	protected void setListener() {
		leaderboardLv.setonRefreshListener(refreshListener);
		checkBtn.setOnClickListener(this);
		iv_message.setOnClickListener(this);
		rd_tuijian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				kinjjrs = new ArrayList<LeaderboardJJR>();
				// rbt_l gives type 1 (recommended customers); any other checked id gives type 2
				// (viewed houses).
				rankingtype = checkedId==R.id.rbt_l?1:2;
				loadingDialog.show();
				getHomeList();
			}
		});
	}

	@Override
	protected void processLogic() {
		loadingDialog.show();
		getHomeList();
		// Pull-up stays off, because one request returns the whole list and there is no paging.
		leaderboardLv.isPullUp(false);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.err_btn:		//刷新
			loadingDialog.show();
			getHomeList();
			break;	
		case R.id.iv_message:		//返回
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getHomeList(){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("rankingtype",rankingtype+""));
		// Caps the ranking at ten entries.
		nameValuePairs.add(new BasicNameValuePair("topnum",10+""));
		HttpApi httpApi = new HttpApi(context,HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.broker.example/app/v1/wealth/getrankinglist", nameValuePairs, new HttpCallBack(){
			@Override
			public void onSuccess(String data) {
				Type buildingType = new TypeToken<List<LeaderboardJJR>>() {}.getType();
				// The response body is the JSON array itself, not wrapped in a field.
				List<LeaderboardJJR> infoList = new Gson().fromJson(data,buildingType);
				boolean isnull = StringUtil.isEmptyList(infoList);
				// The empty view shows the text of initData again (a failure sets another), and the
				// retry button is hidden; the adapter drops the rows of the other ranking type.
				if (isnull){
					notDataImg.setImageResource(R.drawable.no_data);
					tishiTv.setText("排行榜暂无数据，点击刷新加载数");
					kinjjrs = new ArrayList<LeaderboardJJR>();
					adapter.updateData(kinjjrs,rankingtype);
					tishiTv.setVisibility(View.VISIBLE);
					notData.setVisibility(View.VISIBLE);
					checkBtn.setVisibility(View.GONE);
				} else {
					if(notData.getVisibility()== View.VISIBLE) notData.setVisibility(View.GONE);
					// A new list every time, so the rows of the other ranking type or an earlier
					// load are never mixed in.
					kinjjrs = new ArrayList<LeaderboardJJR>();
					kinjjrs.addAll(infoList);
					adapter.updateData(kinjjrs,rankingtype);
				}
			}
			@Override
			public void onFailure() {
				notDataImg.setImageResource(R.drawable.wifi);
				tishiTv.setVisibility(View.VISIBLE);
				tishiTv.setText(R.string.no_wifi);
				notData.setVisibility(View.VISIBLE);
				// Only a failure offers the retry button, which reloads through onClick.
				checkBtn.setVisibility(View.VISIBLE);
				super.onFailure();
			}
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				// Closes the pull-down header when a refresh started this load.
				leaderboardLv.onRefreshComplete();
				super.onFinish();
			}
		});
	}
	
	/** 下拉刷新listener */
	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {
		@Override
		public void onPullUpRefresh() {
		}
		@Override
		public void onPullDownRefresh() {
			getHomeList();
		}
	};
}
