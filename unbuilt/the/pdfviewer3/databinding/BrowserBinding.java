/*
 * Gives typed access to the browser layout: a banner ad container, a ViewFlipper, the toolbar and
 * the root ConstraintLayout. bind looks up the banner container, the flipper and the toolbar in
 * that order, and fails with a NullPointerException named after the first one absent. The toolbar
 * is not stored as a raw view but wrapped in its own ToolbarActionbarBinding, so its children are
 * reached through that nested object.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;
import the.pdfviewer3.ads.BannerAdContainer;

public final class BrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerAdContainer bannerAdContainer;

  @NonNull
  public final ViewFlipper browserflip;

  /**
   * Same object as rootView: bind assigns the root here, so the top-level ConstraintLayout is
   * reachable under both names.
   */
  @NonNull
  public final ConstraintLayout mainscreen;

  @NonNull
  public final ToolbarActionbarBinding toolbar;

  private BrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerAdContainer bannerAdContainer, @NonNull ViewFlipper browserflip,
      @NonNull ConstraintLayout mainscreen, @NonNull ToolbarActionbarBinding toolbar) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.browserflip = browserflip;
    this.mainscreen = mainscreen;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the layout root rather than the parent; attachToParent true
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its ID.
    int id;
    missingId: {
      id = R.id.banner_ad_container;
      BannerAdContainer bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.browserflip;
      ViewFlipper browserflip = ViewBindings.findChildViewById(rootView, id);
      if (browserflip == null) {
        break missingId;
      }

      // The root itself is the mainscreen view, so it is cast instead of searched for and can
      // never be the reported missing ID.
      ConstraintLayout mainscreen = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The found toolbar view becomes the root passed to ToolbarActionbarBinding.bind.
      ToolbarActionbarBinding binding_toolbar = ToolbarActionbarBinding.bind(toolbar);

      return new BrowserBinding((ConstraintLayout) rootView, bannerAdContainer, browserflip,
          mainscreen, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
