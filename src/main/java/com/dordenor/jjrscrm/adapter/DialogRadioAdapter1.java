/*
 * Supplies the same single-choice dialog list as the string-array adapter, but each row's text is
 * the bank name of one BankListJJR entry. The entry at the index given at construction is shown
 * selected. Recycled rows keep their TextView in a holder on the view's tag.
 */
package com.dordenor.jjrscrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.money.entity.BankListJJR;

import java.util.List;

public class DialogRadioAdapter1 extends BaseAdapter {
	private Context context;
	private List<BankListJJR> radioList;
	private int curitem;
	
	private LayoutInflater inflater;
	
	public DialogRadioAdapter1(Context context, List<BankListJJR> radioList, int curitem) {
		super();
		this.context = context;
		this.radioList = radioList;
		this.curitem = curitem;
		
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw.
		return radioList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_radio_item, null);
			holder.radioTv = (TextView)convertView.findViewById(R.id.tv_radioitem);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		BankListJJR bankListJJR = radioList.get(position);
		
		// Both branches are needed because a recycled row may still carry the selected state from
		// its earlier position.
		if (curitem==position) {
			holder.radioTv.setSelected(true);
		}else {
			holder.radioTv.setSelected(false);
		}
		holder.radioTv.setText(bankListJJR.getBankname());
		return convertView;
	}
	
	class ViewHolder{
		TextView radioTv;
	}

}
