/*
 * Holds one building's detail record as plain fields with getters and setters, plus two nested
 * types: one for floor-plan categories and one for the latest news item. Counts, dates and price
 * are stored as strings, so callers must parse them before comparing or doing arithmetic. List and
 * map fields stay null until they are set. A housetype groups one category name with a list of
 * string maps, each describing one plan. stnew carries the news fields without a time.
 */
package com.dordenor.jjrscrm.activity.building.entity;

import java.util.List;
import java.util.Map;

/**
 * 楼盘详情（home/housedetail）
 */
public class HouseDetailVo {
	private String hid;	// 楼盘 id
	private String hname;	// 楼盘名称
	private String address;	// 地址
	private String telephone;	// 电话
	private String housesellingpoint;	// 卖点
	private String openingdate;	// 开盘时间
	private String deliverydate;	// 交房时间
	/**
	 * Like the other counts here this is text; for example, "12" must go through Integer.parseInt
	 * before it can be summed or compared.
	 */
	private String brokernum;	// 经纪人数
	private String intentioncustomer;	// 意向客户数
	private String seeaward;	// 带看奖励
	private String customernum;	// 客户数
	private String averageprice;	// 均价
	private List<String> pictures;	// 图片地址
	private List<housetype> housecategory;	// 户型分类
	/**
	 * The field and its type share the name stnew; Java keeps type names and variable names apart,
	 * so the declaration is legal and the getter returns the nested type.
	 */
	private stnew stnew;	// 最新动态
	private Map<String, String> activityrule;	// 活动规则
	/**
	 * Both values are strings, so they must be parsed to double before they can be used as a
	 * position; Map.get returns null for an absent key.
	 */
	private Map<String, String> coordinate;	// 坐标（longitude, latitude）

	public String getHid() {
		return hid;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	public String getHname() {
		return hname;
	}
	public void setHname(String hname) {
		this.hname = hname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getHousesellingpoint() {
		return housesellingpoint;
	}
	public void setHousesellingpoint(String housesellingpoint) {
		this.housesellingpoint = housesellingpoint;
	}
	public String getOpeningdate() {
		return openingdate;
	}
	public void setOpeningdate(String openingdate) {
		this.openingdate = openingdate;
	}
	public String getDeliverydate() {
		return deliverydate;
	}
	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}
	public String getBrokernum() {
		return brokernum;
	}
	public void setBrokernum(String brokernum) {
		this.brokernum = brokernum;
	}
	public String getIntentioncustomer() {
		return intentioncustomer;
	}
	public void setIntentioncustomer(String intentioncustomer) {
		this.intentioncustomer = intentioncustomer;
	}
	public String getSeeaward() {
		return seeaward;
	}
	public void setSeeaward(String seeaward) {
		this.seeaward = seeaward;
	}
	public String getCustomernum() {
		return customernum;
	}
	public void setCustomernum(String customernum) {
		this.customernum = customernum;
	}
	public String getAverageprice() {
		return averageprice;
	}
	public void setAverageprice(String averageprice) {
		this.averageprice = averageprice;
	}
	public List<String> getPictures() {
		return pictures;
	}
	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}
	public List<housetype> getHousecategory() {
		return housecategory;
	}
	public void setHousecategory(List<housetype> housecategory) {
		this.housecategory = housecategory;
	}
	public stnew getStnew() {
		return stnew;
	}
	public void setStnew(stnew stnew) {
		this.stnew = stnew;
	}
	public Map<String, String> getActivityrule() {
		return activityrule;
	}
	public void setActivityrule(Map<String, String> activityrule) {
		this.activityrule = activityrule;
	}
	public Map<String, String> getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(Map<String, String> coordinate) {
		this.coordinate = coordinate;
	}

	/** 户型分类 */
	public static class housetype {
		private String cname;	// 分类名称
		private List<Map<String, String>> housetypes;	// 户型（typecode, tname, tarea, timg, tid）

		public String getCname() {
			return cname;
		}
		public void setCname(String cname) {
			this.cname = cname;
		}
		public List<Map<String, String>> getHousetypes() {
			return housetypes;
		}
		public void setHousetypes(List<Map<String, String>> housetypes) {
			this.housetypes = housetypes;
		}
	}

	/** 最新动态 */
	public static class stnew {
		private String nid;	// 动态 id
		private String ntitle;	// 标题
		private String ncontent;	// 内容
		private String nimg;	// 图片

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
	}
}
