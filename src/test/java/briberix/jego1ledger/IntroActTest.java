/*
 * Checks that closing the intro with its skip box ticked stores the skip flag, starts LoginAct and
 * finishes the intro. The flag is the same key that SettingsActTest sets through the settings
 * list.
 */
package briberix.jego1ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActTest {

    @Test
    public void closeWithSkipTickedSavesSkipAndOpensLogin() {
        IntroAct act = Robolectric.buildActivity(IntroAct.class).setup().get();

        ((CheckBox) act.findViewById(R.id.chk_skip)).setChecked(true);
        act.findViewById(R.id.btn_close).performClick();

        // The default of false makes this check fail if the key is never written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(act)
                .getBoolean("is_skip_intro_act", false));
        // Only the started intent is checked, so the login screen itself is never built here.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
