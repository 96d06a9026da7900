/*
 * Wraps the mm_rating_prompt layout for the pre-prompt: inflate creates the view tree and bind
 * looks up its six views by ID, keeping them as final fields. bind runs the lookups in a labeled
 * block; a failed lookup breaks out with id still holding that view's ID, which the code after the
 * block turns into an exception naming it.
 */
package io.torverel.app.review.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.torverel.app.review.R;

/**
 * A view binding for the mm_rating_prompt.xml layout.
 */
public final class MmRatingPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final Button buttonRate;

  @NonNull
  public final TextView buttonSupport;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private MmRatingPromptBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIcon,
      @NonNull ImageView buttonClose, @NonNull Button buttonRate, @NonNull TextView buttonSupport,
      @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.buttonClose = buttonClose;
    this.buttonRate = buttonRate;
    this.buttonSupport = buttonSupport;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MmRatingPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MmRatingPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is the layout root that bind needs,
    // then adds it to the parent when asked.
    View root = inflater.inflate(R.layout.mm_rating_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MmRatingPromptBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order; if buttonRate is absent, the block is left with id =
    // R.id.buttonRate and the exception names that resource.
    missingId: {
      id = R.id.appIcon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonRate;
      Button buttonRate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRate == null) {
        break missingId;
      }

      id = R.id.buttonSupport;
      TextView buttonSupport = ViewBindings.findChildViewById(rootView, id);
      if (buttonSupport == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root view must be a LinearLayout; any other type fails this cast.
      return new MmRatingPromptBinding((LinearLayout) rootView, appIcon, buttonClose, buttonRate,
          buttonSupport, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so a layout lacking any of the six views never yields a
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
