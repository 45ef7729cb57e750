/*
 * Base for activities that host fragments. It matches the plain base activity but makes no
 * analytics calls: onCreate runs the subclass hooks in a fixed order, a loading dialog is built
 * from toastStr after the layout hook, and clicks are forwarded by view id.
 */
package com.dordenor.jjrscrm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;

public abstract class BaseActivityForFrag extends FragmentActivity implements
		View.OnClickListener {
	protected String toastStr;
	protected Context context;
	protected Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		init();
	}

	private void init() {
		loadViewLayout();
		// The dialog is built right after loadViewLayout, so toastStr must be set there to take
		// effect.
		loadTopBar();
		findAllViewById();
		initData();
		setListener();
		processLogic();
	}

	/**
	 * 初始布局化控件
	 */
	protected abstract void loadViewLayout();

	/**
	 * 初始化加载对话框
	 */
	private void loadTopBar() {

		loadingDialog = DialogHelper.getLoadingDialog(context, toastStr);
	}

	/**
	 * 加载控件
	 */
	protected abstract void findAllViewById();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 设置控件监听事件
	 */
	protected abstract void setListener();

	/**
	 * 业务流程处理
	 */
	protected abstract void processLogic();

	/**
	 * 关闭页面
	 */
	@Override
	public void finish() {
		super.finish();
		// This is skipped while animateFinish is false, which the start methods set for 100 ms.
		// Finishing straight after opening another screen therefore keeps the forward slide
		// animation.
		if (animateFinish) {
			this.overridePendingTransition(R.anim.finish_slide_come,
					R.anim.finish_slide_out);
		}
	}

	private boolean animateFinish = true;

	/**
	 * 跳转页面(上一页，下一页效果)
	 * 
	 * @param intent
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		animateFinish = false;
		this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		// The runnable restores animateFinish once 100 ms pass; the handler itself adds no message
		// handling.
		myHandler.postDelayed(runnable, 100);
	}

	/**
	 * 跳转页面(上一页，下一页效果)
	 * 
	 * @param intent
	 * @param requestCode
	 */
	@SuppressLint("NewApi")
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		animateFinish = false;
		this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		myHandler.postDelayed(runnable, 100);
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			animateFinish = true;
		}
	};

	/**
	 * 快速实现点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		// With no cases in the switch, each click goes straight to onClick(int).
		onClick(v.getId());
	}

	protected abstract void onClick(int id);

	private static final int BITS_PER_UNIT = 8;

	private int position(int idx) {
		return 1 << BITS_PER_UNIT - 1 - idx % BITS_PER_UNIT;
	}

}
