package com.tencent.qqlivetv.arch.viewmodels.event;

import app.follow.event.TitlePair;

/**
 * The follow-cloud event under the name the player menu subscribes to: title carries the event
 * name (FOLLOW_CLOUD_ADD_SUCCESS, FOLLOW_CLOUD_DELETE_SUCCESS, ...) and subtitle the vid;
 * subscribers of TitlePair receive it too.
 */
public class FollowEvent extends TitlePair {
    public FollowEvent(String title) {
        super(title);
    }
}
