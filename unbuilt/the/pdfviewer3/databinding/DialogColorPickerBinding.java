/*
 * Gives typed access to the dialog_color_picker layout: a ColorPickerView and two ColorPanelViews
 * from the org.afzkl.colorpicker library, under a RelativeLayout root. Inflation passes the new
 * root to bind, which looks up the picker, then new_color_panel, then old_color_panel. It fails
 * with a NullPointerException naming the first absent one.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.afzkl.colorpicker.views.ColorPanelView;
import org.afzkl.colorpicker.views.ColorPickerView;

import the.pdfviewer3.R;

public final class DialogColorPickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColorPickerView colorPickerView;

  /**
   * newColorPanel and oldColorPanel share a type, and only their IDs tell them apart. Swapping the
   * IDs in the layout would silently swap these fields.
   */
  @NonNull
  public final ColorPanelView newColorPanel;

  @NonNull
  public final ColorPanelView oldColorPanel;

  private DialogColorPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull ColorPickerView colorPickerView, @NonNull ColorPanelView newColorPanel,
      @NonNull ColorPanelView oldColorPanel) {
    this.rootView = rootView;
    this.colorPickerView = colorPickerView;
    this.newColorPanel = newColorPanel;
    this.oldColorPanel = oldColorPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout root rather than the parent; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.color_picker_view;
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.new_color_panel;
      ColorPanelView newColorPanel = ViewBindings.findChildViewById(rootView, id);
      if (newColorPanel == null) {
        break missingId;
      }

      id = R.id.old_color_panel;
      ColorPanelView oldColorPanel = ViewBindings.findChildViewById(rootView, id);
      if (oldColorPanel == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root and throws ClassCastException otherwise.
      return new DialogColorPickerBinding((RelativeLayout) rootView, colorPickerView, newColorPanel,
          oldColorPanel);
    }
    // id holds the failed lookup, for example the.pdfviewer3:id/old_color_panel when only the old
    // panel is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
