/*
 * Fragment tax calculator that reads a unit price and an area and rejects empty or non-positive
 * values. It works out a house total and fees from their product and opens TaxationResultActivity
 * with each amount as a string extra ending in 元. A watcher installed in initData limits what the
 * area field holds. Page start and end are reported to Umeng analytics on resume and pause.
 */
package com.dordenor.jjrscrm.activity.main.calculator;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseFragment;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class TaxationCalculatorFragment extends BaseFragment {

	private EditText priceEdtv;/* 输入单价 */
	private EditText areaEdtv; /* 输入面积 */
	private Button calculateBtn2;

	@Override
	protected void loadViewLayout() {
		// The layout is inflated without a parent and kept in contentView, which findAllViewById
		// searches for the three views.
		contentView = inflater
				.inflate(R.layout.activity_taxation_calculator, null);
	}

	@Override
	protected void findAllViewById() {
		priceEdtv = (EditText) contentView.findViewById(R.id.edtv_price);
		areaEdtv = (EditText) contentView.findViewById(R.id.edtv_area);
		calculateBtn2 = (Button) contentView.findViewById(R.id.btn_calculate2);
	}

	@Override
	protected void initData() {
		areaEdtv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edt) {

				// Deleting here changes the Editable and fires this watcher again, so oversized
				// text shrinks one character per pass: 98765 without a dot becomes 9876.
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				if (posDot <= 0) {
					if (temp.length() > 4) {
						edt.delete(4, 5);
					}
					return;
				}
				// Only two decimals are kept: in 3.1415 posDot is 1, so deletions at index 4
				// repeat until 3.14 remains.
				if (temp.length() - posDot - 1 > 2) {
					edt.delete(posDot + 3, posDot + 4);
				}

			}
		});
	}

	@Override
	protected void setListener() {

		calculateBtn2.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_calculate2:
			String unitpriceStr = priceEdtv.getText().toString().trim();
			String areaStr = areaEdtv.getText().toString().trim();
			if (TextUtils.isEmpty(unitpriceStr)) {
				Toast.makeText(context, "请输入单价", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(areaStr)) {
				Toast.makeText(context, "请输入面积", Toast.LENGTH_SHORT).show();
				return;
			}
			int unitprice = Integer.parseInt(unitpriceStr);
			// A bare dot is treated as area 0 so that the positive check rejects it instead of
			// parseDouble.
			Double area = ".".equals(areaStr) ? 0 : Double.parseDouble(areaStr);
			if (area <= 0 || unitprice <= 0) {
				Toast.makeText(context, "请输入正确的面积或单价",
						Toast.LENGTH_SHORT).show();
				return;
			}
			calculateTax(area, unitprice);
			break;
		}
	}

	/**
	 * Stamp tax is 0.05%, notarial and property fees 0.3% each and deed tax 3% of area times
	 * price: 80 at 20000 gives 1600000, so 800, 4800, 4800 and 48000.
	 */
	private void calculateTax(Double area, int unitprice) {
		Intent intent = new Intent(context, TaxationResultActivity.class);
		Double housesum = area * unitprice;
		intent.putExtra("housesum", StringUtil.toTwoDec(housesum) + "元");
		intent.putExtra("stamptax", StringUtil.toTwoDec(housesum * 0.0005) + "元");
		intent.putExtra("notarialfees", StringUtil.toTwoDec(housesum * 0.003)
				+ "元");
		intent.putExtra("deedtax", StringUtil.toTwoDec(housesum * 0.03) + "元");
		intent.putExtra("propertyfees", StringUtil.toTwoDec(housesum * 0.003)
				+ "元");
		// The sale fee is flat and chosen by area: 5000 above 5000, 1500 above 120, and 500 for
		// 120 or less.
		if (area > 5000.0) {
			intent.putExtra("salefees", StringUtil.toTwoDec(5000) + "元");
		} else if (area > 120.0) {
			intent.putExtra("salefees", StringUtil.toTwoDec(1500) + "元");
		} else {
			intent.putExtra("salefees", StringUtil.toTwoDec(500) + "元");
		}
		startActivity(intent);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page named by the simple class name, matching the onPageStart call in
		// onResume.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
}
