/*
 * Binds the outline layout, whose root is a ListView with no child views to look up. inflate
 * creates the list and passes it to bind, which wraps it so that getRoot returns it with its
 * ListView type.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import the.pdfviewer3.R;

public final class OutlineBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  private OutlineBinding(@NonNull ListView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static OutlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root get layout params; attaching is done below only on request,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutlineBinding bind(@NonNull View rootView) {
    // Keeps a null root from being stored in the non-null field, since the cast below would let
    // null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new OutlineBinding((ListView) rootView);
  }
}
