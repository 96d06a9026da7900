/*
 * Gives callers typed handles to the about screen's ten TextViews and three WebViews under a
 * ScrollView root. Either inflate overload builds the layout and passes the new root to bind,
 * which looks up every view by id and only then builds the holder. bind can also be used on a root
 * inflated elsewhere. All fields are final and set once from views found under the same root, so
 * one holder never mixes views from two inflations.
 */
package the.pdfviewer3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import the.pdfviewer3.R;

public final class AboutBinding implements ViewBinding {
  /**
   * Typed as ScrollView so getRoot returns it without a cast; bind casts whatever root it
   * receives, which throws ClassCastException if the layout's top view is another type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutTitle;

  @NonNull
  public final TextView acknowledgements;

  @NonNull
  public final TextView applicationInfo;

  @NonNull
  public final WebView applicationInfoWebview;

  @NonNull
  public final TextView attributions;

  @NonNull
  public final WebView attributionsWebView;

  @NonNull
  public final TextView copyright;

  @NonNull
  public final TextView licenses;

  @NonNull
  public final WebView licensesWebView;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView privacyCenter;

  @NonNull
  public final TextView rateApp;

  @NonNull
  public final TextView terms;

  private AboutBinding(@NonNull ScrollView rootView, @NonNull TextView aboutTitle,
      @NonNull TextView acknowledgements, @NonNull TextView applicationInfo,
      @NonNull WebView applicationInfoWebview, @NonNull TextView attributions,
      @NonNull WebView attributionsWebView, @NonNull TextView copyright, @NonNull TextView licenses,
      @NonNull WebView licensesWebView, @NonNull TextView privacy, @NonNull TextView privacyCenter,
      @NonNull TextView rateApp, @NonNull TextView terms) {
    this.rootView = rootView;
    this.aboutTitle = aboutTitle;
    this.acknowledgements = acknowledgements;
    this.applicationInfo = applicationInfo;
    this.applicationInfoWebview = applicationInfoWebview;
    this.attributions = attributions;
    this.attributionsWebView = attributionsWebView;
    this.copyright = copyright;
    this.licenses = licenses;
    this.licensesWebView = licensesWebView;
    this.privacy = privacy;
    this.privacyCenter = privacyCenter;
    this.rateApp = rateApp;
    this.terms = terms;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout params and stays unattached until the
    // caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is always passed, so the inflater only uses parent to build the root's layout params.
    // Attaching is done by addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id set to that view's id, so the code
    // after the block reports exactly which view was missing. The return inside runs only when all
    // thirteen views are found.
    missingId: {
      id = R.id.about_title;
      TextView aboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (aboutTitle == null) {
        break missingId;
      }

      id = R.id.acknowledgements;
      TextView acknowledgements = ViewBindings.findChildViewById(rootView, id);
      if (acknowledgements == null) {
        break missingId;
      }

      id = R.id.applicationInfo;
      TextView applicationInfo = ViewBindings.findChildViewById(rootView, id);
      if (applicationInfo == null) {
        break missingId;
      }

      id = R.id.applicationInfoWebview;
      WebView applicationInfoWebview = ViewBindings.findChildViewById(rootView, id);
      if (applicationInfoWebview == null) {
        break missingId;
      }

      id = R.id.attributions;
      TextView attributions = ViewBindings.findChildViewById(rootView, id);
      if (attributions == null) {
        break missingId;
      }

      id = R.id.attributionsWebView;
      WebView attributionsWebView = ViewBindings.findChildViewById(rootView, id);
      if (attributionsWebView == null) {
        break missingId;
      }

      id = R.id.copyright;
      TextView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      id = R.id.licenses;
      TextView licenses = ViewBindings.findChildViewById(rootView, id);
      if (licenses == null) {
        break missingId;
      }

      id = R.id.licensesWebView;
      WebView licensesWebView = ViewBindings.findChildViewById(rootView, id);
      if (licensesWebView == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.privacyCenter;
      TextView privacyCenter = ViewBindings.findChildViewById(rootView, id);
      if (privacyCenter == null) {
        break missingId;
      }

      id = R.id.rate_app;
      TextView rateApp = ViewBindings.findChildViewById(rootView, id);
      if (rateApp == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a root of the wrong type surfaces as
      // ClassCastException only once all child ids were found.
      return new AboutBinding((ScrollView) rootView, aboutTitle, acknowledgements, applicationInfo,
          applicationInfoWebview, attributions, attributionsWebView, copyright, licenses,
          licensesWebView, privacy, privacyCenter, rateApp, terms);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, for
    // example ending in id/terms when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
