/*
 * Supplies the rows of the widget's order list. The system calls onDataSetChanged, which reloads
 * the orders from OrderDao, before asking getCount and getViewAt for rows. Each row shows the
 * order's mark plus the first entry of its state list, and carries a fill-in intent with the order
 * so that AppWidget2x2 can open its details when the row is tapped.
 */
package com.brinoria.kuaidi.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brinoria.kuaidi.R;
import com.brinoria.kuaidi.db.OrderDao;
import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.bean.OrderState;

import java.util.ArrayList;
import java.util.List;

public class ListViewService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory is created per request, using the application context because the factory
        // can outlive the call.
        return new OrderListFactory(getApplicationContext(), intent);
    }
    private class OrderListFactory implements RemoteViewsFactory{

        private Context context;
        /**
         * Starts empty, so getCount returns 0 until onDataSetChanged loads the orders.
         */
        private List<OrderData> orders = new ArrayList<>();

        public OrderListFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDestroy() {
            Log.i("BmobRealTimeData", "###onDestroy: ");
            // Releases the loaded orders when the system destroys the factory.
            orders.clear();
        }

        @Override
        public int getCount() {
            Log.i("BmobRealTimeData", "###getCount: " + orders.size());
            return orders.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteViews = null;

            // A position outside the list returns null instead of throwing.
            if (position >= 0 && position < orders.size()) {
                OrderData data = orders.get(position);
                Log.i("BmobRealTimeData", "###getViewAt: " + data);

                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.list_item_widget);
                List<OrderState> stateList = data.getStateList();
                if (stateList != null && stateList.size()>0){
                    // The first state list entry is shown after the 最新 label; an order with no
                    // states shows 暂无记录 instead.
                    remoteViews.setTextViewText(R.id.tv_widget_order,
                            Html.fromHtml("<b><font size='5' color='#424242'>"+data.getMark()+"</font></b>"
                            +"<br/><font size='2' color='#9E9E9E'>"+"最新："
                                    +stateList.get(0).getContext()+"</font>"));
                }else {
                    remoteViews.setTextViewText(R.id.tv_widget_order,
                            Html.fromHtml("<b><font size='5' color='#424242'>"+data.getMark()+"</font></b>"
                            +"<br/><font size='2' color='#9E9E9E'>"+"最新：暂无记录。</font>"));
                }
                Bundle bundle = new Bundle();
                // "orderData" is the key AppWidget2x2.onReceive reads; the position is stored as
                // "extra_data".
                bundle.putInt("extra_data", position);
                bundle.putSerializable("orderData", data);
                Intent intent = new Intent();
                intent.setAction("com.brinoria.kuaidi.action.CHANGE_IMAGE");
                intent.putExtras(bundle);
                // Merged into the template PendingIntent set in AppWidget2x2, so a tap on the row
                // broadcasts the CHANGE_IMAGE action with this order.
                remoteViews.setOnClickFillInIntent(R.id.tv_widget_order, intent);
            }
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            Log.i("BmobRealTimeData", "###getLoadingView: ");
            // Returning null makes the system use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            Log.i("BmobRealTimeData", "###getViewTypeCount: ");
            // 1 view type because every row uses list_item_widget.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            Log.i("BmobRealTimeData", "###getItemId: " + position);
            return position;
        }

        @Override
        public boolean hasStableIds() {
            Log.i("BmobRealTimeData", "###hasStableIds: ");
            // Ids are positions, so they change when the list is reloaded.
            return false;
        }

        @Override
        public void onDataSetChanged() {
            Log.i("BmobRealTimeData", "###onDataSetChanged: ");
            OrderDao orderDao = new OrderDao(context);
            // The list is replaced, not merged; queryOrders is called with 0 on every reload.
            orders = orderDao.queryOrders(0);

        }
    }
}
