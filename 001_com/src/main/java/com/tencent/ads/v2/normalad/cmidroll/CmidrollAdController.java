/*
 * Runs mid-roll anchor ads that are tied to positions in the main movie, not played as separate
 * videos. loadAd opens a monitoring context for each of the two mid-roll labels and starts an
 * asynchronous anchor request. CmidrollAnchorListener sets requestOk and passes a successful
 * response to handlerNewAdResponse, which turns each matching binding into a CmidrollPlayInfo time
 * window. After that, each onTimeChanged tick goes through playInfoList and starts or ends windows
 * as the position enters or leaves them. On those changes it fires exposure, report and quartile
 * pings and hides or restores a SuperCornerAdView in the attached container. close sets destroyed,
 * and the listener then drops any late response.
 */
package com.tencent.ads.v2.normalad.cmidroll;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdDp3Monitor;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.ads.service.AdPingRequest;
import com.tencent.ads.service.AdPingService;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.v2.normalad.NormalAdController;
import com.tencent.ads.v2.normalad.supercorner.SuperCornerAdView;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Many NormalAdController hooks are empty here or return false, such as key, touch, fullscreen,
 * position and start4; all the ad work is driven by onTimeChanged.
 */
public class CmidrollAdController extends NormalAdController {

    private static final String TAG = "";

    /**
     * The group searched for a SuperCornerAdView. attachTo sets it to the tagged player root when
     * one exists, or to the given container otherwise.
     */
    private ViewGroup anchorContainer;

    private AdListener adListener;

    private AdRequest adRequest;
    private AdMonitor adMonitor;
    private AdResponse adResponse;

    /**
     * Package-private so CmidrollAnchorListener can set it on success and on failure; until then
     * onTimeChanged ignores ticks.
     */
    boolean requestOk = false;
    /**
     * Set by close; the listener checks it and ignores responses that arrive afterwards.
     */
    boolean destroyed;

    /**
     * Holds one entry per distinct scene id, filled by handlerNewAdResponse through addPlayInfo.
     */
    private List<CmidrollPlayInfo> playInfoList = new ArrayList<>();
    /**
     * The window the movie position was last found inside. It is cleared when that window is left
     * and closed out by close.
     */
    private CmidrollPlayInfo currentPlayInfo;
    /**
     * Stays -1 until the first tick. handlerAdPlay compares against it, so the first tick and a
     * repeated position only store the position.
     */
    private long lastMoviePos = -1;

    public CmidrollAdController(Context context) {

    }

    /**
     * Reads the shared clock manager, the same source CmidrollPlayInfo uses for its play marks.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Lets the listener log under this class's tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Goes to the root of the view hierarchy and looks for the view tagged
     * "player_ad_root_layout". It returns null if the input, the root or the tagged view is
     * missing, or if the tagged view is not a ViewGroup, so attachTo falls back to the given
     * container.
     */
    private ViewGroup findPlayerRoot(ViewGroup view) {
        if (view == null) {
            return null;
        }
        View root = view.getRootView();
        if (root == null) {
            return null;
        }
        View v = root.findViewWithTag("player_ad_root_layout");
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    /**
     * Restores the first SuperCornerAdView among the container's direct children and stops there.
     * It runs when a started window ends and undoes handlerAdStart.
     */
    private void showWholeAd(CmidrollPlayInfo cmidrollPlayInfo) {
        AdCoreLog.d(TAG, "handlerAdEnd");
        if (anchorContainer == null) {
            return;
        }
        int childCount = anchorContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = anchorContainer.getChildAt(i);
            if (child instanceof SuperCornerAdView) {
                SuperCornerAdView anchor = (SuperCornerAdView) child;
                anchor.showWholeAd();
                AdCoreLog.d(TAG, "handlerAdStart -> show whole ad");
                return;
            }
        }
    }

    /**
     * Resets the pinged flags on the exposure report and the main report list. The MMA list is
     * reset too, but only when both AdConfig and AppAdConfig enable MMA, matching the condition
     * under which it is pinged. After this, a later re-entry into the window can send every report
     * again.
     */
    private void clearReportFlags(CmidrollPlayInfo cmidrollPlayInfo) {
        cmidrollPlayInfo.getExposureReport().setPinged(false);
        for (ReportItem item : cmidrollPlayInfo.getOtherReportItems()) {
            item.setPinged(false);
        }
        if (AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma()) {
            for (ReportItem item : cmidrollPlayInfo.getMmaReportItems()) {
                item.setPinged(false);
            }
        }
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void setServiceHandler(AdServiceHandler serviceHandler) {

    }

    @Override
    public void setPlayerFactory(AdVideoPlayerFactory factory) {

    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Drops the listener and marks the controller destroyed. If a window is still active, it
     * closes out that window's played time and reports a monitor point with no error code before
     * clearing it.
     */
    @Override
    public void close() {
        destroyed = true;
        adListener = null;
        if (currentPlayInfo != null) {
            currentPlayInfo.markPlayEnd();
            doMonitorPointReport(currentPlayInfo, null);
            currentPlayInfo = null;
        }
    }

    @Override
    public void setPosition(int position) {

    }

    /**
     * The SuperCornerAdView lookups later search only this group's direct children, so the tagged
     * player root is preferred when one is found.
     */
    @Override
    public void attachTo(ViewGroup container) {
        ViewGroup v = findPlayerRoot(container);
        anchorContainer = v != null ? v : container;
    }

    /**
     * Precondition: adRequest is non-null and carries a monitor, because both are dereferenced
     * directly. A play context is opened under each mid-roll label because a response may bind
     * either one. The request result comes back later through CmidrollAnchorListener.
     */
    @Override
    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        adMonitor = adRequest.getAdMonitor();
        adMonitor.setAdType(0); // 广告类型
        AdDp3Monitor.startPlayContext(AdConstants.CMIDROLL_LABEL, adRequest.getRequestId(), adRequest.getVid(), adRequest.getCid(), "", "", adRequest.getPlayMode(), adRequest.getLive() == 1, false, 0);
        AdDp3Monitor.startPlayContext(AdConstants.CMIDROLL_LABEL_ALT, adRequest.getRequestId(), adRequest.getVid(), adRequest.getCid(), "", "", adRequest.getPlayMode(), adRequest.getLive() == 1, false, 0);
        AdDp3Monitor.reportStartTime(currentTimeMillis());
        AnchorAdHelper.requestAds(adRequest, new CmidrollAnchorListener(this));

        AdCoreLog.d(TAG, "loadAd -> end");
    }

    @Override
    public void start4() {

    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean dispatchTouch(View view, MotionEvent ev) {
        return false;
    }

    /**
     * Only event 6 has an effect: it sets ad type 1 on the active window, which
     * doMonitorPointReport later copies into the monitor. Other codes do nothing, and so does
     * event 6 when no window is active.
     */
    @Override
    public void notifyEvent(int event, Object param) {
        final CmidrollPlayInfo cmidrollPlayInfo;
        switch (event) {
            case 1: {

            }
            break;
            case 2: {

            }
            break;
            case 3: {

            }
            break;
            case 4: {

            }
            break;
            case 5: {

            }
            break;
            case 6: {
                cmidrollPlayInfo = currentPlayInfo;
                if (cmidrollPlayInfo != null) {
                    cmidrollPlayInfo.setAdType(1);
                }
            }
            break;
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {

    }

    /**
     * Called on every playback tick. Ticks before the request finishes are skipped, and any
     * Throwable from window handling is logged and caught here rather than thrown back to the
     * caller.
     */
    @Override
    public void onTimeChanged(long position) {
        if (requestOk) {
            try {
                handlerAdPlay(position);
            } catch (Throwable t) {
                AdCoreLog.e(TAG, "handlerAdPlay failed", t);
            }
        } else {
            AdCoreLog.v(TAG, "request not ok");
        }
    }

    /**
     * A state machine driven by position over playInfoList, which acts only when the position
     * differs from the previous tick. A position counts as inside a window from start to end +
     * 1000, a one-second tail. For example, a window from 60000 to 75000 is still inside at 75800
     * and is left at 76001. Windows are checked independently, so overlapping windows can both be
     * started, and currentPlayInfo ends as the last matching window in list order.
     */
    private void handlerAdPlay(long moviePos) {
        AdCoreLog.d(TAG, "handlerAdPlay:" + moviePos);
        if (lastMoviePos != -1 && moviePos != lastMoviePos) {
            lastMoviePos = moviePos;
            for (CmidrollPlayInfo playInfo : playInfoList) {
                if (moviePos >= playInfo.getStartPosition() && moviePos <= playInfo.getEndPosition() + 1000) {
                    // When the ad item's oid is 1, the window sends one AdReporter item ping on
                    // entry. It skips the exposure, quartile and start-of-play steps used by other
                    // windows.
                    if (playInfo.getAdItem().getOid() == 1) {
                        // 进入播放状态时只上报一次
                        if (!playInfo.isStarted()) {
                            AdReporter.pingAdItem(adResponse, playInfo.getAdItem());
                        }
                        playInfo.setStarted(true);
                        currentPlayInfo = playInfo;
                    } else {
                        // These checks run on every changed tick inside the window. Each report's
                        // pinged flag keeps it from repeating while its own time slot stays open.
                        doExposureAndOtherPing(playInfo, moviePos);
                        doMindPing(playInfo, moviePos);
                        if (!playInfo.isStarted()) {
                            // 广告开始
                            AdCoreLog.d(TAG, "handlerAdPlay -> start play");
                            playInfo.markPlayStart();
                            // The soid query parameter of the exposure URL is reported next to the
                            // window's own soid.
                            String soid = Utils.getValueFromLink(playInfo.getExposureReport().getUrl(), "soid");
                            handlerAdStart(playInfo);
                            // Sent once per entry with the window's oid, both soids, creative id,
                            // duration, order, the movie position and the clock time.
                            AdDp3Monitor.reportAdEnd(playInfo.getAdItem().getOid(), playInfo.getSoid(), soid, playInfo.getCreativeId(), 0,
                                    playInfo.getDuration(), playInfo.getAdItem().getOrder(), moviePos, currentTimeMillis());

                        }
                        playInfo.setStarted(true);
                        currentPlayInfo = playInfo;
                    }
                } else {
                    // On leaving a started window: close out its played time, report a monitor
                    // point, reset the ping flags so a re-entry reports again, and restore the
                    // corner ad hidden at start.
                    if (playInfo.isStarted()) {
                        // 广告结束
                        AdCoreLog.d(TAG, "handlerAdPlay -> end play");
                        playInfo.markPlayEnd();
                        doMonitorPointReport(playInfo, null);
                        clearReportFlags(playInfo);
                        showWholeAd(playInfo);
                        AdDp3Monitor.reportAdEvent(playInfo.getAdItem().getOid(), playInfo.getSoid(), playInfo.getCreativeId(), playInfo.getAdItem().getOrder(), moviePos, currentTimeMillis());
                    }
                    // Every window outside range is marked not started. currentPlayInfo is dropped
                    // only if it is this same object, so a window matched earlier in this pass
                    // stays current.
                    playInfo.setStarted(false);
                    if (playInfo.equals(currentPlayInfo)) {
                        currentPlayInfo = null;
                    }
                }
            }
        } else {
            lastMoviePos = moviePos;
        }
    }

    /**
     * Called by the listener on success. It keeps the response for the inner pings, then builds
     * one CmidrollPlayInfo for each binding carrying either mid-roll label, using only the first
     * anchor slot. A binding is skipped with a warning if it has no slots or no ad item for its
     * slot. Generic binding fields are reused as follows: priority is the start position, weight
     * the end, title the soid and adunit, the slot image URL the creative id, and the slot text
     * the exposure URL.
     */
    void handlerNewAdResponse(AdResponse response) {
        AdCoreLog.d(TAG, "handlerNewAdResponse start");
        adResponse = response;
        NewAnchorBindingItem[] items = response.getAnchorBindingItems();
        // 无广告判断
        if (items == null || items.length == 0) {
            return;
        }
        // Becomes true when any accepted binding has an empty title. If none does and a monitor
        // exists, monitor flag 18 is cleared at the end.
        boolean hasLowPriority = false;
        for (NewAnchorBindingItem item : items) {
            if (AdConstants.CMIDROLL_LABEL.equals((item.getLabel())) || AdConstants.CMIDROLL_LABEL_ALT.equals((item.getLabel()))) {
                if (item.getAnchorSlots() == null || item.getAnchorSlots().length == 0) {
                    AdCoreLog.w(TAG, "handlerNewAdResponse with no orderListItem, sceneId:" + item.getSceneId());
                    continue;
                }
                NewAnchorBindingItem.AnchorSlot slot = item.getAnchorSlots()[0];
                AdItem adItem = AnchorAdHelper.findAdItem(slot);
                if (adItem == null) {
                    AdCoreLog.w(TAG, "handlerNewAdResponse with no adItem, sceneId:" + item.getSceneId());
                    continue;
                }
                CmidrollPlayInfo playInfo = new CmidrollPlayInfo();
                playInfo.setAdItem(adItem);
                playInfo.setSceneId(item.getSceneId());
                playInfo.setCreativeId(slot.getImageUrl());
                playInfo.setStartPosition(item.getPriority());
                playInfo.setEndPosition(item.getWeight());
                if (!TextUtils.isEmpty(item.getTitle())) {
                    playInfo.setSoid(item.getTitle());
                } else {
                    hasLowPriority = true;
                }
                // A nonzero creative duration overrides weight, and the end becomes start plus
                // that duration. Otherwise duration is weight minus priority when weight is
                // positive, and stays 0 when it is not. Example: priority 60000 and weight 75000
                // with creative duration 0 give a duration of 15000 and an end of 75000. A
                // creative duration of 10000 gives an end of 70000 instead.
                long duration = adItem.getCreativeDuration(slot.getImageUrl());
                if (duration == 0) {
                    if (item.getWeight() > 0) {
                        playInfo.setDuration(item.getWeight() - item.getPriority());
                    }
                } else {
                    playInfo.setEndPosition(item.getPriority() + duration);
                    playInfo.setDuration(duration);
                }
                // creative
                CreativeItem creativeItem = findCreativeItem(adItem,slot.getImageUrl());
                // Creative reports and ad item reports are collected the same way. With an empty
                // title they are added as they are. With a title, each report is copied and its
                // [VIN_ADUNIT] and [VIN_BEGINTIME] placeholders are replaced by the title and the
                // start position. The first list in each pair ends up behind getOtherReportItems
                // and the second behind getMmaReportItems.
                if (creativeItem != null) {
                    if (TextUtils.isEmpty(item.getTitle())) {
                        playInfo.addReportItems(creativeItem.getOtherReports());
                        playInfo.addOtherReportItems(creativeItem.getSdkReports());
                    } else {
                        playInfo.addReportItemsWithParams(creativeItem.getOtherReports(), item.getTitle(), item.getPriority());
                        playInfo.addOtherReportItemsWithParams(creativeItem.getSdkReports(), item.getTitle(), item.getPriority());
                    }
                    playInfo.setCreativeItem(creativeItem);
                }
                // 曝光ping
                if (slot.getOffsetY() == 1) {
                    // When slot offsetY equals 1, the exposure report is built from text, width,
                    // height and offsetY; otherwise it is built from text and offsetX.
                    playInfo.setExposureReport(new ReportItem(slot.getText(), slot.getWidth(), slot.getHeight(), slot.getOffsetY()));
                } else {
                    playInfo.setExposureReport(new ReportItem(slot.getText(), slot.getOffsetX()));
                }

                // 广告adunit 设置
                if (TextUtils.isEmpty(item.getTitle())) {
                    playInfo.addReportItems(adItem.getReportItems());
                    playInfo.addOtherReportItems(adItem.getMmaReportItems());
                } else {
                    playInfo.addReportItemsWithParams(adItem.getReportItems(), item.getTitle(), item.getPriority());
                    playInfo.addOtherReportItemsWithParams(adItem.getMmaReportItems(), item.getTitle(), item.getPriority());

                }
                // addPlayInfo drops a binding whose scene id is already listed, so the first
                // binding for each scene wins.
                addPlayInfo(playInfo);
            }
        }

        if (!hasLowPriority && adMonitor != null) {
            adMonitor.setFlag(18, false);
        }

        AdCoreLog.i(TAG, "handlerNewAdResponse end playInfoList size is " + playInfoList.size());
    }

    /**
     * Hides the first SuperCornerAdView among the container's direct children. This happens only
     * for windows whose creative item exists and is enabled; otherwise, or when there is no
     * container, it logs and returns. It is called once as a window starts, and showWholeAd later
     * restores the view.
     */
    private void handlerAdStart(CmidrollPlayInfo cmidrollPlayInfo) {
        final String TAG = CmidrollAdController.TAG;
        AdCoreLog.d(TAG, "handlerAdStart");
        if (cmidrollPlayInfo == null) {
            AdCoreLog.d(TAG, "handlerAdStart return: playInfo is null");
            return;
        }
        CreativeItem creativeItem = cmidrollPlayInfo.getCreativeItem();
        if (creativeItem == null || !creativeItem.getEnabled()) {
            AdCoreLog.d(TAG, "handlerAdStart return: is not excluede stream");
            return;
        }
        if (anchorContainer == null) {
            AdCoreLog.d(TAG, "handlerAdStart return: mAnchor is null");
            return;
        }
        int childCount = anchorContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = anchorContainer.getChildAt(i);
            if (child instanceof SuperCornerAdView) {
                SuperCornerAdView anchor = (SuperCornerAdView) child;
                anchor.hideWholeAd();
                AdCoreLog.d(TAG, "handlerAdStart -> hide whole ad");
                return;
            }
        }
    }

    /**
     * Fires every report that shouldPing finds due. The exposure report goes out as an inner ping
     * with the response's parameters. The main list goes through AdReporter.pingReportItem. When
     * both configs enable MMA, the MMA list is sent as plain URL pings.
     */
    private void doExposureAndOtherPing(CmidrollPlayInfo info, long moviePos) {
        ReportItem exposureReport = info.getExposureReport();
        if (shouldPing(info, exposureReport, moviePos)) {
            AdCoreLog.d(TAG, "doExposurePing -> moviePos: " + moviePos + ", doInnerPing:" + exposureReport.getUrl());
            doInnerPing2(info.getAdItem(), exposureReport);
        }
        // 其他 ping
        for (ReportItem item : info.getOtherReportItems()) {
            if (shouldPing(info, item, moviePos)) {
                AdCoreLog.d(TAG, "doOtherPing -> moviePos: " + moviePos + ", doOtherPing:" + item.getUrl());
                AdReporter.pingReportItem(item, 1);
            }
        }
        if (AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma()) {
            for (ReportItem item : info.getMmaReportItems()) {
                if (shouldPing(info, item, moviePos)) {
                    AdCoreLog.d(TAG, "doMMAPing -> moviePos: " + moviePos);
                    doReportPing(item, 1);
                }
            }
        }
    }

    /**
     * 找到adItem中的对应creativeid的creativeItem
     */
    private CreativeItem findCreativeItem(AdItem adItem, String creativeId) {
        // A null ad item, an empty id or no creatives each give null; otherwise the first creative
        // whose id matches exactly is returned.
        if (adItem == null || TextUtils.isEmpty(creativeId)) {
            return null;
        }
        CreativeItem[] creativeItems = adItem.getCreativeItems();
        if (creativeItems == null || creativeItems.length == 0) {
            return null;
        }
        for (CreativeItem item : creativeItems) {
            if (creativeId.equals(item.getCreativeId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Deduplicates by scene id and keeps the first entry. Every listed entry must have a non-null
     * scene id, because equals is called on it.
     */
    private void addPlayInfo(CmidrollPlayInfo playInfo) {
        if (playInfo == null) {
            return;
        }
        for (CmidrollPlayInfo item : playInfoList) {
            if (item.getSceneId().equals(playInfo.getSceneId())) {
                AdCoreLog.i(TAG, "addPlayInfo same scene:" + playInfo.getSceneId());
                return;
            }
        }
        playInfoList.add(playInfo);
    }

    @Override
    public boolean isSupported(int supportType) {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Progress pings at 0, 25, 50, 75 and 100 percent of duration, where played is the movie
     * position minus the window start. Each mark fires once while played is within one second
     * after it; the last mark instead fires from the final second onwards. Leaving a mark's zone
     * resets its flag, so crossing it again fires again. Each of the first four marks returns
     * after firing, so one tick sends at most one of them. Example: start 60000 and duration 20000
     * put the marks at played 0, 5000, 10000, 15000 and 19000, so position 65400 fires the 25
     * mark.
     */
    private void doMindPing(CmidrollPlayInfo info, long moviePos) {
        long played = moviePos - info.getStartPosition();
        long duration = info.getDuration();
        String oid = String.valueOf(info.getAdItem().getOid());
        Map<String, String> outerReport = new HashMap<>();
        outerReport.put("creative_id", info.getCreativeId());
        if (played < 1000) {
            if (!info.isPinged0()) {
                AdCoreLog.d(TAG, "doMindPing: 0 ,oid:" + oid + ", played:" + played + ", duration:" + duration);
                AdReporter.reportMindPing(oid, "", outerReport);
                info.setPinged0(true);
                return;
            }
        } else {
            info.setPinged0(false);
        }
        if (played >= 0.25 * duration) {
            if (played - 0.25 * duration < 1000) {
                if (!info.isPinged25()) {
                    AdCoreLog.d(TAG, "doMindPing: 25 ,oid:" + oid + ", played:" + played + ", duration:" + duration);
                    AdReporter.reportMindPing(oid, "", outerReport);
                    info.setPinged25(true);
                    return;
                }
            } else {
                info.setPinged25(false);
            }
        } else {
            info.setPinged25(false);
        }
        if (played >= 0.5 * duration) {
            if (played - 0.5 * duration < 1000) {
                if (!info.isPinged50()) {
                    AdCoreLog.d(TAG, "doMindPing: 50 ,oid:" + oid + ", played:" + played + ", duration:" + duration);
                    AdReporter.reportMindPing(oid, "", outerReport);
                    info.setPinged50(true);
                    return;
                }
            } else {
                info.setPinged50(false);
            }
        } else {
            info.setPinged50(false);
        }
        if (played >= 0.75 * duration) {
            if (played - 0.75 * duration < 1000) {
                if (!info.isPinged75()) {
                    AdCoreLog.d(TAG, "doMindPing: 75 ,oid:" + oid + ", played:" + played + ", duration:" + duration);
                    AdReporter.reportMindPing(oid, "", outerReport);
                    info.setPinged75(true);
                    return;
                }
            } else {
                info.setPinged75(false);
            }
        } else {
            info.setPinged75(false);
        }
        if (played >= (duration - 1000)) {
            if (!info.isPinged100()) {
                AdCoreLog.d(TAG, "doMindPing: 100 ,oid:" + oid + ", played:" + played + ", duration:" + duration);
                AdReporter.reportMindPing(oid, "", outerReport);
                info.setPinged100(true);
            }
        } else {
            info.setPinged100(false);
        }
    }

    /**
     * Decides whether a report is due at movie position time. Report type 1 uses absolute movie
     * times and is due between startTime and endTime inclusive. Other types are due during the one
     * second after played reaches item.getTime(). Outside its slot the pinged flag is reset;
     * inside, the report is due only while not pinged, so the step that sends it must set pinged.
     * Example: start 60000 and item time 3000 make the report due from 63000 to 63999.
     */
    private boolean shouldPing(CmidrollPlayInfo cmidrollPlayInfo, ReportItem item, long time) {
        long played = time - cmidrollPlayInfo.getStartPosition();
        if (item.getReportType() == 1) {
            if (time >= item.getStartTime() && time <= item.getEndTime()) {
                if (!item.isPinged()) {
                    return true;
                }
            } else {
                item.setPinged(false);
            }
        } else {
            if (played >= item.getTime() && played - item.getTime() < 1000) {
                if (!item.isPinged()) {
                    return true;
                }
            } else {
                item.setPinged(false);
            }
        }
        return false;
    }

    /**
     * Builds the request from the stored response and the ad item's parameters, with retries on
     * and the response's request id. With no response it returns before marking the report pinged,
     * so later ticks check it again.
     */
    private void doInnerPing2(AdItem adItem, ReportItem report) {
        AdResponse adResponse = this.adResponse;
        if (adResponse == null) {
            AdCoreLog.w(TAG, "doInnerPing(inner ping) fail because response is null");
            return;
        }
        report.setPinged(true);
        AdPingRequest pingRequest = new AdPingRequest();
        pingRequest.setInner(true);
        Map<String, String> body = AdReporter.buildPingParams(adResponse, adItem.getParams());
        body.put("", "0");

        pingRequest.setUrl(report.getUrl());
        pingRequest.setParams(body);
        pingRequest.setRetryEnabled(true);
        pingRequest.requestId = adResponse.getRequestId();
        AdPingService.getInstance().send(pingRequest);
    }

    /**
     * Marks the item pinged before sending, so an item with an empty URL also counts as done for
     * its current slot.
     */
    private void doReportPing(ReportItem item, int ty) {
        if (item == null) {
            return;
        }
        item.setPinged(true);
        if (TextUtils.isEmpty(item.getUrl())) {
            item.setPinged(true);
            return;
        }
        AdReporter.pingUrl(item.getUrl(), ty);
    }

    /**
     * Adds a monitor point with the oid, the error code when one is given, and the scene id. It
     * then copies the window's positions, played time, ad type and creative id onto the single
     * request monitor and reports it. Each later window overwrites these fields on the same
     * monitor.
     */
    private void doMonitorPointReport(CmidrollPlayInfo info, ErrorCode errorCode) {
        if (adMonitor == null) {
            return;
        }
        AdMonitor.MonitorPoint attr = new AdMonitor.MonitorPoint(String.valueOf(info.getAdItem().getOid()), errorCode != null ? String.valueOf(errorCode.getCode()) : null,
                0L, info.getSceneId());

        adMonitor.addMonitorPoint(attr);
        adMonitor.setSkipped(false);
        adMonitor.setStartPosition(info.getStartPosition());
        adMonitor.setEndPosition(info.getEndPosition());
        adMonitor.setPlayedTime(info.getPlayedTime());
        adMonitor.setAdType(info.getAdType());
        adMonitor.setCreativeId(info.getCreativeId());

        AdReporter.reportMonitor(adMonitor);
        AdCoreLog.d(TAG, "doMonitorPointReport");
    }

    /**
     * Called by the listener when the request fails. It does nothing until loadAd has set the
     * monitor.
     */
    void fireFailedEvent(ErrorCode errorCode) {
        AdCoreLog.d(TAG, "fireFailedEvent: " + errorCode);
        if (adMonitor != null) {
            adMonitor.setErrorCode(errorCode);
            AdReporter.reportMonitor(adMonitor);
        }
    }
}
