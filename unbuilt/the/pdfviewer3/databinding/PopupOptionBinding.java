/*
 * Binds the popup_option layout, a RelativeLayout root with one required ImageView. inflate builds
 * the tree, attaches it when asked, and passes the root to bind. bind finds the image by ID and
 * wraps it with the root, or throws a NullPointerException naming the missing resource.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class PopupOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView popupItemImage;

  private PopupOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView popupItemImage) {
    this.rootView = rootView;
    this.popupItemImage = popupItemImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.popup_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOptionBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break always leaves id at R.id.popup_item_image.
    missingId: {
      id = R.id.popup_item_image;
      ImageView popupItemImage = ViewBindings.findChildViewById(rootView, id);
      if (popupItemImage == null) {
        break missingId;
      }

      return new PopupOptionBinding((RelativeLayout) rootView, popupItemImage);
    }
    // Turns the numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
