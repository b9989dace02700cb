/*
 * Gives typed access to the football home screen: four DpadRecyclerView lists (date, main, toolbar
 * and a plain recyclerView) plus a loading ProgressBar. inflate inflates the layout detached, adds
 * it to the parent when asked and passes it to bind. bind looks up the five children in order and
 * only then builds the binding through the private constructor. An absent child ends bind with an
 * exception naming it, so no partly filled binding is returned.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.R;

/**
 * View binding for the home_football_fragment layout.
 */
public final class HomeFootballFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DpadRecyclerView dateRecyclerView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final DpadRecyclerView mainRecyclerView;

  @NonNull
  public final DpadRecyclerView recyclerView;

  @NonNull
  public final DpadRecyclerView toolbarRecyclerView;

  /**
   * Stores views that bind has already checked; it is reached only from bind, after every lookup
   * returned a view.
   */
  private HomeFootballFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull DpadRecyclerView dateRecyclerView, @NonNull ProgressBar loading,
      @NonNull DpadRecyclerView mainRecyclerView, @NonNull DpadRecyclerView recyclerView,
      @NonNull DpadRecyclerView toolbarRecyclerView) {
    this.rootView = rootView;
    this.dateRecyclerView = dateRecyclerView;
    this.loading = loading;
    this.mainRecyclerView = mainRecyclerView;
    this.recyclerView = recyclerView;
    this.toolbarRecyclerView = toolbarRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFootballFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the call returns the layout root, not the parent.
    View root = inflater.inflate(R.layout.home_football_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFootballFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before searching, and a break leaves id on the first absent
    // view. Example: if loading is absent, dateRecyclerView is found, the loading lookup returns
    // null, the block is left, and the message names the loading ID without the remaining three
    // being searched.
    missingId: {
      id = R.id.dateRecyclerView;
      DpadRecyclerView dateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dateRecyclerView == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.mainRecyclerView;
      DpadRecyclerView mainRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mainRecyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarRecyclerView;
      DpadRecyclerView toolbarRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRecyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here.
      return new HomeFootballFragmentBinding((FrameLayout) rootView, dateRecyclerView, loading,
          mainRecyclerView, recyclerView, toolbarRecyclerView);
    }
    // getResourceName maps the ID back to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
