/*
 * Books a viewing car for a customer. The property name and ids come from intent extras, and the
 * customer is either prefilled or picked from the customer list. The departure time defaults to
 * the current moment or comes from a popup picker. Saving checks the name and start position, asks
 * for confirmation, then posts sid, cid, the instant flag, the time and the position; on success
 * it returns result code 10 and closes. The fields cid, cname, position and departuretime are
 * shared by the click handlers, the result handler and the request, so the request sends whatever
 * they hold when the user confirms.
 */
package com.dordenor.jjrscrm.activity.building;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseActivity;
import com.dordenor.jjrscrm.activity.customer.CustomerListActivity;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.dialog.DialogSelectedListener;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.time.DateTimePopUpWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 联系看房车
 * 
 */

public class ContactCarActivity extends BaseActivity {

	@ViewInject(R.id.ib_back)
	private ImageButton ib_back;
	@ViewInject(R.id.tv_pagetitle)
	private TextView tv_pagetitle;
	@ViewInject(R.id.tv_now)
	private TextView tv_now;
	@ViewInject(R.id.tv_order)
	private TextView tv_order;
	@ViewInject(R.id.img_tel)
	private ImageView img_tel;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.btn_save)
	private Button btn_save;
	@ViewInject(R.id.tv_describe)
	private TextView tv_describe;
	@ViewInject(R.id.ed_name)
	private TextView ed_name;
	@ViewInject(R.id.ed_address)
	private EditText ed_address;
	@ViewInject(R.id.tv_next)
	private TextView tv_next;
	
	/**
	 * Request code used to launch the customer list; onActivityResult reacts only to results
	 * carrying it.
	 */
	private int ContactCarEditCode= 1030;
	private String hid = "";
	private String sid = "";
	private String cid = "";
	private String cname = "";
	private String hname = "";
	/**
	 * Mirrors which of tv_now and tv_order is selected. It starts false to match tv_order being
	 * selected in initData, and it is sent as the string "true" or "false".
	 */
	private boolean isinstant = false;
	/**
	 * Shown in tv_time and sent as departuretime; both updateTimeDisplay and the popup's
	 * timeListener set it, so whichever ran last wins.
	 */
	private String departuretime = "";
	private String position = "";
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private static final int DATE_DIALOG_ID = 1;
	private static final int TIME_DIALOG_ID = 3;
	private static final int SHOW_DATAPICK = 0;
	private static final int SHOW_TIMEPICK = 2;
	/**
	 * Stores the picked date, then posts SHOW_TIMEPICK so the time dialog opens after the date
	 * dialog, chaining date then time.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            Message msg = new Message();
            msg.what = SHOW_TIMEPICK;
            dateandtimeHandler.sendMessage(msg);
        }
    };

    /**
     * When the time is set, updateTimeDisplay rebuilds departuretime from the stored date and the
     * new hour and minute.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            updateTimeDisplay();
        }
    };
    /**
     * Maps message codes to managed dialog ids: SHOW_DATAPICK opens the date dialog and
     * SHOW_TIMEPICK the time dialog; any other code is ignored.
     */
    Handler dateandtimeHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		case SHOW_DATAPICK:
    			showDialog(DATE_DIALOG_ID);
    			break;
    		case SHOW_TIMEPICK:
    			showDialog(TIME_DIALOG_ID);
    			break;
    		}
    	}
    };
    
    
    private DateTimePopUpWindow window;

    /**
     * The popup passes its own formatted string, which is used as is for both the label and the
     * request and does not go through updateTimeDisplay's format.
     */
    private DateTimePopUpWindow.OnTimeListener timeListener = new DateTimePopUpWindow.OnTimeListener(){

		@Override
		public void getTime(String time) {
			tv_time.setText(time);
			departuretime = time;
		}};
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_contact_car_edit);
		ViewUtils.inject(this);
	}

	@Override
	protected void findAllViewById() {
		
	}

	@Override
	protected void initData() {
		
		tv_pagetitle.setText("联系看房车");
		tv_next.setVisibility(View.GONE);
		tv_order.setSelected(true);
		tv_now.setSelected(false);
		// Fills the time with the current moment, so a time is shown and sent even if the user
		// never opens the picker.
		setDateTime();
		Intent intent = getIntent();
		hid = intent.getStringExtra("hid");
		sid = intent.getStringExtra("sid");
		hname = intent.getStringExtra("hname");
		cid = intent.getStringExtra("cid");
		cname = intent.getStringExtra("cname");
		// A cid from the intent fixes the customer, so the picker icon is hidden; INVISIBLE keeps
		// its space in the layout.
		if(null != cid && !"".equals(cid))
		{
			img_tel.setVisibility(View.INVISIBLE);
			ed_name.setText(cname);
		}
		tv_describe.setText(hname);
		
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		img_tel.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		tv_now.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void onClick(int id) {
		switch(id)
		{
		case R.id.img_tel:
			// Opens the customer list for this property's hid; the chosen customer comes back
			// through onActivityResult with result code 11.
			Intent itent = new Intent(context,CustomerListActivity.class);
			itent.putExtra("hid", hid);
			startActivityForResult(itent, ContactCarEditCode);
			break;
		case R.id.btn_save:
			checkThis();
			break;
		case R.id.tv_now:
            tv_order.setSelected(false);
            tv_now.setSelected(true);
            isinstant = true;
            break;
        case R.id.tv_order:
            tv_order.setSelected(true);
            tv_now.setSelected(false);
            isinstant = false;
            break;
		case R.id.tv_time:
			// A new popup is built on every tap and anchored at the bottom centre of the showTime
			// view.
			window = new DateTimePopUpWindow(this, timeListener);
	        window.showAtLocation((View) findViewById(R.id.showTime),  
	                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}

	private void setDateTime()
    {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        updateTimeDisplay();
    }
    /**
     * Builds "year-MM-dd  H:mm" with two spaces and an unpadded hour. Calendar months start at
     * zero, so one is added: month index 2, day 5 and 9:07 give a string ending in "-03-05  9:07".
     */
    private void updateTimeDisplay() {
    	StringBuilder sb = new StringBuilder();
    	sb.append(mYear).append("-");
    	sb.append((mMonth+1)<10?"0"+(mMonth+1):(mMonth+1)).append("-");
    	sb.append(mDay<10?"0"+mDay:mDay);
    	sb.append("  ").append(mHour).append(":");
    	sb.append(mMinute<10?"0"+mMinute:mMinute);
        departuretime = sb.toString();
        tv_time.setText(departuretime);
    }
	/**
	 * Legacy managed dialogs are created once per id; an unknown id returns null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                    mDateSetListener,
                    mYear, mMonth, mDay);
        case TIME_DIALOG_ID:
            return new TimePickerDialog(this,
                    mTimeSetListener, mHour, mMinute, true);
        }
        return null;
    }

    /**
     * Runs before every showing of a managed dialog, so reopening it shows the latest stored date
     * and time rather than the values it was created with.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        case TIME_DIALOG_ID:
            ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
            break;
        }
    }
	
    public void checkThis()
    {
    	// Validation reads the displayed name, so both a prefilled and a picked customer pass; cid
    	// itself is not checked here.
    	cname = ed_name.getText().toString().trim();
    	if(StringUtil.isNull(cname))
    	{
    		Toast.makeText(context, "请选择客户", Toast.LENGTH_SHORT).show();
    	}else
    	{
    		position = ed_address.getText().toString().trim();
    		if(StringUtil.isNull(position))
    		{
    			Toast.makeText(context, "起点位置不能为空", Toast.LENGTH_SHORT).show();
    		}else{
    			// The request is sent only from onConfirm; cancelling leaves the form unchanged.
    			DialogHelper.showVerifyDialog(context, "请确认以下信息", 
    					"姓名：\t\t" + cname + "\n起点：\t\t" + position + "\n目标地点：" + hname + "\n接送时间："+departuretime,"取消",
    					"确认", new DialogSelectedListener() {
    						@Override
    						public void onConfirm() {
    							super.onConfirm();
    							ContactCarHttp();}
    					});
    		}
    	}
    }
    private void ContactCarHttp()
    {
    	loadingDialog.show();
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sid", sid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		// Concatenating the boolean with an empty string gives "true" or "false".
		nameValuePairs.add(new BasicNameValuePair("isinstant", isinstant+""));
		nameValuePairs.add(new BasicNameValuePair("departuretime", departuretime));
		nameValuePairs.add(new BasicNameValuePair("position", position));

		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.broker.example/app/v1/customer/contactcar",
				nameValuePairs, new HttpCallBack() {

					@Override
					public void onSuccess(String data) {
						Toast.makeText(context, "示例看房车已收到您的预约，将在稍后联系您！", Toast.LENGTH_SHORT).show();
						// Result code 10 tells the calling screen that the booking was accepted.
						setResult(10);
						finish();
					}

					@Override
					public void onFailure() {
						super.onFailure();
						Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadingDialog.dismiss();
					}
		});
	
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 10 sets only the time label from the "date" extra; code 11 replaces the customer
		// name and the cid the request will send. Any other result code leaves the state
		// unchanged.
		if(requestCode == ContactCarEditCode){
			Bundle bd = null;
			switch(resultCode){
			case 10:
				bd = data.getExtras();
				tv_time.setText(bd.getString("date"));
				break;
			case 11:
				bd = data.getExtras();
				cname = bd.getString("cname");
				cid = bd.getString("cid");
				ed_name.setText(cname);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
