/*
 * Binds the views of the block_view layout to typed fields in one step, so callers reach its
 * images, buttons, titles and device-info rows without lookups. inflate creates the layout and
 * hands its root to bind. bind finds each required child by id in a fixed order and builds the
 * binding only when all fourteen are present; otherwise it throws, naming the first one missing.
 * The private constructor sets the fields once, and they never change afterwards.
 */
package com.syveria.android.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.sdk.R;

/**
 * View binding for the block_view layout.
 */
public final class BlockViewBinding implements ViewBinding {
  /**
   * The layout's own root, a FrameLayout, given back by getRoot; the other fields are views found
   * beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final Button btnPrimary;

  @NonNull
  public final Button btnSecondary;

  @NonNull
  public final LinearLayoutCompat deviceInfoView;

  @NonNull
  public final TextView deviceMacAddressValue;

  @NonNull
  public final TextView deviceTitleValue;

  @NonNull
  public final TextView extraTitle1;

  @NonNull
  public final TextView extraTitle2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView optionTitle1;

  @NonNull
  public final TextView optionTitle2;

  @NonNull
  public final LinearLayoutCompat rootContainerView;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances come only from bind after every view has been found, and no field is
   * null.
   */
  private BlockViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView backgroundImageView,
      @NonNull Button btnPrimary, @NonNull Button btnSecondary,
      @NonNull LinearLayoutCompat deviceInfoView, @NonNull TextView deviceMacAddressValue,
      @NonNull TextView deviceTitleValue, @NonNull TextView extraTitle1,
      @NonNull TextView extraTitle2, @NonNull ImageView imageView, @NonNull TextView optionTitle1,
      @NonNull TextView optionTitle2, @NonNull LinearLayoutCompat rootContainerView,
      @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.deviceInfoView = deviceInfoView;
    this.deviceMacAddressValue = deviceMacAddressValue;
    this.deviceTitleValue = deviceTitleValue;
    this.extraTitle1 = extraTitle1;
    this.extraTitle2 = extraTitle2;
    this.imageView = imageView;
    this.optionTitle1 = optionTitle1;
    this.optionTitle2 = optionTitle2;
    this.rootContainerView = rootContainerView;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root stays detached and no container resolves its layout parameters.
   */
  @NonNull
  public static BlockViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root rather than the
    // parent; that root is what bind expects. The root is added to the parent afterwards only when
    // asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.block_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockViewBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id of the view that was
    // not found.
    int id;
    // Labeled block: a missing view breaks out to the error path below and skips the constructor.
    // Reaching the return means all fourteen views were found.
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.btnPrimary;
      Button btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnSecondary;
      Button btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.deviceInfoView;
      LinearLayoutCompat deviceInfoView = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoView == null) {
        break missingId;
      }

      id = R.id.deviceMacAddressValue;
      TextView deviceMacAddressValue = ViewBindings.findChildViewById(rootView, id);
      if (deviceMacAddressValue == null) {
        break missingId;
      }

      id = R.id.deviceTitleValue;
      TextView deviceTitleValue = ViewBindings.findChildViewById(rootView, id);
      if (deviceTitleValue == null) {
        break missingId;
      }

      id = R.id.extraTitle1;
      TextView extraTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (extraTitle1 == null) {
        break missingId;
      }

      id = R.id.extraTitle2;
      TextView extraTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (extraTitle2 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.optionTitle1;
      TextView optionTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle1 == null) {
        break missingId;
      }

      id = R.id.optionTitle2;
      TextView optionTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle2 == null) {
        break missingId;
      }

      // The only id whose name differs from its field: root_container_view in the layout,
      // rootContainerView here.
      id = R.id.root_container_view;
      LinearLayoutCompat rootContainerView = ViewBindings.findChildViewById(rootView, id);
      if (rootContainerView == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast holds only when the root is a FrameLayout or a subclass of it; any other root
      // throws ClassCastException.
      return new BlockViewBinding((FrameLayout) rootView, backgroundImageView, btnPrimary,
          btnSecondary, deviceInfoView, deviceMacAddressValue, deviceTitleValue, extraTitle1,
          extraTitle2, imageView, optionTitle1, optionTitle2, rootContainerView, textSubTitle,
          textTitle);
    }
    // getResourceName gives the full name. For example, a missing btnSecondary yields "Missing
    // required view with ID: <package>:id/btnSecondary".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
