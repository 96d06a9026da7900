package org.melrodex.ui.settings.fragments;

import the.pdfviewer3.R;

/**
 * All preferences on this screen come from the fragment_nav XML resource.
 */
public class NavFragment extends BasePreferenceFragment {
    public NavFragment() {
        super(R.xml.fragment_nav);
    }

}
