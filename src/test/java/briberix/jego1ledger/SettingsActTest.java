/*
 * Clicks the four switches in SettingsAct's list in order and checks that each one turns its
 * preference key true. These are the keys that the ledger, intro, main and login tests rely on.
 */
package briberix.jego1ledger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActTest {

    @Test
    public void eachSwitchWritesTheKeyItsScreenReads() {
        SettingsAct settings = Robolectric.buildActivity(SettingsAct.class).setup().get();
        ListView list = settings.getListView();
        String[] keys = { "is_save_ledger_order_by", "is_skip_intro_act",
                "is_skip_main_exit_msg", "is_skip_login_act" };

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        for (int i = 0; i < keys.length; i++) {
            // A null view is enough for the preference list's click handling; the position and id
            // are the same index.
            list.performItemClick(null, i, i);
            // Idling lets any posted preference change land before the key is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
        }
    }
}
