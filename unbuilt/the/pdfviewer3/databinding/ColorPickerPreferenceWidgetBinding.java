/*
 * Gives typed access to the color_picker_preference_widget layout, whose single required child,
 * colorPickePreferenceView, sits under a LinearLayout root. bind fails with a NullPointerException
 * naming that child's resource when it is absent.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class ColorPickerPreferenceWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so callers get plain View methods unless they cast it themselves.
   */
  @NonNull
  public final View colorPickePreferenceView;

  private ColorPickerPreferenceWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull View colorPickePreferenceView) {
    this.rootView = rootView;
    this.colorPickePreferenceView = colorPickePreferenceView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerPreferenceWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPickerPreferenceWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout root, not the parent; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.color_picker_preference_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPickerPreferenceWidgetBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its ID.
    int id;
    // With a single lookup, a missing child always reports color_picke_preference_view.
    missingId: {
      id = R.id.color_picke_preference_view;
      View colorPickePreferenceView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickePreferenceView == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root and throws ClassCastException otherwise.
      return new ColorPickerPreferenceWidgetBinding((LinearLayout) rootView, colorPickePreferenceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
