/*
 * Test helpers that seed the app's database through its DAOs, start MainActivity under Robolectric
 * and read back what its tabs show. startMain and showTab drain the main looper so that posted
 * work has run before any views are read. rows forces the order list to measure and lay out before
 * it reads the child views, and row and marks build on it. swipe triggers a refresh and waits for
 * it to end.
 */
package com.brinoria.kuaidi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.bean.OrderState;
import com.brinoria.kuaidi.db.OrderDao;
import com.brinoria.kuaidi.db.OrderStateDao;
import com.brinoria.kuaidi.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Saves orders as the app does, starts MainActivity and reads what its tabs show. */
public class AppTestSupport {

    /** Saves an order; records are "yyyy-MM-dd HH:mm:ss|context", newest first. */
    public static OrderData saveOrder(String mark, String com, String no, int status, String... records) {
        OrderData order = new OrderData();
        order.setMark(mark);
        order.setCom(com);
        order.setNo(no);
        order.setStatus(status);
        OrderDao orderDao = new OrderDao(RuntimeEnvironment.getApplication());
        orderDao.saveOrder(order);
        // Re-reads the order by its number so the states below can take its orderId. If two orders
        // share a number, findByNo decides which one comes back.
        order = orderDao.findByNo(no);
        List<OrderState> states = new ArrayList<>();
        for (String record : records) {
            OrderState state = new OrderState();
            state.setOrderId(order.getOrderId());
            // split takes a regex, so the bar is escaped; a bare | would split between every
            // character. A record without a bar makes index 1 throw
            // ArrayIndexOutOfBoundsException.
            state.setTime(record.split("\\|")[0]);
            state.setContext(record.split("\\|")[1]);
            states.add(state);
        }
        new OrderStateDao(RuntimeEnvironment.getApplication()).insertStates(states);
        return order;
    }

    public static MainActivity startMain() {
        // setup runs create, start and resume and makes the activity visible. The idle that
        // follows runs work the activity posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows tab i and returns its fragment. */
    public static Fragment showTab(MainActivity activity, int i) {
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(i);
        idle();
        // The manager also holds neighbouring pages the pager keeps alive, so the page is matched
        // by its position argument, not by its place in the list.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == i) {
                return f;
            }
        }
        throw new AssertionError("no fragment for tab " + i);
    }

    /** The rows a tab shows, each as "mark|time|latest|status|hours". */
    public static List<String> rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list_order);
        // Under Robolectric the list may have no size yet. 480 by 2000 pixels is a fallback so
        // RecyclerView lays out children, and only rows that fit in that height are returned.
        int width = list.getWidth() > 0 ? list.getWidth() : 480;
        int height = list.getHeight() > 0 ? list.getHeight() : 2000;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tv_item_mark) + "|" + text(row, R.id.tv_item_num) + "|"
                    + text(row, R.id.tv_item_state) + "|" + text(row, R.id.tv_item_status) + "|"
                    + text(row, R.id.tv_item_hours));
        }
        return rows;
    }

    /** The marks of the rows a tab shows, sorted. */
    public static List<String> marks(Fragment fragment) {
        List<String> marks = new ArrayList<>();
        for (String row : rows(fragment)) {
            marks.add(row.split("\\|")[0]);
        }
        Collections.sort(marks);
        return marks;
    }

    public static View row(Fragment fragment, String mark) {
        // Called only for its measure and layout pass, so the list has child views to search.
        rows(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list_order);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (mark.equals(text(list.getChildAt(i), R.id.tv_item_mark))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + mark);
    }

    /** Pulls a tab's list down as a swipe does, then waits until its spinner stops. */
    public static SwipeRefreshLayout swipe(Fragment fragment) throws Exception {
        SwipeRefreshLayout layout = fragment.getView().findViewById(R.id.swipe_refresh_main);
        // setRefreshing(true) does not call the refresh listener, so the private mListener field
        // is read by reflection and invoked directly. If the support library renames the field,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Polls up to 600 times at 50 ms, about 30 seconds, and idles the main looper each round
        // so results posted back from other threads are handled. The caller checks isRefreshing to
        // see whether the refresh stopped in time.
        for (int i = 0; i < 600 && layout.isRefreshing(); i++) {
            Thread.sleep(50);
            idle();
        }
        return layout;
    }

    public static String text(View view, int id) {
        // The id must name a TextView inside view, or the cast or the lookup fails.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
