package com.brinoria.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.ui.DetailActivity;
import com.brinoria.kuaidi.widget.AppWidget2x2;
import com.brinoria.kuaidi.widget.AppWidgetConfigureActivity;
import com.brinoria.kuaidi.widget.ListViewService;
import com.brinoria.kuaidi.widget.RemoteViewsServiceImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private OrderData pendingWithRecords;

    @Before
    public void saveOrders() {
        app = RuntimeEnvironment.getApplication();
        pendingWithRecords = AppTestSupport.saveOrder("书", "ems", "E100", 2,
                "2026-12-09 11:20:00|到达北京", "2026-12-08 09:00:00|已揽收");
        AppTestSupport.saveOrder("鞋", "yunda", "Y200", 1);
        AppTestSupport.saveOrder("伞", "yunda", "Y300", 4, "2026-12-07 10:00:00|已签收");
    }

    private String rowText(RemoteViewsService.RemoteViewsFactory factory, int position, int textId) {
        RemoteViews views = factory.getViewAt(position);
        View row = views.apply(app, new FrameLayout(app));
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    private RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service) {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service).create().get()
                .onGetViewFactory(new Intent());
        factory.onDataSetChanged();
        return factory;
    }

    @Test
    public void updateBuildsTheWidgetWithItsListAndButtons() throws Exception {
        AppWidget2x2 provider = new AppWidget2x2();
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        Field built = AppWidget2x2.class.getDeclaredField("remoteViews");
        built.setAccessible(true);
        View widget = ((RemoteViews) built.get(provider)).apply(app, new FrameLayout(app));
        assertNotNull(((ListView) widget.findViewById(R.id.list_widget)).getEmptyView());

        widget.findViewById(R.id.iv_widget_refresh).performClick();
        AppTestSupport.idle();
        assertEquals("刷新数据", ShadowToast.getTextOfLatestToast());
        widget.findViewById(R.id.iv_widget_add).performClick();
        AppTestSupport.idle();
        assertEquals("添加订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listViewServiceListsPendingOrdersWithTheirLatestRecord() {
        RemoteViewsService.RemoteViewsFactory factory = factory(ListViewService.class);
        assertEquals(2, factory.getCount());
        String first = rowText(factory, 0, R.id.tv_widget_order) + rowText(factory, 1, R.id.tv_widget_order);
        assertTrue(first, first.contains("书\n最新：到达北京"));
        assertTrue(first, first.contains("鞋\n最新：暂无记录。"));
    }

    @Test
    public void rowClickBroadcastOpensTheOrder() {
        app.sendBroadcast(new Intent("com.brinoria.kuaidi.action.CHANGE_IMAGE").putExtra("orderData", pendingWithRecords));
        AppTestSupport.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("E100", ((OrderData) started.getBundleExtra("bundle").getSerializable("data")).getNo());
    }

    @Test
    public void remoteViewsServiceImpListsPendingOrders() {
        RemoteViewsService.RemoteViewsFactory factory = factory(RemoteViewsServiceImp.class);
        assertEquals(2, factory.getCount());
        String rows = rowText(factory, 0, android.R.id.text1) + rowText(factory, 1, android.R.id.text1);
        assertTrue(rows, rows.contains("书\n最新：到达北京"));
    }

    @Test
    public void configureScreenOpensWithItsLayout() {
        AppWidgetConfigureActivity activity = Robolectric.buildActivity(AppWidgetConfigureActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }
}
