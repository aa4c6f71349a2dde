package com.tencent.qqlivetv.model.kanta;

import android.text.TextUtils;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.kanta.data.DecorateInfo;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.widget.dashdecoratebar.DashDecorate;
import com.tencent.qqlivetv.widget.dashdecoratebar.Decorate;
import com.tencent.qqlivetv.widget.dashdecoratebar.RangeDecorate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The "only him/her" (KanTa) pieces of the window player's progress bar and pause tips, for a
 * MediaPlayerManager (KanTaUtils holds the same for the old TVMediaPlayerMgr): the segments of the
 * chosen item as ranges over the bar's 0..{@link KanTaUtils#MAXIMUM_PROGRESS} scale, and the
 * "正在只看 ... 片段" tip.
 */
public class DecorateHelper {

    /**
     * The bar ranges for decoration info of type 0 (KanTa segments): each segment of the item the
     * video plays in KanTa mode, and the gaps between them (and up to the end) in the dimmed
     * colours. Null when the type is another one, the status is nonzero, nothing is chosen, the
     * item has no segments, or the duration is unknown.
     */
    public static Collection<? extends Decorate> createDecorates(DecorateInfo decorateInfo, MediaPlayerManager mgr) {
        if (decorateInfo == null || decorateInfo.getType() != 0 || decorateInfo.getStatus() != 0 || mgr == null) {
            return null;
        }
        final TVMediaPlayerVideoInfo videoInfo = mgr.getVideoInfo();
        final LookHimItem item = videoInfo == null ? null : videoInfo.getLookHimItem();
        final int duration = (int) mgr.getDuration();
        if (item == null || item.getAdd_onType() != LookHimItem.ADD_ON_TYPE_NORMAL || duration <= 0) {
            return null;
        }
        final List<LookHimItem.VideoFootage> footages = item.getVidFootages();
        if (footages == null || footages.isEmpty()) {
            return null;
        }
        final List<Decorate> decorates = new ArrayList<>();
        int position = 0;
        for (LookHimItem.VideoFootage footage : footages) {
            if (footage == null) {
                continue;
            }
            if (footage.startTime > position) {
                decorates.add(new RangeDecorate(DashDecorate.TYPE_NOT_KANTA, toProgress(position, duration),
                        toProgress(footage.startTime, duration), DashDecorate.NOT_KANTA_COLOR, DashDecorate.NOT_KANTA_PROGRESS_COLOR));
            }
            decorates.add(new RangeDecorate(DashDecorate.TYPE_KANTA, toProgress(footage.startTime, duration),
                    toProgress(footage.endTime, duration), DashDecorate.KANTA_COLOR, DashDecorate.KANTA_PROGRESS_COLOR));
            position = footage.endTime;
        }
        if (position < duration) {
            decorates.add(new RangeDecorate(DashDecorate.TYPE_NOT_KANTA, toProgress(position, duration),
                    KanTaUtils.MAXIMUM_PROGRESS, DashDecorate.NOT_KANTA_COLOR, DashDecorate.NOT_KANTA_PROGRESS_COLOR));
        }
        return decorates;
    }

    /**
     * The pause tip in KanTa mode, as HTML: "正在只看" and "片段" in white around the item's title
     * in orange; empty out of KanTa mode, for the full version or an untitled item.
     */
    public static String getTipsHtml(MediaPlayerManager mgr) {
        return tipsHtml(mgr, "#FC6741");
    }

    /**
     * The small window's tip in KanTa mode, as HTML (as KanTaUtils.generateSmallWindowVipTipsText
     * for TVMediaPlayerMgr): like {@link #getTipsHtml} but the item's title in the small window's
     * yellow; empty in the same cases.
     */
    public static String getDecorate(MediaPlayerManager mgr) {
        return tipsHtml(mgr, "#FFCA4E");
    }

    private static String tipsHtml(MediaPlayerManager mgr, String titleColor) {
        final TVMediaPlayerVideoInfo videoInfo = mgr == null ? null : mgr.getVideoInfo();
        return videoInfo == null ? "" : tipsHtml(videoInfo.isKanTaMode(), videoInfo.getLookHimItem(), titleColor);
    }

    /**
     * The KanTa tip as HTML for a player's mode and chosen item (also KanTaModeUtils.getModeTips,
     * for the current player); empty out of KanTa mode, for the full version or an untitled item.
     */
    static String tipsHtml(boolean isKanTaMode, LookHimItem item, String titleColor) {
        if (!isKanTaMode || item == null || item.getAdd_onType() == LookHimItem.ADD_ON_TYPE_TOTAL || TextUtils.isEmpty(item.getTitle())) {
            return "";
        }
        return "<font color=\"#FFFFFF\">正在只看</font>"
                + "<font color=\"" + titleColor + "\">" + item.getTitle() + "</font>"
                + "<font color=\"#FFFFFF\">片段</font>";
    }

    private static int toProgress(int position, int duration) {
        return (int) ((position / (double) duration) * KanTaUtils.MAXIMUM_PROGRESS);
    }
}
