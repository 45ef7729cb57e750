/*
 * Lists house entries in a ListView, one row per HouseJJR, showing image, name, area, unit price,
 * deadline and an amount or percentage. The caller supplies the list and may swap it later through
 * updateData, which redraws the list. getView turns each entry's raw fields into display text and
 * falls back to placeholder text when a field is zero, absent or not numeric.
 */
package com.dordenor.jjrscrm.activity.building.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.StringUtil;

import java.util.List;

public class IntentionBuildingAdapter extends BaseAdapter {

    private Context context;
    private List<HouseJJR> list;
    private LayoutInflater inflater;
    private ImageHelper imageHelper;

    public IntentionBuildingAdapter(List<HouseJJR> list,
                                    Context context) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageHelper = new ImageHelper(context);
    }


    /**
     * Replaces the reference rather than copying it, so later changes the caller makes to that
     * list appear after the next notify.
     */
    public void updateData(List<HouseJJR> list) {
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.intention_house_item2, null);
            holder = new viewHolder();
            holder.check = (ImageView) convertView.findViewById(R.id.ch_collect);
            holder.houseImg = (ImageView) convertView.findViewById(R.id.im_t1);
            holder.haouseNameTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.priceTv = (TextView) convertView.findViewById(R.id.tv_aver_price);
            holder.endTimeTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            holder.areaTv = (TextView) convertView.findViewById(R.id.area);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // The collect checkbox from the row layout is hidden for every row in this list.
        holder.check.setVisibility(View.GONE);
        HouseJJR house = list.get(position);
        imageHelper.loadImg(holder.houseImg, house.getImgurl(), context.getResources().getDrawable(R.drawable.default_image1), 7);
        holder.haouseNameTv.setText(house.getHousename());
        holder.areaTv.setText("[" + house.getArea() + "]");
        int priceV = house.getPrice();
        // A price of 0 means unset and shows the placeholder; a price of 3000 would show as
        // "3000元/平米".
        String price = "待定";
        if (priceV != 0) {
            price = String.valueOf(priceV) + "元/平米";
        }
        holder.priceTv.setText(price);
        String time = "暂无";
        // The expiry is stored as text, so null, empty or non-numeric values throw and are
        // swallowed. Zero or negative values are skipped, and in both cases the placeholder stays.
        try {
            long times = Long.parseLong(house.getExpdate());
            if (times > 0) {
                time = StringUtil.getDays(times);
            }
        } catch (Exception e) {
        }
        holder.endTimeTv.setText("截止时间：" + time);
        double money = house.getPricenew();
        // Values of 1 or more are shown as an amount, so 1500.0 becomes "1500.0元". Smaller values
        // are read as a fraction and shown as a percentage, so 0.5 becomes "50.0%".
        if (money >= 1) {
            holder.moneyTv.setText(String.valueOf(money) + "元");
        } else if (money < 1) {
            money = money * 100;
            holder.moneyTv.setText(String.valueOf(money) + "%");
        }

        return convertView;
    }

    class viewHolder {
        TextView haouseNameTv;
        ImageView houseImg;
        ImageView check;
        TextView priceTv;
        TextView endTimeTv;
        TextView moneyTv;
        TextView areaTv;
    }

}
