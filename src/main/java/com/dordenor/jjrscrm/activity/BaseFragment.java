/*
 * Base for fragments that builds the fragment view in onCreateView by running subclass hooks in a
 * fixed order, creates a loading dialog, and forwards clicks by view id.
 */
package com.dordenor.jjrscrm.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenor.jjrscrm.utils.dialog.DialogHelper;

public abstract class BaseFragment extends Fragment implements
		View.OnClickListener {
	protected View contentView;
	protected String toastStr;
	protected Dialog loadingDialog;
	protected LayoutInflater inflater;
	/**
	 * This field is static, so all fragment instances share it, and it holds the activity of
	 * whichever fragment last ran onCreateView.
	 */
	protected static Context  context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		this.inflater = inflater;
		init();
		// loadViewLayout must assign contentView, using the inflater stored above, since
		// contentView is what this method returns.
		return contentView;
	}

	private void init() {
		loadViewLayout();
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
		onClick(v.getId());
	}

	protected abstract void onClick(int id);

}
