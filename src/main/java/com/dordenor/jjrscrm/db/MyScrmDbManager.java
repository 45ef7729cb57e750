/*
 * Opens the app's bundled database. On first use the raw resource scrmdb is copied to a fixed path
 * in the app's data directory, and DbUtils is then opened on that file. An existing file is never
 * overwritten.
 */
package com.dordenor.jjrscrm.db;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.DbUtils;
import com.dordenor.jjrscrm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyScrmDbManager {
	private static final String DB_NAME = "jjrscrmdb.db";
	private static final int BUFFER_SIZE = 400000;
	private static final String PACKAGE_NAME = "com.dordenor.jjrscrm";
	/**
	 * With the usual data directory /data, this gives /data/data/com.dordenor.jjrscrm.
	 */
	private static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	
	public static DbUtils getDbUtils(Context context){
		String dbfile = DB_PATH+"/"+DB_NAME;
		File file = new File(dbfile);
		if (!file.exists()) {
			InputStream is = context.getResources().openRawResource(R.raw.scrmdb);
			try {
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return DbUtils.create(context, DB_PATH, DB_NAME);
	}
	
}
