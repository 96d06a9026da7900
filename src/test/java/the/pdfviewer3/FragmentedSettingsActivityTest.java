/*
 * Checks the preference-header settings activity: which headers it lists, what a click on a header
 * opens, and that it refuses a fragment class named in the launch intent when that class is not in
 * its list. It also checks that two panes appear only on an extra-large landscape screen.
 */
package the.pdfviewer3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.melrodex.ui.settings.fragments.BackupFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import the.pdfviewer3.databinding.RecentBinding;

@RunWith(RobolectricTestRunner.class)
public class FragmentedSettingsActivityTest {

    @Test
    public void listsItsHeadersAndAHeaderOpensItsPage() {
        FragmentedSettingsActivity settings = Robolectric.setupActivity(FragmentedSettingsActivity.class);
        ListView headers = settings.getListView();
        assertEquals(9, headers.getAdapter().getCount());
        // Header positions start at zero, so position 8 is the ninth and last header, Backup &
        // restore.
        assertEquals("Backup & restore", ((PreferenceActivity.Header) headers.getAdapter().getItem(8)).getTitle(settings.getResources()));

        // The click is handled through posted work, so the looper is run and pending fragment
        // transactions are flushed before the shown fragment is read.
        headers.performItemClick(null, 8, 8);
        ShadowLooper.idleMainLooper();
        settings.getFragmentManager().executePendingTransactions();
        assertTrue(settings.getFragmentManager().getFragments().get(0) instanceof BackupFragment);
    }

    @Test
    public void refusesAFragmentOutsideItsList() {
        // Names a class that is not one of the header fragments, so creating the activity must
        // throw.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), FragmentedSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, RecentBinding.class.getName());
        assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(FragmentedSettingsActivity.class, other).setup());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void twoPanesOnAnExtraLargeLandscapeScreen() {
        // Each qualifier set in these tests changes size or orientation, and only extra-large
        // combined with landscape gives two panes.
        assertTrue(Robolectric.setupActivity(FragmentedSettingsActivity.class).onIsMultiPane());
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void onePaneOnAnExtraLargePortraitScreen() {
        assertFalse(Robolectric.setupActivity(FragmentedSettingsActivity.class).onIsMultiPane());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void onePaneOnASmallerLandscapeScreen() {
        assertFalse(Robolectric.setupActivity(FragmentedSettingsActivity.class).onIsMultiPane());
    }
}
