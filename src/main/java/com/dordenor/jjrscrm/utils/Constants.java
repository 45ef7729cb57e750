/*
 * Central table of endpoint URLs, page links, preference file names and storage paths, plus a
 * helper that makes random six-digit strings. Most API URLs join the private host with a path, so
 * changing API_HOST moves them all at once. The user-info URL and the HTML page links are written
 * in full and do not follow it. The path fields are computed from external storage when the class
 * is first loaded, and they are not final, so other code can reassign them.
 */
package com.dordenor.jjrscrm.utils;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * <p>常量类，包含常量包括：</p>
 * <p>URL相关</p>
 * <p>应用内所有接口地址</p>
 * <p>SharedPreferences存储文件名</p>
 * <p>应用内路径信息</p>
 *
 */
public class Constants {
	/**
	  **********************************************  URL相关
	 */
	/*URL_HOST,IMG_HOST*/
	private static final String API_HOST = "http://agentapi.example/app/v1";// 接口主机地址
	/**
	 * Base for news page links, kept separate from the API host.
	 */
	public static final String IMG_HOST = "http://mobileapi.example";// 图片资源主机地址
	/*URL_HTML*/
	public static final String URL_NEW_DETAIL = IMG_HOST+"/app/html/news.html?id=";
	public static final String URL_ABOUT = "http://crmapi.example/scrm/html/about-scrm.html";
	/**
	 * This and the following links end in = or ?, so callers append the value. For example,
	 * URL_SHARE_DETAIL plus 12 gives share-detail.html?id=12.
	 */
	public static final String URL_SHARINGSHOP = "http://agentapi.example/scrmagent/html/SharingShop.html?markcode=";
	public static final String URL_APARTMENTDETAIL = "http://agentapi.example/scrmagent/html/ApartmentDetail.html?ShowTitle=0&ID=";
	public static final String URL_SHARE_DETAIL = "http://crmapi.example/scrm/html/share-detail.html?id=";
	public static final String URL_SHARE_RULE = "http://crmapi.example/scrm/html/share-rule.html?style=1&id=";
	public static final String TUIPAN = "http://agentapi.example/scrmagent/html/HouseDetail.html?";
	
	/**
	  **********************************************  API接口:用户相关
	 */
	/*注册*/
	public static final String API_USER_REGIST = API_HOST + "/user/register";
	/*登录*/
	public static final String API_USER_LOGIN = API_HOST +"/user/login";
	/*发送验证码*/
	public static final String API_USER_VERIFICATION = API_HOST + "/identify/getvericode";
	/*验证验证码正确性*/
	public static final String API_USER_VERIFICATION_IDENTIFY = API_HOST + "/identify/checkvericode";
	/*修改密码*/
	public static final String API_CHANGEPASSWORD = API_HOST +"/user/changepassword";
	/*忘记密码*/
	public static final String API_RESETPASSWORD = API_HOST +"/user/resetpassword";
	/*资金账号*/
	public static final String API_USER_GETACCOUNTINFO = API_HOST +"/user/getaccountinfo";
	/**文件上传*/
	public static final String API_USER_UPDATEFILE = API_HOST+"/user/updatefile";
	/**用户信息获取*/
	public static final String API_USER_GETUSERINFO = "http://agentapi.example/app/v1/user/getuserinfo";
	/**用户信息修改*/
	public static final String API_USER_UPDATEUSERINFO=API_HOST+"/user/updateuserinfo";
	/*添加收藏房源*/
	public static final String API_USER_ADDCOLLECTEDHOUSE=API_HOST+"/user/addcollectedhouse";
	
	/**
	  **********************************************  API接口:客户相关接口
	 */
	/**浏览客户信息*/
	public static final String API_CUST_LIST = API_HOST + "/customer/getcustomerlist";
	/**新增客户接口*/
	public static final String API_CUST_ADD = API_HOST + "/customer/addcustomer";
	/*联系客户*/
	public static final String API_CUST_CONTACTCAR=API_HOST+"/customer/contactcar";
	/*客户信息*/
	public static final String API_CUST_DETAIL = API_HOST +"/customer/getcustomerdetail";
	/*推荐客户*/
	public static final String API_CUST_RECOMMEND=API_HOST+"/customer/recommendcustomer";
	
	/**
	  **********************************************  API接口:理财相关接口
	 */
	/**获取银行卡列表*/
	public static final String API_GRTBANKLIST = API_HOST + "/wealth/getbanklist";
	/**理财情况*/
	public static final String API_WEALTH = API_HOST + "/wealth/getrankinglist";
	/**获取理财明细流水*/
	public static final String API_WEALTH_GETWALLET=API_HOST+"/wealth/getwallet";
	/**获取理财具体收入明细列表*/
	public static final String API_WEALTH_GETINCOMELIST=API_HOST+"/wealth/getincomelist";
	/**获取推广信息列表*/
	public static final String API_WEALTH_SHARE=API_HOST+"/wealth/getsharinglist";
	/**获取签约银行卡信息*/
	public static final String API_WEALTH_GETDEBITCARDINFO=API_HOST+"/wealth/getdebitcardinfo";
	/**获取转账登记历史*/
	public static final String API_WEALTH_GETTRANS=API_HOST+"/wealth/gettransferlist";
	/**申请转账*/
	public static final String API_ACCOUNTTRANSFER=API_HOST+"/wealth/accounttransfer";
	/*增加银行卡*/
	public static final String API_WEALTH_ADDDEBITCARD=API_HOST+"/wealth/adddebitcard";
	/**分享活动*/
	public static final String API_SHAREACTIVITY=API_HOST+"/wealth/shareactivity";
	
	/**
	  **********************************************  API接口:首页相关接口
	 */
	/**房源列表，查询*/
	public static final String API_HOUSE_LIST = API_HOST+"/home/houselist";
	/**获取城市列表*/
	public static final String API_CITY_LIST = API_HOST+"/home/citylist";
	/*获取行政区划列表*/
	public static final String API_AREALIST = API_HOST+"/home/arealist";
	/**房源列表详情*/
	public static final String API_HOUSE_DETAIL = API_HOST+"/home/housedetail";
	/**新闻列表*/
	public static final String API_HOUSE_NEWLIST = API_HOST+"/home/newslist";
	/**消息列表*/
	public static final String API_MSGLIST = API_HOST+"/home/msglist";
	/**获取未读消息数*/
	public static final String API_GETNEWMSGNO = API_HOST+"/home/getnewmsgno";
	/**获取活动说明*/
	public static final String API_ACTIVITYRULE = API_HOST+"/home/activityrule";
	
	/**
	  **********************************************  API接口:应用常规功能接口
	 */
	/**应用升级接口*/
	public static final String API_APP_VERSION =API_HOST +"/common/updateapp";
	/**系统信息上传接口*/
	public static final String SYSINFO_UPLOAD =API_HOST +"/common/uploadsysinfo";
	/**应用列表*/
	public static final String API_APP_LIST = API_HOST + "/apps/list";
	public static final String K = "YOUR_API_KEY";
	
	/**
	  **********************************************  SharedPreferences Name
	 */
	public static final String SPF_USER_INFO = "user_info";// 登录用户信息
	/**
	 * Like SPF_USER_INFO above, this is a file name passed to SpfHelper. SysinfoUpload reads
	 * BUILDERFLAG from user_info.
	 */
	public static final String SPF_HOME_INFO = "home_info";// 首页范围信息
	
	/**
	  **********************************************  常量信息
	 */
	/*项目根目录,广播Action*/
	public static String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Action string shared by the sender and the receivers of the app's broadcast, so both sides
	 * must use this same value.
	 */
	public static final String BROADCAST_ACTION = "chat";
	/**
	 * The cache paths under ROOT are built once at class load, so they reflect external storage at
	 * that moment. DownLoadAppHelper writes downloaded packages into APP_CACHE_PATH.
	 */
	public static String IMG_CACHE_PATH = ROOT + "/JjrScrm/Cache/Img";
	public static String APP_CACHE_PATH = ROOT + "/JjrScrm/Cache/App";
	public static String IMG_TEMP_PATH = ROOT + "/JjrScrm/Cache/Img/temp.png";
	
	/**
	 * Returns a random number from 100000 to 999999 as text. Math.random() lies in [0,1), times
	 * 900000 plus 100000, so 0.5 gives 550000. The 000000 pattern pads with zeros, although the
	 * range already yields six digits.
	 */
	public static String getI() {
		DecimalFormat df = new DecimalFormat("000000");
		int i = (int) (Math.random() * 900000D + 100000);
		return df.format(i);
	}

	/**
	 * Returns the bit mask for a bit position counted from the high end of a byte. Position 0
	 * gives 1<<7 = 128, position 7 gives 1, and position 9 wraps to 9%8 = 1, giving 64.
	 */
	@SuppressWarnings("unused")
	private int position(int position) {
		int v = 1;
		// A negative position makes the remainder negative: -1 gives a count of 8 and a result of
		// 256, which is outside a byte.
		int count = 7 - position % 8;
		v = v << count;
		return v;
	}
}
