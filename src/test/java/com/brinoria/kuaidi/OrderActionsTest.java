/*
 * Tests the long-press menu of a pending order: editing its mark, deleting it, copying its number,
 * or copying and deleting. Each test starts with two orders, of status 2 and 3, both listed on tab
 * 0. pick opens the menu on a row and chooses an item by index, 0 to 3. The assertions then read
 * the list, the database, the clipboard and the toasts.
 */
package com.brinoria.kuaidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.brinoria.kuaidi.db.OrderDao;
import com.brinoria.kuaidi.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {

    /**
     * The activity and the tab-0 fragment that start() creates before every test.
     */
    private MainActivity activity;
    private Fragment pending;

    @Before
    public void start() {
        AppTestSupport.saveOrder("书", "ems", "E100", 2, "2026-12-09 11:20:00|运输中");
        AppTestSupport.saveOrder("鞋", "yunda", "Y200", 3);
        activity = AppTestSupport.startMain();
        pending = AppTestSupport.showTab(activity, 0);
    }

    /** Long-presses the row and picks an item of the dialog it opens. */
    private void pick(String mark, int item) {
        AppTestSupport.row(pending, mark).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the first item's text confirms that the long press opened this menu and not
        // some other dialog.
        assertEquals("修改备注", menu.getListView().getAdapter().getItem(0));
        menu.getListView().performItemClick(null, item, item);
        AppTestSupport.idle();
    }

    private AlertDialog editMark(String text) {
        pick("书", 0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = edit.findViewById(R.id.et_edit_mark);
        // The edit field starts with the current mark.
        assertEquals("书", field.getText().toString());
        field.setText(text);
        return edit;
    }

    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read. getPrimaryClip is null if nothing was
        // copied, and then this call fails.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void editMarkStoresAndShowsTheNewMark() {
        // The spaces around the new mark are trimmed before the mark is shown and stored.
        editMark(" 新书 ").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(Arrays.asList("新书", "鞋"), AppTestSupport.marks(pending));
        assertEquals("新书", new OrderDao(RuntimeEnvironment.getApplication()).findByNo("E100").getMark());
    }

    @Test
    public void blankMarkIsRefused() {
        // Whitespace counts as empty: it is refused with a toast and nothing is written.
        editMark("   ").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals("书", new OrderDao(RuntimeEnvironment.getApplication()).findByNo("E100").getMark());
    }

    @Test
    public void cancelLeavesTheMark() {
        editMark("别的").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertEquals(Arrays.asList("书", "鞋"), AppTestSupport.marks(pending));
    }

    @Test
    public void deleteRemovesTheOrderHereAndFromTheOtherTabs() {
        // Tab 2 is shown first so its fragment already exists when the delete happens on tab 0.
        // The count afterwards shows that the other tab was updated as well.
        Fragment all = AppTestSupport.showTab(activity, 2);
        assertEquals(2, AppTestSupport.rows(all).size());
        AppTestSupport.showTab(activity, 0);
        pick("书", 1);
        assertEquals(Collections.singletonList("鞋"), AppTestSupport.marks(pending));
        assertEquals(1, AppTestSupport.rows(AppTestSupport.showTab(activity, 2)).size());
        // The order that remains has status 3, yet queryOrders(2) counts it, so the call reads
        // orders of more than one status.
        assertTrue(new OrderDao(RuntimeEnvironment.getApplication()).queryOrders(2).size() == 1);
    }

    @Test
    public void copyPutsTheNumberOnTheClipboard() {
        pick("鞋", 2);
        assertEquals("Y200", clipboardText());
        assertEquals("Y200", ShadowToast.getTextOfLatestToast());
        // Copying alone leaves both rows in place.
        assertEquals(Arrays.asList("书", "鞋"), AppTestSupport.marks(pending));
    }

    @Test
    public void copyAndDeleteDoesBoth() {
        pick("鞋", 3);
        assertEquals("Y200", clipboardText());
        assertEquals(Collections.singletonList("书"), AppTestSupport.marks(pending));
        assertEquals(1, new OrderDao(RuntimeEnvironment.getApplication()).queryOrders(2).size());
    }
}
