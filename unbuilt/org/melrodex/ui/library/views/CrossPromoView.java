/*
 * A grid that fills its parent view and fits as many 160dp columns as the width allows, spreading
 * leftover space evenly between them on a colour-resource background.
 */
package org.melrodex.ui.library.views;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import org.melrodex.ui.library.IBrowserActivity;
import org.emdev.utils.LayoutUtils;

import the.pdfviewer3.R;

public class CrossPromoView extends GridView {
    public CrossPromoView(IBrowserActivity base, View view) {
        super(base.getContext());
        setSelector(android.R.color.transparent);
        setNumColumns(AUTO_FIT);
        setStretchMode(STRETCH_SPACING_UNIFORM);
        LayoutUtils.fillInParent(view, this);

        Resources r = getResources();
        int columnWidthDp = 160;
        // Converting dp to px keeps the column width physical: 160dp becomes 320px on a screen
        // with density 2.
        int columnWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, columnWidthDp, r.getDisplayMetrics());
        setColumnWidth(columnWidthPx);
        float spaceDp = 20;
        float spacePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, r.getDisplayMetrics());
        // Bottom padding is 3.5 times the 20dp gap, which is 70dp. Clipping to padding is turned
        // off so items scroll through the padded areas instead of being cut at their edge.
        float navBarSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp * 3.5f, r.getDisplayMetrics());
        setVerticalSpacing((int) spacePx);
        setPadding(0, (int) spacePx, 0, (int) navBarSpace);
        setClipToPadding(false);
        setBackgroundColor(ContextCompat.getColor(base.getContext(), R.color.crosspromo_background));
    }

}
