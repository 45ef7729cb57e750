/*
 * Shows a paged list of news items for one building, given by the "hid" extra, and opens
 * DynamicDetailActivity for a tapped item. getRecomendList posts pagesize and pageindex to the
 * news-list endpoint and parses the JSON reply into DynamicVo objects. It appends those rows to
 * listData, or replaces listData on a pull-down. A pull-down resets pageindex to 1, a pull-up
 * advances it, and a failed later page steps it back. listData and adapter are created in
 * processLogic, and the refresh, retry and item-click paths use them.
 */
package com.dordenor.jjrscrm.activity.building;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.building.adpater.DynamicListAdapter;
import com.dordenor.jjrscrm.activity.building.entity.DynamicVo;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DynamicListActivity extends BaseActivity{

	@ViewInject(R.id.listView)
	private PullRefreshListView listView;
	@ViewInject(R.id.err_result)
	private LinearLayout notData;
	@ViewInject(R.id.err_img)
	private ImageView notDataImg;
	@ViewInject(R.id.err_btn)
	private Button checkBtn;
	@ViewInject(R.id.err_content)
	private TextView tishiTv;
	@ViewInject(R.id.tv_my_pitch)
	private TextView tv_my_pitch;// 右上角按钮
	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;//页面标题

	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;
	/**
	 * Holds every page loaded so far; on a pull-down it is replaced by a new list, not cleared,
	 * and then handed back to the adapter.
	 */
	private List<DynamicVo> listData;
	private DynamicListAdapter adapter;
	private String hid = "";

	private int pagesize = 10;
	/**
	 * One-based page number, shared by the refresh listener, the retry button and the request
	 * callbacks.
	 */
	private int pageindex = 1;

	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {

		@Override
		public void onPullDownRefresh() {
			pageindex = 1;
			getRecomendList(true);
		}

		@Override
		public void onPullUpRefresh() {
			pageindex++;
			getRecomendList(false);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_recomend_cust);
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {
		
	}

	@Override
	protected void initData() {
		hid = getIntent().getStringExtra("hid");// 获取楼盘id
		// If hid is missing, the title and right button stay as the layout defines them, and the
		// request still sends hid as it is.
		if(!StringUtil.isNull(hid)){// 楼盘id不为空
			tv_my_pitch.setVisibility(View.GONE);//屏蔽掉右上的按钮
			tv_pagetitle.setText("最新动态");//设置页面标题
		}
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the data index, so position 1 reads
				// listData.get(0).
				DynamicVo vo = listData.get(position - 1);
				if (vo != null) {
					Intent dynamic = new Intent(context,DynamicDetailActivity.class);//到动态详情页面
					dynamic.putExtra("nid", vo.getNid());
					dynamic.putExtra("type", "动态详情");//设置页面类型为动态详情
					dynamic.putExtra("ntitle", vo.getNtitle());//设置动态标题
					startActivity(dynamic);
				}
			}
		});
		listView.setonRefreshListener(refreshListener);
	}

	@Override
	protected void processLogic() {
		listData = new ArrayList<DynamicVo>();// 初始化数据
		adapter = new DynamicListAdapter(listData,context);//初始化适配器
		listView.setAdapter(adapter);
		loadingDialog.show();//显示浮动框
		// The first load asks for page 1 as a non-pull-down, so its rows are appended to the empty
		// list just created.
		getRecomendList(false);//获取动态列表数据
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.err_btn://加载出错检查wifi
			// Retry starts over at page 1 as a pull-down, so any old rows are dropped instead of
			// appended to.
			pageindex = 1;
			loadingDialog.show();//显示浮动框
			getRecomendList(true);//调用获取动态列表接口
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}

	/**
	 * 获取动态列表调用接口
	 * @param isPullDown 是否为下拉刷新
	 */
	private void getRecomendList(final boolean isPullDown) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pagesize",pagesize+""));
		nameValuePairs.add(new BasicNameValuePair("pageindex",pageindex+""));
		nameValuePairs.add(new BasicNameValuePair("hid",hid));
		nameValuePairs.add(new BasicNameValuePair("htype","1"));
		
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.scrmagent.example/app/v1/home/newslist", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						Type dynamicListType = new TypeToken<List<DynamicVo>>() {
						}.getType();
						List<DynamicVo> infoList = new Gson().fromJson(data,
								dynamicListType);
						// Passes whether the page was full: with pagesize 10, a reply of 10 rows
						// counts as full, while 7 rows or a null reply mark the last page.
						listView.isPullUp((infoList != null && infoList.size() >= pagesize));
						boolean isnull = StringUtil.isEmptyList(infoList);
						// The empty-data panel appears only when the first page is empty; an empty
						// later page falls through to the else branch and adds nothing.
						if (pageindex == 1 && isnull) {
							notDataImg.setImageResource(R.drawable.no_data);
							tishiTv.setText(getResources().getString(
									R.string.no_triend));
							checkBtn.setVisibility(View.GONE);
							notData.setVisibility(View.VISIBLE);
						} else {
							if (notData.getVisibility() == View.VISIBLE) {
								notData.setVisibility(View.GONE);
							}
							// A pull-down reply replaces the earlier pages; otherwise rows are
							// appended, e.g. page 2 adds rows 11 to 20 after the first ten.
							if (isPullDown) {
								listData = new ArrayList<DynamicVo>();// 初始化数据
							}
							if (infoList != null) {
								listData.addAll(infoList);
							}
							adapter.updateView(listData);
						}
					}

					@Override
					public void onFailure() {
						super.onFailure();
						// A first-page failure shows the network panel with its retry button; a
						// failure on a later page keeps the rows already loaded and only shows a
						// toast.
						if (pageindex == 1) {
							notDataImg.setImageResource(R.drawable.wifi);
							tishiTv.setText(getResources().getString(
									R.string.no_wifi));
							checkBtn.setVisibility(View.VISIBLE);
							notData.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(context, "网络请求失败",
									Toast.LENGTH_SHORT).show();
							// Undoes the pull-up increment so the next pull-up asks for the same
							// page, e.g. if page 3 fails, pageindex goes back to 2 and the next
							// pull-up requests 3 again.
							pageindex--;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Both the loading dialog and the list's pull state are cleared here, not
						// in onSuccess or onFailure.
						loadingDialog.dismiss();
						listView.onRefreshComplete();
					}
				});
	}

}
