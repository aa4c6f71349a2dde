/*
 * Holds the state of one mid-roll window: its ad item and creative, start and end movie positions,
 * duration, and two report lists with their placeholders filled in. It also holds the quartile and
 * started flags the controller toggles, and the played time measured on the clock between
 * markPlayStart and markPlayEnd. It is a mutable holder with no checks of its own, filled and
 * driven by CmidrollAdController.
 */
package com.tencent.ads.v2.normalad.cmidroll;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.ReportItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CmidrollPlayInfo {

    private ReportItem exposureReport;  // 站位曝光ReportItem
    private AdItem adItem;
    /**
     * Filled by addReportItems and addReportItemsWithParams, and returned by getOtherReportItems.
     */
    private List<ReportItem> reportItems = new ArrayList<>();
    /**
     * Filled by addOtherReportItems and addOtherReportItemsWithParams, and returned by
     * getMmaReportItems.
     */
    private List<ReportItem> otherReportItems = new ArrayList<>();
    private String sceneId; // 场景ID
    private String creativeId;
    private int mAdType; // 广告类型
    private long duration = 0; // 广告时长
    private long startPosition = 0; // 开始时间
    private long endPosition = 0; // 结束时间
    private long playStartTime; // 起播时间
    private long playedTime = 0; // 广告播放实际播放时间
    /**
     * Quartile flags for doMindPing, set when a mark fires and cleared when the position leaves
     * that mark's one-second zone.
     */
    private boolean pinged0;
    private boolean pinged25;
    private boolean pinged50;
    private boolean pinged75;
    private boolean pinged100;
    /**
     * True while the movie position is inside the window. The controller acts on the change from
     * false to true, and back, so start and end reporting each run once per pass through the
     * window.
     */
    private boolean started;
    private CreativeItem creativeItem; // 创意item
    /**
     * Replaced by the binding title when that title is non-empty.
     */
    private String soid = "";

    /**
     * Reads the same shared clock manager as the controller.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public boolean isStarted() {
        return started;
    }

    public CreativeItem getCreativeItem() {
        return creativeItem;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public ReportItem getExposureReport() {
        return exposureReport;
    }

    /**
     * Returns the reportItems list, which the controller pings as its main report group.
     */
    public List<ReportItem> getOtherReportItems() {
        return reportItems;
    }

    /**
     * Returns the otherReportItems list, which the controller pings only when MMA is enabled.
     */
    public List<ReportItem> getMmaReportItems() {
        return otherReportItems;
    }

    public boolean isPinged0() {
        return pinged0;
    }

    public boolean isPinged25() {
        return pinged25;
    }

    public boolean isPinged50() {
        return pinged50;
    }

    public boolean isPinged75() {
        return pinged75;
    }

    public boolean isPinged100() {
        return pinged100;
    }

    public long getDuration() {
        return duration;
    }

    public String getSoid() {
        return soid;
    }

    public int getAdType() {
        return mAdType;
    }

    public void setAdItem(AdItem adItem) {
        this.adItem = adItem;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPinged50(boolean pinged50) {
        this.pinged50 = pinged50;
    }

    public void setPinged75(boolean pinged75) {
        this.pinged75 = pinged75;
    }

    public void setPinged100(boolean pinged100) {
        this.pinged100 = pinged100;
    }

    public void markPlayStart() {
        playStartTime = currentTimeMillis();
    }

    /**
     * Played time is clock time since markPlayStart. For example, a start mark at 1000000 and an
     * end at 1015200 give 15200.
     */
    public void markPlayEnd() {
        long current = currentTimeMillis();
        playedTime = current - playStartTime;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public void setPinged25(boolean pinged25) {
        this.pinged25 = pinged25;
    }

    public void setAdType(int adType) {
        mAdType = adType;
    }

    /**
     * Stores the given list object itself, so later add calls append to the caller's list.
     */
    public void setOtherReportItems(List<ReportItem> otherReportItems) {
        this.otherReportItems = otherReportItems;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Appends the ReportItem objects themselves, so their pinged flags are shared with other
     * holders of those objects; a null array adds nothing.
     */
    public void addOtherReportItems(ReportItem[] items) {
        if (items == null) {
            return;
        }
        otherReportItems.addAll(Arrays.asList(items));
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setPinged0(boolean pinged0) {
        this.pinged0 = pinged0;
    }

    public void setCreativeItem(CreativeItem creativeItem) {
        this.creativeItem = creativeItem;
    }

    /**
     * Each non-null item goes through ReportItem's copy constructor, and the new object gets the
     * rewritten URL. Every [VIN_ADUNIT] becomes adunit and every [VIN_BEGINTIME] becomes begintime
     * in decimal. Example: u=[VIN_ADUNIT]&t=[VIN_BEGINTIME] with adunit a1 and begintime 60000
     * becomes u=a1&t=60000. Each item's URL must be non-null.
     */
    public void addOtherReportItemsWithParams(ReportItem[] reportItems, String adunit, long begintime) {
        if (reportItems == null || reportItems.length == 0) {
            return;
        }
        for (int i = 0; i < reportItems.length; i++) {
            if (reportItems[i] != null) {
                ReportItem report = new ReportItem(reportItems[i]);
                String url = report.getUrl();
                if (url.indexOf("[VIN_ADUNIT]") > -1) {
                    url = url.replace("[VIN_ADUNIT]", adunit);
                }
                if (url.indexOf("[VIN_BEGINTIME]") > -1) {
                    url = url.replace("[VIN_BEGINTIME]", begintime + "");
                }
                report.setUrl(url);
                otherReportItems.add(report);
            }
        }
    }

    public void setExposureReport(ReportItem item) {
        exposureReport = item;
    }

    public void setReportItems(List<ReportItem> reportItems) {
        this.reportItems = reportItems;
    }

    /**
     * Like addOtherReportItems, but appends to reportItems; a null array adds nothing.
     */
    public void addReportItems(ReportItem[] items) {
        if (items == null) {
            return;
        }
        reportItems.addAll(Arrays.asList(items));
    }

    /**
     * Same placeholder rewriting as addOtherReportItemsWithParams, but into reportItems. The
     * parameter shadows the field, which is why this.reportItems is used.
     */
    public void addReportItemsWithParams(ReportItem[] reportItems, String adunit, long begintime) {
        if (reportItems == null || reportItems.length == 0) {
            return;
        }
        for (int i = 0; i < reportItems.length; i++) {
            if (reportItems[i] != null) {
                ReportItem report = new ReportItem(reportItems[i]);
                String url = report.getUrl();
                if (url.indexOf("[VIN_ADUNIT]") > -1) {
                    url = url.replace("[VIN_ADUNIT]", adunit);
                }
                if (url.indexOf("[VIN_BEGINTIME]") > -1) {
                    url = url.replace("[VIN_BEGINTIME]", begintime + "");
                }
                report.setUrl(url);
                this.reportItems.add(report);
            }
        }
    }
}
