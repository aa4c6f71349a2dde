package com.tencent.ads.view.supercorner;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.Anchor;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.v2.normalad.supercorner.SuperCornerAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * One super corner ad on the time line: the ad, its anchor and place on screen, the view that
 * plays it and its play and report state.
 */
public class CornerAdData {

    private boolean active;
    private int adHeight;
    private AdItem adItem;
    private String adLogo;
    private SuperCornerAdView adView;
    private int adWidth;
    private int adX;
    private int adY;
    private Anchor anchor;
    private String anchorType;
    private boolean blocked;
    private ReportItem clickItem;
    private ArrayList<String> clickReportUrls;
    private ReportClickItem[] clickReports;
    private String clickUrl;
    private boolean closedByUser;
    private SuperCornerView cornerView;
    private CreativeItem creativeItem;
    private int duration;
    private long endTime;
    private boolean exposed;
    private int height;
    private boolean inTime;
    private List<ReportItem> mmaReportUrls;
    private ReportItem[] otherReports;
    private int playPosition;
    private int playState;
    private int playStatus;
    private boolean playing;
    private String qrCode;
    private boolean realTime;
    private long realTimeStart;
    private ReportItem reportItem;
    private String reportUrl;
    private ArrayList<ReportItem> reportUrls;
    private String ruleType;
    private ReportItem[] sdkReports;
    private boolean showing;
    private int state;
    private int status;
    private String storeIcon;
    private SuperCornerView superCornerView;
    private SuperCornerView view;
    private boolean whole;
    private float width;
    private float x;
    private float y;
    private Anchor anchorInfo;
    private long anchorLength;
    private long beginTime;
    private ReportItem exposureItem;
    private long interval;
    private long startTime;
    private float viewHeight;
    private float viewWidth;
    private boolean paused;
    private int playType;
    private String imageInfo;
    private String extra;

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public SuperCornerAdView getAdView() {
        return adView;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdX() {
        return adX;
    }

    public int getAdY() {
        return adY;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public Anchor getAnchorInfo() {
        return anchorInfo;
    }

    public long getAnchorLength() {
        return anchorLength;
    }

    public String getAnchorType() {
        return anchorType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public ArrayList<String> getClickReportUrls() {
        return clickReportUrls;
    }

    public ReportClickItem[] getClickReports() {
        return clickReports;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public SuperCornerView getCornerView() {
        return cornerView;
    }

    public CreativeItem getCreativeItem() {
        return creativeItem;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public ReportItem getExposureItem() {
        return exposureItem;
    }

    public int getHeight() {
        return height;
    }

    public long getInterval() {
        return interval;
    }

    public List<ReportItem> getMmaReportUrls() {
        return mmaReportUrls;
    }

    public ReportItem[] getOtherReports() {
        return otherReports;
    }

    public int getPlayState() {
        return playState;
    }

    public long getRealTimeStart() {
        return realTimeStart;
    }

    public ReportItem getReportItem() {
        return reportItem;
    }

    public ArrayList<ReportItem> getReportUrls() {
        return reportUrls;
    }

    public ReportItem[] getSdkReports() {
        return sdkReports;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public SuperCornerView getSuperCornerView() {
        return superCornerView;
    }

    public SuperCornerView getView() {
        return view;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isClosedByUser() {
        return closedByUser;
    }

    public boolean isExposed() {
        return exposed;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean hasStatusFlag() {
        return whole;
    }

    public boolean isWhole() {
        return whole;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public void setAdItem(AdItem adItem) {
        this.adItem = adItem;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public void setAdView(SuperCornerAdView adView) {
        this.adView = adView;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdX(int adX) {
        this.adX = adX;
    }

    public void setAdY(int adY) {
        this.adY = adY;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
    }

    public void setAnchorType(String anchorType) {
        this.anchorType = anchorType;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setClickItem(ReportItem clickItem) {
        this.clickItem = clickItem;
    }

    public void setClickReportUrls(ArrayList<String> clickReportUrls) {
        this.clickReportUrls = clickReportUrls;
    }

    public void setClickReports(ReportClickItem[] clickReports) {
        this.clickReports = clickReports;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setClosedByUser(boolean closedByUser) {
        this.closedByUser = closedByUser;
    }

    public void setCornerView(SuperCornerView cornerView) {
        this.cornerView = cornerView;
    }

    public void setCreativeItem(CreativeItem creativeItem) {
        this.creativeItem = creativeItem;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInTime(boolean inTime) {
        this.inTime = inTime;
    }

    public void setMmaReportUrls(List<ReportItem> mmaReportUrls) {
        this.mmaReportUrls = mmaReportUrls;
    }

    public void setOtherReports(ReportItem[] otherReports) {
        this.otherReports = otherReports;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setRealTimeStart(long realTimeStart) {
        this.realTimeStart = realTimeStart;
    }

    public void setReportItem(ReportItem reportItem) {
        this.reportItem = reportItem;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setReportUrls(ArrayList<ReportItem> reportUrls) {
        this.reportUrls = reportUrls;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public void setSdkReports(ReportItem[] sdkReports) {
        this.sdkReports = sdkReports;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStoreIcon(String storeIcon) {
        this.storeIcon = storeIcon;
    }

    public void setSuperCornerView(SuperCornerView superCornerView) {
        this.superCornerView = superCornerView;
    }

    public void setView(SuperCornerView view) {
        this.view = view;
    }

    public void setWhole(boolean whole) {
        this.whole = whole;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
