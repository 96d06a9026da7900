/*
 * Exposes the three ImageViews of the accessibility popup layout together with their LinearLayout
 * root. inflate creates the layout and hands it to bind. bind resolves viewerNavColorOptions,
 * viewerNavFontSize and viewerNavZoom in that order and returns a holder only if all three exist;
 * otherwise it throws naming the first absent one. The holder registers no listeners, so the image
 * views do nothing until code holding the binding wires them up.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class AccessibilityPopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView viewerNavColorOptions;

  @NonNull
  public final ImageView viewerNavFontSize;

  @NonNull
  public final ImageView viewerNavZoom;

  private AccessibilityPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView viewerNavColorOptions, @NonNull ImageView viewerNavFontSize,
      @NonNull ImageView viewerNavZoom) {
    this.rootView = rootView;
    this.viewerNavColorOptions = viewerNavColorOptions;
    this.viewerNavFontSize = viewerNavFontSize;
    this.viewerNavZoom = viewerNavZoom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessibilityPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent, so the root receives no parent-specific layout params and
    // stays unattached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessibilityPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the addView below does that instead, and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.accessibility_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessibilityPopupWindowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run color options, then font size, then zoom. If both font size and zoom are absent,
    // only font size is reported, because the first break ends the block.
    missingId: {
      id = R.id.viewer_nav_color_options;
      ImageView viewerNavColorOptions = ViewBindings.findChildViewById(rootView, id);
      if (viewerNavColorOptions == null) {
        break missingId;
      }

      id = R.id.viewer_nav_font_size;
      ImageView viewerNavFontSize = ViewBindings.findChildViewById(rootView, id);
      if (viewerNavFontSize == null) {
        break missingId;
      }

      id = R.id.viewer_nav_zoom;
      ImageView viewerNavZoom = ViewBindings.findChildViewById(rootView, id);
      if (viewerNavZoom == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type fails here with ClassCastException rather
      // than with the missing-id message.
      return new AccessibilityPopupWindowBinding((LinearLayout) rootView, viewerNavColorOptions,
          viewerNavFontSize, viewerNavZoom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
