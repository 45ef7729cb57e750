/*
 * Binds CustInfoVO items to rows that show name, phone and intention, with no selection state of
 * its own. The adapter holds the caller's list reference, and updateView swaps it and notifies the
 * list widget; a null list counts as zero rows. Rows are recycled through a ViewHolder stored as
 * the view tag, and every bind sets all three texts, so no text from an earlier item survives on a
 * reused row.
 */
package com.dordenor.jjrscrm.activity.customer.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.main.entity.CustInfoVO;

import java.util.List;

/**
 * 
 * @ClassName: CustomerListAdapter
 * @Description: 选择客户列表适配器（姓名、电话、意向）
 */
public class CustomerListAdapter extends BaseAdapter {
	private List<CustInfoVO> list;
	private Context context;
	private LayoutInflater inflater;

	public CustomerListAdapter(List<CustInfoVO> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list reference instead of copying it. The caller can pass a new list or the same
	 * list it just appended to.
	 */
	public void updateView(List<CustInfoVO> list) {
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
		// Positions double as ids, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CustInfoVO vo = list.get(position);
		// Only fresh rows are inflated and searched for their children; reused rows take the
		// tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cust_item_sel, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.tv_name.setText(vo.getName());
		holder.tv_phone.setText(vo.getPhone());
		holder.tv_content.setText(vo.getIntention());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_phone, tv_content;
	}
}
