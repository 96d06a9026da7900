/*
 * Binds the keybinding_group layout, which has a single required TextView under a RelativeLayout
 * root. inflate builds the tree and passes the root to bind. bind finds the text view by ID and
 * wraps it with the root, or throws a NullPointerException naming the ID when it is absent.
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

public final class KeybindingGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView keybindingGroupText;

  private KeybindingGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView keybindingGroupText) {
    this.rootView = rootView;
    this.keybindingGroupText = keybindingGroupText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeybindingGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeybindingGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; with attachToParent true it must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.keybinding_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeybindingGroupBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break always reports keybinding_groupText.
    missingId: {
      id = R.id.keybinding_groupText;
      TextView keybindingGroupText = ViewBindings.findChildViewById(rootView, id);
      if (keybindingGroupText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new KeybindingGroupBinding((RelativeLayout) rootView, keybindingGroupText);
    }
    // Resolves the numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
