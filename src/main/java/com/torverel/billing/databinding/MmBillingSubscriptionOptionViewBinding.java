/*
 * Gives typed access to the seven views of one plan option, such as its radio button, badge and
 * price texts. inflate puts the layout's views into the given parent and binds on that parent;
 * bind searches under whatever root it is given and either returns every reference or throws
 * naming the first missing id. The references are fixed once bind returns.
 */
package com.torverel.billing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.billing.R;

/**
 * A view binding for the mm_billing_subscription_option_view.xml layout, whose root is a merge:
 * the views are inflated into the parent, which becomes the root.
 */
public final class MmBillingSubscriptionOptionViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout mainContentContainer;

  @NonNull
  public final AppCompatRadioButton radioButton;

  @NonNull
  public final TextView textBadge;

  @NonNull
  public final TextView textCrossedOutPrice;

  @NonNull
  public final TextView textOriginalPrice;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private MmBillingSubscriptionOptionViewBinding(@NonNull View rootView,
      @NonNull LinearLayout mainContentContainer, @NonNull AppCompatRadioButton radioButton,
      @NonNull TextView textBadge, @NonNull TextView textCrossedOutPrice,
      @NonNull TextView textOriginalPrice, @NonNull TextView textPrice,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.mainContentContainer = mainContentContainer;
    this.radioButton = radioButton;
    this.textBadge = textBadge;
    this.textCrossedOutPrice = textCrossedOutPrice;
    this.textOriginalPrice = textOriginalPrice;
    this.textPrice = textPrice;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MmBillingSubscriptionOptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at run time; this check fails early with the message
    // "parent" before the inflater is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the views to parent each time it runs, so inflating twice into one parent leaves two
    // sets of views.
    inflater.inflate(R.layout.mm_billing_subscription_option_view, parent);
    return bind(parent);
  }

  @NonNull
  public static MmBillingSubscriptionOptionViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before looking it up, so a break leaves id naming the view that was
    // not found, and the code after the block reports it.
    missingId: {
      id = R.id.mainContentContainer;
      LinearLayout mainContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContentContainer == null) {
        break missingId;
      }

      id = R.id.radioButton;
      AppCompatRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.textBadge;
      TextView textBadge = ViewBindings.findChildViewById(rootView, id);
      if (textBadge == null) {
        break missingId;
      }

      id = R.id.textCrossedOutPrice;
      TextView textCrossedOutPrice = ViewBindings.findChildViewById(rootView, id);
      if (textCrossedOutPrice == null) {
        break missingId;
      }

      id = R.id.textOriginalPrice;
      TextView textOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (textOriginalPrice == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups found their view.
      return new MmBillingSubscriptionOptionViewBinding(rootView, mainContentContainer, radioButton,
          textBadge, textCrossedOutPrice, textOriginalPrice, textPrice, textTitle);
    }
    // Resolves the id to its full resource name, in the package:id/name form, for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
