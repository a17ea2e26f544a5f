package briberix.jego1ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import briberix.jego1ledger.info.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class LoadActTest {

    @Test
    public void firstRunRegistersDeviceAndOpensIntro() {
        LoadAct load = AppFlow.launch();
        Intent next = AppFlow.nextStarted(load);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(load);
        assertFalse(prefs.getBoolean("is_first_run", true));
        assertEquals(((AppInfo) load.getApplication()).getDevice().getUUID(),
                prefs.getString("device_uuid", ""));
        assertEquals(IntroAct.class.getName(), next.getComponent().getClassName());
        assertTrue(load.isFinishing());
    }
}
