/*
 * Home-screen widget provider that shows the order list and handles clicks on it. updateWidget
 * builds the widget layout, binds the list to ListViewService, and attaches broadcast
 * PendingIntents for item, add and refresh clicks. onReceive then handles those broadcasts: an
 * item click opens DetailActivity with the order carried in the fill-in intent, while add and
 * refresh only show a toast.
 */
package com.brinoria.kuaidi.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brinoria.kuaidi.R;
import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.ui.DetailActivity;

public class AppWidget2x2 extends AppWidgetProvider {

    /**
     * Both fields are overwritten on every updateWidget call.
     */
    private ComponentName componentName;
    private RemoteViews remoteViews;

    void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget2x2);

        // ListViewService supplies the list rows through its factory.
        Intent listIntent = new Intent(context, ListViewService.class);
        remoteViews.setRemoteAdapter(R.id.list_widget, listIntent);

        remoteViews.setEmptyView(R.id.list_widget, android.R.id.empty);

        //响应ListView中item的点击事件
        final Intent clickIntent = new Intent("com.brinoria.kuaidi.action.CHANGE_IMAGE");
        // The template holds the action; each row's fill-in intent from ListViewService adds the
        // order extras when the template is sent.
        PendingIntent clickPI = PendingIntent.getBroadcast(context, 200, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.list_widget, clickPI);

        //添加按钮点击
        Intent buttonIntent = new Intent(context, AppWidget2x2.class);
        buttonIntent.setAction("action.add");
        // Add and refresh both use request code 0, but their actions differ, so they produce two
        // separate PendingIntents.
        PendingIntent addPendingIntent = PendingIntent.getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_add, addPendingIntent);

        //刷新按钮点击
        Intent refreshIntent = new Intent(context, AppWidget2x2.class);
        refreshIntent.setAction("action.refresh");
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_widget_refresh, refreshPendingIntent);

        // Instruct the widget manager to update the widget
        componentName = new ComponentName(context, AppWidget2x2.class);
        // Updating by ComponentName applies these views to every instance of this provider at
        // once.
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Calls updateWidget once per widget id; each call rebuilds and pushes the same views
            // for the whole provider.
            updateWidget(context, appWidgetManager, appWidgetId);
        }


    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The base onReceive is called first so that system update broadcasts still reach
        // onUpdate.
        super.onReceive(context, intent);

        if (TextUtils.equals("com.brinoria.kuaidi.action.CHANGE_IMAGE", intent.getAction())) {

            // Reads the order stored under "orderData" by ListViewService's fill-in intent, then
            // passes it on as "data" inside a "bundle" extra, with "isFirstQuery" set to false.
            OrderData data = (OrderData) intent.getExtras().getSerializable("orderData");
            Toast.makeText(context, "点击了item", Toast.LENGTH_SHORT).show();
            Intent detailIntent = new Intent(context, DetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            bundle.putBoolean("isFirstQuery", false);
            detailIntent.putExtra("bundle", bundle);
            // 从广播接收器启动Activity需要新任务
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(detailIntent);

        } else if (TextUtils.equals("action.refresh", intent.getAction())) {//接收刷新按钮点击事件
            // Refresh and add only show a toast here; neither changes the widget data.
            Toast.makeText(context, "刷新数据", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.equals("action.add", intent.getAction())) {//接收添加按钮点击事件
            Toast.makeText(context, "添加订单", Toast.LENGTH_SHORT).show();
        }

    }

}
