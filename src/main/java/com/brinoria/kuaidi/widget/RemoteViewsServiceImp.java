/*
 * Builds the rows of an app widget list, one text row per order loaded from OrderDao. The host
 * obtains a factory through onGetViewFactory, calls onDataSetChanged to fill the shared orders
 * list, then asks getCount and getViewAt for each row. Each row shows the order's mark in bold
 * plus the first entry of its state list, or a placeholder line when there is none. Each row also
 * carries a fill-in intent with its position and order.
 */
package com.brinoria.kuaidi.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brinoria.kuaidi.db.OrderDao;
import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.bean.OrderState;

import java.util.ArrayList;
import java.util.List;

public class RemoteViewsServiceImp extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new OrderViewsFactory(this.getApplicationContext(), intent);
    }

    public class OrderViewsFactory implements RemoteViewsFactory {
        /**
         * Starts empty, so getCount returns 0 until the first onDataSetChanged load.
         */
        private List<OrderData> orders = new ArrayList<>();
        private Context context;

        /**
         * The intent is not stored; every factory reads the same unfiltered order query.
         */
        public OrderViewsFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            Log.i("BmobRealTimeData", "###onDataSetChanged: ");
            // The widget host calls this on every refresh, so the list is reread from the database
            // each time rather than updated in place.
            orders = new OrderDao(context).queryOrders(0);
        }

        @Override
        public void onDestroy() {
            Log.i("BmobRealTimeData", "###onDestroy: ");
            // Drops the loaded rows once the host discards this factory.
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
            // A position outside the list, for example 5 when only 3 orders are loaded, yields a
            // null view.
            if (position >= 0 && position < orders.size()) {
                OrderData logistics = orders.get(position);
                Log.i("BmobRealTimeData", "###getViewAt: " + logistics);

                remoteViews = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
                List<OrderState> stateList = logistics.getStateList();
                // Element 0 of the state list is shown as the newest state; a null or empty list
                // falls through to the placeholder text.
                if(stateList != null && stateList.size() > 0) {
                    remoteViews.setTextViewText(android.R.id.text1,
                            Html.fromHtml("<b>" + logistics.getMark() + "</b>" +
                            "<br/><font size='5' color='#D0D0D0'>最新：" + stateList.get(0).getContext() + "</font>"));
                }else {
                    remoteViews.setTextViewText(android.R.id.text1,
                            Html.fromHtml("<b>" + logistics.getMark() + "</b>" +
                                    "<br/><font size='2' color='#D0D0D0'>最新：暂无记录。</font>"));
                }

                //列表项被点击时填充给模板的 Intent
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE_LIST", position);
                bundle.putSerializable("orderData", logistics);
                Intent i = new Intent();
                i.putExtras(bundle);
                // These extras are merged into the click template intent the host holds for the
                // list. A tap therefore delivers the row index and the whole order.
                remoteViews.setOnClickFillInIntent(android.R.id.text1, i);
            }
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            Log.i("BmobRealTimeData", "###getLoadingView: ");
            // Returning null makes the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            Log.i("BmobRealTimeData", "###getViewTypeCount: ");
            // Every row uses the same simple_list_item_1 layout.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            Log.i("BmobRealTimeData", "###getItemId: " + position);
            // The id is just the index, so row 3 gets id 3.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            Log.i("BmobRealTimeData", "###hasStableIds: ");
            // Row indexes are not stable ids: the same index may hold another order after a refresh.
            return false;
        }
    }

}
