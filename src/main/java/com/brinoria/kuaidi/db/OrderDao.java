/*
 * Maps kd_order rows to OrderData objects and writes OrderData back. queryOrders also loads each
 * order's tracking states through OrderStateDao. Each method opens the database through its own
 * KuaidiDbHelper and closes it before returning. Every method except deleteOrder catches and
 * prints exceptions, so the caller gets an empty or partly filled result instead of an error.
 * Orders are matched by the no column everywhere except deleteOrder, which matches on _id.
 */
package com.brinoria.kuaidi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.bean.OrderState;
import com.brinoria.kuaidi.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据访问接口类
 */
public class OrderDao {
    private KuaidiDbHelper dbHelper;
    /**
     * Used by queryOrders, while the order cursor is still open, to attach each order's states.
     */
    private OrderStateDao stateDao;

    public OrderDao(Context context) {
        dbHelper = new KuaidiDbHelper(context);
        stateDao = new OrderStateDao(context);
    }

    /**
     * Always returns an OrderData, even when no row matches; in that case its fields stay at their
     * defaults. If several rows share the same no, each pass overwrites the object, so the last
     * row wins.
     */
    public OrderData findByNo(String no) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        OrderData orderData = new OrderData();
        try {
            cursor = database.query("kd_order", null, "no=?", new String[]{no}, null, null, null);
            while (cursor.moveToNext()){
                int order_id = cursor.getInt(cursor.getColumnIndex("_id"));
                String mark = cursor.getString(cursor.getColumnIndex("mark"));
                String company = cursor.getString(cursor.getColumnIndex("company"));
                String com = cursor.getString(cursor.getColumnIndex("com"));
                String kdapi = cursor.getString(cursor.getColumnIndex("kdapi"));
                String kd100 = cursor.getString(cursor.getColumnIndex("kd100"));
                String aikd = cursor.getString(cursor.getColumnIndex("aikd"));
                int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String create_time = cursor.getString(cursor.getColumnIndex("create_time"));
                String update_time = cursor.getString(cursor.getColumnIndex("update_time"));
                orderData.setOrderId(order_id);
                orderData.setMark(mark);
                orderData.setCompany(company);
                orderData.setCom(com);
                // The argument is used here instead of the column. They hold the same string,
                // because the query matched on no=?.
                orderData.setNo(no);
                orderData.setKdapi(kdapi);
                orderData.setKd100(kd100);
                orderData.setAikd(aikd);
                orderData.setFavorite(favorite);
                orderData.setStatus(status);
                // saveOrder writes times with DateUtil.formatDateTime, and they are parsed back
                // here with the matching DateUtil.parseDateTime.
                orderData.setCreateTime(DateUtil.parseDateTime(create_time));
                orderData.setUpdateTime(DateUtil.parseDateTime(update_time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return orderData;
    }

    /**
     * 按状态查询订单（2全部，0未完成，1已完成）
     */
    public List<OrderData> queryOrders(int statusFlag){
        // statusFlag is 2 for all orders, 0 for unfinished and 1 for finished; status 4 counts as
        // finished. For example, rows with status 4 and 2 give two results for flag 2, one for
        // flag 0 and one for flag 1. Any other flag leaves cursor null. moveToNext then throws,
        // the catch prints it, and the method returns an empty list.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        List<OrderData> kdList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if(statusFlag == 2) {
                cursor = database.query("kd_order", null, null, null, null, null, "create_time desc");
            }else if(statusFlag == 0){
                cursor = database.query("kd_order", null, "status!=?", new String[]{"4"}, null, null, "create_time desc");
            }else if(statusFlag == 1){
                cursor = database.query("kd_order", null, "status=?", new String[]{"4"}, null, null, "create_time desc");
            }
            while (cursor.moveToNext()){
                int order_id = cursor.getInt(cursor.getColumnIndex("_id"));
                String mark = cursor.getString(cursor.getColumnIndex("mark"));
                String company = cursor.getString(cursor.getColumnIndex("company"));
                String com = cursor.getString(cursor.getColumnIndex("com"));
                String no = cursor.getString(cursor.getColumnIndex("no"));
                String kdapi = cursor.getString(cursor.getColumnIndex("kdapi"));
                String kd100 = cursor.getString(cursor.getColumnIndex("kd100"));
                String aikd = cursor.getString(cursor.getColumnIndex("aikd"));
                int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String create_time = cursor.getString(cursor.getColumnIndex("create_time"));
                String update_time = cursor.getString(cursor.getColumnIndex("update_time"));
                // This runs one extra kd_state query per order, and the states come back newest
                // date_time first.
                List<OrderState> orderStateList = stateDao.getStatesByOrder(order_id);

                OrderData orderData = new OrderData();
                orderData.setOrderId(order_id);
                orderData.setMark(mark);
                orderData.setCompany(company);
                orderData.setCom(com);
                orderData.setNo(no);
                orderData.setKdapi(kdapi);
                orderData.setKd100(kd100);
                orderData.setAikd(aikd);
                orderData.setFavorite(favorite);
                orderData.setStatus(status);
                orderData.setCreateTime(DateUtil.parseDateTime(create_time));
                orderData.setUpdateTime(DateUtil.parseDateTime(update_time));
                orderData.setStateList(orderStateList);
                kdList.add(orderData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return kdList;
    }

    /**
     * 插入数据
     */
    public void saveOrder(OrderData orderData) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        int order_id = 0;
        try {
            // order_id stays 0 unless a row with this no exists. A duplicate no is therefore
            // ignored: nothing is inserted and the existing row is not updated.
            cursor = database.query("kd_order", null, "no=?", new String[]{orderData.getNo()},  null, null, null);
            while (cursor.moveToNext()){
                order_id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            if (order_id <= 0) {
                ContentValues values = new ContentValues();
                values.put("mark", orderData.getMark());
                values.put("company", orderData.getCompany());
                values.put("com", orderData.getCom());
                values.put("no", orderData.getNo());
                values.put("kdapi", orderData.getKdapi());
                values.put("kd100", orderData.getKd100());
                values.put("aikd", orderData.getAikd());
                values.put("status", orderData.getStatus());
                values.put("favorite", orderData.getFavorite());
                // Both timestamps are set to the current time. Any times already held by orderData
                // are not stored.
                values.put("create_time", DateUtil.formatDateTime(new Date()));
                values.put("update_time", DateUtil.formatDateTime(new Date()));
                database.insert("kd_order", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 更新备注
     */
    public void updateOrderMark(String mark, String updateTime, String no){
        // The caller supplies updateTime as an already formatted string. Every row with the given
        // no gets the new mark.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("mark", mark);
            values.put("update_time", updateTime);
            database.update("kd_order", values, "no=?", new String[]{no});
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Deletes the order row and then its states, in two separate statements with no transaction.
     * Nothing here catches exceptions, so one reaches the caller before close runs.
     */
    public void deleteOrder(int order_id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete("kd_order", "_id=?", new String[]{""+order_id});
        // States are linked only through order_id, so they must be deleted explicitly or they
        // remain in kd_state.
        database.delete("kd_state", "order_id=?", new String[]{""+order_id});
        database.close();
    }


    /**
     * 更新订单状态
     */
    public void updateOrderStatus(OrderData orderData){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            if(orderData != null) {
                values.put("status", orderData.getStatus());
            }
            // update_time is set to now on every call. The row to change is chosen by the order's
            // no.
            values.put("update_time", DateUtil.formatDateTime(new Date()));
            database.update("kd_order", values, "no=?", new String[]{orderData.getNo()});
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
