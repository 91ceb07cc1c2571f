package com.brinoria.kuaidi.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, changing the fields changes the computed one, and older
 * serialized data then fails to load.
 */
public class OrderState implements Serializable{
	private int stateCode;
	private String time;
	private int status;
	private String context;
	private String ftime;
	public int getStatus() {
		return status;
	}
	/**
	 * stateCode has no getter here, so nothing in this class reads it back.
	 */
	public void setStateCode(int sCode) {
		this.stateCode = sCode;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}
	public void setStatus(int status) {
		this.status = status;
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
