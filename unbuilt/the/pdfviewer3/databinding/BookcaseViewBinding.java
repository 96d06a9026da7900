/*
 * Binds the bookcase layout, whose top element is itself a BookcaseView holding a ViewPager and a
 * TabLayout. inflate builds it and calls bind. bind takes the root as the Bookcase field without
 * any lookup, so rootView and Bookcase always refer to the same object, and only Shelves and tabs
 * are searched by id.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.melrodex.ui.library.views.BookcaseView;

import the.pdfviewer3.R;

public final class BookcaseViewBinding implements ViewBinding {
  @NonNull
  private final BookcaseView rootView;

  /**
   * Same object as rootView; both are kept so callers can use either name.
   */
  @NonNull
  public final BookcaseView Bookcase;

  @NonNull
  public final ViewPager Shelves;

  @NonNull
  public final TabLayout tabs;

  private BookcaseViewBinding(@NonNull BookcaseView rootView, @NonNull BookcaseView Bookcase,
      @NonNull ViewPager Shelves, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.Bookcase = Bookcase;
    this.Shelves = Shelves;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public BookcaseView getRoot() {
    return rootView;
  }

  @NonNull
  public static BookcaseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookcaseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bookcase_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookcaseViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // There is no null check here. A root of another type throws ClassCastException before any
      // id lookup runs, unlike the other bindings, where the cast follows the lookups.
      BookcaseView Bookcase = (BookcaseView) rootView;

      // id is first assigned here, so the error path below can only ever report Shelves or tabs.
      id = R.id.Shelves;
      ViewPager Shelves = ViewBindings.findChildViewById(rootView, id);
      if (Shelves == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The second cast repeats the one above for the private root field and cannot fail once the
      // first has succeeded.
      return new BookcaseViewBinding((BookcaseView) rootView, Bookcase, Shelves, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
