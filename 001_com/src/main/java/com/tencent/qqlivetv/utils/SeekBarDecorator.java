/*
 * Marks ranges on a seek bar from player state. The two-argument decorate asks three sources in
 * turn (live definition trial, pre-play history, incentive ad) for a start and end time in
 * milliseconds. The first source that applies passes them through applyDecorates and
 * computeDecorations, which clamp the times and scale them to the target's max. buildDecorations
 * then turns the two points into ranges covering the bar outside that window. Mode 1 is set with
 * ranges and mode 0 when cleared, and DecorateTargetImpl stores both so they can be copied onto a
 * real container.
 */
package com.tencent.qqlivetv.utils;

import app.player2.MediaPlayerManager;
import app.playback.model.PlaybackContext;
import app.player.data.PlayerVideoModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.widget.dashdecoratebar.Decorate;
import com.tencent.qqlivetv.widget.dashdecoratebar.DecorateContainer;
import com.tencent.qqlivetv.widget.dashdecoratebar.RangeDecorate;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad.IncentiveAdData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SeekBarDecorator {

    /**
     * buildDecorations reads bufferColor and progressColor from this set for both ranges.
     */
    public static class DecorationColors {
        final int progressColor;
        final int bufferColor;
        final int backgroundColor;
        final int textColor;

        public DecorationColors(int progress, int buffer, int background, int text) {
            progressColor = progress;
            bufferColor = buffer;
            backgroundColor = background;
            textColor = text;
        }
    }

    /**
     * getMax is the bar's maximum progress; computeDecorations scales times into these units.
     */
    public interface DecorateTarget extends DecorateContainer {
        void clear();

        int getMax();

        @Override
        void setDecorates(Collection<? extends Decorate> decorates);

        @Override
        void setMode(int mode);
    }

    /**
     * Records mode and decorations instead of drawing them. applyTo copies them onto a real
     * container, passing an empty list after clear() or before any set.
     */
    public static class DecorateTargetImpl implements DecorateTarget {
        private final int max;
        private int mode = 0;
        private Collection<? extends Decorate> decorates = null;

        public DecorateTargetImpl(int max) {
            this.max = max;
        }

        @Override
        public void clear() {
            decorates = null;
        }

        public void applyTo(DecorateContainer container) {
            container.setMode(mode);
            container.setDecorates(decorates == null ? Collections.<Decorate>emptyList() : decorates);
        }

        @Override
        public int getMax() {
            return max;
        }

        @Override
        public void setDecorates(Collection<? extends Decorate> decorates) {
            this.decorates = decorates;
        }

        @Override
        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Falls back to mode 0 with no decorations when no source applies, including a null manager or
     * missing video info.
     */
    public static void decorate(MediaPlayerManager mediaPlayerMgr, DecorateTarget decorate) {
        if (decorateIfAvailable(mediaPlayerMgr, decorate)) return;

        decorate.setMode(0);
        decorate.clear();
    }

    /**
     * Decorates a range already given in bar units (the old status roll's trial range), as the
     * old window MenuView does its trial range: mode 1 with the ranges from buildDecorations.
     */
    public static void decorate(DecorateTarget target, DecorationColors colors, int startProgress, int endProgress) {
        // buildDecorations returns null only for a max of zero or less; in that case the target is
        // left as it was.
        Collection<? extends Decorate> collection = buildDecorations(colors, startProgress, endProgress, target.getMax());
        if (collection != null) {
            target.setMode(1);
            target.setDecorates(collection);
        }
    }

    /**
     * The first source that returns true wins: definition trial, then history, then incentive ad.
     */
    private static boolean decorateIfAvailable(MediaPlayerManager mediaPlayerMgr, DecorateTarget target) {
        if (mediaPlayerMgr == null) return false;
        if (mediaPlayerMgr.getVideoInfo() == null) return false;
        if (decorateDefinitionTrial(mediaPlayerMgr, target)) return true;
        if (decorateHistory(mediaPlayerMgr, target)) return true;
        return decorateIncentiveAd(mediaPlayerMgr, target);
    }

    /**
     * Applies only to live playback. trialTime is the context duration times 1000, and only its
     * sign is checked; the window runs from the trial start position to the playable duration.
     */
    private static boolean decorateDefinitionTrial(MediaPlayerManager mediaPlayerMgr, DecorateTarget target) {
        PlaybackContext playbackContext = mediaPlayerMgr.getPlayerData();
        if (!playbackContext.isLive()) return false;
        long trialTime = playbackContext.getDuration() * 1000L;
        if (trialTime <= 0) {
            TVCommonLog.e("SeekBarDecorator", "startDefinitionTrial: trialTime = [" + trialTime + "]");
            return false;
        }
        long duration = mediaPlayerMgr.getPlayTime();
        if (duration <= 0) {
            TVCommonLog.e("SeekBarDecorator", "startDefinitionTrial: duration = [" + duration + "]");
            return false;
        }
        long startTime = playbackContext.getTrialStartPosition();
        long endTime = playbackContext.getPlayableDuration();
        // This returns true even if applyDecorates returns early for a max of zero or less, so
        // decorate() then leaves the target unchanged instead of clearing it.
        applyDecorates(target, mediaPlayerMgr, defaultColors(), startTime, endTime);
        return true;
    }

    private static boolean decorateIncentiveAd(MediaPlayerManager mediaPlayerMgr, DecorateTarget target) {
        PlaybackContext playbackContext = mediaPlayerMgr.getPlayerData();
        IncentiveAdData adData = playbackContext.getIncentiveAdData();
        if (!adData.hasPointItems()) return false;


        // The window starts at 0 and ends at the first unlocked point time or the raw position,
        // whichever is smaller.
        long startTime = 0;
        long endTime = adData.getFirstUnlockedPointTime();
        long duration = playbackContext.getRawPosition();
        endTime = Math.min(endTime, duration);
        applyDecorates(target, mediaPlayerMgr, defaultColors(), startTime, endTime);
        return true;
    }

    private static boolean decorateHistory(MediaPlayerManager mediaPlayerMgr, DecorateTarget target) {
        PlayerVideoModel playbackContext = mediaPlayerMgr.getPlayerData();
        if (!playbackContext.hasPrePlayStart()) return false;
        long startTime = playbackContext.getPrePlayStartMillis();
        long endTime = playbackContext.getPrePlayEndMillis();
        // A negative start or a non-positive end makes this source decline, so the incentive ad
        // source is tried next.
        if (startTime < 0 || endTime <= 0) return false;
        applyDecorates(target, mediaPlayerMgr, defaultColors(), startTime, endTime);
        return true;
    }

    /**
     * Clamps both times to between 0 and the smaller of the first unlocked point time and the play
     * time, then scales them linearly onto the bar. For example, play time 600000 ms, max 1000,
     * start 60000 and end 180000 with an unlock point at 120000 give end 120000, so startPoint 100
     * and endPoint 200.
     */
    private static Collection<? extends Decorate> computeDecorations(MediaPlayerManager mediaPlayerMgr, DecorationColors colorResult, long decorateStartTimeInMs, long decorateEndTimeInMs, int seekBarMax) {
        double duration = mediaPlayerMgr.getPlayTime();
        if (duration <= 0) {
            TVCommonLog.e("SeekBarDecorator", "getDecoration: duration = [" + duration + "]");
            return null;
        }
        if (seekBarMax <= 0) {
            TVCommonLog.e("SeekBarDecorator", "getDecoration: maxProgress = [" + seekBarMax + "]");
            return null;
        }
        long unlockPointTime = mediaPlayerMgr.getPlayerData().getIncentiveAdData().getFirstUnlockedPointTime();
        decorateStartTimeInMs = Math.max(0, Math.min(unlockPointTime, decorateStartTimeInMs));
        decorateStartTimeInMs = Math.min(decorateStartTimeInMs, (long) duration);
        decorateEndTimeInMs = Math.max(0, Math.min(unlockPointTime, decorateEndTimeInMs));
        decorateEndTimeInMs = Math.min(decorateEndTimeInMs, (long) duration);
        // The int cast truncates, so 99.9 becomes 99.
        int startPoint = (int) (((double) decorateStartTimeInMs) / duration * seekBarMax);
        int endPoint = (int) (((double) decorateEndTimeInMs) / duration * seekBarMax);
        return buildDecorations(colorResult, startPoint, endPoint, seekBarMax);
    }

    /**
     * Builds two type-2 ranges covering the bar outside the window: [0, startPoint] and [endPoint,
     * seekBarMax]. With 100, 200 and max 1000 that gives [0, 100] and [200, 1000].
     */
    public static Collection<? extends Decorate> buildDecorations(DecorationColors colorResult, int startPoint, int endPoint, int seekBarMax) {
        if (seekBarMax <= 0) {
            TVCommonLog.e("SeekBarDecorator", "getDecoration: maxProgress = [" + seekBarMax + "]");
            return null;
        }
        List<Decorate> result = new ArrayList<>(3);
        result.add(new RangeDecorate(2, 0, startPoint, colorResult.bufferColor, colorResult.progressColor));
        result.add(new RangeDecorate(2, endPoint, seekBarMax, colorResult.bufferColor, colorResult.progressColor));
        return result;
    }

    /**
     * Leaves the target unchanged when play time or max is zero or less. Otherwise it sets mode 1
     * with the ranges, or sets mode 0 and clears when none were built.
     */
    private static void applyDecorates(DecorateTarget decorate, MediaPlayerManager mediaPlayerMgr, DecorationColors colorResult, long decorateStartTimeInMs, long decorateEndTimeInMs) {
        double duration = mediaPlayerMgr.getPlayTime();
        if (duration <= 0) {
            TVCommonLog.e("SeekBarDecorator", "decorate: duration = [" + duration + "]");
            return;
        }
        int max = decorate.getMax();
        if (max <= 0) {
            TVCommonLog.e("SeekBarDecorator", "decorate: max = [" + max + "]");
            return;
        }
        Collection<? extends Decorate> decorations = computeDecorations(mediaPlayerMgr, colorResult, decorateStartTimeInMs, decorateEndTimeInMs, max);
        if (decorations == null || decorations.isEmpty()) {
            decorate.setMode(0);
            decorate.clear();
        } else {
            decorate.setMode(1);
            decorate.setDecorates(decorations);
        }
    }

    /**
     * Reads the four colours from resources on every call and returns a new object.
     */
    public static DecorationColors defaultColors() {
        return new DecorationColors(
                DrawableGetter.getColor(ResourceIds.decorateProgressColor),
                DrawableGetter.getColor(ResourceIds.decorateBufferColor),
                DrawableGetter.getColor(ResourceIds.decorateBackgroundColor),
                DrawableGetter.getColor(ResourceIds.decorateTextColor)
        );
    }
}
