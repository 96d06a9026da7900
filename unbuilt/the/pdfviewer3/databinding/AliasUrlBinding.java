/*
 * Binds a form layout of four EditTexts, four TextViews and one CheckBox, all under a LinearLayout
 * root. inflate produces the view tree and delegates to bind. bind looks each view up by id: first
 * the check box, then the edit fields, then the text views. It builds the holder only when all
 * nine are found. Reading the entered values and reacting to the check box are not done here, so
 * whoever holds the binding must handle both.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class AliasUrlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only CheckBox in the binding. bind resolves it before any text field, so a layout lacking
   * it fails on checkAuth no matter what else is absent.
   */
  @NonNull
  public final CheckBox checkAuth;

  @NonNull
  public final EditText editAlias;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText editURL;

  @NonNull
  public final EditText editUsername;

  @NonNull
  public final TextView textAlias;

  @NonNull
  public final TextView textPassword;

  @NonNull
  public final TextView textURL;

  @NonNull
  public final TextView textUsername;

  private AliasUrlBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkAuth,
      @NonNull EditText editAlias, @NonNull EditText editPassword, @NonNull EditText editURL,
      @NonNull EditText editUsername, @NonNull TextView textAlias, @NonNull TextView textPassword,
      @NonNull TextView textURL, @NonNull TextView textUsername) {
    this.rootView = rootView;
    this.checkAuth = checkAuth;
    this.editAlias = editAlias;
    this.editPassword = editPassword;
    this.editURL = editURL;
    this.editUsername = editUsername;
    this.textAlias = textAlias;
    this.textPassword = textPassword;
    this.textURL = textURL;
    this.textUsername = textUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AliasUrlBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent: the root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AliasUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params; attachment happens through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.alias_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AliasUrlBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the failed lookup. For example, if editURL and textURL are both
    // missing, the block exits at editURL, because it is checked fourth and textURL eighth.
    missingId: {
      id = R.id.checkAuth;
      CheckBox checkAuth = ViewBindings.findChildViewById(rootView, id);
      if (checkAuth == null) {
        break missingId;
      }

      id = R.id.editAlias;
      EditText editAlias = ViewBindings.findChildViewById(rootView, id);
      if (editAlias == null) {
        break missingId;
      }

      id = R.id.editPassword;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.editURL;
      EditText editURL = ViewBindings.findChildViewById(rootView, id);
      if (editURL == null) {
        break missingId;
      }

      id = R.id.editUsername;
      EditText editUsername = ViewBindings.findChildViewById(rootView, id);
      if (editUsername == null) {
        break missingId;
      }

      id = R.id.textAlias;
      TextView textAlias = ViewBindings.findChildViewById(rootView, id);
      if (textAlias == null) {
        break missingId;
      }

      id = R.id.textPassword;
      TextView textPassword = ViewBindings.findChildViewById(rootView, id);
      if (textPassword == null) {
        break missingId;
      }

      id = R.id.textURL;
      TextView textURL = ViewBindings.findChildViewById(rootView, id);
      if (textURL == null) {
        break missingId;
      }

      id = R.id.textUsername;
      TextView textUsername = ViewBindings.findChildViewById(rootView, id);
      if (textUsername == null) {
        break missingId;
      }

      // The root cast happens only after all nine lookups succeed; a non-LinearLayout root then
      // throws ClassCastException.
      return new AliasUrlBinding((LinearLayout) rootView, checkAuth, editAlias, editPassword,
          editURL, editUsername, textAlias, textPassword, textURL, textUsername);
    }
    // Converts the failed id to its resource name so the exception text identifies the view, not
    // just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
