/*
 * Shows a paged, searchable list of customers for one house, lets the user tick rows, and posts
 * the ticked customer ids as a recommendation. getRecomendList loads the list on start, on a
 * keyboard search, on pull-down, on pull-up, from the retry button and after a customer is added;
 * its callback replaces or extends listData. Ticks live in isSelected, keyed by list index, and a
 * handler message recounts them for the counter and the submit button. After a successful submit
 * the screen either returns result code 10 or opens the recommended-customer list, then finishes.
 */
package com.dordenor.jjrscrm.activity.building;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.dordenor.jjrscrm.activity.building.adpater.ImmediatelyRecommendAdapter;
import com.dordenor.jjrscrm.activity.customer.AddCustActivity;
import com.dordenor.jjrscrm.activity.customer.MyRecomendCustActivity;
import com.dordenor.jjrscrm.activity.main.entity.CustInfoVO;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.ClearEditText;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImmediatelyRecommendActivity extends BaseActivity {

	@ViewInject(R.id.tv_my_pitch)
	private  TextView tv_my_pitch;

	@ViewInject(R.id.tv_pagetitle)
	private  TextView tv_pagetitle;

	@ViewInject(R.id.add_btn)
	private  ImageButton add_btn;

	@ViewInject(R.id.autoCompleteTextView)
	private  ClearEditText autoCompleteTextView;
	
	@ViewInject(R.id.tv_submit)
	private  TextView tv_submit;

	@ViewInject(R.id.listView)
	private  PullRefreshListView listView;
	
	@ViewInject(R.id.err_btn)
	private  Button checkBtn;
	
	@ViewInject(R.id.tv_num)
	private  TextView tv_num;
	
	@ViewInject(R.id.tv_house)
	private  TextView tv_house;
	
	@ViewInject(R.id.err_img)
	private  ImageView notDataImg;
	
	@ViewInject(R.id.err_result)
	private  LinearLayout notData;

	@ViewInject(R.id.err_content)
	private  TextView tishiTv;
	
	@ViewInject(R.id.ib_back)
	private  ImageButton ib_back;
	
	/**
	 * Read from the launching intent in initData; sid goes with the submit request, hid with the
	 * list request, and all three are passed on after a successful submit.
	 */
	private  String  sid="";
	private  String  hid="";
	private  String  hname="";
	/**
	 * When 1, a successful submit hands the house fields back through setResult; any other value
	 * opens the recommended-customer screen instead.
	 */
	int recomend=0;
	// 列表位置 -> 是否选中
	private  Map<Integer,Boolean>  isSelected;
	private  List<CustInfoVO> listData;
	
	private  ImmediatelyRecommendAdapter  adapter;

	private  String cnamelike = "";
	/**
	 * pageindex is 1-based; each reload resets it to 1 and each pull-up adds one.
	 */
	private  int  pagesize = 10;
	private  int  pageindex = 1;

	/**
	 * Request code for the add-customer screen; onActivityResult reloads only for this code.
	 */
	private static  int CustomerListCode=1150;
	@Override
	protected void loadViewLayout() {
	        setContentView(R.layout.activity_customer_list);
			// The injection looks up each @ViewInject id in the content view, so it has to run
			// after setContentView.
			ViewUtils.inject(this);
			
	}

	@Override
	protected void findAllViewById() {

	}

	@Override
	protected void initData() {
		tv_my_pitch.setVisibility(View.GONE);
		add_btn.setVisibility(View.VISIBLE);
		add_btn.setImageResource(R.drawable.add_btn);
		tv_pagetitle.setText("立即推荐");
		Intent it=this.getIntent();
		hid=it.getStringExtra("hid");
		sid=it.getStringExtra("sid");
		hname=it.getStringExtra("hname");
		recomend=it.getIntExtra("recomend", 0);
		// Only an empty string closes the screen here; any other value, including null, shows the
		// house name.
		if("".equals(this.sid)){
			this.finish();
		}else{
			this.tv_house.setText(this.hname);
		}
	}

	@Override
	protected void setListener() {
		this.checkBtn.setOnClickListener(this);
		this.ib_back.setOnClickListener(this);
		this.tv_submit.setOnClickListener(this);
		this.add_btn.setOnClickListener(this);
		
		this.autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a query: the keyboard is hidden, paging
				// restarts at 1 and the results replace the list.
				if(actionId==EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager m = (InputMethodManager)autoCompleteTextView.getContext()
										   .getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
							                   InputMethodManager.HIDE_NOT_ALWAYS);
					loadingDialog.show();
					pageindex=1;
					getRecomendList(true);

				}
				// Returning false leaves the action to default handling as well.
				return  false;
			}
		});
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
			   // The row's tag is the adapter's holder, so the tapped row's checkbox is toggled
			   // directly and its new state copied into isSelected; tapping the first customer
			   // arrives as position 1 and is stored under index 0, as in listData.
			   ImmediatelyRecommendAdapter.RecommendHolder vHollder =( ImmediatelyRecommendAdapter.RecommendHolder)view.getTag();
			   vHollder.check.toggle();  
			   // 列表有下拉头，位置减一
			   isSelected.put(position-1, vHollder.check.isChecked());
			   handler.sendEmptyMessage(1);
			}
		});
		this.listView.setonRefreshListener(refreshListener);
	}

	@Override
	protected void processLogic() {
		isSelected= new HashMap<Integer, Boolean>();
		listData= new ArrayList<CustInfoVO>();

		// The adapter starts on the empty list; later loads hand it the current list through
		// updateView, because listData may be replaced by a new object.
		adapter= new ImmediatelyRecommendAdapter(listData, context);
		this.listView.setAdapter(adapter);
		
		loadingDialog.show();
		// The first load is not a pull-down, but listData is still empty, so appending gives the
		// same result as replacing.
		getRecomendList(false);
	}

	@Override
	protected void onClick(int id) {
		switch(id){
		case R.id.tv_submit:
			String  cids="";
			 // Keys are indexes into listData; ticks at indexes 0 and 2 with cids 7 and 9 build
			 // "7,9," and, after trimming, "7,9".
			 for(Integer key:isSelected.keySet()){
				 if(isSelected.get(key)){
					 cids+=listData.get(key).getCid()+",";
				 }
			 }
			 // No trailing comma means nothing was ticked, so no request is sent.
			 if(cids.endsWith(",")){
				 cids=cids.substring(0, cids.length()-1);
				 SaveRecomend(cids);
			 }
			break;
		case R.id.err_btn:
			pageindex=1;
			loadingDialog.show();
			getRecomendList(true);
			break;
		case R.id.ib_back:
			this.finish();
			break;
		// The add screen reports back through onActivityResult with this request code.
		case R.id.add_btn:
			Intent it= new Intent(context,AddCustActivity.class);
			this.startActivityForResult(it, CustomerListCode);
		break;
		default:
			break;
		}
	}
		
		private Handler handler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					int idx=0;
					// Counts entries set to true rather than the map size, because unticking keeps
					// the key with false; ticking 0 and 1 then unticking 0 leaves two keys and
					// shows "1个".
					for(Integer key:isSelected.keySet()){
						 if(isSelected.get(key)==true){idx++;}
					 }
					tv_num.setText(idx+"个");
					int colorid=R.drawable.btn_red_gray;
					// With a count of zero the button only turns gray; it still takes clicks, and
					// the submit case itself skips an empty selection.
					if(idx>0) colorid=R.drawable.btn_red_bg;
					tv_submit.setBackgroundResource(colorid);
				break;
			  }
		   }	
		};

	private void SaveRecomend(String cids){
		loadingDialog.show();
		List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid",sid));
		nameValuePairs.add(new BasicNameValuePair("cid",cids));
		HttpApi httpApi= new HttpApi(context,HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("https://api.agent-app.example/app/v1/customer/recommendcustomer", nameValuePairs,new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Toast.makeText(context, "推荐成功", Toast.LENGTH_SHORT).show();
				// The house fields go back with result code 10, the same code this class's own
				// onActivityResult treats as a reload.
				if(recomend==1){
					Intent intents= new Intent();
					intents.putExtra("hid", hid);
					intents.putExtra("sid", sid);
					intents.putExtra("hname", hname);
					setResult(10,intents);
				}else{
					Intent intent= new Intent(context,MyRecomendCustActivity.class);
					intent.putExtra("hid", hid);
					intent.putExtra("sid", sid);
					intent.putExtra("hname", hname);
					startActivity(intent);
				}
				// Runs on both branches, so the screen closes after every successful submit.
				finish();
			}
			@Override
			public void onFailure() {
				super.onFailure();
				Toast.makeText(context, "推荐失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				loadingDialog.dismiss();
				}
		});	
	}
	// 获取客户列表 isPullDown为true时清空原有数据
		private void getRecomendList(final boolean isPullDown) {
			// The trimmed search text is read on every load, so paging, retry and reloads all keep
			// the current name filter.
			cnamelike = autoCompleteTextView.getText().toString().trim();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("pagesize", pagesize+""));
			nameValuePairs.add(new BasicNameValuePair("pageindex", pageindex+""));
			nameValuePairs.add(new BasicNameValuePair("hid", hid));
			nameValuePairs.add(new BasicNameValuePair("cnamelike", cnamelike));
			// These three filter values are the same on every request; only pageindex and
			// cnamelike vary between calls.
			nameValuePairs.add(new BasicNameValuePair("recommended", "0"));
			nameValuePairs.add(new BasicNameValuePair("sort", "2"));
			nameValuePairs.add(new BasicNameValuePair("statusfilter", "0"));
			HttpApi httpApi = new HttpApi(context,
					HttpRequest.HttpMethod.POST);
			httpApi.sendHttpRequest(
					"https://api.agent-app.example/app/v1/customer/getcustomerlist",
					nameValuePairs, new HttpCallBack() {
						@Override
						public void onSuccess(String data) {
							// TypeToken keeps the generic element type, so Gson builds CustInfoVO
							// objects rather than untyped maps.
							Type CustInfoType = new TypeToken<List<CustInfoVO>>() {}.getType();
							List<CustInfoVO>infoList = new Gson().fromJson(data, CustInfoType);
							// Pull-up stays enabled only after a full page: 10 rows at a pagesize
							// of 10 may mean more remain, while 7 rows mean the end was reached.
							listView.isPullUp(infoList != null&& infoList.size() >= pagesize);
							boolean isnull = StringUtil.isEmptyList(infoList);
							// A first page replaces the list, so the rows ticked by position go with it.
							if (pageindex == 1) {isSelected.clear(); handler.sendEmptyMessage(1);}
							// An empty first page shows the no-data panel without the retry button
							// and empties the adapter.
							if (pageindex == 1 && isnull) {
								notDataImg.setImageResource(R.drawable.no_data);
								tishiTv.setText(getResources().getString(R.string.no_data));
								checkBtn.setVisibility(View.GONE);
								notData.setVisibility(View.VISIBLE);
								listData = new ArrayList<CustInfoVO>();
								adapter.updateView(listData);
							} else {
								if(notData.getVisibility() == View.VISIBLE){
									notData.setVisibility(View.GONE); 
								}
									// Pull-down, search, retry and post-add reloads start a new
									// list, while pull-ups append, so listData indexes keep
									// matching the keys in isSelected.
									if (isPullDown) {listData = new ArrayList<CustInfoVO>();}
									// A null result appends nothing, but the adapter is still
									// refreshed.
									if (infoList != null) {listData.addAll(infoList);}
									adapter.updateView(listData);
							}
						}
						@Override
						public void onFailure() {
							super.onFailure();
							// A failure on page 1 shows the retry panel, whose button reloads page
							// 1. Failures on later pages show a toast and step the index back, so the
							// next pull-up asks for the same page again.
							if (pageindex == 1) {
								notDataImg.setImageResource(R.drawable.wifi);
								tishiTv.setText(getResources().getString(R.string.no_wifi));
								checkBtn.setVisibility(View.VISIBLE);
								notData.setVisibility(View.VISIBLE);
							} else {Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
								pageindex--;
							}
						}
						@Override
						public void onFinish() {
							super.onFinish();
							// Closes both the loading dialog and the list's refresh header,
							// whichever event started the load.
							loadingDialog.dismiss();
							listView.onRefreshComplete();
						}
					});

		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
			  // Only result code 10 from the add screen reloads page 1 with replaced data; no
			  // loading dialog is shown for it, though onFinish still dismisses one.
			  if (requestCode == CustomerListCode) {
				  switch (resultCode) {
				  case 10:
					  this.pageindex=1;
					  getRecomendList(true);
					  break;
				  default:
					  break;
				}
			 }
		}
		private PullRefreshListView.OnRefreshListener refreshListener =new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onPullDownRefresh() {
				// Pull-down restarts at page 1, so the success callback also clears the ticks.
				pageindex = 1;
				getRecomendList(true);
			}
			@Override
			public void onPullUpRefresh() {
				pageindex++;
				// Pull-up passes false so the new page is appended and existing ticks are kept.
				getRecomendList(false);
			}
		};
}
