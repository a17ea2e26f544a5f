/*
 * Checks the advertising pager that MainAct and LoginAct both show. Its arrow images move it one
 * page at a time and stop at the first and last pages, and its third page offers to dial a phone
 * number. Both tests share one helper: one reaches it through a full demo sign-in, the other goes
 * straight to the login screen.
 */
package briberix.jego1ledger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EventPagerTest {

    @Test
    public void mainArrowsPageAndThirdPageDials() {
        pageThroughAndDial(AppFlow.signIn("mj", "", ""));
    }

    @Test
    public void loginArrowsPageAndThirdPageDials() {
        pageThroughAndDial(AppFlow.openLogin());
    }

    private static void pageThroughAndDial(Activity act) {
        ViewPager pager = act.findViewById(R.id.view_advertising);
        // This is the expected page after each click. Three right clicks give 1, 2, then stay at 2
        // on the last page; three left clicks give 1, 0, then stay at 0.
        int[] rightThenLeft = { 1, 2, 2, 1, 0, 0 };
        for (int i = 0; i < rightThenLeft.length; i++) {
            act.findViewById(i < 3 ? R.id.img_right : R.id.img_left).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(rightThenLeft[i], pager.getCurrentItem());
        }

        // From page 0, two right clicks land on page 2, which holds the third event image.
        act.findViewById(R.id.img_right).performClick();
        act.findViewById(R.id.img_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.img_event_3).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("예시회사 영업팀으로 전화하시겠습니까?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent only fills in the number; no call is placed.
        assertEquals("tel:0200000000", dial.getData().toString());
    }
}
