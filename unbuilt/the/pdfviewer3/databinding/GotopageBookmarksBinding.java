/*
 * Holds typed references to the views of the gotopage_bookmarks layout, so callers do not need
 * their own findViewById lookups. Both inflate overloads build the view tree and hand its root to
 * bind. bind looks up three required children by ID and wraps them, together with the root, in a
 * new instance. A missing child ends in a NullPointerException that names its resource. The root
 * also serves as tabBookmarks, so two fields refer to one LinearLayout.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class GotopageBookmarksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bookmarkAdd;

  @NonNull
  public final View bookmarkRemoveAll;

  @NonNull
  public final ListView bookmarks;

  /**
   * Refers to the same LinearLayout object as rootView, not to a child found by ID.
   */
  @NonNull
  public final LinearLayout tabBookmarks;

  private GotopageBookmarksBinding(@NonNull LinearLayout rootView, @NonNull View bookmarkAdd,
      @NonNull View bookmarkRemoveAll, @NonNull ListView bookmarks,
      @NonNull LinearLayout tabBookmarks) {
    this.rootView = rootView;
    this.bookmarkAdd = bookmarkAdd;
    this.bookmarkRemoveAll = bookmarkRemoveAll;
    this.bookmarks = bookmarks;
    this.tabBookmarks = tabBookmarks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GotopageBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GotopageBookmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root, and
    // attaching is done separately below. When attachToParent is true, parent must therefore be
    // non-null.
    View root = inflater.inflate(R.layout.gotopage_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GotopageBookmarksBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. On a break, id still holds the ID of the
    // view that was not found, and the block is left without a break only through the return.
    missingId: {
      id = R.id.bookmark_add;
      View bookmarkAdd = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkAdd == null) {
        break missingId;
      }

      id = R.id.bookmark_remove_all;
      View bookmarkRemoveAll = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkRemoveAll == null) {
        break missingId;
      }

      id = R.id.bookmarks;
      ListView bookmarks = ViewBindings.findChildViewById(rootView, id);
      if (bookmarks == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout tabBookmarks = (LinearLayout) rootView;

      return new GotopageBookmarksBinding((LinearLayout) rootView, bookmarkAdd, bookmarkRemoveAll,
          bookmarks, tabBookmarks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
