package org.melrodex.ui.settings.fragments;

import the.pdfviewer3.R;

/**
 * All preferences on this screen come from the fragment_typespecific XML resource.
 */
public class TypeSpecificFragment extends BasePreferenceFragment {
    public TypeSpecificFragment() {
        super(R.xml.fragment_typespecific);
    }

}
