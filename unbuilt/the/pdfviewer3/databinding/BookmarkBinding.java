/*
 * Exposes the views of one bookmark row: a BookmarkView, a ProgressBar and a removal view, under a
 * LinearLayout root. inflate builds the row and calls bind, which looks up the three ids in order
 * and throws naming the first missing one. Nothing here fills the views with bookmark data.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.melrodex.ui.viewer.views.BookmarkView;

import the.pdfviewer3.R;

public final class BookmarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BookmarkView bookmarkName;

  @NonNull
  public final ProgressBar bookmarkPage;

  /**
   * Typed as plain View, so the layout may use any widget for this id without bind failing on its
   * type.
   */
  @NonNull
  public final View bookmarkRemove;

  private BookmarkBinding(@NonNull LinearLayout rootView, @NonNull BookmarkView bookmarkName,
      @NonNull ProgressBar bookmarkPage, @NonNull View bookmarkRemove) {
    this.rootView = rootView;
    this.bookmarkName = bookmarkName;
    this.bookmarkPage = bookmarkPage;
    this.bookmarkRemove = bookmarkRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent gives the row that parent's layout params even when attachToParent is
    // false; only with true is the row also added through addView.
    View root = inflater.inflate(R.layout.bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bookmarkName;
      BookmarkView bookmarkName = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkName == null) {
        break missingId;
      }

      id = R.id.bookmarkPage;
      ProgressBar bookmarkPage = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkPage == null) {
        break missingId;
      }

      // The resource id uses an underscore (bookmark_remove) while the field name is camel-case,
      // so renaming either side must keep this lookup in step with the layout.
      id = R.id.bookmark_remove;
      View bookmarkRemove = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkRemove == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three lookups
      // succeeded.
      return new BookmarkBinding((LinearLayout) rootView, bookmarkName, bookmarkPage,
          bookmarkRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
