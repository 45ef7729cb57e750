/*
 * Reads a unit price and an area, works out a house total and several fees from their product, and
 * opens TaxationResultActivity with each amount as a string extra ending in 元. initData attaches a
 * watcher that trims the area field as it is typed. onClick checks both inputs before calculateTax
 * builds the Intent.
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
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.utils.StringUtil;

public class TaxationCalculatorActivity extends BaseActivity2 {

	private EditText priceEdtv;/* 输入单价 */
	private EditText areaEdtv; /* 输入面积 */
	private Button calculateBtn2;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_taxation_calculator);
		isShowNextBtn = false;
	}

	@Override
	protected void findAllViewById() {

		priceEdtv = (EditText) this.findViewById(R.id.edtv_price);
		areaEdtv = (EditText) this.findViewById(R.id.edtv_area);
		calculateBtn2 = (Button) this.findViewById(R.id.btn_calculate2);
	}

	@Override
	protected void initData() {
		titleTv.setText("税费计算器");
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

				// Each delete edits the Editable, which runs this watcher again, so extra
				// characters go one at a time until the limits hold. With no dot, or a dot in
				// front, the text is cut to four characters: pasting 123456 ends as 1234.
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				if (posDot <= 0) {
					if (temp.length() > 4) {
						edt.delete(4, 5);
					}
					return;
				}
				// At most two digits may follow the dot: in 12.345 posDot is 2 and three digits
				// follow, so index 5 is removed, giving 12.34.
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
			// A lone dot gets past the empty check but cannot be parsed, so it maps to 0 and fails
			// the positive check below.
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
	 * Area 100 at unit price 10000 gives housesum 1000000, stamp tax 500, notarial and property
	 * fees 3000 each and deed tax 30000, each passed through StringUtil.toTwoDec.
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
		// The sale fee depends on area only: above 5000 gives 5000, above 120 gives 1500,
		// otherwise 500.
		if (area > 5000.0) {
			intent.putExtra("salefees", StringUtil.toTwoDec(5000) + "元");
		} else if (area > 120.0) {
			intent.putExtra("salefees", StringUtil.toTwoDec(1500) + "元");
		} else {
			intent.putExtra("salefees", StringUtil.toTwoDec(500) + "元");
		}
		startActivity(intent);

	}

}
