/*
 * Loads remote images into ImageView widgets through one BitmapUtils instance, and measures files
 * or folders on disk. loadImg turns a stored image path into a sized URL. It skips the download
 * when the user wants images only on Wi-Fi and mobile data is active; otherwise it fades the
 * bitmap in once it loads. loadingFail drives the error panel of the hosting Activity. The size
 * helpers walk a path recursively, sum the byte counts and convert them to a chosen unit rounded
 * to two decimals.
 */
package com.dordenor.jjrscrm.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dordenor.jjrscrm.R;
import com.dordenor.jjrscrm.utils.http.NetworkHelper;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ImageHelper
{
  /**
   * Unit codes accepted by getFileOrFilesSize; any other value makes the conversion return 0.0.
   */
  public static final int SIZETYPE_B = 1;
  public static final int SIZETYPE_GB = 4;
  public static final int SIZETYPE_KB = 2;
  public static final int SIZETYPE_MB = 3;
  /**
   * First layer of the fade-in that loadImg plays when a bitmap arrives.
   */
  private ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
  private Context context;
  private BitmapUtils utils;

  public ImageHelper(Context context)
  {
    this.context = context;
    // One BitmapUtils per helper; loadImg and clearCache reconfigure its global settings before
    // each use.
    this.utils = new BitmapUtils(context);
  }

  /**
   * Reads nowifi as a mode. 0 shows the panel with the Wi-Fi image and hides the text. 1 shows the
   * text: str, or the default message when StringUtil treats str as null. 2 hides the panel. The
   * context must be an Activity that holds the err_ views; a failed cast or a missing view lands
   * in the empty catch, and the listener is then not attached.
   */
  public void loadingFail(int nowifi, String str, View.OnClickListener listener)
  {
    try
    {
      LinearLayout notDataLayout = (LinearLayout)((Activity)this.context).findViewById(R.id.err_result);
      ImageView notDataImg = (ImageView)((Activity)this.context).findViewById(R.id.err_img);
      TextView tipText = (TextView)((Activity)this.context).findViewById(R.id.err_content);
      Button checkButton = (Button)((Activity)this.context).findViewById(R.id.err_btn);
      switch (nowifi)
      {
        case 0:
          notDataImg.setImageResource(R.drawable.wifi);
          tipText.setVisibility(View.GONE);
          notDataLayout.setVisibility(View.VISIBLE);
          break;
        case 1:
          tipText.setVisibility(View.VISIBLE);
          String text = "没有你所需要的数据哟!";
          if (!StringUtil.isNull(str))
            text = str;
          tipText.setText(text);
          break;
        case 2:
          notDataLayout.setVisibility(View.GONE);
      }
      // Attached for every mode, including values outside 0 to 2.
      checkButton.setOnClickListener(listener);
    }
    catch (Exception e)
    {
    }
  }

  @SuppressLint({"DefaultLocale"})
  public void loadImg(ImageView imageView, String imgurl, Drawable defaultDrawable, int defaultSize)
  {
    // This fallback is shown while loading, when the URL is empty and when downloads are
    // suppressed.
    if (defaultDrawable == null)
      defaultDrawable = this.context.getResources().getDrawable(R.drawable.default_image1);
    if (!TextUtils.isEmpty(imgurl))
    {
        imgurl.toLowerCase();
    	String sizeSuffix="";
    	// Buckets defaultSize into a name suffix: 0 gives none, 1-3 give _tiny, 4-6 _small, 7-9
    	// _medium, 10-12 _large, and anything else _medium.
    	switch(defaultSize)
    	{
    		case 0:
            	sizeSuffix = "";
                break;
    		case 1:	
    		case 2:	
    		case 3:	
    			sizeSuffix = "_tiny";
    			break;
    		case 4:	
    		case 5:	
    		case 6:	
    			sizeSuffix = "_small";
    			break;
    		case 7:	
    		case 8:	
    		case 9:	
    			sizeSuffix = "_medium";
    			break;
    		case 10:
    		case 11:
    		case 12:
    			sizeSuffix = "_large";
    			break;
    		default:
    			sizeSuffix="_medium";
    				
    	}
    	// Inserts the suffix before the last dot, so the path must contain one; for example
    	// "/p/a.jpg" with defaultSize 5 becomes "/p/a_small.jpg".
    	String sizedUrl = imgurl.substring(0, imgurl.lastIndexOf(".")) + sizeSuffix + imgurl.substring(imgurl.lastIndexOf("."));
    	// Paths without an http or https scheme are taken as relative to the fixed image host,
    	// which is prefixed.
    	if(!sizedUrl.startsWith("http://")&&!sizedUrl.startsWith("https://"))
    	{
    		sizedUrl = "http://api.mobile.example"+sizedUrl;
    	}
      // When the saved iswifiimg flag is on and the device uses mobile data, only the default
      // drawable is shown and nothing is fetched.
      boolean iswifiimg=(Boolean)SpfHelper.getParam(this.context, "iswifiimg", false);
      if(iswifiimg && NetworkHelper.isMobileDataConnected(this.context))
      {
    	  imageView.setImageDrawable(defaultDrawable);
      }else{
    	  BitmapGlobalConfig globalConfig = new BitmapGlobalConfig(this.context, Constants.IMG_CACHE_PATH);
          // 209715200 bytes is 200 × 1024 × 1024, a 200 MB disk cache under
          // Constants.IMG_CACHE_PATH; clearCache applies the same settings.
          globalConfig.setDiskCacheSize(209715200);
          this.utils.configGlobalConfig(globalConfig);
          BitmapDisplayConfig config = new BitmapDisplayConfig();
          config.setLoadingDrawable(defaultDrawable);
          this.utils.display(imageView, sizedUrl, config, new BitmapLoadCallBack<ImageView>()
          {
            @Override
            public void onLoadCompleted(ImageView loadedView, String uri, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from)
            {
              // Cross-fades from transparent to the loaded bitmap over 500 ms.
              TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { ImageHelper.this.TRANSPARENT_DRAWABLE, new BitmapDrawable(loadedView.getResources(), bitmap) });
              loadedView.setImageDrawable(transitionDrawable);
              transitionDrawable.startTransition(500);
            }

            @Override
            public void onLoadFailed(ImageView failedView, String uri, Drawable failedDrawable)
            {
            }
          });

      }
      
      return;
    }
    imageView.setImageDrawable(defaultDrawable);
  }

  public void clearCache()
  {
    // Sets the same cache location and size as loadImg before clearing.
    BitmapGlobalConfig globalConfig = new BitmapGlobalConfig(this.context, Constants.IMG_CACHE_PATH);
    globalConfig.setDiskCacheSize(209715200);
    this.utils.configGlobalConfig(globalConfig);
    this.utils.clearCache();
  }

  public BitmapUtils getUtils()
  {
    // Recreates the instance lazily if the field is null; the constructor normally fills it.
    if (this.utils == null)
    	this.utils = new BitmapUtils(this.context);
    return this.utils;
  }

  /**
   * Sums a directory recursively or takes a single file's size, then converts the total to
   * sizeType. Any exception is logged and the total stays 0 bytes, so 0.0 can mean an error as
   * well as an empty path.
   */
  public double getFileOrFilesSize(String filePath, int sizeType)
  {
    long blockSize = 0L;
    File file = new File(filePath);
    try
    {
      if (file.isDirectory())
      {
    	  blockSize = getFileSizes(file);
      }
      else
      {
    	  blockSize = getFileSize(file);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Log.e("获取文件大小", "获取失败!");

    }
    return FormetFileSize(blockSize, sizeType);
  }

  public double getAutoFileOrFilesSize(String filePath)
  {
    long blockSize = 0L;
    File file = new File(filePath);
    try
    {
      if (file.isDirectory())
      {
    	  blockSize = getFileSizes(file);
      }
      else
      {
    	  blockSize = getFileSize(file);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Log.e("获取文件大小", "获取失败!");

    }
    // Always reports megabytes, whatever the size of the path.
    return FormetFileSize(blockSize, SIZETYPE_MB);
  }

  /**
   * Returns 0 for a missing file; otherwise the byte count comes from FileInputStream.available().
   */
  private long getFileSize(File file)
    throws Exception
  {
    long size = 0L;
    if (file.exists())
    {
      FileInputStream fis = null;
      fis = new FileInputStream(file);
      size = fis.available();
      fis.close();
    }
    else
    {
      Log.e("获取文件大小", "文件不存在!");
    }
    return size;
  }

  /**
   * Depth-first sum: subfolders recurse and files add getFileSize. An exception from any entry
   * aborts the whole sum.
   */
  private long getFileSizes(File f)
    throws Exception
  {
    long size = 0L;
    File[] flist = f.listFiles();
    for (int i = 0; i < flist.length; i++)
      if (flist[i].isDirectory()){
          size += getFileSizes(flist[i]);
      }
      else
      {
          size += getFileSize(flist[i]);
      }
    return size;
  }

  /**
   * Picks the largest unit below the next 1024 step and formats the value with two decimals; 0
   * gives "0B" and 1536 gives "1.50KB".
   */
  private String FormetFileSize(long fileS)
  {
    DecimalFormat df = new DecimalFormat("#.00");
    String wrongSize = "0B";
    if (fileS == 0L)
      return wrongSize;
    String fileSizeString = "";
    if (fileS < 1024L)
      fileSizeString = df.format((double)fileS) + "B";
    else if (fileS < 1048576L)
      fileSizeString = df.format(fileS / 1024.0D) + "KB";
    else if (fileS < 1073741824L)
      fileSizeString = df.format(fileS / 1048576.0D) + "MB";
    else
      fileSizeString = df.format(fileS / 1073741824.0D) + "GB";
    return fileSizeString;
  }

  private double FormetFileSize(long fileS, int sizeType)
  {
    // Locale.US keeps the decimal separator as '.', so Double.valueOf can parse the formatted text
    // back.
    DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
    double fileSizeLong = 0.0D;
    // Rounds to two decimals by formatting and then reparsing; for example, 3670016 bytes with
    // SIZETYPE_MB is 3.5, formatted as "3.50" and returned as 3.5.
    switch (sizeType)
    {
      case SIZETYPE_B:
        fileSizeLong = Double.valueOf(df.format((double)fileS)).doubleValue();
        break;
      case SIZETYPE_KB:
        fileSizeLong = Double.valueOf(df.format(fileS / 1024.0D)).doubleValue();
        break;
      case SIZETYPE_MB:
        fileSizeLong = Double.valueOf(df.format(fileS / 1048576.0D)).doubleValue();
        break;
      case SIZETYPE_GB:
        fileSizeLong = Double.valueOf(df.format(fileS / 1073741824.0D)).doubleValue();
    }

    return fileSizeLong;
  }
}
