/*
 * Binds the list_dropdown_item layout, whose root is a TextView with no children to look up.
 * inflate builds the view and hands it to bind. bind wraps the one view so that it is reachable
 * both as the root and as listItem.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import the.pdfviewer3.R;

public final class ListDropdownItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView listItem;

  private ListDropdownItemBinding(@NonNull TextView rootView, @NonNull TextView listItem) {
    this.rootView = rootView;
    this.listItem = listItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDropdownItemBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the casts and the constructor would store null in
    // both non-null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list item itself, so no child search is made. A root of another type throws
    // ClassCastException.
    TextView listItem = (TextView) rootView;

    return new ListDropdownItemBinding((TextView) rootView, listItem);
  }
}
