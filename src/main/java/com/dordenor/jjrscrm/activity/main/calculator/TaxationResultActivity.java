/*
 * Shows the house total and five fee amounts that a calculator screen sends as Intent extras.
 * initData copies the extras into string fields and processLogic puts them into the six text
 * views, so processLogic needs initData to have run first. No listeners or clicks are handled.
 */
package com.dordenor.jjrscrm.activity.main.calculator;

import android.content.Intent;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;

public class TaxationResultActivity extends BaseActivity2 {

	private TextView housesumTv; /* 房屋总价 */
	private TextView stamptaxTv;/* 印花税 */
	private TextView notarialfeesTv; /* 公证费 */
	private TextView deedtaxTv; /* 契税 */
	private TextView propertyfeesTv; /* 权属登记费 */
	private TextView salefeesTv; /* 交易服务费 */

	private String housesum;
	private String stamptax;
	private String notarialfees;
	private String deedtax;
	private String propertyfees;
	private String salefees;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_taxation_result);
		isShowNextBtn = false;
	}

	@Override
	protected void findAllViewById() {
		housesumTv = (TextView) this.findViewById(R.id.tv_housesum);
		stamptaxTv = (TextView) this.findViewById(R.id.tv_stamptax);
		notarialfeesTv = (TextView) this.findViewById(R.id.tv_notarialfees);
		deedtaxTv = (TextView) this.findViewById(R.id.tv_deedtax);
		propertyfeesTv = (TextView) this.findViewById(R.id.tv_propertyfees);
		salefeesTv = (TextView) this.findViewById(R.id.tv_salefees);
	}

	@Override
	protected void initData() {
		titleTv.setText("计算结果");
		Intent intent = getIntent();
		// Keys must match those set by calculateTax; a missing key returns null, which setText
		// shows as empty text.
		housesum = intent.getStringExtra("housesum");
		stamptax = intent.getStringExtra("stamptax");
		notarialfees = intent.getStringExtra("notarialfees");
		deedtax = intent.getStringExtra("deedtax");
		propertyfees = intent.getStringExtra("propertyfees");
		salefees = intent.getStringExtra("salefees");
	}
	@Override
	protected void setListener() {

	}
	@Override
	protected void processLogic() {

		// Strings are shown as received, already formatted with the 元 suffix by the sender.
		housesumTv.setText(housesum);
		stamptaxTv.setText(stamptax);
		notarialfeesTv.setText(notarialfees);
		deedtaxTv.setText(deedtax);
		propertyfeesTv.setText(propertyfees);
		salefeesTv.setText(salefees);

	}

	

	@Override
	protected void onClick(int id) {

	}

}
