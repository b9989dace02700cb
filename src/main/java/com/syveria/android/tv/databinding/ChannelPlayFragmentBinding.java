/*
 * Gives typed access to the channel playback screen: a SecureVideoView plus four
 * ChannelOverlayView children named for guide, menu, stats and lock. inflate inflates the layout
 * detached, adds it to the parent only when asked, and hands it to bind. bind resolves the five
 * children in order and passes them with the root to the private constructor. If any child is
 * absent, bind throws naming the first missing ID, so each field of a returned binding is set.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.tv.R;
import com.syveria.android.tv.widget.ChannelOverlayView;

/**
 * View binding for the channel_play_fragment layout.
 */
public final class ChannelPlayFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four overlays share one type, so they are told apart only by the layout IDs bind looks
   * them up with.
   */
  @NonNull
  public final ChannelOverlayView channelGuideView;

  @NonNull
  public final ChannelOverlayView channelMenu;

  @NonNull
  public final ChannelOverlayView channelStatView;

  @NonNull
  public final ChannelOverlayView lockLayout;

  @NonNull
  public final SecureVideoView videoView;

  /**
   * Only stores views that bind has already found and checked; it does no lookups itself.
   */
  private ChannelPlayFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ChannelOverlayView channelGuideView, @NonNull ChannelOverlayView channelMenu,
      @NonNull ChannelOverlayView channelStatView, @NonNull ChannelOverlayView lockLayout,
      @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.channelGuideView = channelGuideView;
    this.channelMenu = channelMenu;
    this.channelStatView = channelStatView;
    this.lockLayout = lockLayout;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelPlayFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the inflated root rather than the parent, which bind then
    // casts to FrameLayout.
    View root = inflater.inflate(R.layout.channel_play_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelPlayFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The label serves as an early exit: each lookup records its ID first, and a break leaves id
    // on the failing view for the error below.
    missingId: {
      id = R.id.channelGuideView;
      ChannelOverlayView channelGuideView = ViewBindings.findChildViewById(rootView, id);
      if (channelGuideView == null) {
        break missingId;
      }

      id = R.id.channelMenu;
      ChannelOverlayView channelMenu = ViewBindings.findChildViewById(rootView, id);
      if (channelMenu == null) {
        break missingId;
      }

      id = R.id.channelStatView;
      ChannelOverlayView channelStatView = ViewBindings.findChildViewById(rootView, id);
      if (channelStatView == null) {
        break missingId;
      }

      id = R.id.lockLayout;
      ChannelOverlayView lockLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockLayout == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the layout root to be a
      // FrameLayout.
      return new ChannelPlayFragmentBinding((FrameLayout) rootView, channelGuideView, channelMenu,
          channelStatView, lockLayout, videoView);
    }
    // Converts the numeric ID to its resource name so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
