/*
 * Gives typed access to the tray's eleven views: the call-to-action button, the two plan options,
 * and the texts for price, billing terms, restore, "Not now" and the legal links. inflate puts the
 * layout's views into the given parent and binds on that parent; bind checks the ids in a fixed
 * order and throws on the first one missing, so a returned binding holds all eleven.
 * SubscriptionTrayView keeps this object as its binding, and its inflate() fills both option views
 * once this binding exists.
 */
package com.torverel.billing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.billing.R;
import com.torverel.billing.view.SubscriptionOptionView;

/**
 * A view binding for the mm_billing_subscription_tray_view.xml layout, whose root is a merge: the
 * views are inflated into the parent, which becomes the root.
 */
public final class MmBillingSubscriptionTrayViewBinding implements ViewBinding {
  /**
   * The parent given to inflate or the view given to bind, not a view taken from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button buttonCta;

  @NonNull
  public final LinearLayout mainContainer;

  /**
   * Found by id like the others; binding does not fill the option views' own content.
   */
  @NonNull
  public final SubscriptionOptionView optionViewFirst;

  @NonNull
  public final SubscriptionOptionView optionViewSecond;

  @NonNull
  public final TextView termsAndPrivacyDivider;

  @NonNull
  public final TextView textNotNow;

  @NonNull
  public final TextView textPriceBelowCta;

  @NonNull
  public final TextView textPrivacyPolicy;

  @NonNull
  public final TextView textRecurringBilling;

  @NonNull
  public final TextView textRestore;

  @NonNull
  public final TextView textTermsOfService;

  /**
   * Private, so a binding exists only after bind has found every view.
   */
  private MmBillingSubscriptionTrayViewBinding(@NonNull View rootView, @NonNull Button buttonCta,
      @NonNull LinearLayout mainContainer, @NonNull SubscriptionOptionView optionViewFirst,
      @NonNull SubscriptionOptionView optionViewSecond, @NonNull TextView termsAndPrivacyDivider,
      @NonNull TextView textNotNow, @NonNull TextView textPriceBelowCta,
      @NonNull TextView textPrivacyPolicy, @NonNull TextView textRecurringBilling,
      @NonNull TextView textRestore, @NonNull TextView textTermsOfService) {
    this.rootView = rootView;
    this.buttonCta = buttonCta;
    this.mainContainer = mainContainer;
    this.optionViewFirst = optionViewFirst;
    this.optionViewSecond = optionViewSecond;
    this.termsAndPrivacyDivider = termsAndPrivacyDivider;
    this.textNotNow = textNotNow;
    this.textPriceBelowCta = textPriceBelowCta;
    this.textPrivacyPolicy = textPrivacyPolicy;
    this.textRecurringBilling = textRecurringBilling;
    this.textRestore = textRestore;
    this.textTermsOfService = textTermsOfService;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MmBillingSubscriptionTrayViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Runs despite the annotation, so a null parent fails here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches to parent on each call; inflating twice into one parent adds a second set of views.
    inflater.inflate(R.layout.mm_billing_subscription_tray_view, parent);
    return bind(parent);
  }

  @NonNull
  public static MmBillingSubscriptionTrayViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id on the missing view for the message
    // built after the block.
    missingId: {
      id = R.id.buttonCta;
      Button buttonCta = ViewBindings.findChildViewById(rootView, id);
      if (buttonCta == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.optionViewFirst;
      // A view of another type under this id throws ClassCastException here instead of reaching
      // the missing-id message.
      SubscriptionOptionView optionViewFirst = ViewBindings.findChildViewById(rootView, id);
      if (optionViewFirst == null) {
        break missingId;
      }

      id = R.id.optionViewSecond;
      SubscriptionOptionView optionViewSecond = ViewBindings.findChildViewById(rootView, id);
      if (optionViewSecond == null) {
        break missingId;
      }

      id = R.id.termsAndPrivacyDivider;
      TextView termsAndPrivacyDivider = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyDivider == null) {
        break missingId;
      }

      id = R.id.textNotNow;
      TextView textNotNow = ViewBindings.findChildViewById(rootView, id);
      if (textNotNow == null) {
        break missingId;
      }

      id = R.id.textPriceBelowCta;
      TextView textPriceBelowCta = ViewBindings.findChildViewById(rootView, id);
      if (textPriceBelowCta == null) {
        break missingId;
      }

      id = R.id.textPrivacyPolicy;
      TextView textPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.textRecurringBilling;
      TextView textRecurringBilling = ViewBindings.findChildViewById(rootView, id);
      if (textRecurringBilling == null) {
        break missingId;
      }

      id = R.id.textRestore;
      TextView textRestore = ViewBindings.findChildViewById(rootView, id);
      if (textRestore == null) {
        break missingId;
      }

      id = R.id.textTermsOfService;
      TextView textTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (textTermsOfService == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded.
      return new MmBillingSubscriptionTrayViewBinding(rootView, buttonCta, mainContainer,
          optionViewFirst, optionViewSecond, termsAndPrivacyDivider, textNotNow, textPriceBelowCta,
          textPrivacyPolicy, textRecurringBilling, textRestore, textTermsOfService);
    }
    // Turns the id into its package:id/name resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
