/*
 * Shows the settings screen as a list of preference headers loaded from an XML resource and opens
 * the fragment each header names. The two-pane layout is used only on extra-large screens held in
 * landscape. Only a fixed set of settings fragment classes may be opened by name, and the
 * onCreate() hook inherited from SettingsActivity is overridden with an empty body.
 */
package the.pdfviewer3;

import android.content.res.Configuration;
import android.preference.PreferenceActivity;

import java.util.List;

import org.melrodex.ui.settings.fragments.BackupFragment;
import org.melrodex.ui.settings.fragments.BasePreferenceFragment;
import org.melrodex.ui.settings.fragments.BrowserFragment;
import org.melrodex.ui.settings.fragments.NavFragment;
import org.melrodex.ui.settings.fragments.OpdsFragment;
import org.melrodex.ui.settings.fragments.PerformanceFragment;
import org.melrodex.ui.settings.fragments.RenderFragment;
import org.melrodex.ui.settings.fragments.ScrollFragment;
import org.melrodex.ui.settings.fragments.TypeSpecificFragment;
import org.melrodex.ui.settings.fragments.UIFragment;

public class FragmentedSettingsActivity extends SettingsActivity {

    @Override
    protected void onCreate() {
        // Intentionally does nothing
    }

    @Override
    public void onBuildHeaders(final List<PreferenceActivity.Header> target) {
        // The headers fill target in resource order, and every fragment a header names must also
        // be accepted by isValidFragment(), or opening that header is refused.
        loadHeadersFromResource(R.xml.preferences_headers, target);
    }

    @Override
    public boolean onIsMultiPane() {
        // Multi-pane only on extra-large screens in landscape
        final Configuration configuration = getResources().getConfiguration();
        // The platform size values are small 1, normal 2, large 3 and xlarge 4, so ANDing with 4
        // is non-zero only for xlarge.
        return ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) != 0)
                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected boolean isValidFragment(final String fragmentName) {
        // PreferenceActivity asks this before creating a fragment named by a header or an incoming
        // intent. It matches the exact fully qualified class name, so any class not listed here,
        // subclasses included, is rejected.
        return ScrollFragment.class.getName().equals(fragmentName)
                || UIFragment.class.getName().equals(fragmentName)
                || NavFragment.class.getName().equals(fragmentName)
                || PerformanceFragment.class.getName().equals(fragmentName)
                || TypeSpecificFragment.class.getName().equals(fragmentName)
                || BackupFragment.class.getName().equals(fragmentName)
                || BasePreferenceFragment.class.getName().equals(fragmentName)
                || BrowserFragment.class.getName().equals(fragmentName)
                || OpdsFragment.class.getName().equals(fragmentName)
                || RenderFragment.class.getName().equals(fragmentName);

    }
}
