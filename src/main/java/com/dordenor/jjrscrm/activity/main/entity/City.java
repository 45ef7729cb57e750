/*
 * Plain city record whose letterOrder drives the letter headers in CityListAdapter. The
 * SerializedName annotation lets Gson fill letterOrder from either a "letterOrder" or a
 * "LetterOrder" key when reading, while "letterOrder" is the name written out.
 */
package com.dordenor.jjrscrm.activity.main.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 城市（home/citylist；DbUtils 表）
 * id 为自增主键（DbUtils），其余字段名即 JSON 键。
 */
public class City {
	private int id;	// 主键（自增）
	private String cityname;	// 城市名
	@SerializedName(value = "letterOrder", alternate = {"LetterOrder"})
	private String letterOrder;	// 首字母（索引分组）
	/**
	 * A primitive int, so a missing value reads as 0.
	 */
	private int citysort;	// 排序

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getLetterOrder() {
		return letterOrder;
	}
	public void setLetterOrder(String letterOrder) {
		this.letterOrder = letterOrder;
	}
	public int getCitysort() {
		return citysort;
	}
	public void setCitysort(int citysort) {
		this.citysort = citysort;
	}
}
