/*
 * Holds one tracking step of an order as a plain serializable object, with two time strings, a
 * context text and the id of the order it belongs to; OrderData keeps a list of these.
 */
package com.brinoria.kuaidi.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes the id from the class's shape.
 */
public class OrderState implements Serializable{
	private int stateId;
	private String time;
	private int orderId;
	private String context;
	private String ftime;
	public int getOrderId() {
		return orderId;
	}
	/**
	 * stateId has no getter here, so nothing in this class reads it back.
	 */
	public void setStateId(int stateId) {
		this.stateId = stateId;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getContext() {
		return context;
	}
	public void setFtime(String ftime) {
		this.ftime = ftime;
	}
	public String getFtime() {
		return ftime;
	}

}
