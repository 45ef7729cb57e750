/*
 * Lists OverageJJR items as checkable rows showing a house name and a commission amount. It tracks
 * which rows are checked in checkedMap, keyed by list position. Each check change updates the map
 * and then calls setSum on the hosting ToMoneyActivity, so the adapter only works when its Context
 * is that activity. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.dordenor.jjrscrm.activity.money.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.money.ToMoneyActivity;
import com.dordenor.jjrscrm.activity.money.entity.OverageJJR;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/** 
 * @ClassName: ToMoneySelcetAdapter　类名称 
 */
public class ToMoneySelcetAdapter extends BaseAdapter {
	private Context context;
	private List<OverageJJR> overageJJRs;
	private LayoutInflater inflater;
	/**
	 * Public so the activity can read the checked items; keys are positions in the current list,
	 * so they point into whatever list update last installed.
	 */
	public HashMap<Integer, OverageJJR>checkedMap;
	
	@SuppressLint("UseSparseArrays")
	public ToMoneySelcetAdapter(Context context, List<OverageJJR> overageJJRs) {
		this.context = context;
		this.overageJJRs = overageJJRs;
		inflater = LayoutInflater.from(context);
		// The SparseArray lint warning is suppressed on the constructor because of this HashMap
		// with Integer keys.
		checkedMap=new HashMap<Integer, OverageJJR>();
		 
		
		
	}
	
	/**
	* 
	*@Title: 更新列表
	*
	*@return void　返回类型 
	*
	* @param overageJJRs
	*/
	public void update(List<OverageJJR> overageJJRs) {
		this.overageJJRs = overageJJRs;
		notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		return overageJJRs.size();
	}

	@Override
	public Object getItem(int position) {
		return overageJJRs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder=new ViewHolder ();
			convertView=inflater.inflate(R.layout.tomoney_item, null);
			holder.allcheckCb=(CheckBox) convertView.findViewById(R.id.ch_money);
			holder.houseNameTv=(TextView) convertView.findViewById(R.id.house_name);
			holder.moneyTv=(TextView) convertView.findViewById(R.id.money_out);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		final OverageJJR jjr=overageJJRs.get(position);
		holder.houseNameTv.setText(jjr.getHname());//房源名称
		DecimalFormat df = new DecimalFormat("###############0.00 ");  
		// Same pattern as elsewhere: a commission of 80 is shown as "80.00 ".
		String temp = df.format(jjr.getCommission());  
		holder.moneyTv.setText(temp);//佣金
		
		// The listener is replaced before setChecked below. When setChecked fires it, it therefore
		// acts on this row's position and item, not those of the row the recycled view showed
		// before.
		holder.allcheckCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking adds or overwrites the entry for this position and unchecking removes
				// it; either way the activity recomputes its sum.
				if(isChecked)
					checkedMap.put(position, jjr);
				else 
					checkedMap.remove(position);
				((ToMoneyActivity)context).setSum();	
			}
		});
		// Restores the box from the map, because a recycled CheckBox would otherwise show the old
		// row's state.
		holder.allcheckCb.setChecked(checkedMap.containsKey(position));
		return convertView;
	}
	
	class ViewHolder{
		public CheckBox allcheckCb;
		private TextView houseNameTv;
		private TextView moneyTv;
		
	}


	
	
	
}
