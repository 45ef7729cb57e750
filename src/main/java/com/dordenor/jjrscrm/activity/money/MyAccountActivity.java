/*
 * Shows the bound withdrawal card received under "infoList" and lets the user edit it. initText
 * maps the bank name to an icon and fills in the bank name and the tail-number-and-name text. The
 * edit button opens MyAccountSetActivity with the current data under "personal". When that page
 * returns result code 10, the returned account replaces infoList and initText runs again.
 */
package com.dordenor.jjrscrm.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.activity.money.entity.MyAccountJJR;

/**
 * 我的账户页面
 */
public class MyAccountActivity extends BaseActivity2 {
	/** 返回按钮ImageButton **/
	private ImageButton bacIv;

	/*** 银行iconImageView **/
	private ImageView bankIv;

	/** 银行名称TextView **/
	private TextView usernameTv;

	/** 尾号、姓名TextView **/
	private TextView banknameTv;

	/** 上一页面传过来的账户信息 **/
	private MyAccountJJR infoList;

	/** 提现账号信息LinearLayout **/
	@ViewInject(R.id.linear_bank)
	private LinearLayout linear_bank;

	private int getCode = 1200;

	@Override
	// 加载、设置布局：标题栏、导航、View
	protected void loadViewLayout() {
		setContentView(R.layout.activity_myaccount);
		isShowNextBtn = true;
		// Runs after setContentView so that the @ViewInject field linear_bank can be found in the
		// inflated layout.
		ViewUtils.inject(this);
	}

	@Override
	// 查找控件
	protected void findAllViewById() {
		bacIv = (ImageButton) findViewById(R.id.ib_back);// 返回按钮
		bankIv = (ImageView) findViewById(R.id.iv_bankimg);// 银行Icon
		usernameTv = (TextView) findViewById(R.id.tv_username);// 银行名称
		banknameTv = (TextView) findViewById(R.id.tv_bankname);// 尾号、姓名
		nextTv = (TextView) findViewById(R.id.tv_next);// 编辑
	}

	@Override
	// 初始化数据
	protected void initData() {
		titleTv.setText("我的账户");
		nextTv.setText("编辑");
		nextTv.setTextColor(0xff323232);
		// Put there by MoneyActivity after a successful card lookup; if it is null, the texts stay
		// as the layout defines them.
		infoList = (MyAccountJJR) getIntent().getSerializableExtra("infoList");
		initText();
	}

	/*** 初始化数据 **/
	public void initText() {
		// 判断是否传入，如果传入，则显示从后台获得的信息
		if (infoList != null) {
			String getbank = infoList.getBank();
			// Any name other than these ten keeps the icon the layout defines;
			// MyAccountSetActivity maps the same ten names to bank codes.
			if (getbank.equals("中国工商银行")) {
				bankIv.setImageResource(R.drawable.bank_gs);
			} else if (getbank.equals("中国建设银行")) {
				bankIv.setImageResource(R.drawable.bank_js);
			} else if (getbank.equals("中国银行")) {
				bankIv.setImageResource(R.drawable.bank_china);
			} else if (getbank.equals("中国农业银行")) {
				bankIv.setImageResource(R.drawable.bank_ny);
			} else if (getbank.equals("中国交通银行")) {
				bankIv.setImageResource(R.drawable.bank_jt);
			} else if (getbank.equals("中国民生银行")) {
				bankIv.setImageResource(R.drawable.bank_ms);
			} else if (getbank.equals("中国招商银行")) {
				bankIv.setImageResource(R.drawable.bank_zs);
			} else if (getbank.equals("光大银行")) {
				bankIv.setImageResource(R.drawable.bank_gd);
			} else if (getbank.equals("浦发银行")) {
				bankIv.setImageResource(R.drawable.bank_pf);
			} else if (getbank.equals("深圳发展银行")) {
				bankIv.setImageResource(R.drawable.bank_fz);
			}
			// After an edit, the card field holds only the last four digits, which
			// MyAccountSetActivity cuts off before returning.
			banknameTv.setText("尾号:" + infoList.getBankcard() + "  "
					+ infoList.getName());
			usernameTv.setText(infoList.getBank());
		}
	}

	@Override
	// 设置监听
	protected void setListener() {
		nextTv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	/*** 右上角textbtn点击事件 **/
	protected void onClick(int id) {
		Intent intent = null;
		switch (id) {
		case R.id.tv_next:// 编辑
			intent = new Intent(context, MyAccountSetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("personal", infoList);
			intent.putExtras(bundle);
			// onActivityResult matches request code 1120 to pick up the new card.
			startActivityForResult(intent, 1120);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1120) {
			switch (resultCode) {
			case 10:
				// Reads the MyAccountJJR that MyAccountSetActivity put under "infoList" before
				// finishing with code 10.
				infoList= (MyAccountJJR) data.getExtras().getSerializable("infoList");
				initText();

			default:
				break;
			}
		}
	}

}
