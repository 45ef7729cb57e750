/*
 * Reads the loan amount, years and annual rate from three fields when the calculate button is
 * clicked, checks them in order, and passes the amount, the number of months and the rate to
 * calculate. calculate fills in the results for both repayment methods and then reveals the result
 * panel. Views are looked up from contentView, so loadViewLayout must have created it before
 * findAllViewById runs. A failed check only shows a toast and returns, leaving any earlier result
 * on screen. onResume and onPause report the page start and end to the analytics library under the
 * same name.
 */
package com.dordenor.jjrscrm.activity.main.calculator;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseFragment;
import com.dordenor.jjrscrm.activity.main.calculator.entity.AC;
import com.dordenor.jjrscrm.activity.main.calculator.entity.ACBI;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 房贷计算器（CalculateActicity的默认页）。输入贷款金额（万元）、年限（年）和年利率（%），
 * 同时按等额本息（ACBI）和等额本金（AC）计算并显示结果。
 * 月供单位为元；贷款总额、还款总额、利息单位为万元（与AC/ACBI的单位一致）。
 */
public class MortgageCalculatorFragment extends BaseFragment {

	/** 最长贷款年限 */
	private static final int MAX_YEARS = 30;

	private EditText sumEdtv;/* 贷款金额（万元） */
	private EditText termEdtv;/* 贷款年限（年） */
	private EditText rateEdtv;/* 年利率（%） */
	private Button calculateBtn;
	private View resultLlyt;
	private TextView mortgagesumTv, repaytermTv;
	/* 等额本息 */
	private TextView repaymonthpayTv, repaysumTv, repayinterestTv;
	/* 等额本金 */
	private TextView firstmonthpayTv, lastmonthpayTv, acRepaysumTv, acRepayinterestTv;

	@Override
	protected void loadViewLayout() {
		contentView = inflater.inflate(R.layout.activity_mortgage_calculator, null);
	}

	@Override
	protected void findAllViewById() {
		sumEdtv = (EditText) contentView.findViewById(R.id.edtv_business_sum);
		termEdtv = (EditText) contentView.findViewById(R.id.edtv_repay_term);
		rateEdtv = (EditText) contentView.findViewById(R.id.edtv_business_rate);
		calculateBtn = (Button) contentView.findViewById(R.id.btn_calculate);
		resultLlyt = contentView.findViewById(R.id.llyt_result_mortgagepage);
		mortgagesumTv = (TextView) contentView.findViewById(R.id.tv_mortgagesum);
		repaytermTv = (TextView) contentView.findViewById(R.id.tv_repayterm);
		repaymonthpayTv = (TextView) contentView.findViewById(R.id.tv_repaymonthpay);
		repaysumTv = (TextView) contentView.findViewById(R.id.tv_repaysum);
		repayinterestTv = (TextView) contentView.findViewById(R.id.tv_repayinterest);
		firstmonthpayTv = (TextView) contentView.findViewById(R.id.tv_firstmonthpay);
		lastmonthpayTv = (TextView) contentView.findViewById(R.id.tv_lastmonthpay);
		acRepaysumTv = (TextView) contentView.findViewById(R.id.tv_ac_repaysum);
		acRepayinterestTv = (TextView) contentView.findViewById(R.id.tv_ac_repayinterest);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		// The fragment itself is the View.OnClickListener; this class handles the click in its
		// onClick(int) override, keyed by view id.
		calculateBtn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_calculate:
			String sumStr = sumEdtv.getText().toString().trim();
			String termStr = termEdtv.getText().toString().trim();
			String rateStr = rateEdtv.getText().toString().trim();
			// Fields are checked in screen order, and the first empty one stops the click.
			if (TextUtils.isEmpty(sumStr)) {
				Toast.makeText(context, "请输入贷款金额", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(termStr)) {
				Toast.makeText(context, "请输入贷款年限", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(rateStr)) {
				Toast.makeText(context, "请输入年利率", Toast.LENGTH_SHORT).show();
				return;
			}
			double amount;
			int years;
			double rate;
			// One try covers all three parses; for example, "20.5" typed as the years fails
			// Integer.parseInt even though it is a number, and ends in the same toast.
			try {
				amount = Double.parseDouble(sumStr);
				years = Integer.parseInt(termStr);
				rate = Double.parseDouble(rateStr);
			} catch (NumberFormatException e) {
				Toast.makeText(context, "请输入正确的数字", Toast.LENGTH_SHORT).show();
				return;
			}
			if (amount <= 0) {
				Toast.makeText(context, "请输入正确的贷款金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// Years must be from 1 to 30: 30 passes and gives 360 months, while 31 is rejected.
			// The cap also keeps years * 12 far below int overflow.
			if (years <= 0 || years > MAX_YEARS) {
				Toast.makeText(context, "贷款年限为1～" + MAX_YEARS + "年", Toast.LENGTH_SHORT).show();
				return;
			}
			// 利率为0时等额本息公式是0/0，所以必须大于0
			if (rate <= 0) {
				Toast.makeText(context, "请输入正确的年利率", Toast.LENGTH_SHORT).show();
				return;
			}
			// Years become months here, so calculate, AC and ACBI receive a month count; for
			// example, 20 years gives 240.
			calculate(amount, years * 12, rate);
			break;
		}
	}

	/**
	 * @param amount 贷款金额（万元）
	 * @param term 还款月数
	 * @param rate 年利率（%）
	 */
	private void calculate(double amount, int term, double rate) {
		mortgagesumTv.setText(StringUtil.toTwoDec(amount) + "万元");
		// Shown in months, not the years the user typed.
		repaytermTv.setText(term + "个月");
		// 等额本息：每月月供相同
		ACBI acbi = new ACBI(amount, term, rate);
		repaymonthpayTv.setText(StringUtil.toTwoDec(acbi.getMonthpay()) + "元");
		repaysumTv.setText(StringUtil.toTwoDec(acbi.getAllpay()) + "万元");
		repayinterestTv.setText(StringUtil.toTwoDec(acbi.getGrossinterest()) + "万元");
		// 等额本金：月供逐月递减，显示首月和末月
		AC ac = new AC(amount, term, rate);
		// Only the first and last entries are shown; get(0) needs a non-empty list, and after
		// validation the term is at least 12.
		ArrayList<Double> monthpay = ac.getMonthpay();
		firstmonthpayTv.setText(StringUtil.toTwoDec(monthpay.get(0)) + "元");
		lastmonthpayTv.setText(StringUtil.toTwoDec(monthpay.get(monthpay.size() - 1)) + "元");
		acRepaysumTv.setText(StringUtil.toTwoDec(ac.getAllpay()) + "万元");
		acRepayinterestTv.setText(StringUtil.toTwoDec(ac.getGrossinterest()) + "万元");
		// The panel is revealed only after every text is set, so the first result never appears
		// half filled.
		resultLlyt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must use the same key as onPageStart in onResume, so the two calls pair up.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
}
