/*
 * Keeps three order lists and a stale flag for each in the application object, so every screen in
 * the process shares the same data. onCreate replaces each list with a new empty ArrayList. Each
 * flag starts false and changes only through its setter. The getters return the stored list
 * objects themselves, so a caller that adds to or clears a returned list changes the shared copy.
 * A setter swaps in the caller's list object.
 */
package com.brinoria.kuaidi;

import android.app.Application;

import com.brinoria.kuaidi.bean.OrderData;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	//数据源
	private List<OrderData> orderList;
	private List<OrderData> pendingOrders;
	private List<OrderData> completedOrders;

	/**
	 * Nothing in this class reads the flags. They only carry a value from the code that calls a
	 * setter to the code that calls the matching is-method.
	 */
	private boolean orderListStale;

	private boolean pendingOrdersStale;
	
	private boolean completedOrdersStale;

	public List<OrderData> getOrderList() {
		return orderList;
	}


	public void setOrderList(List<OrderData> orderList) {
		this.orderList = orderList;
	}


	public void setOrderListStale(boolean orderListStale){
		this.orderListStale = orderListStale;
	}

	public List<OrderData> getPendingOrders() {
		return pendingOrders;
	}

	public void setPendingOrders(List<OrderData> pendingOrders) {
		this.pendingOrders = pendingOrders;
	}

	public void setPendingOrdersStale(boolean pendingOrdersStale) {
		this.pendingOrdersStale = pendingOrdersStale;
	}

	public List<OrderData> getCompletedOrders() {
		return completedOrders;
	}

	public void setCompletedOrders(List<OrderData> completedOrders) {
		this.completedOrders = completedOrders;
	}


	public void setCompletedOrdersStale(boolean completedOrdersStale) {
		this.completedOrdersStale = completedOrdersStale;
	}


	public boolean isOrderListStale() {
		return orderListStale;
	}


	public boolean isPendingOrdersStale() {
		return pendingOrdersStale;
	}

	public boolean isCompletedOrdersStale() { return completedOrdersStale; }

	@Override
	public void onCreate() {
		super.onCreate();

		// The lists are built here, not at the field declarations. Code that runs before onCreate
		// would see null from the getters.
		orderList = new ArrayList<>();
		pendingOrders = new ArrayList<>();
		completedOrders = new ArrayList<>();
	}

}
