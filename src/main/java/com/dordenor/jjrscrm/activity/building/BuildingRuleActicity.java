/*
 * Shows a cooperation rules page by posting the id from the "sid" intent extra to the rule
 * endpoint and putting the returned text into tv_content. If the request fails, an error panel
 * with a retry button replaces the content, and pressing that button sends the same request again.
 * The back button closes the screen.
 */
package com.dordenor.jjrscrm.activity.building;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 楼盘规则
 */
public class BuildingRuleActicity extends BaseActivity {

	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_my_pitch)
	private TextView tv_my_pitch;
	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;

	@ViewInject(R.id.err_img)
	private ImageView notDataImg;
	@ViewInject(R.id.err_result)
	private LinearLayout notData;
	@ViewInject(R.id.err_btn)
	private Button checkBtn;
	@ViewInject(R.id.err_content)
	private TextView tishiTv;
	private String sid = "";
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_building_rule);
		// ViewUtils.inject has to run after setContentView because it fills the @ViewInject fields
		// from the inflated layout; without it every view field here stays null.
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {
		
	}

	@Override
	protected void initData() {
		tv_my_pitch.setVisibility(View.GONE);
		tv_pagetitle.setText("合作规则");
		sid = getIntent().getStringExtra("sid");
		// A missing extra only shows a toast and does not stop the screen, so getRule still sends
		// whatever value sid holds.
		if(TextUtils.isEmpty(sid))
		{
			Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		getRule();
	}

	private void getRule() {
		// The loading dialog is dismissed in the callback's onFinish below, not in onSuccess or
		// onFailure.
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid",sid));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.broker.example/app/v1/home/activityrule",
				nameValuePairs, new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						// Hides the error panel left by an earlier failed attempt, so a retry that
						// succeeds shows only the content.
						if(notData.getVisibility() == View.VISIBLE)
						{
							notData.setVisibility(View.GONE);
						}
						tv_content.setText(data);
						tv_content.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure() {
						// Replaces the content with the network error image, text and retry
						// button, so retrying is the only action offered besides going back.
						notDataImg.setImageResource(R.drawable.wifi);
						tishiTv.setText(getResources().getString(R.string.no_wifi));
						checkBtn.setVisibility(View.VISIBLE);
						notData.setVisibility(View.VISIBLE);
						tv_content.setVisibility(View.GONE);
						super.onFailure();
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
						super.onFinish();
					}

				});
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.err_btn:
			// Retries with the same sid that initData read.
			getRule();
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}
}
