/*
 * Wraps a layout made of a single EditText, which serves as both the root and the editBookmark
 * field. bind performs no id lookup at all; it only checks for null and casts the given view.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import the.pdfviewer3.R;

public final class BookmarkEditBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText editBookmark;

  private BookmarkEditBinding(@NonNull EditText rootView, @NonNull EditText editBookmark) {
    this.rootView = rootView;
    this.editBookmark = editBookmark;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookmark_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkEditBinding bind(@NonNull View rootView) {
    // With no children to find, a null root is one of only two ways bind can fail; the other is a
    // ClassCastException from a root that is not an EditText.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText editBookmark = (EditText) rootView;

    // The same EditText is passed twice, so getRoot() and editBookmark always return one object.
    return new BookmarkEditBinding((EditText) rootView, editBookmark);
  }
}
