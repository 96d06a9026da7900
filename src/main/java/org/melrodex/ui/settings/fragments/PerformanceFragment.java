package org.melrodex.ui.settings.fragments;

import the.pdfviewer3.R;

/**
 * All preferences on this screen come from the fragment_performance XML resource.
 */
public class PerformanceFragment extends BasePreferenceFragment {
    public PerformanceFragment() {
        super(R.xml.fragment_performance);
    }

}
