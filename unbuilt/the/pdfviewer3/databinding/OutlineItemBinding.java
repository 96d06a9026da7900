/*
 * Binds the outline_item layout, a RelativeLayout root with a collapse icon, a page index text, a
 * spacer view and a title text. inflate builds the tree and passes the root to bind. bind requires
 * all four children, checked in a fixed order, and returns an instance only after every lookup
 * succeeds. The first missing child ends the checks with a NullPointerException that names its
 * resource.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class OutlineItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView outlineCollapse;

  @NonNull
  public final TextView outlinePageindex;

  /**
   * Typed only as View, so any view class with the outline_space ID satisfies the lookup.
   */
  @NonNull
  public final View outlineSpace;

  @NonNull
  public final TextView outlineTitle;

  private OutlineItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView outlineCollapse,
      @NonNull TextView outlinePageindex, @NonNull View outlineSpace,
      @NonNull TextView outlineTitle) {
    this.rootView = rootView;
    this.outlineCollapse = outlineCollapse;
    this.outlinePageindex = outlinePageindex;
    this.outlineSpace = outlineSpace;
    this.outlineTitle = outlineTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutlineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutlineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only to create layout params. When attachToParent is true, the
    // explicit addView needs a non-null parent.
    View root = inflater.inflate(R.layout.outline_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutlineItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves the first missing ID in it. If outline_space
    // is absent, outline_title is never searched.
    missingId: {
      id = R.id.outline_collapse;
      ImageView outlineCollapse = ViewBindings.findChildViewById(rootView, id);
      if (outlineCollapse == null) {
        break missingId;
      }

      id = R.id.outline_pageindex;
      TextView outlinePageindex = ViewBindings.findChildViewById(rootView, id);
      if (outlinePageindex == null) {
        break missingId;
      }

      id = R.id.outline_space;
      View outlineSpace = ViewBindings.findChildViewById(rootView, id);
      if (outlineSpace == null) {
        break missingId;
      }

      id = R.id.outline_title;
      TextView outlineTitle = ViewBindings.findChildViewById(rootView, id);
      if (outlineTitle == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout throws ClassCastException here.
      return new OutlineItemBinding((RelativeLayout) rootView, outlineCollapse, outlinePageindex,
          outlineSpace, outlineTitle);
    }
    // Reached only by a break; the resource name of id is used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
