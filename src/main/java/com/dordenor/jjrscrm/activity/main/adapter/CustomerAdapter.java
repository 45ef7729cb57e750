/*
 * Binds customer records to list rows in one of two layouts, chosen by flag. With flag 0 each row
 * is a recommendation entry whose button opens IntentionBuildingActivity for that customer. With
 * flag 1, rows whose itemKey entry also appears in groupKey become month header rows, and the rest
 * show a status badge. itemKey is read by the same position as list. updateView swaps all three
 * lists together, while setFlag only changes the mode.
 */
package com.dordenor.jjrscrm.activity.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.building.IntentionBuildingActivity;
import com.dordenor.jjrscrm.activity.main.entity.CustInfoVO;
import com.dordenor.jjrscrm.utils.StringUtil;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {

	private List<CustInfoVO> list;
	private List<String> groupKey;
	private List<String> itemKey;
	private LayoutInflater inflater;
	private Context context;
	private int flag;
	 /**
	  * Labels indexed by the latest status code; getView reads only indices 2 to 5 from it.
	  */
	 private String[] arr = {"无状态", "已带看", "已到访", "已排号", "已认购","已签约", "已回款", "已结佣", "无效客户"};
	/**
	 * Stores the list references as given, so list and itemKey must already be aligned by
	 * position.
	 */
	public CustomerAdapter(List<CustInfoVO> list, List<String> mgroupkey,
			List<String> itemKey, Context context, int flag) {
		this.list = list;
		this.groupKey = mgroupkey;
		this.itemKey = itemKey;
		this.context = context;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only changes which layout later getView calls use; nothing is redrawn until the adapter is
	 * notified, for example through updateView.
	 */
	public void setFlag(int mflag) {
		this.flag = mflag;
	}
	/**
	 * Replaces the three lists at once so their positions stay aligned, then makes the list rebind
	 * every visible row.
	 */
	public void updateView(List<CustInfoVO> list, List<String> mgroupkey,
			List<String> itemKey){
		this.list = list;
		this.groupKey = mgroupkey;
		this.itemKey = itemKey;
		this.notifyDataSetChanged();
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
	/**
	 * In modes 0 and 1 a fresh row is inflated on every call instead of reusing convertView; for
	 * any other flag convertView is returned as it came, with the customer attached as its tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CustInfoVO vo = list.get(position);
		switch (flag) {
		case 0:// 推荐
			view = inflater.inflate(R.layout.cust_recommen_item, null);
			TextView tv_recommend = (TextView) view
					.findViewById(R.id.tv_recommend);
			TextView tv_name0 = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_phone0 = (TextView) view.findViewById(R.id.tv_phone);
			TextView tv_content0 = (TextView) view
					.findViewById(R.id.tv_content);
			TextView tv_time0 = (TextView) view.findViewById(R.id.tv_time);
			tv_name0.setText(vo.getName());
			tv_phone0.setText(vo.getPhone());
			tv_content0.setText(vo.getIntention());
			tv_time0.setText(vo.getCreatedtime());
			// The shared recommendclick listener reads the customer back from this tag to know
			// which row was tapped.
			tv_recommend.setTag(vo);
			tv_recommend.setOnClickListener(recommendclick);
			break;
		case 1:// 我的客户
			// With no keys to group by, the incoming convertView is returned untouched.
			if(StringUtil.isEmptyList(itemKey))return view;
			// A position whose key is itself a group key renders as a header: every hyphen becomes
			// 年 and 月 is appended, so a year-hyphen-month key reads as year 年 month 月.
			if (groupKey.contains(itemKey.get(position))) {
				view = inflater.inflate(R.layout.addexam_list_item_tag, null);
				TextView tv_tag = (TextView) view
						.findViewById(R.id.addexam_list_item_text);
				String time = itemKey.get(position);
				time = time.replace("-", "年");
				time = time + "月";
				tv_tag.setText(time);
			} else {
				view = inflater.inflate(R.layout.cust_recommened_item, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
				TextView tv_house = (TextView) view.findViewById(R.id.tv_house);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				tv_name.setText(vo.getName());
				tv_phone.setText(vo.getPhone());
				int iscommission = vo.getIscommission();
				vo.getIsguide();
				int isverify = vo.getIsverify();
				CustInfoVO.lateststatus s=vo.getLateststatus();
				if(null!=s){
					tv_house.setText(s.getHousename());
					tv_time.setText(StringUtil.getTimeDay(s.getChangetime()));
					// A commission flag of 1 overrides whatever the latest status says.
					if (iscommission==1) {
						tv_state.setText("已结佣");
						tv_state.setBackgroundResource(R.drawable.btn_shape_orange);
					} else {
						// For status 1 the badge follows isverify: 1 shows in review (blue), 3
						// shows not approved (gray), and any other value shows approved (green).
						// Statuses 2 to 4 take their arr label on blue, 5 on orange, and anything
						// else shows 其它 on gray.
						int index = s.getStatus();
						switch (index) {
						case 1:
							if (isverify==1) {
								tv_state.setText("审核中");
								tv_state.setBackgroundResource(R.drawable.btn_shape_blue);
							}else if(isverify==3){
								tv_state.setText("未审核通过");
								tv_state.setBackgroundResource(R.drawable.btn_shape_gray);
							} else {
								tv_state.setText("审核通过");
								tv_state.setBackgroundResource(R.drawable.btn_shape_green);
							}
							break;
						case 2:
						case 3:
						case 4:
							tv_state.setText(arr[index]);
							tv_state.setBackgroundResource(R.drawable.btn_shape_blue);
							break;
						case 5:
							tv_state.setText(arr[index]);
							tv_state.setBackgroundResource(R.drawable.btn_shape_orange);
							break;

						default:
							tv_state.setText("其它");
							tv_state.setBackgroundResource(R.drawable.btn_shape_gray);
							break;
						}
					}
					
				}
			}
			break;
		default:
			break;

		}
		view.setTag(vo);
		return view;
	}

	/**
	 * Casts context to Activity and starts the screen with request code 1000, so the hosting
	 * Activity receives the result in onActivityResult; the adapter must therefore be built with
	 * an Activity context.
	 */
	private View.OnClickListener recommendclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent recommendIntent = new Intent(context,
					IntentionBuildingActivity.class);
			CustInfoVO vo = (CustInfoVO) v.getTag();
			recommendIntent.putExtra("toast", 1);
			recommendIntent.putExtra("wtj", 1);
			recommendIntent.putExtra("cid", vo.getCid());
			((Activity) context).startActivityForResult(recommendIntent, 1000);
		}
	};

}
