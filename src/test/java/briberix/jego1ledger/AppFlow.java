package briberix.jego1ledger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user does: from the launcher, through the stand-in backend. */
final class AppFlow {
    private AppFlow() {
    }

    /** Runs the main looper until the condition holds, while AsyncTasks work on their threads. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    static Intent nextStarted(Activity act) {
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    /** Starts the launcher and lets its 2 s pass. */
    static LoadAct launch() {
        LoadAct load = Robolectric.buildActivity(LoadAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return load;
    }

    /** Starts the app on its first run and opens LoginAct, as IntroAct's close button does. */
    static LoginAct openLogin() {
        nextStarted(launch());
        return Robolectric.buildActivity(LoginAct.class).setup().get();
    }

    /** Fills LoginAct's form and presses 로그인. */
    static void submit(LoginAct login, String regId, String userId, String userPw) {
        ((TextView) login.findViewById(R.id.txt_reg_id)).setText(regId);
        ((TextView) login.findViewById(R.id.txt_user_id)).setText(userId);
        ((TextView) login.findViewById(R.id.txt_user_pw)).setText(userPw);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Signs the member in from a first start and returns the MainAct that it opens. */
    static MainAct signIn(String regId, String userId, String userPw) {
        LoginAct login = openLogin();
        submit(login, regId, userId, userPw);
        return Robolectric.buildActivity(MainAct.class, nextStarted(login)).setup().get();
    }

    /** Waits for a message box (an alert that is not a progress dialog) and returns it. */
    static AlertDialog messageBox() {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
