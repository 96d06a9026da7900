/*
 * Gives typed access to the dialog_snowboard_party_aspen layout: an icon and title, body, action
 * and close labels, all inside a ScrollView root. Inflation passes the new root to bind, which
 * requires all five children and checks iv_icon, tv_action, tv_body, tv_close and tv_title in that
 * order. The first one absent stops binding with a NullPointerException carrying its resource
 * name.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class DialogSnowboardPartyAspenBinding implements ViewBinding {
  /**
   * A ScrollView root, so getRoot returns the scroll container rather than the content inside it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvTitle;

  private DialogSnowboardPartyAspenBinding(@NonNull ScrollView rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvAction, @NonNull TextView tvBody,
      @NonNull TextView tvClose, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvAction = tvAction;
    this.tvBody = tvBody;
    this.tvClose = tvClose;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSnowboardPartyAspenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSnowboardPartyAspenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout root rather than the parent; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_snowboard_party_aspen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSnowboardPartyAspenBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its ID.
    int id;
    // Check order fixes which ID is reported: with tv_body and tv_title both absent, the message
    // names tv_body.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes a ScrollView root and throws ClassCastException otherwise.
      return new DialogSnowboardPartyAspenBinding((ScrollView) rootView, ivIcon, tvAction, tvBody,
          tvClose, tvTitle);
    }
    // getResourceName turns the failed numeric id into a name such as the.pdfviewer3:id/tv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
