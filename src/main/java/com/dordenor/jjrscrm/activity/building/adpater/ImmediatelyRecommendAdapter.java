/*
 * Shows a list of customers that can be ticked, and remembers each tick by list position in
 * checkedMap. Each bind records the position in the row's RecommendHolder, detaches the CheckBox
 * listener, restores the tick from the map, and then attaches a listener that writes changes back
 * under that position. Because of this, a recycled row shows the tick of the position it now
 * displays, not the one it showed before. updateView keeps the ticks when the same list object is
 * passed back, for example after appending, and clears them when a different list arrives, because
 * positions would then point at other customers.
 */
package com.dordenor.jjrscrm.activity.building.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.main.entity.CustInfoVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: ImmediatelyRecommendAdapter
 * @Description: 立即推荐-可勾选的客户列表。ImmediatelyRecommendActivity在行点击时切换RecommendHolder.check，
 * 并自己记录选中的位置；本适配器按位置记住勾选状态，行被复用时勾选框显示的仍是该位置的状态
 */
public class ImmediatelyRecommendAdapter extends BaseAdapter {
	private List<CustInfoVO> list;
	private Context context;
	private LayoutInflater inflater;
	/** 列表位置 -> 是否勾选（和Activity的isSelected一样按位置记录，换列表时清空） */
	private Map<Integer, Boolean> checkedMap;

	public ImmediatelyRecommendAdapter(List<CustInfoVO> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.checkedMap = new HashMap<Integer, Boolean>();
	}

	/**
	 * Swaps the list reference instead of copying it. The caller can pass a new list or the same
	 * list it just appended to; a new list drops the ticks kept by position.
	 */
	public void updateView(List<CustInfoVO> list) {
		// This compares references, not contents, so a new list with equal items still clears
		// every tick.
		if (list != this.list) {
			checkedMap.clear();
		}
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecommendHolder holder;
		CustInfoVO vo = list.get(position);
		if (convertView == null) {
			holder = new RecommendHolder();
			convertView = inflater.inflate(R.layout.cust_recommen_itemsel, null);
			holder.check = (CheckBox) convertView.findViewById(R.id.ch_select);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (RecommendHolder) convertView.getTag();
		}
		// Rewritten on every bind because the listener reads holder.position when the tick
		// changes; a stale value would record the tick under the row's previous position.
		holder.position = position;
		holder.tv_name.setText(vo.getName());
		holder.tv_phone.setText(vo.getPhone());
		holder.tv_content.setText(vo.getIntention());
		// 先去掉监听再恢复本位置的勾选状态，避免复用的行把状态写到别的位置上
		holder.check.setOnCheckedChangeListener(null);
		Boolean checked = checkedMap.get(position);
		// A missing entry is read as false, which also avoids unboxing a null Boolean.
		holder.check.setChecked(checked != null && checked);
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkedMap.put(holder.position, isChecked);
			}
		});
		return convertView;
	}

	/**
	 * 行的ViewHolder，作为行View的tag；Activity通过check切换和读取勾选状态
	 */
	public static class RecommendHolder {
		/**
		 * Public so the Activity can reach the CheckBox through the row tag; toggling it fires the
		 * listener, which keeps checkedMap in step.
		 */
		public CheckBox check;
		TextView tv_name, tv_phone, tv_content;
		/**
		 * The position this row is currently bound to, set in getView.
		 */
		int position;
	}
}
