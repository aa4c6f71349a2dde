/*
 * Holds shared SDK settings: values set by the host app, and device or user details pulled on
 * demand from an AsyncDataGetter. Most pulled values are cached in fields after the first usable
 * answer, while vuid, uin and the common cookie are fetched on every call. Until setDataGetter is
 * called, the pulled getters return their field values unchanged. Cached values stay in place when
 * the getter is later replaced.
 */
package com.tencent.adcore.service;

import android.text.TextUtils;

import java.util.List;

public class AdCoreEnvironment {

    /**
     * Created lazily on the first call by the holder class's static initializer.
     */
    public static AdCoreEnvironment getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        private static AdCoreEnvironment instance = new AdCoreEnvironment();

    }

    /**
     * Static, so setSdkVersion changes it for the whole class; it starts at 1.
     */
    private static int sdkVersion = 1;

    private String mid;

    private String fallbackUin;

    private String secondaryId = "";

    private String platformId = "";

    private String channel;

    private String extraInfo;

    private String extraInfo2;

    private String appKey;

    private String productId;

    private String guid;

    private String omgId;

    private String alsara36;

    private String ottModel;

    private String ottBoard;

    private String ottDevice;

    private String ottDeviceExtend;

    private String deviceLevelString;

    private int deviceLevel;

    private String mediaPlayerPlatform;

    private String licenseTag;

    private String omgBizId;

    private String customCookie;

    private boolean enabled;

    private AsyncDataGetter dataGetter;
    private boolean preCheckDisabled;

    private List<String> whiteList;

    private boolean whiteListEnabled;

    private int sceneId;

    /**
     * Most strings start as "" rather than null. deviceLevel starts at Integer.MAX_VALUE, which
     * marks it as not yet fetched.
     */
    private AdCoreEnvironment() {
        this.mid = "";
        this.extraInfo = "";
        this.extraInfo2 = "";
        this.fallbackUin = "";
        this.channel = "";
        this.appKey = "";
        this.productId = "";
        this.platformId = "";
        this.sceneId = -1;
        this.deviceLevel = Integer.MAX_VALUE;
    }

    public int getSceneId() {
        return sceneId;
    }

    public int getDeviceLevel() {
        // The getter is asked while the level still equals the MAX_VALUE marker, so a getter that
        // returns MAX_VALUE is asked again on every call.
        if (deviceLevel == Integer.MAX_VALUE && dataGetter != null) {
            deviceLevel = dataGetter.getDeviceLevel();
        }

        return deviceLevel;
    }

    public String getVuid() {
        return dataGetter != null ? dataGetter.getVuid() : "";
    }

    public String getMediaPlayerPlatform() {
        // Empty counts as missing, so an empty answer from the getter is fetched again on the next
        // call; guid, omgId, licenseTag and alsara36 work the same way.
        if (TextUtils.isEmpty(mediaPlayerPlatform) && dataGetter != null) {
            mediaPlayerPlatform = dataGetter.getMediaPlayerPlatform();
        }

        return mediaPlayerPlatform;
    }

    public String getLicenseTag() {
        if (TextUtils.isEmpty(licenseTag) && dataGetter != null) {
            licenseTag = dataGetter.getLicenseTag();
        }

        return licenseTag;
    }

    public String getMid() {
        // This checks for null, not empty, so because the constructor sets mid to "", the getter
        // is consulted only after setMid(null).
        if (mid == null && dataGetter != null) {
            this.mid = dataGetter.getMid();
        }

        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getOmgId() {
        if (TextUtils.isEmpty(omgId) && dataGetter != null) {
            this.omgId = dataGetter.getOmgId();
        }

        return omgId;
    }

    public String getUin() {
        // Not cached: the getter is asked each time, and fallbackUin is used when there is no
        // getter or it returns null or empty.
        String uin = dataGetter != null ? dataGetter.getUin() : null;
        return TextUtils.isEmpty(uin) ? fallbackUin : uin;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        if (TextUtils.isEmpty(guid) && dataGetter != null) {
            this.guid = dataGetter.getGuid();
        }
        return guid;
    }

    public String getAlsara36() {
        if (TextUtils.isEmpty(alsara36) && dataGetter != null) {
            alsara36 = dataGetter.getAlsara36();
        }
        return alsara36;
    }

    public String getOttModel() {
        // Only null counts as missing here, so any non-null answer, even "", is kept permanently;
        // the other OTT fields and omgBizId behave the same way.
        if (ottModel == null && dataGetter != null) {
            ottModel = dataGetter.getOTTModel();
        }
        return ottModel;
    }

    public String getOttBoard() {
        if (ottBoard == null && dataGetter != null) {
            ottBoard = dataGetter.getOTTBoard();
        }

        return ottBoard;
    }

    public String getOttDevice() {
        if (ottDevice == null && dataGetter != null) {
            ottDevice = dataGetter.getOTTDevice();
        }

        return ottDevice;
    }

    public String getOttDeviceExtend() {
        if (ottDeviceExtend == null && dataGetter != null) {
            ottDeviceExtend = dataGetter.getOTTDeviceExtend();
        }

        return ottDeviceExtend;
    }

    public String getDeviceLevelString() {
        if (deviceLevelString == null && dataGetter != null) {
            // Cached separately from deviceLevel and fetched from the getter again, so the two
            // caches fill independently; a getter answer of MAX_VALUE is cached here as
            // "2147483647".
            deviceLevelString = String.valueOf(dataGetter.getDeviceLevel());
        }

        return deviceLevelString;
    }

    public String getOmgBizId() {
        if (omgBizId == null && dataGetter != null) {
            omgBizId = dataGetter.getOmgBizId();
        }

        return omgBizId;
    }

    public String getCustomCookie() {
        return customCookie;
    }

    public void setCustomCookie(String customCookie) {
        this.customCookie = customCookie;
    }

    public String getCommonCookie() {
        return dataGetter != null ? dataGetter.getCommonCookie() : "";
    }

    public AsyncDataGetter getDataGetter() {
        return dataGetter;
    }

    public void setDataGetter(AsyncDataGetter dataGetter) {
        this.dataGetter = dataGetter;
    }

    /**
     * The list and its flag are replaced together, and the caller's list reference is kept as
     * passed.
     */
    public void setWhiteList(List<String> whiteList, boolean enabled) {
        this.whiteList = whiteList;
        this.whiteListEnabled = enabled;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public boolean isWhiteListEnabled() {
        return whiteListEnabled;
    }

    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }

    public void setChannel(String arg1) {
        this.channel = arg1;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String arg1) {
        this.extraInfo = arg1;
    }

    /**
     * Whether the app-config pre-check before a video ad request is skipped; it runs by default.
     */
    public boolean isPreCheckDisabled() {
        return preCheckDisabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getPlatformId() {
        return this.platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getExtraInfo2() {
        return this.extraInfo2;
    }

    public void setExtraInfo2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
    }

    /**
     * enabled starts as false until this is called.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSdkVersion() {
        return AdCoreEnvironment.sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        AdCoreEnvironment.sdkVersion = sdkVersion;
    }

    public void setFallbackUin(String fallbackUin) {
        this.fallbackUin = fallbackUin;
    }
}
