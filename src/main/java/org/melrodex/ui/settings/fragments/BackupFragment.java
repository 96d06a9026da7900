/*
 * A preference screen built by passing the backup preference XML resource to the shared base
 * fragment.
 */
package org.melrodex.ui.settings.fragments;

import the.pdfviewer3.R;

public class BackupFragment extends BasePreferenceFragment {
    public BackupFragment() {
        super(R.xml.fragment_backup);
    }

}
