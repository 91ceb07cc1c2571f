/*
 * Tests which orders each tab lists, the pull-to-refresh of the tabs, and opening an order's
 * records. The pending tab's refresh asks for tracking data over HTTP. Tests route those requests
 * to a local TrackingQueryServer with stub answers by setting the JVM's HTTP proxy properties, and
 * stop the server after each test. Status 4 orders show on tab 1, statuses 1 to 3 on tab 0, and
 * all orders on tab 2.
 */
package com.brinoria.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinoria.kuaidi.ui.DetailActivity;
import com.brinoria.kuaidi.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import tracking.TrackingQueryServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTabsTest {

    private TrackingQueryServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void proxyTo(int port) {
        // These are the standard Java properties for proxying plain HTTP. They apply to the whole
        // JVM and stay set for later tests until overwritten.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void eachTabListsItsOrders() {
        AppTestSupport.saveOrder("耳机", "shunfeng", "SF1", 4, "2026-12-09 11:20:00|已签收");
        AppTestSupport.saveOrder("书", "ems", "E1", 3);
        MainActivity activity = AppTestSupport.startMain();

        assertEquals(Collections.singletonList("书"), AppTestSupport.marks(AppTestSupport.showTab(activity, 0)));
        // With a single record the span is zero, shown as 0 天 0 时.
        assertEquals(Collections.singletonList("耳机|2026-12-09 11:20:00|最新：已签收|已签收|0 天 0 时"),
                AppTestSupport.rows(AppTestSupport.showTab(activity, 1)));
        assertEquals(new TreeSet<>(Arrays.asList("书", "耳机")), new TreeSet<>(AppTestSupport.marks(AppTestSupport.showTab(activity, 2))));
    }

    @Test
    public void pendingRefreshQueriesTheServerAndMovesSignedOrders() throws Exception {
        server = new TrackingQueryServer("stubs/shipments.txt", 0);
        proxyTo(server.getPort());
        AppTestSupport.saveOrder("相机", "SFEXPRESS", "SF1000000002", 2, "2026-12-08 15:00:00|旧记录");
        AppTestSupport.saveOrder("未知", "zhongtong", "ZT404", 1);
        AppTestSupport.saveOrder("耳机", "shunfeng", "SF1", 4, "2026-12-09 11:20:00|已签收");
        MainActivity activity = AppTestSupport.startMain();
        // Tab 1 is shown first so its fragment exists and has to update when the refresh moves an
        // order into it.
        AppTestSupport.showTab(activity, 1);
        Fragment pending = AppTestSupport.showTab(activity, 0);

        assertFalse(AppTestSupport.swipe(pending).isRefreshing());
        assertEquals(Collections.singletonList("未知"), AppTestSupport.marks(pending));
        // The new latest record for 相机 comes from the stub answer. Its hours run from the 15:00
        // record to the 11:20 one the next day, 20 hours 20 minutes, shown as 0 天 20 时.
        assertEquals(Arrays.asList("相机|2026-12-09 11:20:00|最新：快件已签收，签收人：本人|已签收|0 天 20 时",
                "耳机|2026-12-09 11:20:00|最新：已签收|已签收|0 天 0 时"), AppTestSupport.rows(AppTestSupport.showTab(activity, 1)));
        assertEquals(Collections.singletonList("未知"), AppTestSupport.marks(AppTestSupport.showTab(activity, 0)));
    }

    @Test
    public void pendingRefreshStopsWithNoOrders() throws Exception {
        // With nothing to query, the spinner still stops.
        assertFalse(AppTestSupport.swipe(AppTestSupport.showTab(AppTestSupport.startMain(), 0)).isRefreshing());
    }

    @Test
    public void pendingRefreshCountsAnErrorAnswer() throws Exception {
        server = new TrackingQueryServer("stubs/shipments.txt", 0);
        proxyTo(server.getPort());
        // The order with an empty number gets an error answer and stays pending. The refresh still
        // finishes and moves the other order.
        AppTestSupport.saveOrder("无单号", "ems", "", 2);
        AppTestSupport.saveOrder("相机", "SFEXPRESS", "SF1000000002", 2);

        Fragment pending = AppTestSupport.showTab(AppTestSupport.startMain(), 0);
        assertFalse(AppTestSupport.swipe(pending).isRefreshing());
        assertEquals(Collections.singletonList("无单号"), AppTestSupport.marks(pending));
    }

    @Test
    public void pendingRefreshWithoutServerToastsAndStops() throws Exception {
        // Binding port 0 and then closing the socket gives a port with nothing listening, so the
        // proxied connection fails.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        proxyTo(port);
        AppTestSupport.saveOrder("书", "ems", "E1", 2);
        MainActivity activity = AppTestSupport.startMain();

        assertFalse(AppTestSupport.swipe(AppTestSupport.showTab(activity, 0)).isRefreshing());
        assertEquals("查询失败，请检查网络状态或重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherTabsRefreshRereadsTheDatabase() throws Exception {
        MainActivity activity = AppTestSupport.startMain();
        Fragment signed = AppTestSupport.showTab(activity, 1);
        // Saved after the fragment has loaded, so only a reread on swipe can show it.
        AppTestSupport.saveOrder("耳机", "shunfeng", "SF1", 4);

        assertFalse(AppTestSupport.swipe(signed).isRefreshing());
        assertEquals(Collections.singletonList("耳机"), AppTestSupport.marks(signed));
    }

    @Test
    public void tappingAnOrderShowsItsRecords() {
        AppTestSupport.saveOrder("相机", "shunfeng", "SF2", 4,
                "2026-12-09 11:20:00|已签收", "2026-12-08 15:00:00|已揽收");
        MainActivity activity = AppTestSupport.startMain();
        AppTestSupport.row(AppTestSupport.showTab(activity, 2), "相机").performClick();

        // Robolectric only records the started intent, so it is replayed into a new
        // DetailActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_list_state);
        // Measuring with zero specs and laying out at 480 by 1000 pixels creates the row views to
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        assertEquals("相机", detail.getTitle());
        assertEquals(2, list.getChildCount());
        TextView latest = list.getChildAt(0).findViewById(R.id.tv_state_remark);
        assertEquals("已签收", latest.getText().toString());
        // The newest record, first in the list, is drawn in colorPrimary.
        assertEquals(detail.getResources().getColor(R.color.colorPrimary), latest.getCurrentTextColor());
        // The second row's date view shows only the date part of its record's time.
        assertEquals("2026-12-08", AppTestSupport.text(list.getChildAt(1), R.id.tv_state_date));
    }
}
