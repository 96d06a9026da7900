package org.melrodex.ui.settings.fragments;

import the.pdfviewer3.R;

/**
 * All preferences on this screen come from the fragment_scroll XML resource.
 */
public class ScrollFragment extends BasePreferenceFragment {
    public ScrollFragment() {
        super(R.xml.fragment_scroll);
    }

}
