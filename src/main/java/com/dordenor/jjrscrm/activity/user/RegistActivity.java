/*
 * First step of registration: the user enters a phone number, requests a verification code and
 * sees a countdown on the get-code button. Submitting the number and code verifies them on the
 * server, then looks up whether that account already exists; only a number not already registered
 * moves on to RegistActivity2 with type 3, the number, the code and the server's isuser value. The
 * countdown is driven by a Runnable that posts message 0 to the Handler every second, and the
 * Handler stops the loop once time goes below zero.
 */
package com.dordenor.jjrscrm.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity2 {

	private EditText userEdtv;// 用户名
	private EditText codeEdtv;// 验证码
	private TextView getCodeBtn;// 获取验证码
	private TextView toastTv;

	/**
	 * Seconds left on the countdown; reset to 60 for each request and set to -1 by a failed
	 * request so the next tick ends the countdown.
	 */
	private int time=60;
	/**
	 * Each message 0 decrements time. Example: starting at 60 the first tick shows 59, the
	 * sixtieth shows 00, and the sixty-first takes time to -1, removes the runnable and re-enables
	 * the button.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getCodeBtn.setEnabled(false);
				time--;
				if (time>=0) {
					getCodeBtn.setText("重新获取" + StringUtil.toTwoNum(time));
					getCodeBtn.setTextColor(Color.LTGRAY);
				} else {
					// Works because run() re-posts itself before this message is handled, so the
					// pending repeat is the one removed here.
					handler.removeCallbacks(runnable);
					getCodeBtn.setEnabled(true);
					getCodeBtn.setText("获取验证码");
					getCodeBtn.setTextColor(0xff333333);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends one tick and schedules itself again 1000 ms later; only the Handler's removeCallbacks
	 * ends this loop.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_regist);
		toastStr = "注册中…";
	}

	@Override
	protected void findAllViewById() {
		userEdtv = (EditText) findViewById(R.id.edtv_user);
		codeEdtv = (EditText) findViewById(R.id.edtv_code);
		getCodeBtn = (TextView) findViewById(R.id.tv_getcode);
		toastTv = (TextView) findViewById(R.id.tv_toast);
	}

	@Override
	protected void initData() {
		titleTv.setText("账号注册");
	}

	@Override
	protected void setListener() {
		getCodeBtn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.tv_getcode:// 获取验证码
			String mobileNo = userEdtv.getText().toString().trim();
			if (StringUtil.isMobileNO(mobileNo)) {
				// The countdown starts at once on a valid number, before the server has answered.
				time = 60;
				handler.postDelayed(runnable, 0);
				getVerification(mobileNo);
			} else
				Toast.makeText(context, "请输入11位手机号", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_next:// 下一步
			String username = userEdtv.getText().toString().trim();
			String code = codeEdtv.getText().toString().trim();
			// The number must pass StringUtil.isMobileNO and the code must be non-empty before
			// anything is sent.
			if (StringUtil.isMobileNO(username)) {
				if (!TextUtils.isEmpty(code)) {
					checkvericode(username, code);
				} else {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请输入11位手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void getVerification(final String mobileNo) {
		toastTv.setVisibility(View.GONE);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Sends the same receiver, receivertype and actiontype values as checkvericode, so the
		// code is checked against the same request.
		nameValuePairs.add(new BasicNameValuePair("receiver", mobileNo));
		nameValuePairs.add(new BasicNameValuePair("receivertype", "1"));
		nameValuePairs.add(new BasicNameValuePair("actiontype", "1"));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.appserver.example/app/v1/identify/getvericode", nameValuePairs, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				toastTv.setText(R.string.personal_myaccount_toast);
				toastTv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalse() {
				// Ends the countdown at the next tick so the user can ask for a code again right
				// away.
				time = -1;
				super.onFalse();
			}

			@Override
			public void onFailure() {
				time = -1;
				super.onFailure();
			}

		});
	}

	private void checkvericode(final String mobileNo, final String code) {
		toastTv.setVisibility(View.GONE);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("receiver", mobileNo));
		nameValuePairs.add(new BasicNameValuePair("receivertype", "1"));
		nameValuePairs.add(new BasicNameValuePair("actiontype", "1"));
		nameValuePairs.add(new BasicNameValuePair("vericode", code));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.appserver.example/app/v1/identify/checkvericode", nameValuePairs, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				toastTv.setText("验证成功");
				// Only a verified code continues to the account lookup, which carries the code on
				// to the next screen.
				isexist(mobileNo, code);
			}

			@Override
			public void onFalse() {
				super.onFalse();
				toastTv.setText("验证失败");
				toastTv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure() {
				super.onFailure();
				toastTv.setText("请求失败");
				toastTv.setVisibility(View.VISIBLE);
			}

		});
	}

	private void isexist(final String mobileNo, final String code) {
		// The loading dialog shown here is dismissed in onFinish.
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", mobileNo));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendNodata("http://api.appserver.example/app/v1/user/getaccountinfo", nameValuePairs, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// getInt throws JSONException when "isuser" is missing; that is only printed,
					// so nothing is shown and no screen opens. Any value other than 2 is treated
					// as not yet registered and forwarded as "isexist".
					int isexist = jsonObject.getInt("isuser");
					if (isexist == 2) {// 已注册
						Toast.makeText(context, "该用户已经存在", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(context, RegistActivity2.class);
						intent.putExtra("type", 3);
						intent.putExtra("receiver", mobileNo);
						intent.putExtra("vericode", code);
						intent.putExtra("isexist", isexist);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				super.onFinish();
			}

		});
	}
}
