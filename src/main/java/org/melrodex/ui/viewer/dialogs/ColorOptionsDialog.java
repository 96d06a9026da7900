/*
 * A bare dialog that sets no content of its own and serves as an item-click listener whose only
 * reaction is to close itself.
 */
package org.melrodex.ui.viewer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public class ColorOptionsDialog extends Dialog implements AdapterView.OnItemClickListener {
    public ColorOptionsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Any item selection, whatever its position or id, just dismisses the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }
}
