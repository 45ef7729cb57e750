/*
 * Lets the user change the login password. The commit click reads three fields, rejects empty or
 * mismatched input with a toast, and passes the old and new values, each run through
 * MD5.threeTimesMD5, to updateLoginPassword. That method posts them through HttpApi. On success it
 * opens LoginActivity with the current username as an extra and finishes this screen.
 */
package com.dordenor.jjrscrm.activity.shopping.account;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.activity.user.LoginActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.MD5;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdatePasswordActivity extends BaseActivity2 {

	private EditText oldpasswordEdtv;
	private EditText newpasswordEdtv;
	private EditText renewpasswordEdtv;
	private TextView updatecommitTv;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_password_update);
		isShowNextBtn=false;
	}

	@Override
	protected void findAllViewById() {
		oldpasswordEdtv=(EditText)findViewById(R.id.edtv_oldpassword);
		newpasswordEdtv=(EditText)findViewById(R.id.edtv_newpassword);
		renewpasswordEdtv=(EditText)findViewById(R.id.edtv_renewpassword);
		updatecommitTv=(TextView)findViewById(R.id.tv_update_commit);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		updatecommitTv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		titleTv.setText("修改登录密码");
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.tv_update_commit:
			// Inputs are trimmed, so a field holding only spaces counts as empty. The checks run
			// in field order and stop at the first failure, so only one toast appears.
			String oldpassword=oldpasswordEdtv.getText().toString().trim();
			String newpassword=newpasswordEdtv.getText().toString().trim();
			String renewpassword=renewpasswordEdtv.getText().toString().trim();
			if(TextUtils.isEmpty(oldpassword)){
				Toast.makeText(context, "请输入旧密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(newpassword)){
				Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(renewpassword)){
				Toast.makeText(context, "请输入确认新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The comparison is exact and case-sensitive on the trimmed strings; for example,
			// "abc1" and "ABC1" fail with the mismatch toast.
			if(!newpassword.equals(renewpassword)){
				Toast.makeText(context, "两次新密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			//上传修改的密码
			updateLoginPassword(MD5.threeTimesMD5(oldpassword),MD5.threeTimesMD5(newpassword));
			break;
		}
	}
	
	/**
	 * 修改登录密码
	 */
	private void updateLoginPassword(String oldpassword,String newpassword){
		// The dialog is shown before the request and dismissed only in the callback's onFinish,
		// not in onSuccess or onFalse.
		loadingDialog.show();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Both values arrive already hashed by the caller, and the server receives them under the
		// form keys oldpassword and newpassword.
		nameValuePairs.add(new BasicNameValuePair("oldpassword", oldpassword));
		nameValuePairs.add(new BasicNameValuePair("newpassword", newpassword));
		HttpApi httpApi = new HttpApi(context,HttpRequest.HttpMethod.POST);
		String url = "https://api.service.example/app/v1/user/changepassword";
		httpApi.sendHttpRequest(url, nameValuePairs,new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Toast.makeText(context, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
				//跳转到登录界面，并带上当前用户名
				Intent i = new Intent(context,LoginActivity.class);
				// The username comes from the application object, not from the form, since this
				// screen never asks for it.
				i.putExtra("username", DordenorApplication.getInstance().getUsername());
				startActivity(i);
				// Finishing after starting LoginActivity takes this screen off the back stack, so
				// back from login does not return here.
				finish();
			}
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				super.onFinish();
			}
			@Override
			public void onFalse() {
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
				super.onFalse();
			}
		});
	}

}
