/*
 * Turns a baseCommObj Video into a player-side jce Video, keeping one instance per vid and feeding
 * it data that may arrive before or after the video is first mapped. Report attributes, per-vid
 * buttons, a default action and header tips are stored here. apply merges the stored data into
 * each new entry, while putAttribute, applyReport, setButtons, setHeaderTipsMsgList and
 * setDefaultAction also update entries already cached. The maps are guarded by the instance lock,
 * and applyReport and putAttribute assert that they run on the data thread.
 */
package app.model.line;

import android.text.TextUtils;

import app.batch.LineUtils;
import app.detail2.DetailPageUtils;
import app.paging.PairMapper;
import ad2.TVMediaPlayerUtils;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoInfoCache implements PairMapper<Video, Integer, com.lanvenex.video.data.jce.Video> {
    private final Map<String, com.lanvenex.video.data.jce.Video> videoCache = new HashMap<>();
    private final Map<String, PlayerButton> pgcButtons = new HashMap<>();
    private final Map<String, PlayerButton> positiveButtons = new HashMap<>();
    private final Map<String, PlayerButton> shareButtons = new HashMap<>();
    private final Map<String, String> pendingAttributes = new HashMap<>();
    private Action defaultAction = null;
    private ButtonTipsMsgList headerTipsMsgList = null;

    /**
     * Menu order is PGC followed by FOLLOW, then POSITIVE, then SHARE, each only for a non-empty
     * button, with LIKE and DISLIKE always last. With only a share button the list is SHARE, LIKE,
     * DISLIKE; with all three buttons it has six items. The list replaces the video's menu items.
     */
    private static void buildMenuItems(com.lanvenex.video.data.jce.Video fakeVideo, PlayerButton pgcButton,
                                       PlayerButton positiveButton, PlayerButton shareButton) {
        List<FirstMenuDynamicItemInfo> items = new ArrayList<>(3);
        if (!DetailPageUtils.isButtonEmpty(pgcButton)) {
            items.add(DetailPageUtils.buildMenuItem(pgcButton, FirstMenuDynamicItemInfo.MenuItemType.PGC));
            items.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.FOLLOW));
        }
        if (!DetailPageUtils.isButtonEmpty(positiveButton)) {
            items.add(DetailPageUtils.buildMenuItem(positiveButton, FirstMenuDynamicItemInfo.MenuItemType.POSITIVE));
        }
        if (!DetailPageUtils.isButtonEmpty(shareButton)) {
            items.add(DetailPageUtils.buildMenuItem(shareButton, FirstMenuDynamicItemInfo.MenuItemType.SHARE));
        }
        items.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.LIKE));
        items.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.DISLIKE));
        fakeVideo.menuItems = items;
    }

    public void applyReport(ReportInfo reportInfo) {
        DevAssertion.assertDataThread();

        // A null report is ignored. Otherwise its report data is kept for videos mapped later and
        // is also written into each cached video.
        if (reportInfo == null) return;

        synchronized (this) {
            TvVideoUtils.putAllStrings(pendingAttributes, reportInfo.reportData);
            for (Map.Entry<String, com.lanvenex.video.data.jce.Video> entry : videoCache.entrySet()) {
                TVMediaPlayerUtils.putReportInfo(entry.getValue(), reportInfo);
            }
        }
    }

    public void putAttribute(String key, String value) {
        DevAssertion.assertDataThread();

        synchronized (this) {
            // The attribute is kept for later videos and also written into every cached one.
            pendingAttributes.put(key, value);
            for (Map.Entry<String, com.lanvenex.video.data.jce.Video> entry : videoCache.entrySet()) {
                TVMediaPlayerUtils.putReportData(entry.getValue(), key, value);
            }
        }
    }

    @Override
    public com.lanvenex.video.data.jce.Video apply(Video fallback, Integer sharpness) {
        // A null source maps to the shared LineUtils.EMPTY_VIDEO and is not cached.
        if (fallback == null) return LineUtils.EMPTY_VIDEO;

        final String vid = fallback.vid;

        com.lanvenex.video.data.jce.Video fakeVideo;
        synchronized (this) {
            fakeVideo = videoCache.get(vid);
            // On a hit the source's fields are copied into the cached instance, which is returned
            // without rebuilding its menus, action or extras.
            if (fakeVideo != null) {
                TvVideoUtils.copyVideoFields(fallback, fakeVideo);
            }
        }

        if (fakeVideo == null) {
            // On a miss the video is cached together with its pending buttons, before the action
            // is applied.
            fakeVideo = TvVideoUtils.toVideo(fallback, 0, 0, 0);

            PlayerButton pgcButton;
            PlayerButton positiveButton;
            PlayerButton shareButton;
            synchronized (this) {
                // The video is built outside the lock, so another thread may have cached the same
                // vid in the meantime. That entry wins and this one is dropped.
                com.lanvenex.video.data.jce.Video cached = videoCache.get(vid);
                if (cached != null) {
                    TvVideoUtils.copyVideoFields(fallback, cached);
                    return cached;
                }
                for (Map.Entry<String, String> entry : pendingAttributes.entrySet()) {
                    TVMediaPlayerUtils.putReportData(fakeVideo, entry.getKey(), entry.getValue());
                }
                // Stored buttons are removed as they are consumed, so each stored set is used
                // once.
                pgcButton = pgcButtons.remove(vid);
                positiveButton = positiveButtons.remove(vid);
                shareButton = shareButtons.remove(vid);
                buildMenuItems(fakeVideo, pgcButton, positiveButton, shareButton);
                videoCache.put(vid, fakeVideo);
            }

            Action action = null;
            ButtonTipsMsgList tipsList = fallback.buttonTipsMsgList;
            // A buy action from the video's own tips list takes precedence; without one the
            // default action, possibly null, is used.
            if (tipsList != null && TvVideoUtils.hasNonNull(tipsList.buttonTipsMsges)) {
                Action buyAction = DetailPageUtils.getBuyAction(tipsList);
                if (buyAction != null) {
                    action = buyAction;
                }
            }
            synchronized (this) {
                fakeVideo.setAction(action != null ? action : defaultAction);
            }

            String tipsTitle = DetailPageUtils.getTipsTextWithFallback(tipsList, null);
            String headerTitle = DetailPageUtils.getTipsTextWithFallback(null, headerTipsMsgList);

            synchronized (this) {
                // Each tips extra is put only when its text is not null.
                if (tipsTitle != null) {
                    fakeVideo.putExtra("key_small_window_stable_tips", tipsTitle);
                }
                if (headerTitle != null) {
                    fakeVideo.putExtra("key_small_window_stable_tips_header", headerTitle);
                }
            }
        }

        return fakeVideo;
    }

    public void clearCache() {
        // Only mapped videos are dropped. Stored attributes, unconsumed buttons, the default
        // action and the header tips stay, and apply uses them when it maps those vids again.
        synchronized (this) {
            videoCache.clear();
        }
    }

    public void setButtons(String vid, PlayerButton pgcButton, PlayerButton positiveButton, PlayerButton shareButton) {
        if (TextUtils.isEmpty(vid)) return;

        com.lanvenex.video.data.jce.Video cachedVideo;
        synchronized (this) {
            cachedVideo = videoCache.get(vid);
            if (cachedVideo == null) {
                pgcButtons.put(vid, pgcButton);
                positiveButtons.put(vid, positiveButton);
                shareButtons.put(vid, shareButton);
            }
        }

        // For a cached video the buttons are applied at once; otherwise they are stored until
        // apply creates the video. An empty vid is ignored. A cached vid never has stored
        // buttons: apply consumes them in the same locked step that caches the video.
        if (cachedVideo != null) {
            buildMenuItems(cachedVideo, pgcButton, positiveButton, shareButton);
        }
    }

    public void setHeaderTipsMsgList(ButtonTipsMsgList tipsMsgList) {
        // Unlike apply, this puts the header extra on every cached video even when the text comes
        // out null.
        this.headerTipsMsgList = tipsMsgList;
        synchronized (this) {
            for (Map.Entry<String, com.lanvenex.video.data.jce.Video> entry : videoCache.entrySet()) {
                com.lanvenex.video.data.jce.Video fakeVideo = entry.getValue();
                String headerTitle = DetailPageUtils.getTipsTextWithFallback(null, this.headerTipsMsgList);
                fakeVideo.putExtra("key_small_window_stable_tips_header", headerTitle);
            }
        }
    }

    public void setDefaultAction(Action action) {
        // Setting the same action again does nothing. Replacing a non-null default trips the
        // assertion but still proceeds, and cached videos receive the new default only when they
        // have no action yet.
        if (defaultAction == action) return;
        DevAssertion.mustNot(defaultAction != null);
        defaultAction = action;
        synchronized (this) {
            for (Map.Entry<String, com.lanvenex.video.data.jce.Video> entry : videoCache.entrySet()) {
                com.lanvenex.video.data.jce.Video fakeVideo = entry.getValue();
                if (fakeVideo.getAction() != null) continue;
                fakeVideo.setAction(defaultAction);
            }
        }
    }
}
