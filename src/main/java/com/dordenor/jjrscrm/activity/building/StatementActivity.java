/*
 * Shows a disclaimer for one house and lets the user go on to recommend it only after ticking an
 * agreement box. The rule text is fetched by a POST carrying the house sid, first in processLogic
 * and again on each pull-to-refresh. The checkbox drives flag and the button's background. The
 * confirm button, when flag is set, stores the house locally and opens
 * ImmediatelyRecommendActivity with the house id, sid and name.
 */
package com.dordenor.jjrscrm.activity.building;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
* @Description :免责声明
*/
public class StatementActivity extends BaseActivity {
	@ViewInject(R.id.ch_rule)
	private CheckBox ch_rule;
	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;
	@ViewInject(R.id.tv_rule)
	private TextView tv_rule;
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;
	private HouseJJR house;
	/**
	 * True only while the agreement box is ticked; the confirm button checks it before doing
	 * anything.
	 */
	private boolean flag=false;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_statement); 
		ViewUtils.inject(this);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void findAllViewById() {
	}

	@Override
	protected void initData() {
		// The house must arrive as a serializable "house" extra; without it the screen finishes.
		house = (HouseJJR) getIntent().getSerializableExtra("house");
		if(house==null){
			finish();
		}else{
			flag=false;
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void setListener() {
		mSwipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getRule();
					}
				});
		mSwipeLayout.setProgressBackgroundColor(R.color.progress);
		mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		ch_rule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirrors the box into flag and swaps the button between the red and grey
				// backgrounds so its look matches whether a tap will act.
				flag=isChecked;
				if(isChecked){
					btn_sure.setBackgroundResource(R.drawable.btn_red_bg);//红色
				}else{
					btn_sure.setBackgroundResource(R.drawable.btn_red_gray);//红色灰
				}
				
			}
		});
		
		btn_sure.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		getRule();
	}

	private void getRule() {
		// The dialog shown here and the swipe spinner are both closed in onFinish, which serves
		// the first load and every refresh alike.
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid",house.getSid()));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		String url = "http://api.crm.example/app/v1/home/activityrule";
		httpApi.sendHttpRequest(url, nameValuePairs, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
					tv_rule.setText(data);
					tv_rule.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure() {
				// On failure the text view is hidden, so text from an earlier successful load does
				// not stay on screen.
				tv_rule.setVisibility(View.GONE);
				super.onFailure();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				mSwipeLayout.setRefreshing(false);
				super.onFinish();
			}
		});
	}

	
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_sure:
			// With the box unticked the tap does nothing.
			if(flag){
				DbUtils db=DordenorApplication.getInstance().getDbUtils();
				try {
					db.save(house);
				} catch (DbException e) {
					e.printStackTrace();
				}
				Intent intent=new Intent(context, ImmediatelyRecommendActivity.class);
				intent.putExtra("hid", house.getHouseid());
				intent.putExtra("sid", house.getSid());
				intent.putExtra("hname", house.getHousename());
				startActivity(intent);
				// Finishing takes the disclaimer off the back stack, so going back from the
				// recommend screen skips it.
				finish();
			}
			break;
		}
		
	}

}
