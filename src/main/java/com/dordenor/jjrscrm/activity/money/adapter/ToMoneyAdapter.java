/*
 * Feeds a ListView with transfer records, one row per ToMoneyJJR in the list given to the
 * constructor or to update. Each row is inflated from the account_list layout. Its child views are
 * cached in a ToMoneyHolder stored as the row's tag, so recycled rows skip the lookups. Each bind
 * fills in the bank name, the amount, and the card tail number with the formatted time. It also
 * sets a bank icon chosen by exact name match, and a state label with its own text color.
 */
package com.dordenor.jjrscrm.activity.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.money.entity.ToMoneyJJR;
import com.dordenor.jjrscrm.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/** 
 * @ClassName: ToMoneyAdapter　类名称 
 */
public class ToMoneyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is held by reference, not copied; getCount, getItem and getView all read it, so it
	 * must not be null.
	 */
	private List<ToMoneyJJR> moneyJJRs;
	private LayoutInflater inflater;

	public ToMoneyAdapter(Context context, List<ToMoneyJJR> moneyJJRs) {
		this.context = context;
		this.moneyJJRs = moneyJJRs;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	* 
	*@Title: 列表更新 
	*
	*@return void　返回类型 
	*
	* @param moneyJJRs
	*/
	public void update(List<ToMoneyJJR> moneyJJRs) {
		// Swaps the list reference, then notifyDataSetChanged makes the ListView query getCount
		// again and rebind the visible rows.
		this.moneyJJRs = moneyJJRs;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return moneyJJRs.size();
	}

	@Override
	public Object getItem(int position) {
		return moneyJJRs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow an item across update calls.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ToMoneyHolder holder;
		// A null convertView means no row is available for reuse; otherwise the holder attached as
		// tag when that row was created is taken back.
		if (convertView == null) {
			holder=new ToMoneyHolder ();
			convertView=inflater.inflate(R.layout.account_list,null);
			holder.bankimgIv=(ImageView) convertView.findViewById(R.id.iv_bankimg);
			holder.bankNameTv=(TextView) convertView.findViewById(R.id.tv_username);
			holder.moneyTv=(TextView) convertView.findViewById(R.id.money);
			holder.bankNumTv=(TextView) convertView.findViewById(R.id.tv_banknum);
			holder.stateTv=(TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		} else {
			holder = (ToMoneyHolder) convertView.getTag();
		}
		ToMoneyJJR jjr=moneyJJRs.get(pos);
		int sate=jjr.getTransferstate();
		String bankName=jjr.getBankname();
		holder.bankNameTv.setText(bankName);
		// The pattern gives at least one integer digit, exactly two decimals and a trailing space
		// suffix; for example 1234.5 becomes "1234.50 " and 0.5 becomes "0.50 ".
		DecimalFormat df = new DecimalFormat("###############0.00 ");  
		String temp = df.format(jjr.getSum());  
		holder.moneyTv.setText(temp);
		holder.bankNumTv.setText("尾号"+jjr.getTailnum()+"   "+StringUtil.getTime(jjr.getTransferdate()));
		//工商银行/建设银行/中国银行/农业银行/交通银行/民生银行/招商银行/光大银行/浦发银行/深圳发展银行
		if(bankName.equals("中国工商银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_gs);
		}else if(bankName.equals("中国建设银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_js);
		}else if(bankName.equals("中国银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_china);
		}else if(bankName.equals("中国农业银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_ny);
		}else if(bankName.equals("中国交通银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_jt);
		}else if(bankName.equals("中国民生银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_ms);
		}else if(bankName.equals("中国招商银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_zs);
		}else if(bankName.equals("光大银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_gd);
		}else if(bankName.equals("浦发银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_pf);
		}else if(bankName.equals("深圳发展银行")){
			holder.bankimgIv.setImageResource(R.drawable.bank_fz);
		}else{
			holder.bankimgIv.setImageDrawable(null);
		}
		// State codes follow the entity's field comment: 1, 2 and 3 each get their own label and
		// text color.
		if (sate== 1) {
			holder.stateTv.setText("已转账");
			holder.stateTv.setTextColor(0xffff9300);
		} else if (sate == 2) {
			holder.stateTv.setText("转账中");
			holder.stateTv.setTextColor(0xff29b349);
		} else if(sate==3){
			holder.stateTv.setText("转账失败");
			holder.stateTv.setTextColor(0xff149df0);
		}
		return convertView;
	}
	/**
	 * Caches the child views looked up once when a row is inflated, so binding only has to set
	 * their content.
	 */
	public class ToMoneyHolder{
		private TextView tv;
		private ImageView bankimgIv;
		private TextView bankNameTv;
		private TextView moneyTv;
		private TextView bankNumTv;
		private TextView stateTv;
		
	}
	
}
