/*
 * Signs in through LoginAct against the demo backend and checks what a sign-in leaves behind: the
 * started MainAct, the login info and server date held by AppInfo, and the saved preferences.
 * Other cases cover a wrong password and an empty member ID caught before anything is sent. They
 * also cover input whose case is changed on submit and auto sign-in from stored credentials when
 * the screen opens.
 */
package briberix.jego1ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import briberix.jego1ledger.info.AppInfo;
import briberix.jego1ledger.info.LoginInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    @Test
    public void demoMemberSignsInAndOpensMain() {
        LoginAct login = AppFlow.openLogin();
        // The form opens prefilled with the demo member, so pressing login without typing signs in
        // as that member.
        assertEquals("CUSTOMER", text(login, R.id.txt_user_id));
        login.findViewById(R.id.btn_login).performClick();

        Intent next = AppFlow.nextStarted(login);
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        AppInfo app = (AppInfo) login.getApplication();
        LoginInfo info = app.getLoginInfo();
        assertEquals("C001", info.getCcode());
        // The demo member gets part 2, which MainActTest shows opens both ledgers.
        assertEquals(2, info.getPart());
        assertEquals(3, info.getAppID());
        // The demo backend's server date is today's date.
        assertEquals(LocalDate.now().toString(), app.getServerDate());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertEquals("mj", prefs.getString("reg_id", ""));
        assertEquals("CUSTOMER", prefs.getString("user_id", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndStays() {
        LoginAct login = AppFlow.openLogin();
        AppFlow.submit(login, "salesco", "CLERK", "0000");

        // The message box text is the backend's reply.
        assertEquals("암호가 맞지 않습니다.", shadowOf(AppFlow.messageBox()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyMemberIdShowsToastAndSendsNothing() {
        LoginAct login = AppFlow.openLogin();
        // Resetting ensures that no earlier alert can pass for one raised by this submit.
        ShadowAlertDialog.reset();
        AppFlow.submit(login, "", "CLERK", "5678");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("가입자 ID가 입력되지 않았습니다.", ShadowToast.getTextOfLatestToast());
        // No alert at all shows that the check stopped before any request.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void salesOnlyMemberSignsInWithPartOne() {
        LoginAct login = AppFlow.openLogin();
        AppFlow.submit(login, "SalesCo", "clerk", "5678");
        // On submit the member ID is lowercased and the user ID uppercased, so SalesCo becomes
        // salesco and clerk becomes CLERK.
        assertEquals("salesco", text(login, R.id.txt_reg_id));
        assertEquals("CLERK", text(login, R.id.txt_user_id));

        AppFlow.nextStarted(login);
        // salesco gets part 1, the part that MainActTest shows is refused the purchase ledger.
        assertEquals(1, ((AppInfo) login.getApplication()).getLoginInfo().getPart());
        // without auto sign-in the password is not kept
        assertEquals("",
                PreferenceManager.getDefaultSharedPreferences(login).getString("user_pw", null));
    }

    @Test
    public void savedAutoSignInSignsInOnResume() {
        // Goes through the launcher first, so the first run is over before the flags are stored.
        AppFlow.nextStarted(AppFlow.launch());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("reg_id", "salesco").putString("user_id", "CLERK")
                .putString("user_pw", "5678").putBoolean("is_skip_login_act", true).commit();

        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();

        // No button is pressed: opening the screen with these flags is enough to sign in.
        Intent next = AppFlow.nextStarted(login);
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertEquals("C002", ((AppInfo) login.getApplication()).getLoginInfo().getCcode());
        // With auto sign-in on, the password stays stored.
        assertEquals("5678",
                PreferenceManager.getDefaultSharedPreferences(login).getString("user_pw", null));
    }

    private static String text(LoginAct login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }
}
