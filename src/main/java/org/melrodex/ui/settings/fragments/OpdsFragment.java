package org.melrodex.ui.settings.fragments;

import the.pdfviewer3.R;

/**
 * All preferences on this screen come from the fragment_opds XML resource.
 */
public class OpdsFragment extends BasePreferenceFragment {
    public OpdsFragment() {
        super(R.xml.fragment_opds);
    }

}
