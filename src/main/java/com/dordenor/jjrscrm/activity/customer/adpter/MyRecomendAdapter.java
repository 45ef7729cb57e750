/*
 * Binds the recommended-customer list. Each row shows the customer's name and phone and, from the
 * latest status, the house, a date and a colored status label. The activity passes its list at
 * construction and again after each load through updateView, which swaps the reference and
 * redraws.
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
import com.dordenor.jjrscrm.utils.StringUtil;

import java.util.List;

/**
 * 
 * @ClassName: MyRecomendAdapter
 * @Description: 我推荐的客户列表适配器
 */
public class MyRecomendAdapter extends BaseAdapter {
	private List<CustInfoVO> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Indexed by the status code; getView only reads indices 2 to 5.
	 */
	private String[] arr = new String[]{"无状态","已带看","已到访","已排号","已认购","已签约","已回款","已结佣","无效客户"};
	public MyRecomendAdapter(List<CustInfoVO> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void updateView(List<CustInfoVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;
		CustInfoVO vo = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cust_recommened_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.tv_house = (TextView) convertView
					.findViewById(R.id.tv_house);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.tv_name.setText(vo.getName());
		holder.tv_phone.setText(vo.getPhone());
		int iscommission = vo.getIscommission();
		vo.getIsguide();
		int isverify = vo.getIsverify();
		// A null latest status leaves house, time and label empty after the reset below.
		CustInfoVO.lateststatus s = vo.getLateststatus();
		// A recycled row still shows the last customer's status, so what this one lacks stays empty.
		holder.tv_house.setText("");
		holder.tv_time.setText("");
		holder.tv_state.setText("");
		holder.tv_state.setBackgroundResource(0);
		if( s != null){
			holder.tv_house.setText(s.getHousename());
			holder.tv_time.setText(StringUtil.getTimeDay(s.getChangetime()));
			// A commission flag of 1 overrides the status, always showing the commissioned label
			// in orange.
			if (iscommission == 1) {
				holder.tv_state.setText("已结佣");
				holder.tv_state
						.setBackgroundResource(R.drawable.btn_shape_orange);
			} else {
				holder.tv_house.setText(s.getHousename());
				holder.tv_time.setText(StringUtil.getTimeDay(s.getChangetime()));
				int index = s.getStatus();
					// Statuses 2–5 take their label from arr at the same index, so status 3 shows
					// arr[3] on blue. Statuses 0 and 6 and above leave the label empty.
					switch (index) {
					case 1:
						// Status 1 is labelled by verification: 1 is in review (blue), 3 is
						// rejected (gray), 2 is approved (green). Any other value leaves the label
						// empty.
						if(isverify == 1){
							holder.tv_state.setText("审核中");
							holder.tv_state.setBackgroundResource(R.drawable.btn_shape_blue);
							break;
						}if(isverify == 3){
							holder.tv_state.setText("未审核通过");
							holder.tv_state.setBackgroundResource(R.drawable.btn_shape_gray);
							break;
						}if (isverify == 2) {
							holder.tv_state.setText("审核通过");
							holder.tv_state.setBackgroundResource(R.drawable.btn_shape_green);
						}
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						holder.tv_state.setText(arr[index]);
						holder.tv_state.setBackgroundResource(R.drawable.btn_shape_blue);
						break;
					default:
						break;
					}
			}
		}
		return convertView;
	}

	/**
	 * Holds the five text views found once per inflated row.
	 */
	class ViewHolder {
		TextView tv_name, tv_state, tv_house, tv_time,tv_phone;
	}
}
