/*
 * Finds a view in a dialog by the name of an Android framework id and, when the dialog holds such
 * a view, hides it with GONE.
 */
package the.pdfviewer3;

import android.app.Dialog;
import android.view.View;

public class DialogUtils {
    private static void hideDialogViewByAndroidId(Dialog dialog, String viewName) {
        View view = dialog.findViewById(dialog.getContext().getResources().getIdentifier(viewName, "id", "android"));
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void hideDialogHeaderOnApiLower21(Dialog dialog) {
    }
}
