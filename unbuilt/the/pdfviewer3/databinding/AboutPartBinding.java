/*
 * Wraps one inflated about_part layout, whose RelativeLayout root holds a single TextView, in a
 * holder that exposes both. inflate builds the layout and forwards the root to bind, which finds
 * the text view by id or throws naming the missing id.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class AboutPartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aboutPartText;

  private AboutPartBinding(@NonNull RelativeLayout rootView, @NonNull TextView aboutPartText) {
    this.rootView = rootView;
    this.aboutPartText = aboutPartText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; with attachToParent true it is added through
    // addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.about_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutPartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.about_partText;
      TextView aboutPartText = ViewBindings.findChildViewById(rootView, id);
      if (aboutPartText == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new AboutPartBinding((RelativeLayout) rootView, aboutPartText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
