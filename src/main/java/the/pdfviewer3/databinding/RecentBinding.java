/*
 * Holds typed references to the views of the recent layout: a RelativeLayout root, a
 * BannerAdContainer, a ViewFlipper and a nested ToolbarActionbarBinding for the toolbar view.
 * Callers either inflate the layout, which then binds it, or pass an already inflated root to
 * bind. bind looks up each required id in a fixed order and stops at the first one it cannot find.
 * It then throws a NullPointerException naming that id's resource, so a returned binding always
 * has every field filled.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;
import the.pdfviewer3.ads.BannerAdContainer;

/**
 * A view binding for the recent.xml layout.
 */
@SuppressWarnings("unused")
public final class RecentBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootView;
  @NonNull public final BannerAdContainer bannerAdContainer;
  /**
   * Same object as rootView, since bind casts the root view to fill both fields.
   */
  @NonNull public final RelativeLayout mainscreen;
  @NonNull public final ToolbarActionbarBinding recentActivityToolbar;
  @NonNull public final ViewFlipper recentflip;
  private RecentBinding(
    @NonNull RelativeLayout rootView,
    @NonNull BannerAdContainer bannerAdContainer,
    @NonNull RelativeLayout mainscreen,
    @NonNull ToolbarActionbarBinding recentActivityToolbar,
    @NonNull ViewFlipper recentflip) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.mainscreen = mainscreen;
    this.recentActivityToolbar = recentActivityToolbar;
    this.recentflip = recentflip;
  }
  
  @Override @NonNull public RelativeLayout getRoot() {
    return rootView;
  }
  
  @NonNull public static RecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  
  @NonNull public static RecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so parent only supplies layout parameters; when
    // attachToParent is true it is added afterwards with addView, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
  
  @NonNull public static RecentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before testing the result, so after a break, id still names the
    // view that was not found.
    missingId: {
      id = R.id.banner_ad_container;
      BannerAdContainer bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      // The root itself is the mainscreen view; casting a root of another type throws
      // ClassCastException before the remaining lookups run.
      RelativeLayout mainscreen = (RelativeLayout) rootView;

      id = R.id.recent_activity_toolbar;
      View recentActivityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (recentActivityToolbar == null) {
        break missingId;
      }
      // The toolbar view is wrapped in its own binding, which casts it to Toolbar.
      ToolbarActionbarBinding binding_recentActivityToolbar = ToolbarActionbarBinding.bind(recentActivityToolbar);

      id = R.id.recentflip;
      ViewFlipper recentflip = ViewBindings.findChildViewById(rootView, id);
      if (recentflip == null) {
        break missingId;
      }

      return new RecentBinding((RelativeLayout) rootView, bannerAdContainer, mainscreen,
          binding_recentActivityToolbar, recentflip);
    }
    // getResourceName turns the int id into a package:type/entry string for the message; for
    // example, a missing recentflip ends the message with id/recentflip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
