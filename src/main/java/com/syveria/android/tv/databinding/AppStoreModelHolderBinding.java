/*
 * Gives typed access to the download button, image, title and subtitle of one app store row.
 * inflate creates the row detached, adds it to the parent only when asked, and passes it to bind.
 * bind resolves the four children in a fixed order and builds the binding; the first absent child
 * stops binding with an exception that names it.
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
import androidx.viewbinding.ViewBindings;

import com.syveria.android.tv.R;

/**
 * View binding for the app_store_model_holder layout.
 */
public final class AppStoreModelHolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnDownload;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView textTitle;

  private AppStoreModelHolderBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnDownload,
      @NonNull ImageView imageView, @NonNull TextView subTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.imageView = imageView;
    this.subTitle = subTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppStoreModelHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; attaching is handled separately
    // just below.
    View root = inflater.inflate(R.layout.app_store_model_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppStoreModelHolderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so after a break the shared failure path
    // reports the view that was absent; if imageView is missing, subTitle and textTitle are never
    // looked up.
    missingId: {
      id = R.id.btnDownload;
      ImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a FrameLayout or this cast
      // throws.
      return new AppStoreModelHolderBinding((FrameLayout) rootView, btnDownload, imageView,
          subTitle, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller of bind never receives a binding with an
    // unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
