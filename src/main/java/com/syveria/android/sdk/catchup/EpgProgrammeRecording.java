package com.syveria.android.sdk.catchup;

import com.squareup.moshi.Json;
import java.util.Date;

/**
 * A catch-up recording or recording schedule. Java, so that OmsCatchupManager's Moshi (no Kotlin
 * adapter) can read it by reflection.
 */
public class EpgProgrammeRecording {
    public long id;
    public String ulid;
    public String title;
    @Json(name = "channel_name") public String channelName;
    @Json(name = "start_at") public Date startAt;
}
