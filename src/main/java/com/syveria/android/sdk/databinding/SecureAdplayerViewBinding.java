/*
 * Binds the secure_adplayer_view layout's skip button and media3 PlayerView to fields. inflate
 * hands the layout's root to bind, which looks both up by id. It builds the binding only when both
 * exist; otherwise it throws with the missing id's name.
 */
package com.syveria.android.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.sdk.R;

/**
 * View binding for the secure_adplayer_view layout.
 */
public final class SecureAdplayerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAdSkip;

  @NonNull
  public final PlayerView playerView;

  private SecureAdplayerViewBinding(@NonNull FrameLayout rootView, @NonNull Button btnAdSkip,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.btnAdSkip = btnAdSkip;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecureAdplayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecureAdplayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the layout's own FrameLayout root, not the parent, reaches
    // bind. The root is added to the parent only when asked.
    View root = inflater.inflate(R.layout.secure_adplayer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecureAdplayerViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnAdSkip first, then playerView. The first miss breaks out, so if both are
    // missing the message names btnAdSkip.
    missingId: {
      id = R.id.btnAdSkip;
      Button btnAdSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnAdSkip == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new SecureAdplayerViewBinding((FrameLayout) rootView, btnAdSkip, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
