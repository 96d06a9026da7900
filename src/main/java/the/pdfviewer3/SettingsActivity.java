package the.pdfviewer3;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import the.pdfviewer3.utils.AnalyticsHelper;

/**
 * Base of the settings screen; subclasses set themselves up in the no-argument onCreate().
 */
public abstract class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
        if (savedInstanceState == null) {
            AnalyticsHelper.trackSettings();
        }
    }

    protected abstract void onCreate();
}
