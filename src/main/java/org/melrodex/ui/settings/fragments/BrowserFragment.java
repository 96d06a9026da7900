package org.melrodex.ui.settings.fragments;

import the.pdfviewer3.R;

/**
 * All preferences on this screen come from the fragment_browser XML resource.
 */
public class BrowserFragment extends BasePreferenceFragment {
    public BrowserFragment() {
        super(R.xml.fragment_browser);
    }

}
