/*
 * Parses server JSON and converts between the server's ISO-style time text and Date values.
 * paseUser splits a paged list into one JSON string per entry. The time methods replace 'T' and
 * 'Z' before parsing with a pattern that stops at minutes.
 */
package com.dordenor.jjrscrm.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{
	 /**
	  * Returns null for null input. Otherwise walks value, then innerPage, then pages, and rewraps
	  * each page object as {"value":...}. On a JSON error the list keeps the entries added so far,
	  * which may be none.
	  */
	 public static List<String> paseUser(String json){

		 List<String> tmplist=null;
		 if(json==null)
		 {
			 return null;
		 }
		 tmplist = new ArrayList<String>();
		 try
		 {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject objvalue=jsonObject.getJSONObject("value");
			JSONObject objinnerpage=objvalue.getJSONObject("innerPage");
			JSONArray objpage=objinnerpage.getJSONArray("pages");
			 for (int i = 0; i < objpage.length(); i++) {
			    JSONObject personObject = objpage.getJSONObject(i);
			    String tmpstr="{\"value\":"+personObject.toString()+"}";
			    tmplist.add(tmpstr);
			}
		 } 
		 catch (JSONException e) 
		 {
			e.printStackTrace();
		}
		return tmplist;
	 }

	 /**
		 * 
		 * json时间转Date
		 * @param dateStr
		 * @return
		 */
		
		public static Date JsonTimeToDate(String dateStr){
			Date date=null;
			// Parses only as far as the minutes; DateFormat.parse stops there and ignores
			// remaining text such as seconds.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String targetStr = "";
			
			targetStr = dateStr;
			
			if(targetStr.contains("T"))
			{
				targetStr = targetStr.replace('T', ' ');
			}
		   if(targetStr.contains("Z"))
		    {
			   // A trailing Z marks UTC, so the parser switches to UTC; without it the device's
			   // default zone is used.
			   targetStr = targetStr.replace("Z", "+0000");
			   df.setTimeZone(TimeZone.getTimeZone("UTC"));
		    }
		   try
			{
				date=df.parse(targetStr);
			    
			}catch(ParseException e)
			{
				Log.e("parse error", "JsonTimeToDate转换时间错误："+targetStr);
			}
			// Null when parsing failed; a null dateStr throws before reaching this point.
			return date;
		}
		
		/**
		 * 
		 * Date转json时间
		 * @param date
		 * @return
		 */
		
		public static String DateToJsonTime(Date date){
			// With a UTC zone the z letter writes the zone name, e.g. "…T08:30:00UTC", which the
			// replace below turns into "…T08:30:00+00:00".
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
			
			TimeZone tz= TimeZone.getTimeZone("UTC");
			df.setTimeZone(tz);
			
			String CreateTime = df.format(date);
			int inset0 = 3;
            int inset1 = 3;
            
            String CreateTimeHeader=CreateTime.substring(0, CreateTime.length() - inset0);
            String CreateTimeFooter=CreateTime.substring(CreateTime.length() - inset1, CreateTime.length());
			
            CreateTime=CreateTimeHeader + CreateTimeFooter;
            
            // UTC 换成 +00:00
            CreateTime = CreateTime.replaceAll("UTC", "+00:00");

			return CreateTime;
		}
		
		public static String GetShortTime(String dateStr)
		{
			// Input is read with the full pattern; the output drops the year only when it matches
			// the current year.
			SimpleDateFormat first_df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
			Date date=null;
			Date date1=null;
			String targetStr=null;
			String targetStr1=null;
			
			targetStr = dateStr;
			
			if(targetStr.contains("T"))
			{
				targetStr = targetStr.replace('T', ' ');
			}
		   if(targetStr.contains("Z"))
		    {
			   targetStr = targetStr.replace("Z", "+0000");
		    }
		    
			try
			{
				date=first_df.parse(targetStr);
				date1=new Date();
				
				// getYear counts from 1900 on both dates, which is enough for an equality test.
				if(date.getYear()==date1.getYear())
				{
					targetStr1=df.format(date);
				}else{
					targetStr1=first_df.format(first_df.parse(targetStr));
				}
			    
			}catch(ParseException e)
			{
				Log.e("parse error", "转换时间错误："+targetStr);
			}


			// Null when parsing failed.
			return targetStr1;
		}

}
