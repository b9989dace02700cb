package com.syveria.android.sdk.catchup;

import com.squareup.moshi.Json;

/**
 * A channel of the catch-up API. Java, so that OmsCatchupManager's Moshi (no Kotlin adapter) can
 * read it by reflection.
 */
public class EpgChannelCatchup {
    public long id;
    public String ulid;
    @Json(name = "channel_name") public String channelName;
}
