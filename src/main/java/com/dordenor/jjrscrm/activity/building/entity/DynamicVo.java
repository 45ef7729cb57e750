/*
 * Plain data holder for one news item of a building. Its private fields are reachable only through
 * the paired getters and setters, and DynamicListAdapter reads the title, content, time and image
 * from it.
 */
package com.dordenor.jjrscrm.activity.building.entity;

/**
 * 楼盘动态（home/newslist）
 */
public class DynamicVo {
	private String nid;	// 动态 id
	private String ntitle;	// 标题
	private String ncontent;	// 内容
	/**
	 * DynamicListAdapter hides the row image when this is null or empty.
	 */
	private String nimg;	// 图片
	private String ntime;	// 发布时间

	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getNtitle() {
		return ntitle;
	}
	public void setNtitle(String ntitle) {
		this.ntitle = ntitle;
	}
	public String getNcontent() {
		return ncontent;
	}
	public void setNcontent(String ncontent) {
		this.ncontent = ncontent;
	}
	public String getNimg() {
		return nimg;
	}
	public void setNimg(String nimg) {
		this.nimg = nimg;
	}
	public String getNtime() {
		return ntime;
	}
	public void setNtime(String ntime) {
		this.ntime = ntime;
	}
}
