/*
 * Holds a single fileurl string with a getter and setter.
 */
package com.dordenor.jjrscrm.activity.shopping.entity;

public class HeadJJR {

	private String fileurl;

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
