/*
 * Gives typed access to the views of the dialog_upgrade layout: a subscription tray, a title and a
 * close icon. Both inflate methods build the view tree and hand its root to bind. bind looks up
 * each required child in turn and then builds the instance. If any lookup fails, binding stops
 * with a NullPointerException naming that view's resource. The fields are final, so an instance
 * keeps pointing at the same views, and getRoot returns the LinearLayout to place in a dialog or
 * parent.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.billing.view.SubscriptionTrayView;

import the.pdfviewer3.R;

public final class DialogUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SubscriptionTrayView subscriptionTrayView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView upgradeDialogClose;

  private DialogUpgradeBinding(@NonNull LinearLayout rootView,
      @NonNull SubscriptionTrayView subscriptionTrayView, @NonNull TextView title,
      @NonNull ImageView upgradeDialogClose) {
    this.rootView = rootView;
    this.subscriptionTrayView = subscriptionTrayView;
    this.title = title;
    this.upgradeDialogClose = upgradeDialogClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout's own root rather than the parent, which bind
    // needs. The parent still supplies layout parameters, so attachToParent true needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.subscriptionTrayView;
      SubscriptionTrayView subscriptionTrayView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTrayView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.upgrade_dialog_close;
      ImageView upgradeDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (upgradeDialogClose == null) {
        break missingId;
      }

      return new DialogUpgradeBinding((LinearLayout) rootView, subscriptionTrayView, title,
          upgradeDialogClose);
    }
    // id still holds the lookup that broke out, so a missing close icon reports
    // the.pdfviewer3:id/upgrade_dialog_close in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
