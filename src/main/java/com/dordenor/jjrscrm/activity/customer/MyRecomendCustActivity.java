/*
 * Shows the customers the agent has recommended as a paged pull-to-refresh list, narrowed by the
 * hid passed in the Intent. processLogic creates the backing list and adapter and loads page 1. A
 * pull-down resets pageindex to 1 and replaces the rows; a pull-up increments it and appends.
 * getRecomendList posts the paging fields and fixed filters, and its callbacks either fill the
 * list or switch the shared empty/error panel. The panel's button retries or opens the recommend
 * screen, depending on isHttp, and a result code of 10 from either child screen reloads page 1.
 */
package com.dordenor.jjrscrm.activity.customer;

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
import com.dordenor.jjrscrm.activity.building.ImmediatelyRecommendActivity;
import com.dordenor.jjrscrm.activity.customer.adpter.MyRecomendAdapter;
import com.dordenor.jjrscrm.activity.main.entity.CustInfoVO;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyRecomendCustActivity extends BaseActivity {
	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;
	@ViewInject(R.id.listView)
	private PullRefreshListView listView;
	private List<CustInfoVO> listData;
	private MyRecomendAdapter adapter;
	// 空布局
	@ViewInject(R.id.err_result)
	private LinearLayout notData;
	@ViewInject(R.id.err_img)
	private ImageView notDataImg;
	@ViewInject(R.id.err_content)
	private TextView tishiTv;
	@ViewInject(R.id.err_btn)
	private Button checkBtn;
	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;
	@ViewInject(R.id.tv_my_pitch)
	private TextView tv_my_pitch;
	/**
	 * hid, sid and hname come from the launching Intent; hid is sent as a request filter, and all
	 * three are forwarded to the recommend screen.
	 */
	private String hid = "";
	private String sid = "";
	private String hname = "";

	/**
	 * pageindex is 1-based, and a page shorter than pagesize turns pull-up off.
	 */
	private int pagesize = 10;
	private int pageindex = 1;
	/**
	 * Both child screens are started with this one request code, so onActivityResult handles
	 * results from either of them the same way.
	 */
	private int MyRecomendCustCode = 1160;
	/**
	 * Set by the last callback: true after a first-page failure, so the panel button retries;
	 * false after an empty first page, so the button opens the recommend screen.
	 */
	boolean isHttp = true;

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
		Intent it = getIntent();
		hid = it.getStringExtra("hid");
		sid = it.getStringExtra("sid");
		hname = it.getStringExtra("hname");
		// A null hid also passes this test, since only the empty string is excluded.
		if (!"".equals(hid)) {
			tv_my_pitch.setVisibility(View.GONE);
			tv_pagetitle.setText("推荐的客户");
		}
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// List positions run one ahead of listData indices, so position 1 maps to
				// listData.get(0).
				CustInfoVO cvo = listData.get(position - 1);
				if (cvo != null) {
					Intent intent = new Intent(context,
							CustomerDetailsActivity.class);
					intent.putExtra("CustInfoVO", cvo);
					intent.putExtra("recommended", 0);
					startActivityForResult(intent, MyRecomendCustCode);
				}
			}
		});
		listView.setonRefreshListener(refreshListener);
	}

	@Override
	protected void processLogic() {
		listData = new ArrayList<CustInfoVO>();
		adapter = new MyRecomendAdapter(listData, context);
		listView.setAdapter(adapter);
		// The dialog is shown before the first request and closed in onFinish.
		loadingDialog.show();
		getRecomendList(false);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.err_btn:
			if (isHttp) {
				pageindex = 1;
				loadingDialog.show();
				getRecomendList(true);
			} else {
				Intent intent = new Intent(context,
						ImmediatelyRecommendActivity.class);
				intent.putExtra("hid", hid);
				intent.putExtra("sid", sid);
				intent.putExtra("hname", hname);
				intent.putExtra("recomend", 1);
				startActivityForResult(intent, MyRecomendCustCode);
			}
			break;
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}

	}

	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {

		@Override
		public void onPullDownRefresh() {
			// Pull-down restarts from page 1 and passes true so the rows are replaced rather than
			// appended.
			pageindex = 1;
			getRecomendList(true);
		}

		@Override
		public void onPullUpRefresh() {
			// Pull-up asks for the next page; onFailure steps pageindex back if that page fails.
			pageindex++;
			getRecomendList(false);
		}
	};

	/**
	 * Callers set pageindex before calling this method. When isPullDown is true, a successful
	 * response replaces listData with a new list; otherwise its rows are appended to the existing
	 * list.
	 */
	private void getRecomendList(boolean isPullDown) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pagesize", pagesize + ""));
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageindex + ""));
		nameValuePairs.add(new BasicNameValuePair("hid", hid));
		nameValuePairs.add(new BasicNameValuePair("cnamelike", ""));
		// These filter values are constant on every request; only the paging fields and hid
		// change.
		nameValuePairs.add(new BasicNameValuePair("recommended", "1"));
		nameValuePairs.add(new BasicNameValuePair("sort", "2"));
		nameValuePairs.add(new BasicNameValuePair("statusfilter", "0"));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("https://api.agent-service.example/app/v1/customer/getcustomerlist", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String object) {
						// 得到集合类型的gson字符串
						Type CustInfoType = new TypeToken<List<CustInfoVO>>() {
						}.getType();
						// 转换json到对象
						List<CustInfoVO> infoList = new Gson().fromJson(object,
								CustInfoType);
						// With pagesize 10, a full page of 10 rows keeps pull-up on, while a page
						// of 7 turns it off because no further page is expected.
						listView.isPullUp((infoList != null && infoList.size() >= pagesize));
						boolean isnull = StringUtil.isEmptyList(infoList);
						// Only an empty first page shows the panel; an empty later page just
						// appends nothing.
						if (pageindex == 1 && isnull) {// 没有数据的情况 
							isHttp = false;
							notDataImg
									.setImageResource(R.drawable.no_data);
							tishiTv.setText(getResources().getString(
									R.string.no_myrecomend));
							checkBtn.setText("立即推荐");
							notData.setVisibility(View.VISIBLE);
						} else {
							if (notData.getVisibility() == View.VISIBLE)
								notData.setVisibility(View.GONE);
							// A new list is made here, so updateView must rebind the adapter to
							// it; when appending, the adapter already holds this same list.
							if (isPullDown)
								listData = new ArrayList<CustInfoVO>();
							if (infoList != null)
								listData.addAll(infoList);
							adapter.updateView(listData);
						}
					}

					@Override
					public void onFailure() {
						super.onFailure();
						// A first-page failure shows the retry view. Later pages keep the loaded
						// rows, show a toast and step the index back for the next pull-up.
						if (pageindex == 1) {// 网络请求失败 
							isHttp = true;
							notDataImg
									.setImageResource(R.drawable.wifi);
							tishiTv.setText(getResources().getString(
									R.string.no_wifi));
							checkBtn.setText("重新加载");
							notData.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(context, "网络请求失败",
							Toast.LENGTH_SHORT).show();
							pageindex--;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the dialog shown by the callers and ends the list's refresh state
						// so another pull can start.
						loadingDialog.dismiss();
						listView.onRefreshComplete();
					}

				});
	}

	@Override
	protected void onActivityResult(int request, int resut, Intent data) {
		if (request == MyRecomendCustCode) {
			switch (resut) {
			case 10:
				pageindex = 1;
				// For result 10, data must be non-null, because hid is read from it and replaces
				// the current filter.
				hid = data.getStringExtra("hid");
				loadingDialog.show();
				getRecomendList(true);
				break;
			default:
				break;
			}
		}

	}
}
