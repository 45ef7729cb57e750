/*
 * Binds a withdrawal bank card. The user picks a bank from a server list, enters the card number
 * twice and requests an SMS code; setMyBankNum then posts the bank code, card number and code once
 * a dialog confirms. The code button starts a 60-second countdown, driven by runnable posting
 * message 0 to handler once a second. On success the page returns result code 10 with a
 * MyAccountJJR holding the bank name, the last four card digits and the real name. The form opens
 * prefilled from "personal", or otherwise with the name taken from the application.
 */
package com.dordenor.jjrscrm.activity.money;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.activity.money.entity.BankListJJR;
import com.dordenor.jjrscrm.activity.money.entity.MyAccountJJR;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogRadioListener;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的账户 设置账号页面
 */
public class MyAccountSetActivity extends BaseActivity2 {
	/** 所属银行TextView **/
	private TextView selectbankTv;

	/** 获取验证码TextView **/
	private TextView getcodeTv;

	/** 确定按钮TextView **/
	private TextView okbtnTv;

	/** 验证码：短信已发送 **/
	private TextView tv_toast;

	/** 姓名TextView **/
	private TextView banknameEdtv;

	/** 银行卡号EditText **/
	private EditText banknumEdtv;

	/** 再次输入银行卡号EditText **/
	private EditText bankrenumEdtv;

	/** 验证码EditText **/
	private EditText codeEdtv;

	/** 倒计时时间 **/
	private int time = 60;

	/**
	 * Account passed in under "personal" when the page is opened from the edit button; null when
	 * it is opened for a first binding.
	 */
	MyAccountJJR accountJJR;

	private String bankname;

	private String newbankcard;

	private String bankcard;

	/**
	 * Set from the chosen list entry in getBank, and overwritten in onClick when the displayed
	 * name matches one of ten fixed names.
	 */
	private int bankcode;

	private String realname;

	private List<BankListJJR> jjrs;

	/**
	 * Index of the last chosen bank, passed back to the radio dialog so that reopening it
	 * preselects that entry.
	 */
	private int bankPos;

	@Override
	protected void loadViewLayout() {
		// 加载、设置布局：标题栏、导航、View
		setContentView(R.layout.activity_myaccount_set);
		isShowNextBtn = false;
	}

	@Override
	// 查找控件
	protected void findAllViewById() {
		selectbankTv = (TextView) findViewById(R.id.tv_selectbank);
		getcodeTv = (TextView) findViewById(R.id.tv_getcode);
		okbtnTv = (TextView) findViewById(R.id.tv_okbtn);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		banknameEdtv = (TextView) findViewById(R.id.edtv_bankname);
		banknumEdtv = (EditText) findViewById(R.id.edtv_banknum);
		bankrenumEdtv = (EditText) findViewById(R.id.edtv_bankrenum);
		codeEdtv = (EditText) findViewById(R.id.edtv_code);
	}

	@Override
	// 初始化数据
	protected void initData() {
		jjrs = new ArrayList<BankListJJR>();
		titleTv.setText("我的账户");
		accountJJR = (MyAccountJJR) this.getIntent().getSerializableExtra(
				"personal");
		if (accountJJR != null) {
			realname = accountJJR.getName();
			banknameEdtv.setText(realname);
			selectbankTv.setText(accountJJR.getBank());
		} else {
			// Without a passed account, the name comes from the application and the bank text
			// keeps its layout default.
			realname = DordenorApplication.getInstance().getName();
			banknameEdtv.setText(realname);
		}
	}

	@Override
	// 设置监听
	protected void setListener() {
		selectbankTv.setOnClickListener(this);
		getcodeTv.setOnClickListener(this);
		okbtnTv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.tv_getcode:// 获取验证码
			// Resetting to 60 and posting with no delay starts ticking at once; the first tick
			// disables the button, which blocks further taps until the countdown ends.
			time = 60;
			handler.postDelayed(runnable, 0);// 每一秒执行一次runnable.
			getVerification();
			break;
		case R.id.tv_selectbank:
			getBank();
			break;
		case R.id.tv_okbtn:
			bankname = selectbankTv.getText().toString().trim();
			bankcard = banknumEdtv.getText().toString().trim();
			newbankcard = bankrenumEdtv.getText().toString().trim();
			// For example, "中国银行" yields 3; a name not listed here keeps the code chosen in the
			// bank dialog.
			if (bankname.equals("中国工商银行")) {
				bankcode = 1;
			} else if (bankname.equals("中国建设银行")) {
				bankcode = 2;
			} else if (bankname.equals("中国银行")) {
				bankcode = 3;
			} else if (bankname.equals("中国农业银行")) {
				bankcode = 4;
			} else if (bankname.equals("中国交通银行")) {
				bankcode = 5;
			} else if (bankname.equals("中国民生银行")) {
				bankcode = 6;
			} else if (bankname.equals("中国招商银行")) {
				bankcode = 7;
			} else if (bankname.equals("光大银行")) {
				bankcode = 8;
			} else if (bankname.equals("浦发银行")) {
				bankcode = 9;
			} else if (bankname.equals("深圳发展银行")) {
				bankcode = 10;
			}

			// Checks run in order: a bank is chosen, both card fields are non-empty, then the two
			// entries are equal; only then does the confirm dialog open.
			if (bankname.equals("请选择银行")) {
				Toast.makeText(context, "请选择银行名称", Toast.LENGTH_SHORT)
						.show();
			} else if (!TextUtils.isEmpty(bankcard)
					&& !TextUtils.isEmpty(newbankcard)) {
				if (!newbankcard.equals(bankcard)) {
					Toast.makeText(context, "两次卡号不一致", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The dialog shows the real name and the card number for the user to confirm
					// before binding.
					DialogHelper.bankbank(context, realname, newbankcard,
							new DialogSelectedListener() {

								@Override
								public void onConfirm() {
									// The verification code is sent as typed. The confirm dialog
									// is the only step between input and binding.
									setMyBankNum(bankcode, newbankcard, codeEdtv.getText().toString().trim());
									super.onConfirm();
								}

								@Override
								public void onCancel() {

									super.onCancel();
								}

							});
				}
			} else {
				Toast.makeText(context, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 延时处理事件
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getcodeTv.setEnabled(false);
				// Decrements before displaying, so the first tick shows 59 and the last value
				// shown is 0; the next tick, at -1, restores the button.
				time--;
				if (time >= 0) {
					getcodeTv.setText("重新获取" + StringUtil.toTwoNum(time));
					getcodeTv.setTextColor(0xffcccccc);
				} else {
					getcodeTv.setTextColor(0xff333333);
					// Removing the pending runnable ends the once-a-second loop; getVerification
					// sets time to -1 on failure so that this branch runs on the next tick.
					handler.removeCallbacks(runnable);
					getcodeTv.setEnabled(true);
					getcodeTv.setText("获取验证码");
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 用来执行handler
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Sends the tick first, then reschedules itself one second later, so ticks go on until
			// handler removes the callback.
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * 发送并获取验证码
	 */
	private void getVerification() {
		// The SMS code is requested for the username held by the application.
		String username = DordenorApplication.getInstance().getUsername();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("receiver", username));
		nameValuePairs.add(new BasicNameValuePair("receivertype", "1"));
		nameValuePairs.add(new BasicNameValuePair("actiontype", "6"));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		String httpUrl = "https://api.crm.example/app/v1/identify/getvericode";
		httpApi.sendHttpRequest(httpUrl, nameValuePairs, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				// Only success reveals the "sent" hint; the countdown keeps running either way.
				tv_toast.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalse() {
				// 结束倒计时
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

	/**
	 * 设置银行账号
	 */
	private void setMyBankNum(int code, String bankcard, String vericode) {
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("bank", code + ""));
		nameValuePairs.add(new BasicNameValuePair("bankcard", bankcard));
		nameValuePairs.add(new BasicNameValuePair("vericode", vericode));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		String httpUrl = "https://api.crm.example/app/v1/wealth/adddebitcard";
		httpApi.sendHttpRequest(httpUrl, nameValuePairs, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {

				Toast.makeText(context, "银行卡绑定成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				MyAccountJJR infoList = new MyAccountJJR();
				infoList.setBank(bankname);
				// Keeps only the last four digits: a card entered as 12345678 is returned as
				// "5678" for the tail-number text.
				infoList.setBankcard(bankcard.substring(bankcard.length() - 4));
				infoList.setName(realname);
				intent.putExtra("infoList", infoList);
				// Code 10 is the value MyAccountActivity checks in onActivityResult before reading
				// "infoList".
				setResult(10, intent);
				finish();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				super.onFinish();
			}

		});
	}

	/**
	 * 获取银行列表
	 */
	private void getBank() {
		loadingDialog.show();
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		String httpUrl = "https://api.crm.example/app/v1/wealth/getbanklist";

		httpApi.sendHttpRequest(httpUrl, null, new HttpCallBack() {

			@Override
			public void onSuccess(String data) {
				Type type = new TypeToken<List<BankListJJR>>() {
				}.getType();
				List<BankListJJR> infoList = new Gson().fromJson(data, type);
				if (!StringUtil.isEmptyList(infoList)) {
					// Each fetch replaces the list so the dialog and onChecked index the same
					// fresh entries; a null or empty response opens no dialog.
					jjrs = new ArrayList<BankListJJR>();
					jjrs.addAll(infoList);
					DialogHelper.showRadioDialog(context, "所属银行", jjrs,bankPos, new DialogRadioListener() {
						@Override
						public void onChecked(int pos) {
							bankPos=pos;
							selectbankTv.setText(jjrs.get(pos).getBankname());
							// Takes the bank code from the server entry, so a bank outside the ten
							// fixed names in onClick still gets a code.
							bankcode=jjrs.get(pos).getBank();
							super.onChecked(pos);
						}
					});
				}
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				super.onFinish();
			}

		});

	}

}
