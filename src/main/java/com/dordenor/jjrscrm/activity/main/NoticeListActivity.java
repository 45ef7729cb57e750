/*
 * Lists notices of one kind, chosen by the mtype intent extra (1 or 2), in a pull-refresh list.
 * initData reads mtype, sets the title and binds an empty list to NoticeAdapter. processLogic and
 * the retry button both call getList, which posts mtype and on success either swaps the parsed
 * list into the adapter or shows the no-data panel. After a non-empty load, the first item's
 * creation time is saved through SpfHelper under a key that depends on mtype. On failure the same
 * panel shows a network message and a retry label.
 */
package com.dordenor.jjrscrm.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.main.adapter.NoticeAdapter;
import com.dordenor.jjrscrm.activity.main.entity.NoticeVo;
import com.dordenor.jjrscrm.utils.SpfHelper;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.PullRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoticeListActivity extends BaseActivity {

	/**
	 * Fields marked ViewInject are filled by ViewUtils.inject in loadViewLayout, which is why
	 * findAllViewById is empty.
	 */
	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;
	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;
	@ViewInject(R.id.tv_my_pitch)
	private TextView tv_my_pitch;
	@ViewInject(R.id.listView)
	private PullRefreshListView listView;
	/** 未获取到数据 */
	@ViewInject(R.id.err_result)
	private LinearLayout notData;
	/** 未获取到数据图片 */
	@ViewInject(R.id.err_img)
	private ImageView notDataImg;
	/** 未到获取到数据提示语 */
	@ViewInject(R.id.err_content)
	private TextView tishiTv;
	/** 加载按钮 */
	@ViewInject(R.id.err_btn)
	private Button checkBtn;
	
	private List<NoticeVo> listData;
	private NoticeAdapter adapter;
	/**
	 * Notice kind sent to the server and used to pick the title and the preference key; 0 is what
	 * the screen gets when no extra is given.
	 */
	private int mtype = 0;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_recomend_cust);
		// Must follow setContentView so the annotated ids can be found in the inflated layout.
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {

	}

	@Override
	protected void initData() {
		tv_my_pitch.setVisibility(View.GONE);
		mtype = getIntent().getIntExtra("mtype", 0);
		switch (mtype) {
		case 0:
			// Closes the screen when no mtype extra was given. Any value other than 0, 1 or 2
			// carries on with the title left as it is in the layout.
			finish();
			return;
		case 1:
			tv_pagetitle.setText("消息");
			break;
		case 2:
			tv_pagetitle.setText("提醒");
			break;
		}
		listData = new ArrayList<NoticeVo>();
		adapter = new NoticeAdapter(listData, context);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		getList();
	}
	
	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.err_btn:
			getList();
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	private void getList() {
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// mtype is sent as a string form field, e.g. 2 becomes "2".
		nameValuePairs.add(new BasicNameValuePair("mtype", mtype+""));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("https://api.backend.example/app/v1/home/msglist", nameValuePairs,
				new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						Type noticeType = new TypeToken<List<NoticeVo>>() {
						}.getType();
						// Replaces listData with the parsed list; the adapter receives the new
						// list through updateView below, not through the ArrayList it was built
						// with.
						listData = new Gson().fromJson(data, noticeType);
						listView.isPullUp(false);
						// A null or empty result shows the no-data image and text and hides the
						// retry button.
						boolean isnull = StringUtil.isEmptyList(listData);
						if (isnull) {
							notDataImg.setImageResource(R.drawable.no_data);
							tishiTv.setText(getResources().getString(R.string.no_notice));
							checkBtn.setVisibility(View.GONE);
							notData.setVisibility(View.VISIBLE);
						} else {
							if (notData.getVisibility() == View.VISIBLE) {
								notData.setVisibility(View.GONE);
							}
							adapter.updateView(listData);
							// Stores the first item's createTime under Lasttime1 for mtype 1 and
							// under Lasttime2 for any other value.
							if(mtype==1){
								SpfHelper.setParam(context,
										"Lasttime1", listData.get(0).getCreateTime());
							}else{
								SpfHelper.setParam(context,
										"Lasttime2", listData.get(0).getCreateTime());
							}
						}
					}
					@Override
					public void onFailure() {
						super.onFailure();
						// Reuses the no-data panel with the network image and message and labels
						// the button for a reload, which calls getList again.
						notDataImg.setImageResource(R.drawable.wifi);
						tishiTv.setText(getResources().getString(R.string.no_wifi));
						checkBtn.setText("重新加载");
						notData.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						// Ends both the loading dialog shown at the start of getList and the
						// list's refresh state.
						super.onFinish();
						loadingDialog.dismiss();
						listView.onRefreshComplete();
					}
				});
	}
	
}
