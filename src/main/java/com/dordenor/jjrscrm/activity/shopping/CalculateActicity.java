/*
 * Hosts two calculator fragments, mortgage and tax, in one container and switches between them
 * with a two-button radio group. The map fragments holds each one once created; every switch hides
 * the current fragment, adds the chosen one on first use, then shows it in a single committed
 * transaction. processLogic shows the mortgage calculator at start, and initData must run before
 * it and before any switch, since both read the map it builds.
 */
package com.dordenor.jjrscrm.activity.shopping;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivityForFrag;
import com.dordenor.jjrscrm.activity.BaseFragment;
import com.dordenor.jjrscrm.activity.main.calculator.MortgageCalculatorFragment;
import com.dordenor.jjrscrm.activity.main.calculator.TaxationCalculatorFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CalculateActicity extends BaseActivityForFrag {
	private RadioGroup rd_tuijian;
	private ImageView iv_message, iv_more;
	private FragmentTransaction transaction;
	private BaseFragment fragment;
	/**
	 * Keyed by fragment class name. Each calculator is created at most once and kept for the
	 * activity's lifetime; those the fragment manager restores in a recreated activity are taken in.
	 */
	private Map<String, BaseFragment> fragments;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_calculate);
	}

	@Override
	protected void findAllViewById() {
		rd_tuijian = (RadioGroup) findViewById(R.id.rd_tuijian);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_more = (ImageView) findViewById(R.id.iv_more);
	}

	@Override
	protected void initData() {
		fragments = new HashMap<String, BaseFragment>();
		// Restored fragments are keyed by simple class name, matching the literal keys used below,
		// so a recreated activity reuses them instead of adding duplicates; each must be a
		// BaseFragment for the cast to hold.
		for (Fragment restored : getSupportFragmentManager().getFragments()) {
			fragments.put(restored.getClass().getSimpleName(), (BaseFragment) restored);
		}
		// The message icon is turned into a back button that finishes the activity.
		iv_message.setImageResource(R.drawable.iv_back);
		iv_more.setVisibility(View.GONE);
		RadioButton rbt_l = (RadioButton) findViewById(R.id.rbt_l);
		rbt_l.setText("房贷计算器");
		RadioButton rbt_r = (RadioButton) findViewById(R.id.rbt_r);
		rbt_r.setText("税费计算器");
	}

	@Override
	protected void setListener() {
		rd_tuijian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				transaction = getSupportFragmentManager().beginTransaction();
				// fragment is the one currently shown; hiding it first leaves only the chosen
				// calculator visible.
				if (fragment != null) {
					transaction.hide(fragment);
				}
				switch (checkedId) {
				case R.id.rbt_l:
					fragment = fragments.get("MortgageCalculatorFragment");
					if (fragment == null) {
						fragment = new MortgageCalculatorFragment();
						transaction.add(R.id.flyt_calculate, fragment);
						fragments.put("MortgageCalculatorFragment", fragment);
					}
					break;
				case R.id.rbt_r:
					fragment = fragments.get("TaxationCalculatorFragment");
					if (fragment == null) {
						fragment = new TaxationCalculatorFragment();
						transaction.add(R.id.flyt_calculate, fragment);
						fragments.put("TaxationCalculatorFragment", fragment);
					}
					break;
				// Any other id keeps fragment as it was, so it is hidden and shown again in the
				// same transaction and nothing changes.
				default:
					break;
				}
				transaction.show(fragment);
				transaction.commit();
			}
		});

		iv_message.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		transaction = getSupportFragmentManager().beginTransaction();
		if (fragment != null) {
			transaction.hide(fragment);
		}
		fragment = fragments.get("MortgageCalculatorFragment");
		if (fragment == null) {
			fragment = new MortgageCalculatorFragment();
			transaction.add(R.id.flyt_calculate, fragment);
			fragments.put("MortgageCalculatorFragment", fragment);
		}
		transaction.show(fragment);
		transaction.commit();
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.iv_message:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics session tracking; the pause and resume calls are paired across the
		// lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
