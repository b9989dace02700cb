package com.syveria.android.sdk;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class attr {
    public static int update_interval_secs = 2130970354;

    private attr() {}
  }

  public static final class drawable {
    public static int ic_ad_indicator = 2131231116;

    public static int ic_player_loading = 2131231176;

    private drawable() {}
  }

  public static final class id {
    public static int adBannerImageView = 2131427418;

    public static int adBannerView = 2131427419;

    public static int adPlayerView = 2131427420;

    public static int audioCodecInfo = 2131427442;

    public static int backgroundImageView = 2131427454;

    public static int blockView = 2131427469;

    public static int bottom_guideline = 2131427473;

    public static int btnAdSkip = 2131427488;

    public static int btnNext = 2131427516;

    public static int btnPrevious = 2131427527;

    public static int btnPrimary = 2131427528;

    public static int btnSecondary = 2131427537;

    public static int btn_close = 2131427550;

    public static int checked = 2131427605;

    public static int deviceInfoView = 2131427695;

    public static int deviceMacAddress = 2131427696;

    public static int deviceMacAddressValue = 2131427697;

    public static int deviceTitle = 2131427698;

    public static int deviceTitleValue = 2131427699;

    public static int exoPlayerView = 2131427747;

    public static int extraTitle1 = 2131427818;

    public static int extraTitle2 = 2131427819;

    public static int guideline = 2131427891;

    public static int imageView = 2131427946;

    public static int left_guideline = 2131428052;

    public static int ln_layout_info = 2131428065;

    public static int ln_layout_title = 2131428066;

    public static int loading = 2131428067;

    public static int optionTitle1 = 2131428265;

    public static int optionTitle2 = 2131428266;

    public static int pageIndicator = 2131428277;

    public static int playerContainerView = 2131428302;

    public static int playerView = 2131428305;

    public static int player_stats_health_chart = 2131428307;

    public static int player_stats_nw_chart = 2131428308;

    public static int player_stats_speed_chart = 2131428309;

    public static int root_container_view = 2131428350;

    public static int textSubTitle = 2131428514;

    public static int textTitle = 2131428520;

    public static int text_audio_format = 2131428533;

    public static int text_buffer_health = 2131428534;

    public static int text_connection_speed = 2131428537;

    public static int text_current_optimal_res = 2131428539;

    public static int text_device_info = 2131428541;

    public static int text_entity_id = 2131428542;

    public static int text_host = 2131428545;

    public static int text_network_activity = 2131428551;

    public static int text_versions = 2131428558;

    public static int text_video_format = 2131428559;

    public static int text_viewport_frame = 2131428560;

    public static int text_volume = 2131428561;

    public static int videoCodecInfo = 2131428615;

    public static int videoView = 2131428616;

    private id() {}
  }

  public static final class layout {
    public static int banner_container_view = 2131623980;

    public static int block_view = 2131623981;

    public static int exo_player_tv_view = 2131624025;

    public static int exoplayer_stats = 2131624031;

    public static int language_model_holder = 2131624068;

    public static int media_player_view = 2131624181;

    public static int progress_indicator = 2131624278;

    public static int secure_adplayer_view = 2131624286;

    public static int secure_video_view = 2131624287;

    private layout() {}
  }

  public static final class style {
    public static int KeyboardKeyStyle = 2132083024;

    public static int MaterialDefault = 2132083046;

    public static int PlayerDialogFullscreen = 2132083069;

    private style() {}
  }

  public static final class styleable {
    public static int[] BannerImageView = { 2130970354 };

    /**
     * <p>This symbol is the offset where the {@link com.syveria.android.sdk.R.attr#update_interval_secs}
     * attribute's value can be found in the {@link #BannerImageView} array.
     *
     * @attr name com.syveria.android.sdk:update_interval_secs
     */
    public static int BannerImageView_update_interval_secs = 0;

    private styleable() {}
  }
}
