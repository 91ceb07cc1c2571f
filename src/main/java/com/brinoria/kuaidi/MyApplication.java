package com.brinoria.kuaidi;

import android.app.Application;

import com.brinoria.kuaidi.bean.OrderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for the order lists and three flags. The lists are only created in onCreate,
 * so the getters return null before it runs, and a setter replaces the list rather than copying
 * into it.
 */
public class MyApplication extends Application {

	//数据源
	private List<OrderData> orderList;
	private List<OrderData> pendingOrders;
	private List<OrderData> completedOrders;

	/**
	 * The three flags start false until a setter is called.
	 */
	private boolean updating;

	private boolean notifying;
	
	private boolean vibrating;

	public List<OrderData> getOrderList() {
		return orderList;
	}


	public void setOrderList(List<OrderData> orderList) {
		this.orderList = orderList;
	}


	public void setUpdating(boolean updating){
		this.updating = updating;
	}

	public List<OrderData> getPendingOrders() {
		return pendingOrders;
	}

	public void setPendingOrders(List<OrderData> pendingOrders) {
		this.pendingOrders = pendingOrders;
	}

	public void setNotifying(boolean notifying) {
		this.notifying = notifying;
	}

	public List<OrderData> getCompletedOrders() {
		return completedOrders;
	}

	public void setCompletedOrders(List<OrderData> completedOrders) {
		this.completedOrders = completedOrders;
	}


	public void setVibrating(boolean vibrating) {
		this.vibrating = vibrating;
	}


	public boolean isUpdating() {
		return updating;
	}


	public boolean isNotifying() {
		return notifying;
	}

	public boolean isVibrating() { return vibrating; }

	@Override
	public void onCreate() {
		super.onCreate();

		orderList = new ArrayList<>();
		pendingOrders = new ArrayList<>();
		completedOrders = new ArrayList<>();
	}

}
