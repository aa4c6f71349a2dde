/*
 * Pairs a playback state, which starts as "idle", with video and user information.
 */
package com.lanvenex.projection.lan.model;

import androidx.annotation.Keep;

@Keep
public class ProjectionPlayControlMessage {

    public String state = "idle";

    public ProjectionVideoInfo videoInfo;

    public ProjectionUserInfo userInfo;

}
