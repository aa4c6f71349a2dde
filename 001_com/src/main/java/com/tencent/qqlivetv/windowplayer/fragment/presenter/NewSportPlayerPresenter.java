/*
 * Attaches sports-match control info to the playlist player. It stores the info and copies it into
 * the player info and videos whenever a collection is set. openMatch stores non-null info and
 * opens a playlist through the parent presenter. loadMatch either resumes playback, when the same
 * info is already playing its own collection, or reopens through openMatchPlayer and records the
 * collection that call attached. The matchControlInfo field is the shared state that
 * setMatchControlInfo, openMatch, loadMatch and onCollectionSet all read or replace.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.content.Intent;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import app.keys.MediaEvent;
import app.player4.PlayerVideoInfo;
import app.session.EventProductFactory;

import org.json.JSONObject;

import playback.control.BasePlaylist;

public class NewSportPlayerPresenter extends PlayListPlayerPresenter {

    /**
     * Replaced with any value by setMatchControlInfo, including null, but only with non-null
     * values by openMatch and loadMatch.
     */
    private MatchControlInfo matchControlInfo;
    /**
     * Collection that openMatchPlayer last attached; loadMatch compares it by reference to tell
     * whether the current collection still belongs to this match.
     */
    private VideoCollection matchCollection;

    /**
     * Only stores the info without reloading, so it takes effect at the next onCollectionSet.
     */
    public void setMatchControlInfo(MatchControlInfo matchControlInfo) {
        this.matchControlInfo = matchControlInfo;
    }

    /**
     * A null argument keeps the previously stored info, so the opened playlist is still described
     * by the older match.
     */
    public void openMatch(BasePlaylist playlist, MatchControlInfo matchControlInfo) {
        if (matchControlInfo != null) {
            this.matchControlInfo = matchControlInfo;
        }
        super.openPlaylist(playlist, null);
    }

    public void loadMatch(MatchControlInfo matchControlInfo) {
        // With no info passed and none stored there is nothing to open, so the current playback is
        // just started.
        if (matchControlInfo == null && this.matchControlInfo == null) {
            startPlayback();
            return;
        }

        // Identity comparison: loadMatch(null) with stored info X fails this test, skips the
        // else-if and reopens with X.
        if (this.matchControlInfo == matchControlInfo) {
            // The non-null check stops a still-null matchCollection from matching an empty current
            // collection.
            if (getCurrentCollection() != null && getCurrentCollection() == matchCollection) {
                startPlayback();
                return;
            }
        } else if (matchControlInfo != null) {
            this.matchControlInfo = matchControlInfo;
        }

        // openMatchPlayer attaches a new one-camera collection and starts it only when the match
        // has a camera; with no cameras nothing is loaded and the stored info stays replaced.
        VideoCollection previous = getCurrentCollection();
        openMatchPlayer(this.matchControlInfo);
        // If openMatchPlayer attached nothing the current collection is unchanged, and
        // matchCollection keeps its older value.
        if (getCurrentCollection() != previous) {
            this.matchCollection = getCurrentCollection();
        }
    }

    @Override
    protected void onCollectionSet(PlayerVideoInfo playerInfo, BasePlaylist playlist) {
        MatchControlInfo controlInfo = matchControlInfo;
        if (controlInfo != null) {
            playerInfo.sourceUrl = controlInfo.pid;
            // Any payStatus other than 8 marks the stream as live.
            playerInfo.setLiveStream(controlInfo.payStatus != 8);

            VideoCollection collection = playerInfo.getCollection();
            if (collection != null) {
                collection.name = controlInfo.title;
                collection.payStatus = controlInfo.payStatus;
                if (collection.items != null) {
                    for (Video video : collection.items) {
                        if (video == null) {
                            continue;
                        }
                        // Null entries are skipped; the competition id goes into each video's
                        // director field.
                        video.director = controlInfo.competitionId;
                        video.matchId = controlInfo.matchId;
                    }
                }
            }
        }
    }

    @Override
    protected JSONObject getReportString() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaEvent event = EventProductFactory.createEvent("MATCH_DETAIL_LOADING_SHOW");
        event.addParam(false);
        getTVMediaPlayerEventBus().postEvent(event);
    }
}
