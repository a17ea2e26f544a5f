/*
 * Drives the sale and purchase ledgers end to end. Each test signs in through AppFlow, opens a
 * ledger from MainAct's grid and waits for the progress dialog to close, then reads rows from the
 * list adapter. Expected figures come from demo rows placed relative to the current date. Near the
 * start of a month the default span from the 1st to today would miss a day, so helpers widen the
 * period. The search helper picks both dates through the real date pickers, and awaitSearch also
 * checks that the list stays unchanged while a search runs.
 */
package briberix.jego1ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import briberix.jego1ledger.table.LedgerTable;

/** The demo rows are in stubs/schema.sql; their figures are worked out beside each check. */
@RunWith(RobolectricTestRunner.class)
public class LedgerSearchActTest {
    /**
     * All expected dates come from these constants, computed once when the class loads.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private static final LocalDate FIRST = TODAY.withDayOfMonth(1);
    /** The demo's day of last month with items. */
    private static final LocalDate PREV = FIRST.minusDays(10);

    @Test
    public void saleLedgerListsTheMonthWithDailyAndGrandTotals() {
        LedgerSearchAct act = open(AppFlow.signIn("mj", "", ""), 0).get();
        // The default period runs from the month's 1st to today.
        assertEquals(FIRST.toString(), text(act, R.id.txt_from_date));
        assertEquals(TODAY.toString(), text(act, R.id.txt_to_date));
        widenBeforeThe3rd(act);
        List<LedgerTable> rows = rows(act);

        // cust_base 1,000,000 + last month's sale 110,000 - receipt (50,000 + dc 1,000)
        assertEquals("전기 이월금 : 1,059,000원", cell(act, 0, R.id.txt_daily_total));
        // Row 0 holds the carried-forward balance, so the month's first item is row 1.
        assertEquals(FIRST.toString(), cell(act, 1, R.id.txt_dealdate));
        assertEquals("볼펜", cell(act, 1, R.id.txt_pname));
        assertEquals("0.5mm", cell(act, 1, R.id.txt_pnorm));
        assertEquals("1,000", cell(act, 1, R.id.txt_price));
        assertEquals("11,000", cell(act, 1, R.id.txt_total));

        // The first daily total follows the carried-forward row and the first day's rows at
        // position 3, or at position 4 when today is the 1st.
        int firstDaily = 3 + (TODAY.equals(FIRST) ? 1 : 0);
        assertTrue(rows.get(firstDaily).IsDailyTotal());
        assertEquals("일계", cell(act, firstDaily, R.id.txt_daily_total));
        assertEquals("입금 : 20,000", cell(act, firstDaily, R.id.txt_receive));
        assertEquals("입금할인 : 500", cell(act, firstDaily, R.id.txt_receive_dc));

        // Scans past the first daily total to the first receipt-only row, whose position depends
        // on how many rows come between.
        int only = firstDaily + 1;
        while (!rows.get(only).getIsReceive()) {
            only++;
        }
        assertEquals("입금", cell(act, only, R.id.txt_daily_total));
        assertEquals("입금 : 5,000", cell(act, only, R.id.txt_receive));

        // 1,059,000 + 32,500 sold - 25,000 received - 500 receipt discount
        int total = rows.size() - 1;
        // The grand total is the list's last row.
        assertEquals("합계", cell(act, total, R.id.txt_daily_total));
        // Quantity and total are sums over the whole period, not over the last day.
        assertEquals("수량 : 35", cell(act, total, R.id.txt_qty));
        assertEquals("합계액 : 32,500", cell(act, total, R.id.txt_total));
        assertEquals("입금 : 25,000", cell(act, total, R.id.txt_receive));
        assertEquals("잔액 : 1,066,000", cell(act, total, R.id.txt_cur_baln));
    }

    @Test
    public void purchaseLedgerUsesPurchasesAndPayments() {
        // Grid position 1 is the purchase ledger, opened with bizmode 0 as MainActTest checks.
        LedgerSearchAct act = open(AppFlow.signIn("mj", "", ""), 1).get();
        widenBeforeThe3rd(act);
        int total = rows(act).size() - 1;

        // cust_base 500,000 + last month's purchase 55,000 - payment 20,000
        assertEquals("전기 이월금 : 535,000원", cell(act, 0, R.id.txt_daily_total));
        assertEquals("합계액 : 43,000", cell(act, total, R.id.txt_total));
        // The same cell holds payments in this ledger, so its label reads 출금 instead of 입금.
        assertEquals("출금 : 33,000", cell(act, total, R.id.txt_receive));
        // 535,000 + 43,000 purchased - 33,000 paid = 545,000.
        assertEquals("잔액 : 545,000", cell(act, total, R.id.txt_cur_baln));
    }

    @Test
    public void pickedPeriodIsSearchedAndAnEmptyOneSaysSo() {
        LedgerSearchAct act = open(AppFlow.signIn("mj", "", ""), 0).get();

        // The span from PREV to the 1st covers last month's item day, the receipt-only day and the
        // 1st.
        search(act, PREV, FIRST);
        List<LedgerTable> rows = rows(act);
        assertEquals(PREV.toString(), text(act, R.id.txt_from_date));
        assertEquals(PREV.toString(), rows.get(1).getDealDate());
        // Once the period starts at PREV, last month's sale and receipt are inside the period
        // instead of carried forward, which leaves the 1,000,000 base.
        assertEquals("전기 이월금 : 1,000,000원", cell(act, 0, R.id.txt_daily_total));
        // the receipt-only day between the item days stands in its place: 1,110,000 - 51,000
        assertTrue(rows.get(3).getIsReceive());
        assertEquals("잔액 : 1,059,000", cell(act, 3, R.id.txt_cur_baln));
        // The 1st's items start at row 4, after PREV's rows and the receipt row.
        assertEquals(FIRST.toString(), rows.get(4).getDealDate());

        // A period two months ahead holds no demo rows.
        search(act, TODAY.plusMonths(2), TODAY.plusMonths(2).plusDays(5));
        assertEquals("검색 결과가 없습니다.", ShadowToast.getTextOfLatestToast());
        // An empty result clears the list rather than keeping the previous rows.
        assertEquals(0, rows(act).size());
    }

    @Test
    public void descendingSortReversesDaysAndIsKeptWhenSaved() {
        MainAct main = AppFlow.signIn("mj", "", "");
        // The first switch in the settings list writes is_save_ledger_order_by, as
        // SettingsActTest's key order shows.
        SettingsAct settings = Robolectric.buildActivity(SettingsAct.class).setup().get();
        settings.getListView().performItemClick(null, 0, 0);

        ActivityController<LedgerSearchAct> first = open(main, 0);
        twoItemDays(first.get());
        // Before sorting, days are ascending, so the first item row is older than today.
        assertTrue(rows(first.get()).get(1).getDealDate().compareTo(TODAY.toString()) < 0);
        RoboMenu menu = new RoboMenu(first.get());
        first.get().onCreateOptionsMenu(menu);
        // Keeps the latest dialog, so any progress dialog that opening the submenu raised would
        // show up as a different one.
        Dialog searched = ShadowDialog.getLatestDialog();
        first.get().onOptionsItemSelected(menu.getItem(0));
        assertSame("opening the sort menu searches nothing",
                searched, ShadowDialog.getLatestDialog());
        // Choosing the descending entry starts a new search, whose progress dialog awaitSearch
        // then waits on.
        first.get().onOptionsItemSelected(
                ((RoboMenu) menu.getItem(0).getSubMenu()).findMenuItem("거래일자 (내림차순)"));
        awaitSearch(first.get());
        List<LedgerTable> rows = rows(first.get());
        assertEquals(TODAY.toString(), rows.get(1).getDealDate());
        int newest = 2;
        // Finds the first daily total, which in descending order closes the newest day.
        while (!rows.get(newest).IsDailyTotal()) {
            newest++;
        }
        // the newest day's balance is the closing one, whichever way the days are listed
        assertEquals(cell(first.get(), rows.size() - 1, R.id.txt_cur_baln),
                cell(first.get(), newest, R.id.txt_cur_baln));
        // The first ledger is destroyed before another opens, so the order can only come from the
        // saved setting.
        first.pause().stop().destroy();

        LedgerSearchAct again = open(main, 0).get();
        twoItemDays(again);
        // With the order saved, a fresh ledger lists today first without any use of the menu.
        assertEquals(TODAY.toString(), rows(again).get(1).getDealDate());
    }

    @Test
    public void malformedRowsShowTheErrorAndTheSearchEnds() {
        // salesco's receipt this month and sale last month have a NULL discount
        LedgerSearchAct act = open(AppFlow.signIn("salesco", "CLERK", "5678"), 0).get();
        // The NULL discount ends the search with a toast starting with 통신오류!, yet the list still
        // ends in a grand total row.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("통신오류!"));
        assertEquals("합계", cell(act, rows(act).size() - 1, R.id.txt_daily_total));

        // Counts toasts so the next search can be shown to raise exactly two.
        int shown = ShadowToast.shownToastCount();
        search(act, PREV, PREV);
        // the error, then the empty result
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("검색 결과가 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    /** The receipt-only day is tomorrow until the 3rd: then the search runs up to it. */
    private static void widenBeforeThe3rd(LedgerSearchAct act) {
        // Before the 3rd the receipt-only day is still ahead of today, so the search runs up to
        // tomorrow. For example, on the 2nd it runs from the 1st to the 3rd.
        if (TODAY.getDayOfMonth() < 3) {
            search(act, FIRST, TODAY.plusDays(1));
        }
    }

    /** On the 1st the default period has one item day: then last month's is searched too. */
    private static void twoItemDays(LedgerSearchAct act) {
        // On the 1st the period starts at PREV, so the sort has an item day before today to
        // reorder.
        if (TODAY.equals(FIRST)) {
            search(act, PREV, TODAY);
        }
    }

    /** Opens a ledger from MainAct's grid and waits for its first search. */
    private static ActivityController<LedgerSearchAct> open(MainAct main, int position) {
        GridView grid = main.findViewById(R.id.grid_main);
        // The adapter's own view for the position is passed, so the click listener gets a real
        // item view; the position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ActivityController<LedgerSearchAct> controller = Robolectric.buildActivity(
                LedgerSearchAct.class, shadowOf(main).getNextStartedActivity()).setup();
        // Setup runs the activity's creation, which starts the first search for the default
        // period.
        awaitSearch(controller.get());
        return controller;
    }

    /** Picks both dates through their date pickers and presses 조회. */
    private static void search(LedgerSearchAct act, LocalDate from, LocalDate to) {
        pick(act, R.id.txt_from_date, from);
        pick(act, R.id.txt_to_date, to);
        act.findViewById(R.id.imgbtn_search).performClick();
        awaitSearch(act);
    }

    private static void pick(LedgerSearchAct act, int id, LocalDate date) {
        act.findViewById(id).performClick();
        // Clicking a date field is expected to open a DatePickerDialog, which is read back as the
        // latest alert dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePickerDialog months are zero-based, hence the minus one; March, for example, is
        // passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's posted work finish before the next field is picked or the
        // search button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the search to end; till then the list shows the rows that it had. */
    private static void awaitSearch(LedgerSearchAct act) {
        // Read before waiting, the latest dialog is taken to be the search's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        List<LedgerTable> shown = rows(act);
        AppFlow.waitFor(() -> {
            if (progress.isShowing()) {
                // While the progress dialog shows, the old rows must stay, so a search never
                // clears the list before it ends.
                assertEquals(shown, rows(act));
            }
            return !progress.isShowing();
        });
    }

    private static List<LedgerTable> rows(LedgerSearchAct act) {
        // Rows are read straight from the adapter, including the carried-forward, daily total and
        // grand total rows.
        ListAdapter adapter = ((ListView) act.findViewById(R.id.lv_list)).getAdapter();
        List<LedgerTable> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((LedgerTable) adapter.getItem(i));
        }
        return rows;
    }

    /** The text that SlipListAdapter shows in a view of the row. */
    private static String cell(LedgerSearchAct act, int position, int id) {
        ListView list = act.findViewById(R.id.lv_list);
        // Building a fresh row view runs the adapter's binding, so a cell's text can be read
        // without scrolling the list.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(LedgerSearchAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
