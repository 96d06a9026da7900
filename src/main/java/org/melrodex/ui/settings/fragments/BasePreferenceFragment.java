package org.melrodex.ui.settings.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * A settings page that shows the preferences of one XML resource.
 */
public class BasePreferenceFragment extends PreferenceFragment {

    private final int preferencesResId;

    public BasePreferenceFragment(int preferencesResId) {
        this.preferencesResId = preferencesResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(preferencesResId);
    }
}
