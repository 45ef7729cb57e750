/*
 * Serves two uses with one bean: an update check (version, forced flag, notes, download address,
 * size) and a recommended-app entry (icon, name, download count, package). Fields the current use
 * does not fill keep their Java defaults: null, false or 0.
 */
package com.dordenor.jjrscrm.entity;

/**
 * 应用信息（版本更新 / 推荐应用）
 */
public class AppInfo {
	private String version;	// 版本号（versionName）
	/**
	 * Defaults to false, so an answer without it never forces the update.
	 */
	private boolean constraint;	// 是否强制更新
	/**
	 * The same text serves as the shown notes and as the downloaded file's name.
	 */
	private String content;	// 更新说明（也用作下载文件名）
	private String url;	// 下载地址
	/**
	 * A long, so sizes beyond the int range still fit.
	 */
	private long size;	// 安装包大小
	private String appico;	// 图标
	private String appname;	// 应用名称
	private int number;	// 下载次数
	private String packagename;	// 包名

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public boolean isConstraint() {
		return constraint;
	}
	public void setConstraint(boolean constraint) {
		this.constraint = constraint;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getAppico() {
		return appico;
	}
	public void setAppico(String appico) {
		this.appico = appico;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
}
