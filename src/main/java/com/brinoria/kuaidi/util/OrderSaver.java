/*
 * Copies selected fields of an order into a new OrderData and hands that copy to Bmob's save.
 */
package com.brinoria.kuaidi.util;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.brinoria.kuaidi.bean.OrderData;

public class OrderSaver {

    public static void saveOrder(OrderData order) {
        // Builds a fresh object instead of saving the argument, so only the copied fields go out;
        // kdapi, kd100, aikd and both dates stay unset.
        OrderData orderData = new OrderData();
        orderData.setOrderId(order.getOrderId());
        orderData.setMark(order.getMark());
        orderData.setNo(order.getNo());
        orderData.setCom(order.getCom());
        orderData.setCompany(order.getCompany());
        orderData.setFavorite(order.getFavorite());
        orderData.setStatus(order.getStatus());
        // The step list is passed by reference, not copied, so both objects share the same list.
        orderData.setStateList(order.getStateList());
        orderData.save(new SaveListener<String>() {

            // The save result is ignored.
            @Override
            public void done(String objectId, BmobException e) {
            }
        });
    }
}
