/*
 * Supplies the rows of a single-choice list in a dialog. Each row shows one string from the array,
 * and the row whose position equals the index given at construction is drawn in the selected
 * state. Row views are inflated once and then reused through a holder kept in the view's tag.
 */
package com.dordenor.jjrscrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;

public class DialogRadioAdapter extends BaseAdapter {
	private Context context;
	private String[] radioList;
	/**
	 * Index of the row drawn as selected. It is fixed at construction, so a value outside 0 to
	 * length-1 marks no row.
	 */
	private int curitem;
	
	private LayoutInflater inflater;
	
	public DialogRadioAdapter(Context context, String[] radioList, int curitem) {
		super();
		this.context = context;
		this.radioList = radioList;
		this.curitem = curitem;
		
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return radioList.length;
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
		
		if (curitem==position) {
			holder.radioTv.setSelected(true);
		}else {
			holder.radioTv.setSelected(false);
		}
		holder.radioTv.setText(radioList[position]);
		return convertView;
	}
	
	class ViewHolder{
		TextView radioTv;
	}

}
