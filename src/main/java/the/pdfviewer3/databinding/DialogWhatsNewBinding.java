/*
 * Gives typed access to the seven child views of the dialog_whats_new layout: its title, subtitle,
 * body, included text, close button and continue control. Inflation feeds the new root into bind,
 * which fetches each child by ID in alphabetical order of resource name and builds the instance
 * only when all are present. The first absent child ends binding with a NullPointerException that
 * carries its resource name, so no partly bound object is ever returned.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class DialogWhatsNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final TextView whatsNewBodyText;

  /**
   * The continue control is a FrameLayout, and its label is the separate whatsNewContinueText
   * field, so text is set there rather than on the frame.
   */
  @NonNull
  public final FrameLayout whatsNewContinue;

  @NonNull
  public final TextView whatsNewContinueText;

  @NonNull
  public final TextView whatsNewIncludedText;

  @NonNull
  public final TextView whatsNewSubtitle;

  @NonNull
  public final TextView whatsNewTitle;

  private DialogWhatsNewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeButton, @NonNull TextView whatsNewBodyText,
      @NonNull FrameLayout whatsNewContinue, @NonNull TextView whatsNewContinueText,
      @NonNull TextView whatsNewIncludedText, @NonNull TextView whatsNewSubtitle,
      @NonNull TextView whatsNewTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.whatsNewBodyText = whatsNewBodyText;
    this.whatsNewContinue = whatsNewContinue;
    this.whatsNewContinueText = whatsNewContinueText;
    this.whatsNewIncludedText = whatsNewIncludedText;
    this.whatsNewSubtitle = whatsNewSubtitle;
    this.whatsNewTitle = whatsNewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWhatsNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWhatsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root, not the parent. Attaching happens
    // below instead, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_whats_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWhatsNewBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its ID.
    int id;
    // Only the first missing child is reported: if both whats_new_subtitle and whats_new_title are
    // absent, the block breaks at subtitle and title is never looked up.
    missingId: {
      id = R.id.close_button;
      FrameLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.whats_new_body_text;
      TextView whatsNewBodyText = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewBodyText == null) {
        break missingId;
      }

      id = R.id.whats_new_continue;
      FrameLayout whatsNewContinue = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewContinue == null) {
        break missingId;
      }

      id = R.id.whats_new_continue_text;
      TextView whatsNewContinueText = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewContinueText == null) {
        break missingId;
      }

      id = R.id.whats_new_included_text;
      TextView whatsNewIncludedText = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewIncludedText == null) {
        break missingId;
      }

      id = R.id.whats_new_subtitle;
      TextView whatsNewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewSubtitle == null) {
        break missingId;
      }

      id = R.id.whats_new_title;
      TextView whatsNewTitle = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewTitle == null) {
        break missingId;
      }

      // Casting assumes a LinearLayout root; any other root type raises ClassCastException even
      // after all lookups succeed.
      return new DialogWhatsNewBinding((LinearLayout) rootView, closeButton, whatsNewBodyText,
          whatsNewContinue, whatsNewContinueText, whatsNewIncludedText, whatsNewSubtitle,
          whatsNewTitle);
    }
    // getResourceName turns the failed numeric id into a readable name such as
    // the.pdfviewer3:id/close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
