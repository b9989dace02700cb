/*
 * Gives typed access to the info screen: a background image, an update-check button, and text
 * views for account, build, contact and version details. inflate inflates the layout detached,
 * adds it to the parent when asked and calls bind, which only runs the constructor. The
 * constructor casts the root to FrameLayout and resolves all twelve children through
 * RequiredViews.find, throwing at the first one that is absent.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/**
 * View binding for the fragment_info layout.
 */
public final class FragmentInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final ImageView backgroundImageView;
  @NonNull
  public final MaterialButton btnCheckForUpdate;
  @NonNull
  public final TextView textAccountId;
  @NonNull
  public final TextView textAppUpdate;
  @NonNull
  public final TextView textBuildTime;
  @NonNull
  public final TextView textEmail;
  @NonNull
  public final TextView textInstagram;
  @NonNull
  public final TextView textMacAddress;
  @NonNull
  public final TextView textVersion;
  @NonNull
  public final TextView textWebSite;
  @NonNull
  public final TextView textWhatsAppSupport;
  @NonNull
  public final ImageView whatsappSupportImage;

  private FragmentInfoBinding(@NonNull View rootView) {
    // The cast happens before any lookup, so a root of the wrong type fails with
    // ClassCastException ahead of any missing-view error.
    this.rootView = (FrameLayout) rootView;
    // Lookups run in declaration order and stop at the first absent child, whose resource name
    // goes into the thrown NullPointerException.
    backgroundImageView = RequiredViews.find(rootView, R.id.backgroundImageView);
    btnCheckForUpdate = RequiredViews.find(rootView, R.id.btnCheckForUpdate);
    textAccountId = RequiredViews.find(rootView, R.id.textAccountId);
    textAppUpdate = RequiredViews.find(rootView, R.id.textAppUpdate);
    textBuildTime = RequiredViews.find(rootView, R.id.textBuildTime);
    textEmail = RequiredViews.find(rootView, R.id.textEmail);
    textInstagram = RequiredViews.find(rootView, R.id.textInstagram);
    textMacAddress = RequiredViews.find(rootView, R.id.textMacAddress);
    textVersion = RequiredViews.find(rootView, R.id.textVersion);
    textWebSite = RequiredViews.find(rootView, R.id.textWebSite);
    textWhatsAppSupport = RequiredViews.find(rootView, R.id.textWhatsAppSupport);
    whatsappSupportImage = RequiredViews.find(rootView, R.id.whatsappSupportImage);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the call returns the layout root, not the parent, for the cast
    // in the constructor.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Adds no checks beyond the constructor, so binding a freshly inflated layout and an existing
    // view go through the same lookups.
    return new FragmentInfoBinding(rootView);
  }
}
