/*
 * Lets the user pick one customer from a paged, searchable list and returns that customer's cid
 * and name to the caller with result code 11. The list starts empty; processLogic loads page 1,
 * pull-down reloads page 1 in place of the current rows, and pull-up loads the next page and
 * appends it. Every request sends the search box text, the project hid from the intent and fixed
 * filter values. pageindex, listData and the adapter are shared by all callbacks, and pull-up is
 * enabled only while the last page came back full. The add button opens the customer form, and
 * result code 10 from it reloads page 1.
 */
package com.dordenor.jjrscrm.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.customer.adpter.CustomerListAdapter;
import com.dordenor.jjrscrm.activity.main.entity.CustInfoVO;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.ClearEditText;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *我的客户-列表
 */
public class CustomerListActivity extends BaseActivity {
	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;// 返回按钮
	@ViewInject(R.id.add_btn)
	private ImageButton add_btn;// 编辑或新增按钮
	@ViewInject(R.id.err_result)
	private LinearLayout notData;// 状态提示栏
	@ViewInject(R.id.tv_my_pitch)
	private TextView tv_my_pitch;
	@ViewInject(R.id.err_img)
	private ImageView notDataImg;// 提示界面imgview
	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;// 头部文字
	@ViewInject(R.id.err_content)
	private TextView tishiTv;// 提示文字
	@ViewInject(R.id.err_btn)
	private Button checkBtn;// 动作按钮
	@ViewInject(R.id.linear_bottom)
	private RelativeLayout linear_bottom;// 底部选择
	@ViewInject(R.id.autoCompleteTextView)
	private ClearEditText autoCompleteTextView;//搜索客户
	/**
	 *客户列表
	 */
	@ViewInject(R.id.listView)
	private PullRefreshListView listView;

	private List<CustInfoVO> listData;//客户列表数据
	private CustomerListAdapter adapter;//客户列表适配器
	/**
	 * Also the threshold for pull-up: only a page of at least this many rows suggests more may
	 * follow.
	 */
	private int pagesize = 10;//一次请求的记录条数
	/**
	 * Page numbers start at 1; each reload sets it back to 1, and each pull-up raises it before
	 * the request is sent.
	 */
	private int pageindex = 1;//页索引
	private String hid = "";//楼盘Hid
	private String cnamelike = "";//搜索
	private int CustomerList_CODE = 1190;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_customer_list);
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {

	}

	@Override
	protected void initData() {
		tv_my_pitch.setVisibility(View.GONE);
		linear_bottom.setVisibility(View.GONE);
		add_btn.setVisibility(View.VISIBLE);
		tv_pagetitle.setText("选择客户");
		// Stays as given by the caller and is sent with every list request.
		hid = getIntent().getStringExtra("hid");
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		checkBtn.setOnClickListener(this);

		autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; it hides the keyboard and
				// reloads from page 1, replacing the shown rows.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) autoCompleteTextView
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((Activity) context)
							.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					pageindex=1;
					loadingDialog.show();
					getRecomendList(true);
				}
				// Returning false leaves the event unconsumed, so the editor's own handling still
				// runs.
				return false;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is taken as one more than the customer's index in listData, so
				// subtracting 1 gives the matching row.
				CustInfoVO cvo = listData.get(position-1);
				Intent intent = new Intent();
				intent.putExtra("cid", cvo.getCid());
				intent.putExtra("cname", cvo.getName());
				// Result code 11 carrying cid and cname is how the chosen customer reaches the
				// caller; the screen closes at once.
				setResult(11, intent);
				finish();
			}
		});
		listView.setonRefreshListener(refreshListener);
	}

	private PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {
		public void onPullDownRefresh() {
			pageindex = 1;
			getRecomendList(true);
		}

		public void onPullUpRefresh() {
			pageindex++;
			getRecomendList(false);
		}
	};

	@Override
	protected void processLogic() {
			// The adapter keeps this list until updateView hands it a new one, so later requests
			// replace or extend listData and then call updateView.
			listData = new ArrayList<CustInfoVO>();
			adapter = new CustomerListAdapter(listData, context);
			listView.setAdapter(adapter);
			
			loadingDialog.show();
			// The first load passes false, so its rows are appended to the empty list rather than
			// replacing it.
			getRecomendList(false);

	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.err_btn:
			pageindex = 1;
			loadingDialog.show();
			getRecomendList(true);
			break;
		case R.id.ib_back:
			finish();
			break;
		case R.id.add_btn:
			Intent intentAdd = new Intent(CustomerListActivity.this, AddCustActivity.class);
			startActivityForResult(intentAdd, CustomerList_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取客户列表
	 */
	private void getRecomendList(final boolean isPullDown) {
		// Reads the search text again on every request, so paging keeps the current filter and a
		// cleared box lists everyone.
		cnamelike = autoCompleteTextView.getText().toString().trim();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pagesize", pagesize + ""));
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageindex + ""));
		nameValuePairs.add(new BasicNameValuePair("hid", hid));
		nameValuePairs.add(new BasicNameValuePair("cnamelike", cnamelike));
		nameValuePairs.add(new BasicNameValuePair("recommended","3"));
		nameValuePairs.add(new BasicNameValuePair("sort", "2"));
		nameValuePairs.add(new BasicNameValuePair("statusfilter", "0"));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("https://api.broker.example/app/v1/customer/getcustomerlist", nameValuePairs, new HttpCallBack(){
			@Override
			public void onSuccess(String data) {
				Type CustInfoType = new TypeToken<List<CustInfoVO>>(){}.getType();
				List<CustInfoVO> infoList = new Gson().fromJson(data, CustInfoType);
				// Pull-up stays enabled only when a full page arrived: 10 rows means another page
				// may exist, 7 rows means the list has ended.
				listView.isPullUp((infoList != null) && (infoList.size() >= pagesize));
				boolean isnull = StringUtil.isEmptyList(infoList);
				// An empty first page shows the no-data placeholder with no retry button and
				// clears the list; an empty later page just leaves the rows as they are.
				if (pageindex == 1 && isnull) {
					notDataImg.setImageResource(R.drawable.no_data);
					tishiTv.setText(getResources().getString(R.string.no_data));
					checkBtn.setVisibility(View.GONE);
					notData.setVisibility(View.VISIBLE);
					listData = new ArrayList<CustInfoVO>();
					adapter.updateView(listData);
				} else {
					if (notData.getVisibility() == View.VISIBLE) {
						notData.setVisibility(View.GONE);
					}
					// A reload replaces the rows, while a page loaded by pull-up is added after
					// them.
					if (isPullDown) {
						listData = new ArrayList<CustInfoVO>();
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
				// A failure on the first page shows the placeholder with a retry button (err_btn).
				// Failures on later pages show only a toast so the loaded rows stay visible, and step
				// the index back so that the next pull-up asks for the same page again.
				if (pageindex == 1) {
					notDataImg.setImageResource(R.drawable.wifi);
					tishiTv.setText(getResources().getString(R.string.no_wifi));
					checkBtn.setVisibility(View.VISIBLE);
					notData.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
					pageindex--;
				}
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the loading dialog and the pull
				// indicator always close.
				super.onFinish();
				loadingDialog.dismiss();
				listView.onRefreshComplete();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CustomerList_CODE) {
			switch (resultCode) {
			// A customer was added, so the list is reloaded from page 1 to include it.
			case 10:
				pageindex = 1;
			getRecomendList(true);
				break;
			default:
				break;
			}
		}

	}

}
