/*
 * Binds the keybinding_action layout: a Spinner and a TextView inside a LinearLayout root. Callers
 * use the two fields directly. inflate creates the tree and delegates to bind, which looks up both
 * children in order. bind returns an instance only when both exist and otherwise throws a
 * NullPointerException naming the first missing one.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class KeybindingActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner keybindingActions;

  @NonNull
  public final TextView keybindingKey;

  private KeybindingActionBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner keybindingActions, @NonNull TextView keybindingKey) {
    this.rootView = rootView;
    this.keybindingActions = keybindingActions;
    this.keybindingKey = keybindingKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeybindingActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeybindingActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching gives the root parent-based layout params. The
    // explicit addView then attaches it only on request, and only with a non-null parent.
    View root = inflater.inflate(R.layout.keybinding_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeybindingActionBinding bind(@NonNull View rootView) {
    int id;
    // If keybinding_actions is missing, the break leaves id at that ID and keybinding_key is never
    // searched.
    missingId: {
      id = R.id.keybinding_actions;
      Spinner keybindingActions = ViewBindings.findChildViewById(rootView, id);
      if (keybindingActions == null) {
        break missingId;
      }

      id = R.id.keybinding_key;
      TextView keybindingKey = ViewBindings.findChildViewById(rootView, id);
      if (keybindingKey == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new KeybindingActionBinding((LinearLayout) rootView, keybindingActions, keybindingKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
