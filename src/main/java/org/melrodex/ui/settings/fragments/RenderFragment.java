package org.melrodex.ui.settings.fragments;

import the.pdfviewer3.R;

/**
 * All preferences on this screen come from the fragment_render XML resource.
 */
public class RenderFragment extends BasePreferenceFragment {
    public RenderFragment() {
        super(R.xml.fragment_render);
    }

}
