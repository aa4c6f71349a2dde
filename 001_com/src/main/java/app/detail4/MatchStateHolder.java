/*
 * Wraps a match-control record and its video with a weak link to a lifecycle, and hands them out
 * only while that lifecycle is at least RESUMED. Callers pass their previous holder back into
 * obtain(), which keeps it when it is still resumed and bound to the very same objects, and
 * otherwise builds a new one. isSameMatch() then compares the ids and checks how the video
 * presence pairs with the live status.
 */
package app.detail4;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;

import app.detail2.MatchUtils;

import java.lang.ref.WeakReference;

public class MatchStateHolder {

    private MatchStateHolder(Lifecycle lifecycle, MatchControlInfo matchInfo, Video video) {
        this.lifecycleRef = new WeakReference<>(lifecycle);
        this.matchInfo = matchInfo;
        this.video = video;
    }

    private final Video video;
    public final MatchControlInfo matchInfo;
    /**
     * The weak reference never keeps the lifecycle reachable; once it is collected, isResumed() is
     * false, so getMatchInfo() and getVideo() return null and isSameMatch() returns false.
     */
    public final WeakReference<Lifecycle> lifecycleRef;

    public static MatchStateHolder obtain(MatchStateHolder holder,
                                          Lifecycle lifecycle,
                                          MatchControlInfo matchInfo, Video video) {
        // Uses identity, not equals(): an equal but newly built matchInfo or video still yields a
        // fresh holder.
        if (holder != null && holder.isResumed()
                && holder.matchInfo == matchInfo
                && holder.video == video) {
            return holder;
        }
        return new MatchStateHolder(lifecycle, matchInfo, video);
    }

    @Nullable
    public MatchControlInfo getMatchInfo() {
        if (!isResumed()) return null;
        return matchInfo;
    }

    @Nullable
    public Video getVideo() {
        if (!isResumed()) return null;
        return video;
    }

    public boolean isSameMatch(String competitionId, String matchId) {
        if (!isResumed()) return false;
        if (this.matchInfo == null) return false;
        if (!TextUtils.equals(competitionId, this.matchInfo.competitionId)) {
            return false;
        }
        if (!TextUtils.equals(matchId, this.matchInfo.matchId)) {
            return false;
        }
        // A match counts as the same only when video presence and the state-one status disagree: a
        // video with a non-state-one status, or no video with a state-one status. Every other
        // pairing returns false.
        if (this.video != null && !MatchUtils.isStateOne(this.matchInfo.liveStatus)) {
            return true;
        }
        if (this.video == null && MatchUtils.isStateOne(this.matchInfo.liveStatus)) {
            return true;
        }
        return false;
    }

    public boolean isResumed() {
        Lifecycle lifecycle = this.lifecycleRef.get();
        return lifecycle != null && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

}
