package com.syveria.android.tv.databinding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Lookup shared by the compact bindings of this package.
 */
final class RequiredViews {
  private RequiredViews() {
  }

  /** A view the layout must contain; a missing one is reported by its resource name. */
  static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
