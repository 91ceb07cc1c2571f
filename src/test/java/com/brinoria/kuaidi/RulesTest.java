package com.brinoria.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinoria.kuaidi.adapter.OrderAdapter;
import com.brinoria.kuaidi.bean.OrderData;
import com.brinoria.kuaidi.db.OrderDao;
import com.brinoria.kuaidi.util.DateUtil;
import com.brinoria.kuaidi.util.ExpressUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void convertCodeMapsCourierStatesToAppStatuses() {
        int[][] pairs = {{2, 6}, {3, 4}, {4, 5}, {5, 3}, {6, 7}, {0, 2}, {1, 2}, {7, 2}, {-1, 2}};
        for (int[] pair : pairs) {
            assertEquals("state " + pair[0], pair[1], ExpressUtil.convertCode(pair[0]));
        }
    }

    @Test
    public void normalizeCompanyCodeFoldsLegacyAndShortCodes() {
        assertEquals("shunfeng", ExpressUtil.normalizeCompanyCode("SFEXPRESS"));
        assertEquals("huitongkuaidi", ExpressUtil.normalizeCompanyCode("HTKY"));
        assertEquals("youzhengguonei", ExpressUtil.normalizeCompanyCode("chinapost"));
        assertEquals("汇强快递", ExpressUtil.getCompanyNames().get(ExpressUtil.normalizeCompanyCode("huiqiang")));
        assertEquals("全峰快递", ExpressUtil.getCompanyNames().get(ExpressUtil.normalizeCompanyCode("QFKD")));
        assertEquals("jd", ExpressUtil.normalizeCompanyCode("jingdong"));
        assertEquals("huitongkuaidi", ExpressUtil.normalizeCompanyCode("huitongkuaidi"));
        assertEquals("sfexpress", ExpressUtil.normalizeCompanyCode("sfexpress"));
        assertNull(ExpressUtil.normalizeCompanyCode(null));
        assertEquals("顺丰快递", ExpressUtil.getCompanyNames().get(ExpressUtil.normalizeCompanyCode("SFEXPRESS")));
    }

    @Test
    public void queryOrdersFlagsSelectPendingSignedAllOrNothing() {
        AppTestSupport.saveOrder("a", "ems", "1", 2);
        AppTestSupport.saveOrder("b", "ems", "2", 4);
        AppTestSupport.saveOrder("c", "ems", "3", 7);
        OrderDao dao = new OrderDao(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("a", "c"), sortedMarks(dao.queryOrders(0)));
        assertEquals(Collections.singletonList("b"), sortedMarks(dao.queryOrders(1)));
        assertEquals(Arrays.asList("a", "b", "c"), sortedMarks(dao.queryOrders(2)));
        assertTrue(dao.queryOrders(3).isEmpty());
    }

    @Test
    public void orderAdapterLabelsEachStatusAndKeepsTheLastForUnknownOnes() {
        String[] labels = {"查出错", "无记录", "在途中", "派送中", "已签收", "已拒收", "疑难件", "已退回"};
        OrderAdapter adapter = new OrderAdapter();
        List<OrderData> orders = new ArrayList<>();
        for (int status = 0; status <= 8; status++) {
            OrderData order = new OrderData();
            order.setStatus(status);
            order.setUpdateTime(DateUtil.parseDateTime("2026-12-01 08:30:15"));
            orders.add(order);
        }
        adapter.setOrders(orders);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        TextView status = holder.itemView.findViewById(R.id.tv_item_status);
        for (int i = 0; i <= 8; i++) {
            adapter.onBindViewHolder(holder, i);
            assertEquals(labels[Math.min(i, 7)], status.getText().toString());
        }
        assertEquals("2026-12-01 08:30", AppTestSupport.text(holder.itemView, R.id.tv_item_num));
        assertEquals("最新：暂无记录", AppTestSupport.text(holder.itemView, R.id.tv_item_state));
    }

    @Test
    public void timeDifferenceCountsDaysAndHoursAndFallsBackToZero() {
        assertEquals("1 天 6 时", DateUtil.getTimeDifference("2026-12-02 14:59:00", "2026-12-01 08:00:00"));
        assertEquals("0 天 0 时", DateUtil.getTimeDifference("2026-12-01 08:59:59", "2026-12-01 08:00:00"));
        assertEquals("0 天 0 时", DateUtil.getTimeDifference("not a time", "2026-12-01 08:00:00"));
    }

    @Test
    public void relativeTimePicksItsBucket() {
        long now = System.currentTimeMillis();
        String[][] cases = {{"0", "(刚刚|1秒前) "}, {"30", "3[01]秒前 "}, {"300", "5分钟前 "}, {"10800", "3小时前 "},
                {"172800", "2天前 "}, {"3456000", "1月前 "}, {"34560000", "1年前 "}};
        for (String[] c : cases) {
            Date then = new Date(now - Long.parseLong(c[0]) * 1000);
            String shown = DateUtil.formatRelativeTime(DateUtil.formatDateTime(then));
            assertTrue(shown, shown.matches(c[1] + new SimpleDateFormat("HH:mm").format(then)));
        }
        assertEquals("刚刚 ", DateUtil.formatRelativeTime("yesterday"));
    }

    @Test
    public void dateFormattingKeepsWhatItCannotParse() {
        assertEquals("2016-12-29 12:00", DateUtil.formatDateMinute("2016-12-29 12:00:30"));
        assertEquals("soon", DateUtil.formatDateMinute("soon"));
        assertEquals("2016-12-29 12:00:30", DateUtil.formatDateTime(DateUtil.parseDateTime("2016-12-29 12:00:30")));
        assertNull(DateUtil.parseDateTime("2016/12/29"));
    }

    private static List<String> sortedMarks(List<OrderData> orders) {
        List<String> marks = new ArrayList<>();
        for (OrderData order : orders) {
            marks.add(order.getMark());
        }
        Collections.sort(marks);
        return marks;
    }
}
