/*
 * Lists recommended apps as download rows, one per AppInfo, each with an install button whose
 * label depends on whether that package is installed on the device and at which version. getView
 * reuses row views through a ViewHolder kept in the view tag, loads the icon through the supplied
 * ImageHelper and binds a click that hands the app's URL, name, constraint flag and size to one
 * shared DownLoadAppHelper.
 */
package com.dordenor.jjrscrm.activity.shopping.adpter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.entity.AppInfo;
import com.dordenor.jjrscrm.utils.DownLoadAppHelper;
import com.dordenor.jjrscrm.utils.ImageHelper;
import com.dordenor.jjrscrm.utils.StringUtil;

import java.util.List;

public class RecommendedAppAdapter extends BaseAdapter{

	private Context context;
	private List<AppInfo> apps;
	private LayoutInflater inflater;
	private ImageHelper imageHelper;
	private DownLoadAppHelper downLoadAppHelper;
	
	public RecommendedAppAdapter(Context context, List<AppInfo> apps,ImageHelper imageHelper) {
		super();
		this.context = context;
		this.apps = apps;
		this.inflater = LayoutInflater.from(context);
		this.imageHelper = imageHelper;
		// A single DownLoadAppHelper is created per adapter and used by the click listener of
		// every row.
		downLoadAppHelper = new DownLoadAppHelper();
	}

	@Override
	public int getCount() {
		// The row count comes straight from the list passed to the constructor.
		return apps.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A new row inflates the layout once and caches its child views in a ViewHolder stored as
		// the tag; a recycled row takes them back from the tag, so findViewById runs only when a
		// row view is first built.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.app_download_list, null);
			holder.appicoIv = (ImageView) convertView.findViewById(R.id.iv_appico);
			holder.appnameTv = (TextView) convertView.findViewById(R.id.tv_appname);
			holder.appnumTv = (TextView) convertView.findViewById(R.id.tv_appnumber);
			holder.installBtn = (Button) convertView.findViewById(R.id.btn_appinstall);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture the app bound to this position.
		final AppInfo dordenorApp = apps.get(position);
		
		// The default_header drawable is passed along with the icon address from the AppInfo.
		imageHelper.loadImg(holder.appicoIv, dordenorApp.getAppico(), context.getResources().getDrawable(R.drawable.default_header), 0);
		holder.appnameTv.setText(dordenorApp.getAppname());
		holder.appnumTv.setText(dordenorApp.getNumber()+"次下载");
		// Stays empty when the package is not installed, because NameNotFoundException is caught
		// and only printed.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(dordenorApp.getPackagename(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Three labels: nothing installed (or a null versionName) gives install, an installed
		// version string equal to AppInfo.getVersion gives reinstall, and any other version gives
		// upgrade. The check is string equality, not ordering, so installed "1.3" against listed
		// "1.2" also shows upgrade.
		if(TextUtils.isEmpty(versionName)){
			holder.installBtn.setText("现在安装");
		}else if(versionName.equals(dordenorApp.getVersion())){
			holder.installBtn.setText("重新安装");
		}else{
			holder.installBtn.setText("现在升级");
		}
		
		// The listener is replaced on every bind, so a recycled button always downloads the app
		// now shown at this position.
		holder.installBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download is named after the app with ".app" appended, e.g. "Foo" becomes
				// "Foo.app".
				downLoadAppHelper.downloadApp(context, dordenorApp.getUrl(), dordenorApp.getAppname()+".app", 100, dordenorApp.isConstraint(), dordenorApp.getSize());
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		ImageView appicoIv;
		TextView appnameTv;
		TextView appversionTv;
		TextView appsizeTv;
		TextView appnumTv;
		Button installBtn;
	}

}
