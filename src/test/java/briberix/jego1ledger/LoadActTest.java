/*
 * Covers three start-up paths of LoadAct. A first run registers the device and goes to the intro;
 * a later run with stored flags goes straight to login; a run with no network stops at a dialog.
 * Each test goes through AppFlow.launch, which lets the launcher's two-second wait pass, and then
 * reads the outcome from preferences and the next started intent.
 */
package briberix.jego1ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import briberix.jego1ledger.info.AppInfo;
import briberix.jego1ledger.info.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class LoadActTest {

    @Test
    public void firstRunRegistersDeviceAndOpensIntro() {
        LoadAct load = AppFlow.launch();
        Intent next = AppFlow.nextStarted(load);

        // After the first run the flag is stored as false, and the stored UUID matches the one the
        // application holds.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(load);
        assertFalse(prefs.getBoolean("is_first_run", true));
        assertEquals(((AppInfo) load.getApplication()).getDevice().getUUID(),
                prefs.getString("device_uuid", ""));
        assertEquals(IntroAct.class.getName(), next.getComponent().getClassName());
        assertTrue(load.isFinishing());
    }

    @Test
    public void laterStartSendsNoRegistrationAndSkipsIntro() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceInfo device = new DeviceInfo();
        device.setUUID(app);
        // These three values mark a registered device whose user skips the intro.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("is_first_run", false).putString("device_uuid", device.getUUID())
                .putBoolean("is_skip_intro_act", true).commit();

        LoadAct load = AppFlow.launch();

        // A later start shows no dialog at all, the sign here that no registration was sent.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsDialogWhoseOkFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both network types leaves LoadAct with no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        LoadAct load = AppFlow.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("네트워크 상태"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(load.isFinishing());
        // The OK button only finishes; no next screen is started.
        assertNull(shadowOf(load).getNextStartedActivity());
    }
}
