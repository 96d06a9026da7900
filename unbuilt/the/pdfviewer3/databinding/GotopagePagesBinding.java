/*
 * Binds the gotopage_pages layout: a text field, a seek bar, and three LinearLayouts. Callers
 * reach these through final fields instead of searching the tree. inflate creates the tree under
 * an optional parent, and bind checks five required children in a fixed order before building the
 * instance. The first child that is absent stops the checks and produces a NullPointerException.
 * The root view itself is stored twice, as rootView and as tabPages.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class GotopagePagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout goToButton;

  @NonNull
  public final EditText pageNumberTextEdit;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final LinearLayout seekbarMinus;

  @NonNull
  public final LinearLayout seekbarPlus;

  /**
   * Same object as rootView; it is taken from the root, not found among the children.
   */
  @NonNull
  public final LinearLayout tabPages;

  private GotopagePagesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout goToButton,
      @NonNull EditText pageNumberTextEdit, @NonNull SeekBar seekbar,
      @NonNull LinearLayout seekbarMinus, @NonNull LinearLayout seekbarPlus,
      @NonNull LinearLayout tabPages) {
    this.rootView = rootView;
    this.goToButton = goToButton;
    this.pageNumberTextEdit = pageNumberTextEdit;
    this.seekbar = seekbar;
    this.seekbarMinus = seekbarMinus;
    this.seekbarPlus = seekbarPlus;
    this.tabPages = tabPages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GotopagePagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GotopagePagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root get layout params that suit the parent
    // without joining it yet. attachToParent=true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.gotopage_pages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GotopagePagesBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in declaration order and stop at the first miss. If seekbar is absent, id is
    // left as R.id.seekbar, the break skips the seekbar_minus and seekbar_plus searches, and only
    // seekbar is reported.
    missingId: {
      id = R.id.goToButton;
      LinearLayout goToButton = ViewBindings.findChildViewById(rootView, id);
      if (goToButton == null) {
        break missingId;
      }

      id = R.id.pageNumberTextEdit;
      EditText pageNumberTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (pageNumberTextEdit == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.seekbar_minus;
      LinearLayout seekbarMinus = ViewBindings.findChildViewById(rootView, id);
      if (seekbarMinus == null) {
        break missingId;
      }

      id = R.id.seekbar_plus;
      LinearLayout seekbarPlus = ViewBindings.findChildViewById(rootView, id);
      if (seekbarPlus == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a LinearLayout.
      LinearLayout tabPages = (LinearLayout) rootView;

      return new GotopagePagesBinding((LinearLayout) rootView, goToButton, pageNumberTextEdit,
          seekbar, seekbarMinus, seekbarPlus, tabPages);
    }
    // Turns the numeric ID into its resource name, so the message identifies the absent view by
    // name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
