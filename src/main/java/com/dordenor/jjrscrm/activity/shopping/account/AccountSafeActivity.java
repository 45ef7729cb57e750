/*
 * Shows the account and security screen. Its two text entries are wired to onClick, which opens
 * the password-change screen with type 1 or the password-retrieval screen with type 2.
 */
package com.dordenor.jjrscrm.activity.shopping.account;

import android.content.Intent;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity2;
import com.dordenor.jjrscrm.activity.user.RetrievePasswordActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.entity.User;

/**
 * 账号与安全界面
 */
public class AccountSafeActivity extends BaseActivity2 {

	private TextView updatepasswordTv;
	private TextView resetpasswordTv;
	
	private User user;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_account_safe);
		isShowNextBtn=false;
	}

	@Override
	protected void findAllViewById() {
		updatepasswordTv=(TextView)findViewById(R.id.tv_update_password);
		resetpasswordTv=(TextView)findViewById(R.id.tv_reset_password);
	}

	@Override
	protected void initData() {
		titleTv.setText("账号与安全");
		// Read from the application when the screen is set up; the value is kept in the user
		// field.
		user=DordenorApplication.getInstance().getSavedUser();
	}

	@Override
	protected void setListener() {
		updatepasswordTv.setOnClickListener(this);
		resetpasswordTv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void onClick(int id) {
		Intent intent;
		switch (id) {
		//修改登录密码
		case R.id.tv_update_password:
			intent=new Intent(context,UpdatePasswordActivity.class);
			// The type extra is what the target screen receives to tell which entry opened it: 1
			// here, and 2 for the reset entry below.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		//重置密码
		case R.id.tv_reset_password:
			intent=new Intent(context,RetrievePasswordActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		}
	}

	

}
