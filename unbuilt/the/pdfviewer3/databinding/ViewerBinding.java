/*
 * View binding for the viewer layout, whose root is a LinearLayout. inflate builds the view tree
 * and hands it to bind, which looks up each required child by id and keeps the results as final
 * fields. If any lookup fails, bind throws a NullPointerException that names the missing resource,
 * so a binding that exists always has every view. mainContainer is not looked up: it is the root
 * itself.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.melrodex.ui.viewer.views.PageViewZoomControls;

import the.pdfviewer3.R;
import the.pdfviewer3.ads.BannerAdContainer;
import the.pdfviewer3.customviews.circulartimerview.CircularTimerView;

public final class ViewerBinding implements ViewBinding {
  /**
   * Holds the same object as mainContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerAdContainer bannerAdContainer;

  @NonNull
  public final FrameLayout framelayout;

  @NonNull
  public final CircularTimerView interstitialTimer;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final ImageView viewerToolbarAccessibility;

  @NonNull
  public final ImageView viewerToolbarBookmark;

  @NonNull
  public final ImageView viewerToolbarEbookMode;

  @NonNull
  public final ImageView viewerToolbarEbookPremium;

  @NonNull
  public final ImageView viewerToolbarNightMode;

  @NonNull
  public final ImageView viewerToolbarSearch;

  @NonNull
  public final PageViewZoomControls zoom;

  private ViewerBinding(@NonNull LinearLayout rootView, @NonNull BannerAdContainer bannerAdContainer,
      @NonNull FrameLayout framelayout, @NonNull CircularTimerView interstitialTimer,
      @NonNull LinearLayout mainContainer, @NonNull ImageView viewerToolbarAccessibility,
      @NonNull ImageView viewerToolbarBookmark, @NonNull ImageView viewerToolbarEbookMode,
      @NonNull ImageView viewerToolbarEbookPremium, @NonNull ImageView viewerToolbarNightMode,
      @NonNull ImageView viewerToolbarSearch, @NonNull PageViewZoomControls zoom) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.framelayout = framelayout;
    this.interstitialTimer = interstitialTimer;
    this.mainContainer = mainContainer;
    this.viewerToolbarAccessibility = viewerToolbarAccessibility;
    this.viewerToolbarBookmark = viewerToolbarBookmark;
    this.viewerToolbarEbookMode = viewerToolbarEbookMode;
    this.viewerToolbarEbookPremium = viewerToolbarEbookPremium;
    this.viewerToolbarNightMode = viewerToolbarNightMode;
    this.viewerToolbarSearch = viewerToolbarSearch;
    this.zoom = zoom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes from the XML are not resolved against any
   * container.
   */
  @NonNull
  public static ViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params, and attaching is done by hand, so root stays
    // the inflated view rather than the parent. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id of the
    // missing view, which skips the constructor.
    missingId: {
      id = R.id.banner_ad_container;
      // Searches the subtree under rootView for the id.
      BannerAdContainer bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.framelayout;
      FrameLayout framelayout = ViewBindings.findChildViewById(rootView, id);
      if (framelayout == null) {
        break missingId;
      }

      id = R.id.interstitial_timer;
      CircularTimerView interstitialTimer = ViewBindings.findChildViewById(rootView, id);
      if (interstitialTimer == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, so this view can never be missing; a root that
      // is not a LinearLayout fails here with a ClassCastException.
      LinearLayout mainContainer = (LinearLayout) rootView;

      id = R.id.viewer_toolbar_accessibility;
      ImageView viewerToolbarAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (viewerToolbarAccessibility == null) {
        break missingId;
      }

      id = R.id.viewer_toolbar_bookmark;
      ImageView viewerToolbarBookmark = ViewBindings.findChildViewById(rootView, id);
      if (viewerToolbarBookmark == null) {
        break missingId;
      }

      id = R.id.viewer_toolbar_ebook_mode;
      ImageView viewerToolbarEbookMode = ViewBindings.findChildViewById(rootView, id);
      if (viewerToolbarEbookMode == null) {
        break missingId;
      }

      id = R.id.viewer_toolbar_ebook_premium;
      ImageView viewerToolbarEbookPremium = ViewBindings.findChildViewById(rootView, id);
      if (viewerToolbarEbookPremium == null) {
        break missingId;
      }

      id = R.id.viewer_toolbar_night_mode;
      ImageView viewerToolbarNightMode = ViewBindings.findChildViewById(rootView, id);
      if (viewerToolbarNightMode == null) {
        break missingId;
      }

      id = R.id.viewer_toolbar_search;
      ImageView viewerToolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (viewerToolbarSearch == null) {
        break missingId;
      }

      id = R.id.zoom;
      PageViewZoomControls zoom = ViewBindings.findChildViewById(rootView, id);
      if (zoom == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views.
      return new ViewerBinding((LinearLayout) rootView, bannerAdContainer, framelayout,
          interstitialTimer, mainContainer, viewerToolbarAccessibility, viewerToolbarBookmark,
          viewerToolbarEbookMode, viewerToolbarEbookPremium, viewerToolbarNightMode,
          viewerToolbarSearch, zoom);
    }
    // getResourceName gives the package:type/entry form; for example, a missing zoom view yields
    // the message "Missing required view with ID: the.pdfviewer3:id/zoom".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
