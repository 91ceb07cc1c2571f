/*
 * Checks the main screen's three tab titles and that a saved order shows in the all-orders tab
 * with its newest record.
 */
package com.brinoria.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.brinoria.kuaidi.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThreeTabsAndSavedOrders() {
        AppTestSupport.saveOrder("键盘", "yuantong", "880000000001", 2,
                "2026-12-12 10:30:00|派件员正在派件", "2026-12-10 08:12:00|快件已揽收");
        MainActivity activity = AppTestSupport.startMain();

        TabLayout tabs = activity.findViewById(R.id.tab_main);
        assertEquals(3, tabs.getTabCount());
        assertEquals("未签收", tabs.getTabAt(0).getText());
        assertEquals("已签收", tabs.getTabAt(1).getText());
        assertEquals("全部订单", tabs.getTabAt(2).getText());

        List<String> rows = AppTestSupport.rows(AppTestSupport.showTab(activity, 2));
        assertEquals(1, rows.size());
        // The hours field matches the span from the oldest to the newest record: 2 days 2 hours 18
        // minutes shows as 2 天 2 时, with the minutes dropped.
        assertTrue(rows.get(0), rows.get(0).startsWith("键盘|2026-12-12 10:30:00|最新：派件员正在派件|在途中|2 天 2 时"));
    }
}
