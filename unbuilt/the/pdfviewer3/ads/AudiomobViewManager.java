/*
 * Inflates the Audiomob ad layout once and hands the same view to every caller, so all frames
 * share one set of ad views.
 */
package the.pdfviewer3.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import the.pdfviewer3.R;

public class AudiomobViewManager {

    private static View audiomobView;

    public static View getView(Context context, ViewGroup container){
        if (audiomobView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // The container supplies layout params only; the view is not attached, and later
            // containers reuse it.
            audiomobView = layoutInflater.inflate(R.layout.audiomob_content, container, false);
        }
        return audiomobView;
    }
}
