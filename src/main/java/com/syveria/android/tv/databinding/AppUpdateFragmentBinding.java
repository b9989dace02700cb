/*
 * Gives typed access to the upgrade button, progress bar and two text views of the app update
 * screen. Both inflate and bind end in the constructor, which casts the root to LinearLayout and
 * resolves each child through RequiredViews.find, so a missing child throws before the binding can
 * be used.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/**
 * View binding for the app_update_fragment layout.
 */
public final class AppUpdateFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final MaterialButton btnDownloadUpgrade;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView textSubTitle;
  @NonNull
  public final TextView textTitle;

  private AppUpdateFragmentBinding(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // ahead of any missing-view error.
    this.rootView = (LinearLayout) rootView;
    // Lookups run in field order, and the first absent view stops construction with an exception
    // naming its resource.
    btnDownloadUpgrade = RequiredViews.find(rootView, R.id.btnDownloadUpgrade);
    progressBar = RequiredViews.find(rootView, R.id.progressBar);
    textSubTitle = RequiredViews.find(rootView, R.id.textSubTitle);
    textTitle = RequiredViews.find(rootView, R.id.textTitle);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_update_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppUpdateFragmentBinding bind(@NonNull View rootView) {
    // bind adds no checks of its own; all validation happens in the constructor.
    return new AppUpdateFragmentBinding(rootView);
  }
}
