/*
 * Shows an agent's shop screen: a profile header filled from a user-info request, and a paged
 * house list loaded five at a time into an XListView. processLogic, the retry button, setrefresg
 * and result code 11 all call getMyShop(true), which fills the header and then calls
 * getHomeList(true) for page one. Pull-to-refresh and load-more call getHomeList directly, and
 * they share pageIndex and houseJJRs. The header buttons either share the shop link or show it as
 * a QR code with a logo drawn in its centre, and a Handler used by the adapter and the share
 * listener turns messages into reloads or toasts.
 */
package com.dordenor.jjrscrm.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.activity.BaseFragment;
import com.dordenor.jjrscrm.activity.main.adapter.MyShopAdapter;
import com.dordenor.jjrscrm.activity.main.entity.HouseJJR;
import com.dordenor.jjrscrm.activity.main.entity.MyShopJJR;
import com.dordenor.jjrscrm.activity.money.DistributionUnitsActivity;
import com.dordenor.jjrscrm.activity.shopping.PersonalDataActivity;
import com.dordenor.jjrscrm.activity.shopping.SystemSetActivity;
import com.dordenor.jjrscrm.application.DordenorApplication;
import com.dordenor.jjrscrm.utils.Constants;
import com.dordenor.jjrscrm.utils.DateUtil;
import com.dordenor.jjrscrm.utils.ImageDownloadUtil;
import com.dordenor.jjrscrm.utils.MyShare;
import com.dordenor.jjrscrm.utils.StringUtil;
import com.dordenor.jjrscrm.utils.dialog.DialogHelper;
import com.dordenor.jjrscrm.utils.http.HttpApi;
import com.dordenor.jjrscrm.utils.http.HttpCallBack;
import com.dordenor.jjrscrm.view.RoundImageView;
import com.dordenor.jjrscrm.view.widget.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Sent as pagesize with every list request, alongside pageIndex.
	 */
	private final static int PAGE_SIZE = 5;
	public static ImageView imageView;
	private LinearLayout          notData;         // 无数据页面
	private ImageView             notDataImg;
	private TextView              tishiTv;
	private Button                checkBtn;        // 重新检查、加载数据按钮
	
	private XListView             listView;
	/**
	 * One-based page sent as pageindex. Refresh paths reset it to 1, onLoadMore increments it, and
	 * a failed load-more request decrements it again.
	 */
	private int pageIndex = 1;
	private ImageButton btn_back,btn_add,btn_ewm;
	private TextView tv_pagetitle,tv_my_pitch;
	private TextView tv_name,tv_phone,tv_signed,tv_house_num,tv_customer_num,tv_guidenum,tv_money_num;
	private RelativeLayout rl_data;
	/**
	 * Backing list passed to the adapter through update. Pull-down refresh and result code 11
	 * replace it with a new list, and load-more appends to it.
	 */
	private List<HouseJJR>houseJJRs;
	
	private MyShopAdapter adapter;
	private RoundImageView img_pic;

	/**
	 * Text shown as the last refresh time. initData sets it once to the current date, and each
	 * pull-down refresh advances it.
	 */
	private String curDate;
	private MyShare shareApi;
	/**
	 * Last parsed profile. It stays null until a user-info request succeeds, and while it is null
	 * the share and QR buttons do nothing.
	 */
	private MyShopJJR shopjjr;
	/**
	 * Request code for every activity this fragment starts for a result; onActivityResult ignores
	 * results that carry any other code.
	 */
	private int shopcode = 1170;
	public static final int IMAGE_HALFWIDTH = 20;// 二维码中间logo区域的半宽
	/**
	 * Holds the scaled logo while cretaeBitmap reads it, then is overwritten with the finished QR
	 * bitmap, so onClick must rebuild the logo before each QR generation.
	 */
	public static Bitmap mBitmap; // 要显示的logo
	int[] pixels = new int[1600];
	@Override
	protected void loadViewLayout() {
		contentView = inflater.inflate(R.layout.fragment_my_store, null);
	}

	@Override
	protected void findAllViewById() {
		notData = (LinearLayout) contentView.findViewById(R.id.err_result);
		notDataImg = (ImageView) contentView.findViewById(R.id.err_img);
		tishiTv = (TextView) contentView.findViewById(R.id.err_content);
		checkBtn = (Button) contentView.findViewById(R.id.err_btn);
		
		listView = (XListView) contentView.findViewById(R.id.listView);
		btn_back = (ImageButton) contentView.findViewById(R.id.ib_back);
		btn_add = (ImageButton) contentView.findViewById(R.id.add_btn);
		btn_ewm = (ImageButton) contentView.findViewById(R.id.img_ewm);
		tv_pagetitle = (TextView) contentView.findViewById(R.id.tv_pagetitle);
		tv_my_pitch = (TextView) contentView.findViewById(R.id.tv_my_pitch);
		rl_data = (RelativeLayout) contentView.findViewById(R.id.rl_data);
		tv_name = (TextView) contentView.findViewById(R.id.tv_name);
		tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
		tv_signed = (TextView) contentView.findViewById(R.id.signed);
		tv_house_num = (TextView) contentView.findViewById(R.id.tv_house_num);
		tv_customer_num = (TextView) contentView.findViewById(R.id.tv_customer_num);
		tv_guidenum = (TextView) contentView.findViewById(R.id.tv_guidenum);
		tv_money_num = (TextView) contentView.findViewById(R.id.tv_money_num);
		img_pic = (RoundImageView) contentView.findViewById(R.id.img_pic);
	}

	@Override
	protected void initData() {
		tishiTv.setText("暂无数据，点击刷新加载数");
		btn_back.setImageResource(R.drawable.share_btn);
		tv_my_pitch.setVisibility(View.GONE);
		btn_add.setImageResource(R.drawable.system_btn);
		btn_add.setVisibility(View.VISIBLE);
		tv_pagetitle.setText(R.string.my_shop);
		shareApi = new MyShare(context);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		View convertView = LayoutInflater.from(context).inflate(R.layout.add_morehouse_item, null);
		TextView addmore = (TextView) convertView.findViewById(R.id.tv_add_more);
		addmore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Started for a result so that its result code reaches onActivityResult under
				// shopcode.
				startActivityForResult(new Intent(context,DistributionUnitsActivity.class), shopcode);
			}
		});
		// Footer added with a null data object and marked selectable, so it follows the last house
		// row.
		listView.addFooterView(convertView,null,true);
		houseJJRs = new ArrayList<HouseJJR>();
		// The adapter gets the screen width and the handler, which lets it post messages back to
		// this fragment.
		adapter = new MyShopAdapter(context, dm.widthPixels, houseJJRs, handler);
		listView.setAdapter(adapter);
		// Only filled when empty, so a later call keeps the time already recorded.
		if (TextUtils.isEmpty(curDate)) {
			curDate = DateUtil.getCurDateStr();
		}
		listView.setRefreshTime(curDate);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		rl_data.setOnClickListener(this);
		btn_ewm.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	protected void processLogic() {
		// The dialog opened here is dismissed by the chained getHomeList, or by the failure path
		// of getMyShop.
		loadingDialog.show();
		getMyShop(true);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.err_btn: // 重新检查、加载数据
			loadingDialog.show();
			// Resetting to the first page makes the chained getHomeList(true) reload the list from
			// the start.
			pageIndex = 1;
			getMyShop(true);
			break;
		case R.id.rl_data:
			Intent intent = new Intent(context, PersonalDataActivity.class);
			Bundle bundle = new Bundle();
			// Passes the current profile, which is still null if no user-info request has
			// succeeded.
			bundle.putSerializable("personal", shopjjr);
			intent.putExtras(bundle);
			startActivityForResult(intent, shopcode);
			break;
		case R.id.img_ewm:
			mBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
			Matrix m = new Matrix();
			// Scales the logo to 40 by 40, twice IMAGE_HALFWIDTH; for example, a 96-pixel icon
			// gets a factor of 40/96, about 0.417.
			float sx = (float) 40 / mBitmap.getWidth();
			float sy = (float) 40 / mBitmap.getHeight();
			m.setScale(sx, sy);// 设置缩放比例
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
			if(shopjjr != null){
				String name = shopjjr.getNickname();
				String area = shopjjr.getCity();
				String phone = shopjjr.getPhone();
				String headimg = shopjjr.getHeadimg();
				String markcode = DordenorApplication.getInstance().getMarkCode();
				String code = "http://api.agent.example/agent/html/SharingShop.html?markcode=" + markcode;
				try {
					// Reading the bytes back as ISO-8859-1 leaves an ASCII URL unchanged. If
					// encoding throws, mBitmap keeps the scaled logo, and that logo is what the
					// dialog shows.
					mBitmap = cretaeBitmap(new String(code.getBytes(),"ISO-8859-1"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				DialogHelper.qrCoude(context, name, area, phone, headimg, mBitmap);
			}
			break;
		case R.id.ib_back:
			// The header's back button acts as the share button; initData gives it the share icon.
			if(shopjjr != null){
				String name = shopjjr.getNickname();
				String declaration = shopjjr.getDeclaration();
				String markcode = DordenorApplication.getInstance().getMarkCode();
				String url = "http://api.agent.example/agent/html/SharingShop.html?markcode=" + markcode;
				shareBuild(name, url, shopjjr.getHeadimg(), declaration);
			}
			
			break;
		case R.id.add_btn:
			startActivity(new Intent(context, SystemSetActivity.class));
			break;
		}
	}
	
	/**
	 * Encodes content as a QR matrix requested at 300 by 300 and paints it into an ARGB pixel
	 * array: black where a module is set, the logo over the centre square, and transparent
	 * elsewhere. It saves a PNG copy to the image cache and returns the bitmap. mBitmap must
	 * already hold a logo of at least 40 by 40 pixels.
	 */
	private static Bitmap cretaeBitmap(String content)
			throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(content,
				BarcodeFormat.QR_CODE, 300, 300);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int halfW = width / 2;
		int halfH = height / 2;
		int[] pixels = new int[width * height];
		// 二维码由一个个“点”组成，这些黑白点是按像素行列来绘制的，所以要遍历每个像素点来绘制二维码；
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The bounds are strict: with halfW 150, x runs from 131 to 169, so the logo
				// offset x - halfW + 20 runs from 1 to 39, inside the 40-pixel logo; y works the
				// same way.
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
						&& y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					// Pixels are stored row by row, so row y starts at index y * width.
					pixels[y * width + x] = mBitmap.getPixel(x - halfW
							+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else if (matrix.get(x, y)) {
					pixels[y * width + x] = Color.BLACK;// 黑色的点用0xff000000表示
				}
				//else不用设置，初始化时像素为0（透明）
			}
		}
		// 创建Bitmap图片
		Bitmap bitmap = null;
		bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 通过像素数组生成bitmap,具体参考api
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		try {
			// A save failure only shows a toast; the bitmap is still returned.
			savezxing(bitmap, Constants.IMG_CACHE_PATH+"/我的二维码.png");
		} catch (IOException e) {
			Toast.makeText(context, "生成二维码失败！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	
	/*保存二维码*/
	public static void savezxing(Bitmap bitmap,String path) throws IOException {
		// Creates missing parent directories; an existing file is overwritten, because
		// FileOutputStream truncates it.
		File file = new File(path);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		FileOutputStream os = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
	}

	/**
	 * 获取我的店铺数据
	 */
	private void getMyShop(final boolean isAll) {
		// With isAll true the page-one list load follows the header; with false only the header is
		// refreshed, as handler message 1 and result code 10 request.
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.agent.example/app/v1/user/getuserinfo", null, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				Type shopType = new TypeToken<MyShopJJR>(){}.getType();
				// A null parse result leaves the header unchanged and sends no list request.
				shopjjr = new Gson().fromJson(data, shopType);
				if(shopjjr != null){
					// Hides an error page left over from an earlier failure.
					if (notData.getVisibility() == View.VISIBLE) {notData.setVisibility(View.GONE);}
					//设置头像
					String headimg = shopjjr.getHeadimg();
					if(!TextUtils.isEmpty(headimg)){
						// Downloads the avatar off the main thread. onPostExecute applies it on
						// the UI thread, and a null download keeps the current image.
						new AsyncTask<String, Integer, Bitmap>(){
							@Override
							protected Bitmap doInBackground(String... params) {
								Bitmap bitmap = ImageDownloadUtil.getImgByUrl(params[0]);
								return bitmap;
							}
							@Override
							protected void onPostExecute(Bitmap result) {
								if(result != null){
									img_pic.setImageBitmap(result);
								}
								super.onPostExecute(result);
							}
						}.execute(headimg);
					}
					String nickname = shopjjr.getNickname();
					String username = DordenorApplication.getInstance().getUsername();
					String city = shopjjr.getCity();
					if (TextUtils.isEmpty(nickname)) {tv_name.setText(username);} 
					else {tv_name.setText(nickname);}
					
					// Prefixes the city in brackets when it is present, for example "[city]"
					// followed by the phone number.
					if (!TextUtils.isEmpty(city)) {tv_phone.setText("["+city+"]"+shopjjr.getPhone());} 
					else {tv_phone.setText(shopjjr.getPhone());}
					
					tv_signed.setText(shopjjr.getDeclaration());
					// Appending "" turns each count into a String; an int passed to setText would
					// be read as a resource id.
					tv_house_num.setText(shopjjr.getCollectednum()+"");
					tv_customer_num.setText(shopjjr.getCustomernum()+"");
					tv_guidenum.setText(shopjjr.getGuidenum()+"");
					tv_money_num.setText(shopjjr.getGross()+"");
					if(isAll){
						getHomeList(true);
					}
				}
			}
			@Override
			public void onFinish() {super.onFinish();}
 
			@Override
			public void onFailure() {super.onFailure();
			// Shows the no-network page with its retry button; no list request is sent.
			loadingDialog.dismiss();
			notDataImg.setImageResource(R.drawable.wifi);
			tishiTv.setText(getResources().getString(R.string.no_wifi));
			checkBtn.setVisibility(View.VISIBLE);
			notData.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void getHomeList(final boolean isPullDown) {
		// isPullDown true replaces the list with the returned page, and false appends the page to
		// it. Except for the page fields, the filter values are the same on every call.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("pageindex", pageIndex+""));
		nameValuePairs.add(new BasicNameValuePair("pagesize", PAGE_SIZE+""));
		nameValuePairs.add(new BasicNameValuePair("housetype", 0+""));
		nameValuePairs.add(new BasicNameValuePair("listtype", 3+""));
		nameValuePairs.add(new BasicNameValuePair("iscollected", 1+""));
		nameValuePairs.add(new BasicNameValuePair("areaid", ""));
		HttpApi httpApi = new HttpApi(context, HttpRequest.HttpMethod.POST);
		httpApi.sendHttpRequest("http://api.agent.example/app/v1/home/houselist", nameValuePairs, new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jo = new JSONObject(data);
					// getString throws JSONException when "item" is missing; the catch below then
					// leaves the list unchanged.
					String item = jo.getString("item");
					Type houstType = new TypeToken<List<HouseJJR>>(){}.getType();
					List<HouseJJR> infoList = new Gson().fromJson(item, houstType);
					boolean isnull = StringUtil.isEmptyList(infoList);
					// An empty first page gives the adapter a new empty list; houseJJRs itself is
					// not changed on this path.
					if(pageIndex == 1&&isnull){
						adapter.update(new ArrayList<HouseJJR>());
					}else{
						if(isPullDown){
							// A pull-down refresh starts a new list instead of clearing the old
							// one, and update hands the new reference to the adapter.
							houseJJRs = new ArrayList<HouseJJR>();
						}
						// An empty later page appends nothing, so the displayed list stays as it
						// was.
						if (infoList != null) houseJJRs.addAll(infoList);
						adapter.update(houseJJRs);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				loadingDialog.dismiss();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
				// Stops both indicators whichever gesture started the request.
				listView.stopLoadMore();
				listView.stopRefresh();
				super.onFinish();
			}
			
			@Override
			public void onFailure() {
				// Undoes the increment from onLoadMore, so after a failed page-2 load the index
				// returns to 1 and the next load-more asks for page 2 again.
				if (!isPullDown) pageIndex--;
				loadingDialog.dismiss();
				Toast.makeText(context, R.string.no_wifi, Toast.LENGTH_SHORT).show();
				super.onFailure();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Shows the previous refresh time first, then records now for the next pull.
		listView.setRefreshTime(curDate);
		curDate = DateUtil.getCurDateStr();
		pageIndex = 1;
		getHomeList(true);
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getHomeList(false);
	}
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getMyShop(false);
				break;
			case 3:
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();break;
			case 4:
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();break;	
			case 5:
				Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The share callbacks post 3, 4 or 5 to the handler, so the toasts are shown from
	 * handleMessage.
	 */
	public void shareBuild(String name,String url,String imgurl,String content) {
		shareApi.showShare(name, url, imgurl, content, new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				handler.sendEmptyMessage(4);
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				handler.sendEmptyMessage(3);
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				handler.sendEmptyMessage(5);
			}
		});
	}

	/**
	 * Does the same as processLogic, and is public so that other code can trigger a full reload.
	 */
	public void setrefresg() {
		loadingDialog.show();
		getMyShop(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 refreshes only the header; 11 resets paging and the list, then reloads
		// everything. Other codes are ignored.
		if(requestCode==shopcode){
			switch (resultCode) {
			case 10:
				getMyShop(false);
				break;
			case 11:
				loadingDialog.show();
				pageIndex = 1;
				houseJJRs = new ArrayList<HouseJJR>();
				getMyShop(true);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
