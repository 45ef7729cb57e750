/*
 * Lists the houses recommended for one customer. Each row shows the house name and a four-step
 * progress track whose steps and connectors are selected or disabled according to the expiry
 * flags, unavailability, commission flag and current status. The adapter keeps the whole
 * CustDetailVo so that a row's tv_look click can send the customer's name and cid together with
 * that row's sid, hid and house to ContactCarActivity. updateView swaps in a new CustDetailVo and
 * its recommendations, then redraws.
 */
package com.dordenor.jjrscrm.activity.customer.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.building.ContactCarActivity;
import com.dordenor.jjrscrm.activity.customer.entity.CustDetailVo;
import com.dordenor.jjrscrm.utils.UIHelper;

import java.util.List;

/**
 * 
 * @ClassName: CustDetailAdpter
 * @Description: 客户详情推荐楼盘列表 
 */
public class CustDetailAdpter extends BaseAdapter {
	private List<CustDetailVo.recommendation> listData;
	private Context context;
	private LayoutInflater inflater;
	private int minHeight;
	private int lex;
	private CustDetailVo custdetail;

	public CustDetailAdpter(CustDetailVo custdetail, Context context) {
		this.custdetail = custdetail;
		this.listData = custdetail.getRecommendations();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		minHeight = UIHelper.dip2px(context, 25.0F);
	}

	public void updateView(CustDetailVo custdetail) {
		this.custdetail = custdetail;
		this.listData = custdetail.getRecommendations();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Relies on getRecommendations having returned a non-null list.
		return listData.size();
	}

	@Override
	public Object getItem(int pos) {
		return listData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final CustDetailVo.recommendation vo = listData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cust_for_house_item, null);
			holder.tv_house = (TextView) convertView.findViewById(R.id.tv_house);
			holder.tv_house_name = (TextView) convertView.findViewById(R.id.tv_house_name);
			holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
			holder.iv_step1 = (ImageView) convertView.findViewById(R.id.iv_step1);
			holder.iv_step2 = (ImageView) convertView.findViewById(R.id.iv_step2);
			holder.iv_step3 = (ImageView) convertView.findViewById(R.id.iv_step3);
			holder.iv_step4 = (ImageView) convertView.findViewById(R.id.iv_step4);
			holder.v_first = convertView.findViewById(R.id.v_first);
			holder.v_second = convertView.findViewById(R.id.v_second);
			holder.v_third = convertView.findViewById(R.id.v_third);
			holder.linear_updates = (LinearLayout) convertView.findViewById(R.id.linear_updates);
			holder.show_info = (LinearLayout) convertView.findViewById(R.id.show_info);
			holder.btn_show_info = (ImageView) convertView.findViewById(R.id.btn_show_info);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// The heading is one-based, so position 0 is labelled with 1.
		int pos = position + 1;
		boolean expiredhouse = vo.isExpiredhouse();
		boolean expiredrecmd = vo.isExpiredrecmd();
		boolean isunavabre = false;
		// An unavabrecmd value of 3 is treated like expiry: the row takes the grayed branch.
		int unavabre = vo.getUnavabrecmd();
		if (unavabre == 3) {
			isunavabre = true;
		}
		int iscom = vo.getIscommission();
		holder.tv_house.setText("楼盘信息（" + pos + "）");
		String name = vo.getHouse();
		if (expiredhouse) {
			name += "\t(已过期)";
		}
		holder.tv_house_name.setText(name);
		// Rows are recycled, so every step, connector and tv_look is first reset to enabled and
		// unselected; without this, a previous row's state would show through.
		holder.iv_step4.setEnabled(true);
		holder.v_third.setEnabled(true);
		holder.iv_step3.setEnabled(true);
		holder.v_second.setEnabled(true);
		holder.iv_step2.setEnabled(true);
		holder.v_first.setEnabled(true);
		holder.iv_step1.setEnabled(true);
		holder.tv_look.setEnabled(true);
		holder.iv_step4.setSelected(false);
		holder.v_third.setSelected(false);
		holder.iv_step3.setSelected(false);
		holder.v_second.setSelected(false);
		holder.iv_step2.setSelected(false);
		holder.v_first.setSelected(false);
		holder.iv_step1.setSelected(false);
		/*
		 * 1.未过期 2.过期或不可推荐
		 * 对于未过期，可以按照各节点显示 
		 * 对于过期，已结佣则全部置灰，否则按节点置灰
		 */
		if (!expiredhouse && !expiredrecmd && !isunavabre) {
			holder.tv_look.setEnabled(true);
			// A commissioned recommendation lights the whole track whatever its status.
			if (iscom == 1) {
				holder.iv_step4.setSelected(true);
				holder.v_third.setSelected(true);
				holder.iv_step3.setSelected(true);
				holder.v_second.setSelected(true);
				holder.iv_step2.setSelected(true);
				holder.v_first.setSelected(true);
				holder.iv_step1.setSelected(true);
			} else {
				// Cases fall through to light the track cumulatively. Status 7 selects step 4 and
				// the third connector, falls into 5/6 for step 3 and the second connector, then
				// into 2–4 for steps 1–2 and the first connector. Status 6 therefore lights steps
				// 1–3, statuses 0/1 light only step 1, and other values light nothing.
				switch (vo.getCurstatus()) {
				case 0:
				case 1:
					holder.iv_step1.setSelected(true);
					break;
				case 7:
					holder.iv_step4.setSelected(true);
					holder.v_third.setSelected(true);
				case 5:
				case 6:
					holder.iv_step3.setSelected(true);
					holder.v_second.setSelected(true);
				case 2:
				case 3:
				case 4:
					holder.iv_step2.setSelected(true);
					holder.v_first.setSelected(true);
					holder.iv_step1.setSelected(true);
					break;
				default:
					break;
				}
			}

		} else {
			// When expired or unavailable and commissioned, the whole track and tv_look are
			// grayed.
			if (iscom == 1) {
				holder.iv_step4.setEnabled(false);
				holder.v_third.setEnabled(false);
				holder.iv_step3.setEnabled(false);
				holder.v_second.setEnabled(false);
				holder.iv_step2.setEnabled(false);
				holder.v_first.setEnabled(false);
				holder.iv_step1.setEnabled(false);
				holder.tv_look.setEnabled(false);
			} else {
				// The same fall-through as above, but steps are disabled instead of selected;
				// statuses 0–3 and 5–7 also disable tv_look.
				switch (vo.getCurstatus()) {
				case 0:
				case 1:
					holder.iv_step1.setEnabled(false);
					holder.tv_look.setEnabled(false);
					break;
				case 7:
					holder.iv_step4.setEnabled(false);
					holder.v_third.setEnabled(false);
				case 5:
				case 6:
					holder.iv_step3.setEnabled(false);
					holder.v_second.setEnabled(false);
				case 2:
				case 3:
					holder.iv_step2.setEnabled(false);
					holder.v_first.setEnabled(false);
					holder.iv_step1.setEnabled(false);
					holder.tv_look.setEnabled(false);
					break;
				// At status 4, an unavailable row is grayed like 2/3. An expired but available row
				// keeps tv_look enabled and shows steps 1–2 as selected, matching the click check
				// that allows status 4.
				case 4:
					if (isunavabre) {
						holder.iv_step2.setEnabled(false);
						holder.v_first.setEnabled(false);
						holder.iv_step1.setEnabled(false);
						holder.tv_look.setEnabled(false);
					} else {
						holder.tv_look.setEnabled(true);
						holder.iv_step2.setSelected(true);
						holder.v_first.setSelected(true);
						holder.iv_step1.setSelected(true);
					}
					break;
				default:
					break;
				}
			}
		}
		// The listener reads the recommendation back from the tag rather than from the enclosing
		// variable.
		holder.tv_look.setTag(vo);
		holder.tv_look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustDetailVo.recommendation vo = (CustDetailVo.recommendation) v.getTag();
				// Opens the contact screen only when unavabrecmd is not 3 and either nothing has
				// expired or the status is 4. For example, an expired house at status 4 with
				// unavabrecmd 0 opens it, while unavabrecmd 3 never does.
				if (vo.getUnavabrecmd() != 3
						&& (!vo.isExpiredrecmd() && !vo.isExpiredhouse() || vo
								.getCurstatus() == 4)) {
					Intent contact = new Intent(context,
							ContactCarActivity.class);
					contact.putExtra("cname", custdetail.getName());
					contact.putExtra("cid", custdetail.getCid());
					contact.putExtra("sid", vo.getSid());
					contact.putExtra("hid", vo.getHid());
					contact.putExtra("hname", vo.getHouse());
					context.startActivity(contact);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views on its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_house, tv_house_name, tv_look;
		LinearLayout linear_updates, show_info;
		ImageView iv_step1, iv_step2, iv_step3, iv_step4, btn_show_info;
		View v_first, v_second, v_third;

	}
}
