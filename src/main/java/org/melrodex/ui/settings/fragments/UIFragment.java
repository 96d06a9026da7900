package org.melrodex.ui.settings.fragments;

import the.pdfviewer3.R;

/**
 * All preferences on this screen come from the fragment_ui XML resource.
 */
public class UIFragment extends BasePreferenceFragment {
    public UIFragment() {
        super(R.xml.fragment_ui);
    }

}
