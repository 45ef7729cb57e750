/*
 * Carries one message from home/msglist as four text fields with plain getters and setters and no
 * logic. Unlike the profile bean, it is not Serializable.
 */
package com.dordenor.jjrscrm.activity.main.entity;

/**
 * 消息（home/msglist）
 */
public class NoticeVo {
	private String mid;	// 消息 id
	private String mtitle;	// 标题
	private String mcontent;	// 内容
	/**
	 * Stays raw text; nothing here parses it into a date.
	 */
	private String createTime;	// 创建时间（原样回传为 lasttime）

	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getMtitle() {
		return mtitle;
	}
	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}
	public String getMcontent() {
		return mcontent;
	}
	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
