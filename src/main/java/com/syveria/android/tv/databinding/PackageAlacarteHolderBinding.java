/*
 * Gives typed access to one cart product row: an icon, title, subtitle and price. inflate inflates
 * the row detached, adds it to the parent when asked and passes it to the private constructor,
 * which resolves each child through find and throws at the first one absent.
 */
package com.syveria.android.tv.databinding;

import static com.syveria.android.tv.databinding.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syveria.android.tv.R;

/**
 * View binding for the package_alacarte_holder layout (a cart product row).
 */
public final class PackageAlacarteHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView title;

  /**
   * Lookups run in declaration order, so a row lacking both icon and price reports only the icon.
   */
  private PackageAlacarteHolderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    icon = find(rootView, R.id.icon);
    subTitle = find(rootView, R.id.subTitle);
    textPrice = find(rootView, R.id.textPrice);
    title = find(rootView, R.id.title);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackageAlacarteHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the cast below applies to the row itself rather than to the parent.
    View root = inflater.inflate(R.layout.package_alacarte_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PackageAlacarteHolderBinding((LinearLayout) root);
  }
}
