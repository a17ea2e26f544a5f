/*
 * Checks MainAct's menu grid: its three labelled items with top icons, the intents they start with
 * their bizmode extra, the purchase ledger refused to a sales-only member, and the back-key exit
 * question whose skip box is remembered. Each grid click goes through the click helper, which
 * idles the looper and returns the next started intent, or null when none started.
 */
package briberix.jego1ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    @Test
    public void gridOpensBothLedgersAndSettingsForPartTwo() {
        MainAct main = AppFlow.signIn("mj", "", "");
        GridView grid = main.findViewById(R.id.grid_main);
        String[] labels = { "매출원장", "매입원장", "환경설정" };
        for (int i = 0; i < labels.length; i++) {
            TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
            assertEquals(labels[i], item.getText().toString());
            // Index 1 of the compound drawables is the top one, so each label has an icon above
            // it.
            assertNotNull(item.getCompoundDrawables()[1]);
        }

        // The sale ledger opens with bizmode 1, while the purchase ledger below opens with 0.
        assertEquals(1, click(main, 0).getIntExtra("bizmode", -1));
        Intent buy = click(main, 1);
        assertEquals(LedgerSearchAct.class.getName(), buy.getComponent().getClassName());
        assertEquals(0, buy.getIntExtra("bizmode", -1));
        assertEquals(SettingsAct.class.getName(), click(main, 2).getComponent().getClassName());
    }

    @Test
    public void salesOnlyMemberIsRefusedThePurchaseLedger() {
        MainAct main = AppFlow.signIn("salesco", "CLERK", "5678");
        // Resetting ensures the alert found next can only come from the refused click.
        ShadowAlertDialog.reset();

        // The refusal starts no activity and only shows a message.
        assertNull(click(main, 1));
        assertEquals("해당 메뉴를 사용할 수 없는 거래 구분입니다.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backAsksToQuitAndItsTickedBoxSkipsTheQuestionAfter() {
        MainAct main = AppFlow.signIn("mj", "", "");
        ShadowAlertDialog.reset();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("프로그램을 종료 하시겠습니까?", shadowOf(dialog).getMessage().toString());
        ((CheckBox) shadowOf(dialog).getView().findViewById(R.id.chk_skip)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main)
                .getBoolean("is_skip_main_exit_msg", false));

        ShadowAlertDialog.reset();
        // A new MainAct reads the stored flag, so back finishes it at once with no dialog.
        MainAct again = Robolectric.buildActivity(MainAct.class).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static Intent click(MainAct main, int position) {
        GridView grid = main.findViewById(R.id.grid_main);
        // The adapter's own item view is passed, and the position doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }
}
