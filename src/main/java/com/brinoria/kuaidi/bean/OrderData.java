/*
 * Describes one tracked parcel as a Bmob object: the tracking number, courier fields, a user mark,
 * favorite and status flags, two timestamps and the list of tracking steps. OrderSaver copies a
 * subset of these fields into a fresh instance before saving, and kdapi, kd100, aikd and both
 * dates are not in that subset.
 */
package com.brinoria.kuaidi.bean;

import cn.bmob.v3.BmobObject;

import java.util.Date;
import java.util.List;

public class OrderData extends BmobObject {
	private static final long serialVersionUID = 1L;
	
	private int orderId;
	private String mark;
	private String company;
	private String com;
	private String no;
	private String kdapi;
	private String kd100;
	private String aikd;
	/**
	 * favorite and status are plain ints, so they read as 0 when never set, and 0 cannot be told
	 * apart from unset.
	 */
	private int favorite;
	private int status;
	private Date createTime;
	private Date updateTime;
	/**
	 * The setter stores the given list itself and the getter returns that same reference, so a
	 * caller that changes the returned list changes this object's steps too.
	 */
	private List<OrderState> stateList ;

	public String getAikd() {
		return aikd;
	}
	public String getCom() {
		return com;
	}
	public String getCompany() {
		return company;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public int getFavorite() {
		return favorite;
	}
	public String getKd100() {
		return kd100;
	}
	public String getKdapi() {
		return kdapi;
	}
	public String getMark() {
		return mark;
	}
	public String getNo() {
		return no;
	}
	public int getOrderId() {
		return orderId;
	}
	public List<OrderState> getStateList() {
		return stateList;
	}
	public int getStatus() {
		return status;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setAikd(String aikd) {
		this.aikd = aikd;
	}
	public void setCom(String com) {
		this.com = com;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}
	public void setKd100(String kd100) {
		this.kd100 = kd100;
	}
	public void setKdapi(String kdapi) {
		this.kdapi = kdapi;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setStateList(List<OrderState> stateList) {
		this.stateList = stateList;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// Builds a debug string of every field; string fields are wrapped in single quotes, and
		// null fields print as null.
		return "OrderData{" +
				"orderId=" + orderId +
				", mark='" + mark + '\'' +
				", company='" + company + '\'' +
				", com='" + com + '\'' +
				", no='" + no + '\'' +
				", kdapi='" + kdapi + '\'' +
				", kd100='" + kd100 + '\'' +
				", aikd='" + aikd + '\'' +
				", favorite=" + favorite +
				", status=" + status +
				", createTime=" + createTime +
				", updateTime=" + updateTime +
				", stateList=" + stateList +
				'}';
	}
}
