/*
 * Shows the app's preference switches in a list screen, built from the settings XML resource.
 */
package briberix.jego1ledger;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsAct extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
