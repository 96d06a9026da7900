/*
 * Wraps the gotopage layout, whose root LinearLayout is the only view it exposes. bind looks up no
 * children; it rejects a null root and otherwise casts the root to LinearLayout.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import the.pdfviewer3.R;

public final class GotopageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind stores the root in both fields.
   */
  @NonNull
  public final LinearLayout gotopageView;

  private GotopageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout gotopageView) {
    this.rootView = rootView;
    this.gotopageView = gotopageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GotopageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GotopageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout root; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.gotopage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GotopageBinding bind(@NonNull View rootView) {
    // With no children to find, a null root is the only lookup failure. A root that is not a
    // LinearLayout still throws ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout gotopageView = (LinearLayout) rootView;

    return new GotopageBinding((LinearLayout) rootView, gotopageView);
  }
}
