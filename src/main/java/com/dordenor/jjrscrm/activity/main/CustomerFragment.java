/*
 * Shows the user's customers in two tabs, "recommended" and not, as a paged list with
 * pull-to-refresh, a status filter dialog and an unread-message badge. processLogic builds the
 * backing lists and adapter, then calls getCustList and getNewmsgno. getCustList posts a query
 * built from the shared paging and filter fields. Its onSuccess parses the JSON page with Gson and
 * appends it to listData, which goes either straight to the adapter or through recomendData, which
 * groups it by month. The ishttp flag is raised when getCustList starts and cleared in its
 * onFinish, and tab switches are refused while it is raised.
 */
package com.dordenor.jjrscrm.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseFragment;
import com.dordenor.jjrscrm.activity.customer.AddCustActivity;
import com.dordenor.jjrscrm.activity.customer.CustomerDetailsActivity;
import com.dordenor.jjrscrm.activity.main.adapter.CustomerAdapter;
import com.dordenor.jjrscrm.activity.main.entity.CustInfoVO;
import com.dordenor.jjrscrm.utils.SpfHelper;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogRadioListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomerFragment extends BaseFragment {
	
	/**
	 * Inflated apart from contentView; holds the two popup entries (add customer, filter) that are
	 * reachable only on the recommended tab.
	 */
	private View popupView;

	private ImageView moreIv ;
	private TextView moreTv,addCustTv,filterCustTv;
	private PopupWindow popupWindow;
	/**
	 * Labels for the filter dialog. The chosen index is mapped onto statusfilter and iscommission
	 * in the dialog's onChecked.
	 */
	private String[] custType;
	
	/**
	 * Request code shared by the add-customer and detail screens; onActivityResult reloads only
	 * when this code comes back with result 10.
	 */
	private int CUSTOMERFRAGMENT_CODE = 1000;
	/**
	 * One-based page number. It goes up on pull-up, is stepped back when a later page fails, and
	 * is reset to 1 on every full reload.
	 */
	private int pageindex = 1;
	private int pagesize=10;
	private String hid = "";
	/**
	 * 1 means the rbt_l tab, 0 the other. It picks the add icon, the sort order, whether filter
	 * parameters are sent, the adapter flag and whether rows are grouped by month.
	 */
	private int recommended = 1;
	private String cnamelike = "";
	private int statusfilter = 0;
	private int sort = 2;
	private boolean ishttp = false;
	
	/**
	 * 2 by default; set to 1 only when filter index 6 is chosen. Like statusfilter, it is sent
	 * only while recommended is 1.
	 */
	private int iscommission = 2;
	private int isguide = 2;
	
	private ImageView messagetoastIv ;
	private TextView tv_messagenumber;
	private ImageView notDataImg;
	private TextView tishiTv;
	private Button checkBtn ;
	private LinearLayout notData ;

	private PullRefreshListView listView;
	private CustomerAdapter adapter;
	/**
	 * listData accumulates the raw pages. recomendData is the month-grouped copy, in which a null
	 * entry marks a header row.
	 */
	private List<CustInfoVO> listData,recomendData;
	/**
	 * groupKey holds each distinct month once. itemKey runs parallel to recomendData, holding the
	 * month string for a header row and the day string for a customer row.
	 */
	private List<String> groupKey, itemKey;
	
	private RadioGroup rd_tuijian;
	/**
	 * Index last chosen in the filter dialog, passed back to preselect it; reset to 0 on a tab
	 * switch.
	 */
	private int filterPos;
	
	@Override
	protected void loadViewLayout() {
		// 绑定布局
		contentView = inflater.inflate(R.layout.fragment_customer, null);
	}

	@Override
	protected void findAllViewById() {
		// Reads from contentView, so it depends on loadViewLayout having inflated that view first.
		tv_messagenumber = (TextView) contentView.findViewById(R.id.tv_messagenumber);
		notData = (LinearLayout) contentView.findViewById(R.id.err_result);
		notDataImg = (ImageView) contentView.findViewById(R.id.err_img);
		tishiTv = (TextView) contentView.findViewById(R.id.err_content);
		checkBtn = (Button) contentView.findViewById(R.id.err_btn);
		
		messagetoastIv = (ImageView) contentView.findViewById(R.id.iv_message);
		moreIv = (ImageView) contentView.findViewById(R.id.iv_more);
		moreTv = (TextView) contentView.findViewById(R.id.tv_more);
		listView = (PullRefreshListView) contentView.findViewById(R.id.listView);
		rd_tuijian = (RadioGroup) contentView.findViewById(R.id.rd_tuijian);
		
		
		popupView = inflater.inflate(R.layout.cust_popup_view, null);
		addCustTv = (TextView) popupView.findViewById(R.id.tv_mortgage_calculator);
		filterCustTv = (TextView) popupView.findViewById(R.id.tv_taxation_calculator);
	}

	@Override
	protected void initData() {
		// With recommended 0 the icon opens AddCustActivity directly; otherwise it opens the popup
		// menu (see the iv_more case in onClick).
		int imgId = recommended == 0 ? R.drawable.add_btn : R.drawable.add_more_btn;
		
		tv_messagenumber.setVisibility(View.GONE);
		moreIv.setImageResource(imgId);
		moreIv.setVisibility(View.VISIBLE);
		moreTv.setVisibility(View.GONE);

		//客户类型
		custType = getResources().getStringArray(R.array.cust_type);
		
		// The transparent background drawable together with outside-touchable lets a touch outside
		// the popup dismiss it.
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true); 
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	
	}

	@Override
	protected void setListener() {
		checkBtn.setOnClickListener(this);
		messagetoastIv.setOnClickListener(this);
		moreIv.setOnClickListener(this);
		
		addCustTv.setOnClickListener(this);
		filterCustTv.setOnClickListener(this);
		
		rd_tuijian.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkid) {
				// Tab changes are refused while a list request is running (the shown tab's button is
				// checked again); onFinish clears ishttp.
				// Switching tabs resets the filters and the dialog selection, swaps the add icon
				// and reloads from page 1.
				if(!ishttp){
					recommended = checkid == R.id.rbt_l ? 1:0;
					statusfilter = 0;
					iscommission = 2;
					filterPos = 0;
					int imgId = recommended == 0 ? R.drawable.add_btn : R.drawable.add_more_btn;
					moreIv.setImageResource(imgId);
					adapter.setFlag(recommended);
					pageindex = 1;
					listData = new ArrayList<CustInfoVO>();
					groupKey = new ArrayList<String>();
					itemKey = new ArrayList<String>();
					loadingDialog.show();
					// Passing false is correct here because listData was just replaced, so
					// onSuccess appends to an empty list.
					getCustList(false);
				}else{
					group.check(recommended == 1 ? R.id.rbt_l : R.id.rbt_r);
				}
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The customer is read from the row view's tag; rows whose tag is not a customer
				// are ignored.
				CustInfoVO cvo = (CustInfoVO) view.getTag();
				if (cvo != null) {
					Intent intent = new Intent(context, CustomerDetailsActivity.class);
					intent.putExtra("CustInfoVO", cvo);
					intent.putExtra("recommended", recommended);
					startActivityForResult(intent, CUSTOMERFRAGMENT_CODE);
				}
			}
		});
		listView.setonRefreshListener(refreshListener);

	}
	
	/** 刷新事件加载 */
	private PullRefreshListView.OnRefreshListener refreshListener = 
			new PullRefreshListView.OnRefreshListener() {
				
		@Override
		public void onPullDownRefresh() {
			// Passing true makes onSuccess replace listData instead of appending to it. The
			// message badge is refreshed as well.
			pageindex = 1;
			getCustList(true);
			getNewmsgno();
		}

		@Override
		public void onPullUpRefresh() {
			// If this page fails, onFailure steps pageindex back so the next pull-up asks for the
			// same page again.
			pageindex++;
			getCustList(false);
		}
	};
	
	@Override
	protected void processLogic() {
		// The adapter is built on these list objects. Later resets create new lists, which reach
		// the adapter only through updateView.
		listData = new ArrayList<CustInfoVO>();
		groupKey = new ArrayList<String>();
		itemKey = new ArrayList<String>();

		adapter = new CustomerAdapter(listData, groupKey, itemKey, context, recommended);
		listView.setAdapter(adapter);
		loadingDialog.show();
		getCustList(false);
		getNewmsgno();
	}
	
	@Override
	protected void onClick(int v) {
		switch (v) {
		case R.id.tv_mortgage_calculator:
			popupWindow.dismiss();
			startActivityForResult(new Intent(context, AddCustActivity.class),CUSTOMERFRAGMENT_CODE);
			break;
		case R.id.tv_taxation_calculator:
			popupWindow.dismiss();
			// The dialog opens with filterPos preselected.
			DialogHelper.showRadioDialog(context, "已推荐客户", custType, filterPos, new DialogRadioListener(){
				/**点击item事件*/
				@Override
				public void onChecked(int pos) {
					filterPos = pos;
					// Example: picking 3 sends iscommission 2 and statusfilter 3; picking 6 sends
					// iscommission 1 and statusfilter 0. Any other index only updates filterPos.
					switch (filterPos) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						iscommission = 2;
						statusfilter = filterPos;
						break;
					case 6:
						iscommission = 1;
						statusfilter = 0;
						break;
					default:
						break;
					}
					
					pageindex = 1;
					loadingDialog.show();
					// Passing true replaces the accumulated list with the filtered first page.
					getCustList(true);
					super.onChecked(pos);
				}
			});
			break;
		case R.id.err_btn ://重新加载
			pageindex = 1;
			// The retry button appears only after a page-1 failure, so it starts again from empty
			// lists.
			listData = new ArrayList<CustInfoVO>();
			groupKey = new ArrayList<String>();
			itemKey = new ArrayList<String>();
			loadingDialog.show();
			getCustList(false);
			break;
		case R.id.iv_message:
			Intent notice = new Intent(context,NoticeListActivity.class);
			// mtype 2 matches the value getNewmsgno sends when counting the messages for this
			// badge.
			notice.putExtra("mtype", 2);
			startActivity(notice);
			tv_messagenumber.setVisibility(View.GONE);
			break;
		case R.id.iv_more://新增客户
			if(recommended == 0){
				startActivityForResult(new Intent(context, AddCustActivity.class),CUSTOMERFRAGMENT_CODE);
			}else{
				popupWindow.showAsDropDown(moreIv);
				popupWindow.setFocusable(true);	
				popupWindow.update();
			}
			break;
		default:
			break;
		}
	}



/**
	 * 已推荐客户数据
	 */
	public void recomendData() {
		// Rebuilds the grouping from the whole of listData on each call. Customers without a
		// lateststatus, or whose formatted change time has seven characters or fewer, are dropped.
		// If listData is empty, nothing is passed to the adapter and it keeps its previous rows.
		if(!StringUtil.isEmptyList(listData)){
			recomendData = new ArrayList<CustInfoVO>();
			groupKey = new ArrayList<String>();
			itemKey = new ArrayList<String>();
			
			for (int i = 0; i < listData.size(); i++) {
				CustInfoVO cvo = listData.get(i);
				CustInfoVO.lateststatus la = cvo.getLateststatus();
				if(la != null){
					String changeTime = StringUtil.getTimeDay(la.getChangetime());
					if(changeTime.length()>6){
						// The first seven characters form the month key. Example: two customers
						// sharing that prefix give itemKey [M, D1, D2] and recomendData [null, c1,
						// c2], where M is the month, D1 and D2 are their day strings, and c1 and
						// c2 are the customers.
						String month = changeTime.substring(0,7);
						if(!groupKey.contains(month)){
							groupKey.add(month);
							itemKey.add(month);
							recomendData.add(null);
						}
						itemKey.add(changeTime);
						recomendData.add(cvo);
					}
				}
				adapter.updateView(recomendData, groupKey, itemKey);
			}
		}
    }
	


	
	/**
	 * 获取消息条数。getnewmsgno
	 */
	private void getNewmsgno(){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mtype", "2"));
		// The last-seen time comes from shared preferences, with an empty string when it is
		// absent.
		String lastTime = SpfHelper.getParam(context, "Lasttime2","").toString();
		nameValuePairs.add(new BasicNameValuePair("lasttime", lastTime));

		HttpApi httpApi = new HttpApi(context, HttpMethod.POST);
		httpApi.sendHttpRequest("https://api.agentcrm.example/app/v1/home/getnewmsgno", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						// The badge is shown only for a non-empty count other than "0"; otherwise
						// it keeps its current visibility.
						if(!TextUtils.isEmpty(data) && !"0".equals(data)){
							tv_messagenumber.setText(data);
							tv_messagenumber.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onFailure() {
						super.onFailure();
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	
	
	/**
	 * 获取客户列表getcustomerlist
	 * */
	private void getCustList(final boolean isPullDown) {
		// Set before the request is sent so that tab switches are blocked at once.
		ishttp = true;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pagesize", pagesize+""));
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageindex+""));
		nameValuePairs.add(new BasicNameValuePair("hid", hid));
		nameValuePairs.add(new BasicNameValuePair("cnamelike", cnamelike));
		nameValuePairs.add(new BasicNameValuePair("recommended", recommended+""));
		
		// Recomputed on every request: sort 1 when recommended is 0 and 2 otherwise.
		sort = recommended == 0 ? 1 : 2;
		nameValuePairs.add(new BasicNameValuePair("sort", sort+""));
		if(recommended == 1){
			nameValuePairs.add(new BasicNameValuePair("statusfilter", statusfilter+""));
			nameValuePairs.add(new BasicNameValuePair("isguide", isguide+""));
			nameValuePairs.add(new BasicNameValuePair("iscommission", iscommission+""));
		}
		
		HttpApi httpApi = new HttpApi(context, HttpMethod.POST);
		httpApi.sendHttpRequest(
				"https://api.agentcrm.example/app/v1/customer/getcustomerlist", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						Type CustInfoType = new TypeToken<List<CustInfoVO>>() {}.getType();
						List<CustInfoVO> infoList = new Gson().fromJson(data, CustInfoType);
						// Pull-up stays enabled only when a full page arrived. Example: with
						// pagesize 10, a page of 7 disables it.
						listView.isPullUp(infoList != null && infoList.size() >= pagesize);
						boolean isnull = StringUtil.isEmptyList(infoList);
						// An empty first page shows the no-data panel without a retry button. An
						// empty later page falls to the else branch and re-renders the existing
						// rows.
						if (pageindex == 1 && isnull) {
							notDataImg.setImageResource(R.drawable.no_data);
							int resId = recommended == 0 ? R.string.no_customer : R.string.no_customersel;
							tishiTv.setText(getResources().getString(resId));
							checkBtn.setVisibility(View.GONE);
							notData.setVisibility(View.VISIBLE);
						} else {
							if(notData.getVisibility() == View.VISIBLE){
								notData.setVisibility(View.GONE);
							}
							
							if(isPullDown) listData = new ArrayList<CustInfoVO>();
							if(infoList != null) listData.addAll(infoList);
							// The flat tab passes groupKey and itemKey as they stand; on that tab
							// they are only ever reset to empty lists.
							if(recommended == 0){
								adapter.updateView(listData, groupKey, itemKey);
							}else{
								//已推荐客户
								recomendData();
							}
							
						}
					}

					@Override
					public void onFailure() {
						super.onFailure();
						// A failure on page 1 shows the retry panel, whose button reloads from
						// scratch. A failure on a later page shows a toast and steps the page back.
						if (pageindex == 1) {
							notDataImg.setImageResource(R.drawable.wifi);
							tishiTv.setText(getResources().getString(R.string.no_wifi));
							checkBtn.setVisibility(View.VISIBLE);
							notData.setVisibility(View.VISIBLE);
						} else {
							pageindex--;
							Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// Dismisses the loading dialog, ends the pull-to-refresh animation and
						// lifts the tab-switch block.
						loadingDialog.dismiss();
						listView.onRefreshComplete();
						ishttp = false;
					}
				});
	}
	
	
	/**
	 * 添加人回调
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CUSTOMERFRAGMENT_CODE) {
			switch (resultCode) {
			// Result 10 from the add or detail screen reloads page 1 and replaces the list; other
			// result codes leave the list unchanged.
			case 10:
				pageindex = 1;
				getCustList(true);
				break;

			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume, keyed by the class's simple name.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
	}
}
