/*
 * A popup whose inflated layout holds a DatePicker and a 24-hour TimePicker, both set to the
 * current moment when it is built. The confirm button formats the pickers' values through
 * getSelectedTime, passes the string to the listener if one was given, then dismisses the window;
 * cancel only dismisses it.
 */
package com.dordenor.jjrscrm.view.time;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.dordenor.jjrscrm.R;

import java.util.Calendar;

/**
 * 从底部弹出的日期时间选择框：点“确定”把选中的时间按 "yyyy-MM-dd  H:mm" 回调给 OnTimeListener 并关闭，
 * 点“取消”或框外直接关闭。
 */
public class DateTimePopUpWindow extends PopupWindow {

	/** 选好时间后的回调 */
	public interface OnTimeListener {
		void getTime(String time);
	}

	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final OnTimeListener listener;

	public DateTimePopUpWindow(Activity activity, OnTimeListener listener) {
		super(activity);
		this.listener = listener;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.date_selected_layout, null);
		datePicker = (DatePicker) contentView.findViewById(R.id.datePicker1);
		timePicker = (TimePicker) contentView.findViewById(R.id.timePicker1);
		timePicker.setIs24HourView(true);
		// 从当前时间开始选
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, as DatePicker's do, so MONTH goes in unchanged and the +1
		// happens only when formatting.
		datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));

		contentView.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed: the window still closes without reporting anything.
				if (DateTimePopUpWindow.this.listener != null) {
					DateTimePopUpWindow.this.listener.getTime(getSelectedTime());
				}
				dismiss();
			}
		});
		contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 选中的时间，格式与 ContactCarActivity 一致：月、日补零，小时不补零，分钟补零 */
	private String getSelectedTime() {
		int year = datePicker.getYear();
		// DatePicker months count from 0, so 1 is added for the text.
		int month = datePicker.getMonth() + 1;
		int day = datePicker.getDayOfMonth();
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-");
		// Month, day and minute get a leading zero below 10, the hour never. Month index 2, day 5,
		// hour 9 and minute 7 yield "-03-05  9:07" after the year, with two spaces before the
		// hour.
		sb.append(month < 10 ? "0" + month : month).append("-");
		sb.append(day < 10 ? "0" + day : day);
		sb.append("  ").append(hour).append(":");
		sb.append(minute < 10 ? "0" + minute : minute);
		return sb.toString();
	}
}
