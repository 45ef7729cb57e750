/*
 * Fills a vertical list with the steps of one driving route, one row per step, drawn as a
 * timeline. Each row shows the step's instructions beside a marker icon, with connector lines
 * above and below. getView hides the outer line and picks the start or end marker for the first
 * and last rows, so the lines join into one path from start to finish.
 */
package com.dordenor.jjrscrm.activity.building.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.dordenor.jjrscrm.R;

import java.util.List;

public class DrivePathAdapter extends BaseAdapter {
    
    private List<DrivingRouteLine.DrivingStep> steps;
    private Context context;
    private LayoutInflater inflater;
    
    public DrivePathAdapter(Context context, List<DrivingRouteLine.DrivingStep> steps) {
        this.context = context;
        this.steps = steps;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return steps.size();
    }
    
    @Override
    public Object getItem(int i) {
        return null;
    }
    
    @Override
    public long getItemId(int i) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their child views are cached in a ViewHolder stored as the
        // tag, so later calls only rebind the cached views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.drivepath_list_item, null);
            holder.toplineView = (View) convertView.findViewById(R.id.view_topline);
            holder.bottomlineView = (View) convertView.findViewById(R.id.view_bottomline);
            holder.stepIv = (ImageView) convertView.findViewById(R.id.iv_step);
            holder.stepTv = (TextView) convertView.findViewById(R.id.tv_step);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Every row starts with the middle marker because a recycled row still shows the icon of
        // the step it held before; the checks below then override it.
        holder.stepIv.setImageResource(R.drawable.point_middle);
        if (position == 0) {
            holder.toplineView.setVisibility(View.INVISIBLE);
            holder.stepIv.setImageResource(R.drawable.point_start);
        } else {
            holder.toplineView.setVisibility(View.VISIBLE);
        }
        // This is checked after the first-row test, so with a single step both lines are hidden
        // and the end marker replaces the start marker.
        if (position == steps.size() - 1) {
            holder.bottomlineView.setVisibility(View.INVISIBLE);
            holder.stepIv.setImageResource(R.drawable.point_end);
        } else {
            holder.bottomlineView.setVisibility(View.VISIBLE);
        }
        holder.stepTv.setText(steps.get(position).getInstructions());
        return convertView;
    }
    
    class ViewHolder {
        View toplineView, bottomlineView;
        ImageView stepIv;
        TextView stepTv;
    }
    
}
