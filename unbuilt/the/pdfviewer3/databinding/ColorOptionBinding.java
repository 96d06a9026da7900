/*
 * Gives typed access to the two radio buttons of the color_option layout, radioNinjas and
 * radioPirates, under a LinearLayout root. Inflation hands the new root to bind, which requires
 * both buttons and checks radio_ninjas before radio_pirates. A missing button fails binding with a
 * NullPointerException naming the first absent one.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class ColorOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioNinjas;

  @NonNull
  public final RadioButton radioPirates;

  private ColorOptionBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioNinjas,
      @NonNull RadioButton radioPirates) {
    this.rootView = rootView;
    this.radioNinjas = radioNinjas;
    this.radioPirates = radioPirates;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout root rather than the parent; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.color_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorOptionBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.radio_ninjas;
      RadioButton radioNinjas = ViewBindings.findChildViewById(rootView, id);
      if (radioNinjas == null) {
        break missingId;
      }

      id = R.id.radio_pirates;
      RadioButton radioPirates = ViewBindings.findChildViewById(rootView, id);
      if (radioPirates == null) {
        break missingId;
      }

      // Both buttons are descendants of the root; the cast assumes that root is a LinearLayout and
      // throws ClassCastException otherwise.
      return new ColorOptionBinding((LinearLayout) rootView, radioNinjas, radioPirates);
    }
    // id is the last ID tried, so if only radio_pirates is missing the message names
    // the.pdfviewer3:id/radio_pirates.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
