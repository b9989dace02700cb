/*
 * Gives typed access to the player screen: a SecureVideoView with a title and a subtitle TextView.
 * inflate inflates the layout detached, adds it to the parent when asked and hands it to bind,
 * which looks up the three children in order and builds the binding only if all of them exist.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.tv.R;

/**
 * View binding for the player_fragment layout.
 */
public final class PlayerFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView playerSubTitle;

  @NonNull
  public final TextView playerTitle;

  @NonNull
  public final SecureVideoView videoView;

  /**
   * Only stores views that bind has already found and checked.
   */
  private PlayerFragmentBinding(@NonNull FrameLayout rootView, @NonNull TextView playerSubTitle,
      @NonNull TextView playerTitle, @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.playerSubTitle = playerSubTitle;
    this.playerTitle = playerTitle;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root, which bind casts to FrameLayout.
    View root = inflater.inflate(R.layout.player_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, and a break jumps past the return with id naming the absent view;
    // for example, a layout without videoView is reported only after both text views were found.
    missingId: {
      id = R.id.playerSubTitle;
      TextView playerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerSubTitle == null) {
        break missingId;
      }

      id = R.id.playerTitle;
      TextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a FrameLayout for this
      // cast.
      return new PlayerFragmentBinding((FrameLayout) rootView, playerSubTitle, playerTitle, videoView);
    }
    // The resource name makes the exception message readable instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
