/*
 * Reads and writes the tracking states of orders in kd_state. The constructor opens a writable
 * database once, and that handle stays open for the object's lifetime; none of the methods here
 * close it. A state belongs to an order only through its order_id column.
 */
package com.brinoria.kuaidi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinoria.kuaidi.bean.OrderState;

import java.util.ArrayList;
import java.util.List;

public class OrderStateDao {

    private SQLiteDatabase database;

    public OrderStateDao(Context context){
        KuaidiDbHelper dbHelper = new KuaidiDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the states of one order sorted by date_time, newest first, or an empty list when
     * there are none. The cursor is closed only after the loop, so an exception while reading
     * skips the close.
     */
    public List<OrderState> getStatesByOrder(int order_id){
        String orderby = "date_time desc";
        Cursor cursor = database.query("kd_state", null, "order_id=?", new String[]{""+order_id}, null, null, orderby);
        List<OrderState> orderStateList = new ArrayList<>();
        while (cursor.moveToNext()){
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            int order_id1 = cursor.getInt(cursor.getColumnIndex("order_id"));
            String date_time = cursor.getString(cursor.getColumnIndex("date_time"));
            String remark = cursor.getString(cursor.getColumnIndex("remark"));
            String zone = cursor.getString(cursor.getColumnIndex("zone"));
            OrderState orderState = new OrderState();
            // Fields map as follows: _id to stateId, order_id to orderId, date_time to time,
            // remark to context, and zone to ftime. insertStates reads the same fields back, so
            // both sides must change together.
            orderState.setStateId(_id);
            orderState.setOrderId(order_id1);
            orderState.setTime(date_time);
            orderState.setContext(remark);
            orderState.setFtime(zone);
            orderStateList.add(orderState);
        }
        cursor.close();
        return orderStateList;
    }

    /**
     * Inserts each state as its own row, with no transaction. An empty list inserts nothing. One
     * ContentValues is reused, but each pass overwrites all four keys, so no value carries over
     * from the previous state. order_id comes from each state, so the caller must set it before
     * calling.
     */
    public void insertStates(List<OrderState> orderStateList){
        ContentValues values = new ContentValues();
        for(int i=0;i<orderStateList.size();i++){
            OrderState orderState = orderStateList.get(i);
            values.put("order_id", orderState.getOrderId());
            values.put("date_time", orderState.getTime());
            values.put("remark", orderState.getContext());
            values.put("zone", orderState.getFtime());
            // 第一个参数表示要操作的表名；第二个参数用于ContentValues为空时指定可为空的列
            database.insert("kd_state", null, values);
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when the order has no states.
     */
    public int deleteStatesByOrder(int order_id){
        return database.delete("kd_state", "order_id=?", new String[]{""+order_id});
    }
}
