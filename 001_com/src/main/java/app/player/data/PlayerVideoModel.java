/*
 * Derives playback facts from a TVKNetVideoInfo and the wrapped PlayerVideoData: payment and
 * preview flags, positions converted from seconds to milliseconds, ad segments and the definition
 * list. loadVideoInfo is the entry point. It swaps in the new info and clears the cached
 * Definition under this object's lock, then updates the preview flag, pass info and ad timeline,
 * and rebuilds the definitions on a pool thread. Most getters fall back to 0, false or an empty
 * string while no info is loaded.
 */
package app.player.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import app.compare.CompareState;
import app.config2.PlayerUtils;
import app.player.base.AdSegment;
import app.player.base.BasePlayerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class PlayerVideoModel<V extends PlayerVideoData>
        extends BasePlayerData<V> {
    /**
     * Null until isFreeStreamType first needs it.
     */
    private static HashSet<Integer> hiddenStreamTypes;

    private TVKNetVideoInfo videoInfo = null;
    private JSONObject passInfo = null;
    /**
     * Cache of the built definition list; it is guarded by this object's monitor and cleared
     * whenever the video info or the selected definition changes.
     */
    private Definition definition = null;
    private boolean preferHdr = false;

    public PlayerVideoModel(V player) {
        super(player);
    }

    private boolean isExemptVideo() {
        return videoInfo != null && videoInfo.getExem() == 3;
    }

    /**
     * Copies the VIP flag, id and display name, keeps the raw info, and asks the global player
     * config whether this id needs login.
     */
    private static Definition.DeformatInfo toDeformatInfo(TVKNetVideoInfo.DefnInfo defnInfo) {
        Definition.DeformatInfo deformatInfo = new Definition.DeformatInfo();
        deformatInfo.setVip(defnInfo.isVip());
        deformatInfo.setDefn(defnInfo.getDefn());
        deformatInfo.setDefnShowName(defnInfo.getDefnName());

        deformatInfo.setDefnInfo(defnInfo);
        deformatInfo.setNeedLogin(MediaPlayerManager.getPlayerConfig().isDefNeedLogin(defnInfo.getDefn()));
        return deformatInfo;
    }

    /**
     * A null info or an empty list yields an empty timeline. Otherwise each entry's start and
     * duration are converted from seconds; for example, start 30 and duration 15 become
     * AdSegment(30000, 15000). The list is wrapped read-only before it is handed on.
     */
    private void applyAdInfo(TVKNetVideoInfo.AdInfo adInfo) {
        if (adInfo == null) {
            setAdTimeline(Collections.emptyList());
            return;
        }

        List<TVKNetVideoInfo.PAdInfo> adList = adInfo.getPAdInfoList();
        if (adList == null || adList.isEmpty()) {
            setAdTimeline(Collections.emptyList());
            return;
        }

        List<AdSegment> ads = new ArrayList<>(adList.size());
        for (TVKNetVideoInfo.PAdInfo adInfo0 : adList) {
            long start = TimeUnit.SECONDS.toMillis(adInfo0.getStartTime());
            long duration = TimeUnit.SECONDS.toMillis(adInfo0.getDuration());
            ads.add(new AdSegment(start, duration));
        }
        setAdTimeline(Collections.unmodifiableList(ads));
    }

    @Override
    public long getDuration() {
        // Returns the pre-play time clamped at 0, without the seconds-to-milliseconds conversion
        // that getLoadedPosition applies to the same value.
        return videoInfo != null ? Math.max(0, videoInfo.getPrePlayTime()) : 0;
    }

    @Override
    public long getLoadedPosition() {
        // For protected content only the pre-play part counts, so a pre-play time of 360 gives
        // 360000; otherwise the full duration is converted in the same way.
        if (videoInfo == null) {
            return 0;
        }
        if (isDrmProtected()) {
            return TimeUnit.SECONDS.toMillis(videoInfo.getPrePlayTime());
        }
        return TimeUnit.SECONDS.toMillis(videoInfo.getDuration());
    }

    @Override
    public boolean isVip() {
        boolean isVip = (videoInfo != null && videoInfo.getFvideo() == 1);
        return isVip;
    }

    @Override
    public boolean isVipOnly() {
        // During trial play (the player's isPaused), the answer is whether the stream type is in
        // the hidden set. Otherwise subtitles must be on, and the video must need payment and not
        // yet be paid.
        if (isTrialPlay()) {
            return isFreeStreamType();
        }
        return isSubtitleOn() && isNeedPay() && !isPaid();
    }

    @Override
    public String getPlayUrl() {
        return videoInfo == null ? "" : videoInfo.getLnk();
    }

    public boolean isPreferHdr() {
        return preferHdr;
    }

    public boolean isFreeStreamType() {
        // the stream type set is loaded once and shared by all instances
        if (hiddenStreamTypes == null) {
            hiddenStreamTypes = PlayerUtils.loadPayFlowCodes();
        }
        int streamType = getStreamType();
        boolean isHidden = hiddenStreamTypes.contains(streamType);
        return isHidden;
    }

    public boolean isTrialPlay() {
        return player.isPaused();
    }

    @Override
    public boolean isPayRequired() {
        return getPayChannel() == 0 && getStreamType() == 2;
    }

    @Override
    public long getRawPosition() {
        // A seek of 0 or less counts as unset, so the loaded position is used instead.
        long seek = getSeekPosition();
        return seek <= 0 ? getLoadedPosition() : seek;
    }

    public boolean isNeedPay() {
        boolean isNeedPay = videoInfo != null && videoInfo.getNeedPay() == 1;
        return isNeedPay;
    }

    public boolean isPayPending() {
        return isNeedPay() && !isPaid();
    }

    public boolean isHdcpRequired() {
        return videoInfo != null && videoInfo.getSwhdcp() == 1;
    }

    public boolean isPaid() {
        boolean isPaid = videoInfo != null && videoInfo.getIsPay() == 1;
        return isPaid;
    }

    public int getPayChannel() {
        return videoInfo == null ? 0 : videoInfo.getPayCh();
    }

    public int getStreamType() {
        return videoInfo == null ? 0 : videoInfo.getSt();
    }

    public String getFreeReason() {
        JSONObject obj = passInfo;
        if (obj == null) {
            return null;
        }
        // optString yields an empty string when the key is absent, so null here only means that no
        // pass info was parsed.
        return obj.optString("freereason");
    }

    private void parsePassInfo(String passInfo) {
        TVCommonLog.i(tag, "setPassInfo: " + passInfo);
        // Null or empty input clears the parsed info; invalid JSON also clears it and only logs.
        if (TextUtils.isEmpty(passInfo)) {
            this.passInfo = null;
            return;
        }

        try {
            this.passInfo = new JSONObject(passInfo);
        } catch (Exception ex) {
            this.passInfo = null;
            TVCommonLog.e(tag, "setPassInfo: " + ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isLive() {
        return isExemptVideo() && getDuration() > 0L;
    }

    @Override
    public boolean isDrmProtected() {
        // If the render state's matchesSecond is true, protection is reported whatever the payment
        // state. Otherwise the stream must be in the hidden set or awaiting payment, and the
        // pre-play time must be positive.
        CompareState renderInfo = getRenderInfo();
        if (renderInfo != null && renderInfo.matchesSecond()) {
            return true;
        }
        return (isFreeStreamType() || isPayPending())
                && getDuration() > 0;
    }

    public boolean hasPrePlayStart() {
        // With info loaded, getPrePlayStart is clamped to 0 or more, so isDrmProtected alone
        // decides; without info, the player position must also be non-negative.
        return isDrmProtected() && getPrePlayStart() >= 0L;
    }

    public long getPrePlayStart() {
        if (videoInfo == null) {
            return getPlayerPosition();
        }
        return TimeUnit.SECONDS.toMillis(Math.max(0, videoInfo.getPrePlayStartPos()));
    }

    /**
     * Gives the same value as getPrePlayStart when info is loaded, but 0 instead of the player
     * position when it is not.
     */
    public long getPrePlayStartMillis() {
        if (videoInfo == null) {
            return 0L;
        }
        return TimeUnit.SECONDS.toMillis(Math.max(0, videoInfo.getPrePlayStartPos()));
    }

    public long getPrePlayEndMillis() {
        if (videoInfo == null) {
            return 0L;
        }
        return TimeUnit.SECONDS.toMillis(Math.max(0, videoInfo.getPrePlayEndPos()));
    }

    @Override
    public synchronized Definition getDefinition() {
        if (definition != null) {
            return definition;
        }

        if (videoInfo == null) {
            return null;
        }

        ArrayList<TVKNetVideoInfo.DefnInfo> defnInfoList = videoInfo.getDefinitionList();
        TVKNetVideoInfo.DefnInfo curDefnInfo = videoInfo.getCurDefinition();
        Definition def = new Definition();
        def.infoMap2 = null;
        Map<String, Definition.DeformatInfo> tmp = new LinkedHashMap<>();

        Boolean isUhd = Boolean.FALSE;
        // If this check does not pass, infoMap is left as the new Definition made it and infoMap2
        // stays null, yet that object is still cached and setPlayable receives false.
        if (DevAssertion.must(defnInfoList != null && curDefnInfo != null)) {
            String matchingDefn = curDefnInfo.getDefn();
            // Walking the list from its end puts the last entry first in the LinkedHashMap. A
            // repeated id keeps its first position but takes the value of the earlier list entry.
            for (int i = defnInfoList.size() - 1; i >= 0; --i) {
                TVKNetVideoInfo.DefnInfo defnInfo = defnInfoList.get(i);
                if (defnInfo == null) {
                    continue;
                }
                String defn = defnInfo.getDefn();
                boolean isCurDefn = TextUtils.equals(defn, matchingDefn);
                // Non-current definitions for which isDefinitionConflict returns true are
                // skipped; the current one is always kept.
                if (!isCurDefn && isDefinitionConflict(defn)) {
                    continue;
                }
                // Any kept definition named uhd, in any letter case, makes setPlayable receive
                // true.
                if ("uhd".equalsIgnoreCase(defn)) {
                    isUhd = Boolean.TRUE;
                }
                Definition.DeformatInfo defnFmtInfo = toDeformatInfo(defnInfo);
                tmp.put(defnFmtInfo.getDefn(), defnFmtInfo);
                if (isCurDefn) {
                    def.infoMap2 = defnFmtInfo;
                }
            }

            // Filling tmp first means infoMap is replaced only once the whole list has been built.
            def.infoMap.clear();
            def.infoMap.putAll(tmp);
        }

        setPlayable(isUhd);
        this.definition = def;
        return def;
    }

    public TVKNetVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setPreferHdr(boolean isPreferHdr) {
        preferHdr = isPreferHdr;
    }

    public void loadVideoInfo(TVKNetVideoInfo video) {
        // Swapping the info and dropping the cache together stops a concurrent getDefinition from
        // returning the list built for the previous video.
        synchronized (this) {
            definition = null;
            videoInfo = video;
        }
        // st 8: a preview-only video, whose free part is its pre-play time
        setPreview(video.getSt() == 8 && video.getPrePlayTime() > 0);
        parsePassInfo(video.getPassInfo());
        applyAdInfo(video.getAdInfo());
        // Rebuilt on a pool thread; reads and resets of the cache are serialized on this object.
        ThreadPoolUtils.execTask(this::getDefinition);

        // When the player reports that it is switchable, the new vid becomes its title override.
        if (player.isSwitchable()) {
            player.setTitleOverride(video.getVid());
        }
    }

    public long getPlayableDuration() {
        // Adds the trial start position to the pre-play time in milliseconds, so 5000 and a
        // pre-play time of 360 give 5000 + 360000 = 365000.
        return getTrialStartPosition() + TimeUnit.SECONDS.toMillis(Math.max(0, getDuration()));
    }

    /**
     * The cases are checked in order. Live content starts at the playable duration, and content
     * with a pre-play start starts at the pre-play end. Other protected content starts at
     * getDuration, its unconverted pre-play time, and anything else at the raw position.
     */
    public long getStartPositionMillis() {
        if (isLive()) {
            return getPlayableDuration();
        }
        if (hasPrePlayStart()) {
            return getPrePlayEndMillis();
        }
        if (isDrmProtected()) {
            return getDuration();
        }
        return getRawPosition();
    }

    @Override
    public long getRawBuffered() {
        return videoInfo == null ? 0
                : TimeUnit.SECONDS.toMillis(videoInfo.getDuration());
    }

    public void setSelectedDefinition(String defn) {
        // Selecting the definition the player already has does nothing, so the cache is kept.
        boolean isSameDefn = TextUtils.equals(defn, player.getStreamId());
        if (isSameDefn) {
            return;
        }
        player.setSelectedDefinition(defn);
        // Invalidate the cached definition and rebuild it
        synchronized (this) {
            // Unlike loadVideoInfo, this rebuilds on the calling thread while holding the lock.
            definition = null;
            getDefinition();
        }
    }
}
