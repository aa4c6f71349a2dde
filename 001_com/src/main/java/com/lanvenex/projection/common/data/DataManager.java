/*
 * Keeps projection settings and the TV, phone, user and server records in memory, each backed by
 * an SPHelper store opened under PROJECTION_SHAREPRE_KEY. Getters load a field from the store the
 * first time it is null, and setters update both the field and the store. updateData copies a
 * ProjectionParam into the hosts and a fresh TvInfo. The device-name methods then build display
 * names from that TvInfo's name and guid. The first TvInfo load also runs a one-time reflective
 * guid check, and a missing guid falls back to a persisted random UUID.
 */
package com.lanvenex.projection.common.data;

import android.text.TextUtils;

import com.lanvenex.icbase.SPHelper;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionServerInfo;
import com.lanvenex.transmissionsdk.api.model.DeviceType;
import com.lanvenex.transmissionsdk.api.model.ProjectionParam;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserInfo;

import java.util.UUID;

/**
 * Lazily created singleton; the constructor is private, so getInstance is the only way to get an
 * instance.
 */
public class DataManager {

    /**
     * 日志标签
     */
    private static final String TAG = "DataManager";

    /**
     * Class looked up by reflection in checkGuid for its static guid and qua methods.
     */
    private static final String CLASS_TVBASEHELPER = "com.lanvenex.utils.helper.TvBaseHelper";

    private static final String CLASS_ACCOUNTPROXY = "com.tencent.qqlivetv.model.account.AccountProxy";

    /**
     * Class looked up by reflection in getSettingDeviceName; used as named.
     */
    private static final String CLASS_SETTING_DEVICE_FINDER = "com.tencent.qqlivetv.model.q.a";

    /**
     * Returned by getConfigHost when neither memory nor the store holds a non-empty config host.
     */
    private static final String DEFAULT_CONFIG_URL_HOST = "https://tv.ott.video.qq.com";

    private static final String METHOD_GET_GUID = "getGUID";

    private static final String METHOD_GET_QUA = "getTvAppQUA";

    private static final String METHOD_GET_DEVICE_NAME = "getSettingDeviceName";

    private static final String METHOD_GET_USERID = "getKtUserid";

    private static final String METHOD_GET_KTLOGIN = "getKtLogin";

    private static final String METHOD_GET_VUSERID = "getVuserid";

    /**
     * Last-resort device name when neither TvInfo nor the settings lookup supplies one.
     */
    private static final String DEFAULT_DEVICE_NAME = "客厅极光TV";


    private static DataManager _instance = null;

    private UserInfo userInfo;

    private TvInfo tvInfo;

    private PhoneInfo phoneInfo;
    private String extraInfo = null;


    private String wssHost = null;

    private String httpsHost = null;

    private String deviceName = null;

    private String configHost = null;

    private String commConfig = null;

    /**
     * Milliseconds: 15 * 1000L = 15000, i.e. 15 seconds; kept in memory only, so it resets with
     * each new instance.
     */
    private long forwardInterval = 15 * 1000L;

    private long rewindInterval = 15 * 1000L;

    private ProjectionServerInfo mProjectionServerInfo = null;

    /**
     * Ensures checkGuid runs at most once per instance, on the first getTvInfo call that finds
     * tvInfo null.
     */
    private boolean checkGuid = false;

    private SPHelper mSPHelper = null;

    /**
     * In memory only; setDeviceType stores the value returned by DeviceType.checkDeviceType, not
     * the raw argument.
     */
    private int deviceType = 0;

    private DataManager() {
        // Every key in SPConstants that this class reads or writes lives in this one store.
        mSPHelper = new SPHelper(SPConstants.PROJECTION_SHAREPRE_KEY);
    }

    /**
     * Synchronized so two threads making the first call cannot create two instances.
     */
    public synchronized static DataManager getInstance() {
        if (_instance == null) {
            _instance = new DataManager();
        }

        return _instance;
    }

    /**
     * 使用从云投屏中读取的信息更新cache中的数据
     */
    public void updateData(ProjectionParam param) {
        // A null param leaves the whole cache untouched; empty hosts are skipped by their setters,
        // but extraInfo is overwritten even when null or empty.
        if(param != null) {
            setExtraInfo(param.extraInfo);
            setHttpsHost(param.httpsHost);
            setWssHost(param.wssHost);
            setConfigHost(param.configHost);

            // Replaces the cached TvInfo outright, so fields not carried by param are dropped
            // before setTvInfo persists it.
            TvInfo localTv = new TvInfo();
            localTv.guid = param.guid;
            localTv.qua = param.qua;
            localTv.name = param.name;

            setTvInfo(localTv);
            // tvInfo already holds this name, so no second write happens; this call only sets the
            // deviceName field, and an empty name leaves the old field value.
            setDeviceName(localTv.name);
            setDeviceType(param.deviceType);
        }
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = DeviceType.checkDeviceType(deviceType);
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * baseUrl is a format pattern whose %s takes the host, e.g. "%s/path" with host "h" gives
     * "h/path"; with no host the pattern comes back unformatted.
     */
    public String getHttpsUrl(String baseUrl) {
        String host = getHttpsHost();
        if(!TextUtils.isEmpty(host)) {
            return String.format(baseUrl, host);
        }
        return baseUrl;
    }

    public void setDeviceName(String deviceName) {
        if(TextUtils.isEmpty(deviceName)) {
            return;
        }

        // Loads the stored TvInfo first, which may run checkGuid, and creates a blank one only
        // when nothing is stored.
        if(tvInfo == null) {
            tvInfo = getTvInfo();
        }
        if(tvInfo == null) {
            tvInfo = new TvInfo();
        }

        // Writes to the store only when the name actually changes.
        if(!TextUtils.equals(deviceName, tvInfo.name)) {
            tvInfo.name = deviceName;
            setTvInfo(tvInfo);
        }

        this.deviceName = deviceName;
    }

    /**
     * Order of lookup: cached name, then the TvInfo name, then the settings lookup, then the
     * default. The chosen name is persisted into TvInfo, except when no TvInfo exists at all.
     */
    public String getDeviceName(boolean simple) {
        if(!TextUtils.isEmpty(deviceName)) {
            return getDisplayDeviceName(simple, deviceName);
        }

        TvInfo localTv = getTvInfo();
        if(localTv != null) {
            if(TextUtils.isEmpty(localTv.name)) {
                String name = getSettingDeviceName();
                if(TextUtils.isEmpty(name)) {
                    name = DEFAULT_DEVICE_NAME;
                }
                localTv.name = name;
                setTvInfo(localTv);
            }

            deviceName = localTv.name;
            return getDisplayDeviceName(simple, deviceName);
        }
        return DEFAULT_DEVICE_NAME;
    }

    /**
     * simple=false cuts at the first "(": "Room(ab12)" gives "Room". simple=true appends the
     * guid's last four chars, e.g. guid ending "9f3a" turns "TV" into "TV(9f3a)". A guid of four
     * chars or fewer adds nothing. The cached deviceName is never decorated; the suffix is added
     * on each call.
     */
    private String getDisplayDeviceName(boolean simple, String deviceName) {
        if(!simple) {
            int start = deviceName.indexOf("(");
            if(start != -1) {
                return deviceName.substring(0, start);
            }
            return deviceName;
        }

        TvInfo localTv = getTvInfo();
        if(localTv == null) {
            return deviceName;
        }
        String guid = localTv.guid;
        if(!TextUtils.isEmpty(guid) && guid.length() > 4) {
            String guidStr = guid.substring(guid.length() - 4);
            if(!deviceName.contains(guidStr)) {
                deviceName = deviceName + "(" + guidStr + ")";
            }
        }
        return deviceName;
    }

    public String getDeviceName() {
        return getDeviceName(true);
    }

    public String getWssHost() {
        if(wssHost == null) {
            // If the store yields an empty string, it is cached as non-null and is not read again.
            wssHost = mSPHelper.get(SPConstants.SP_KEY_WSS_HOST);
        }
        ICLog.i(TAG, "getWssHost: " + wssHost);
        return wssHost;
    }

    public void setWssHost(String wssHost) {
        ICLog.i(TAG, "setWssHost: " + wssHost);
        if(TextUtils.isEmpty(wssHost)) {
            return;
        }
        this.wssHost = wssHost;
        mSPHelper.set(SPConstants.SP_KEY_WSS_HOST, wssHost);
    }

    public String getConfigHost() {
        if(configHost == null) {
            configHost = mSPHelper.get(SPConstants.SP_KEY_CONFIG_HOST);
        }
        ICLog.i(TAG, "getConfigHost: " + configHost);
        // An empty cached value still falls back to the default on each call.
        if(TextUtils.isEmpty(configHost)) {
            return DEFAULT_CONFIG_URL_HOST;
        }
        return configHost;
    }

    public void setConfigHost(String configHost) {
        ICLog.i(TAG, "setConfigHost: " + configHost);
        if(TextUtils.isEmpty(configHost)) {
            return;
        }
        this.configHost = configHost;
        mSPHelper.set(SPConstants.SP_KEY_CONFIG_HOST, configHost);
    }

    public String getCommConfig() {
        if(commConfig == null) {
            commConfig = mSPHelper.get(SPConstants.SP_KEY_COMM_CONFIG);
        }
        ICLog.i(TAG, "getCommConfig: " + commConfig);
        return commConfig;
    }

    public void setCommConfig(String commConfig) {
        ICLog.i(TAG, "setCommConfig: " + commConfig);
        if(TextUtils.isEmpty(commConfig)) {
            return;
        }
        this.commConfig = commConfig;
        mSPHelper.set(SPConstants.SP_KEY_COMM_CONFIG, this.commConfig);
    }

    public String getHttpsHost() {
        if(httpsHost == null) {
            httpsHost = mSPHelper.get(SPConstants.SP_KEY_HTTPS_HOST);
        }
        return httpsHost;
    }

    public void setHttpsHost(String httpsHost) {
        if(TextUtils.isEmpty(httpsHost)) {
            return;
        }
        this.httpsHost = httpsHost;
        mSPHelper.set(SPConstants.SP_KEY_HTTPS_HOST, httpsHost);
    }

    public String getExtraInfo() {
        if(extraInfo == null) {
            extraInfo = mSPHelper.get(SPConstants.SP_KEY_EXTRA_INFO);
        }
        return extraInfo;
    }

    /**
     * Unlike the other setters, this stores null or empty values as given.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        mSPHelper.set(SPConstants.SP_KEY_EXTRA_INFO, extraInfo);
    }

    public void setPhoneInfo(PhoneInfo info) {
        phoneInfo = info;
        // Stored through SPHelper.writeObject and read back with readObject plus a cast; the other
        // record setters and getters below follow the same pattern.
        mSPHelper.writeObject(SPConstants.SP_KEY_PHONE_INFO, phoneInfo);
    }

    public PhoneInfo getPhoneInfo() {
        if(phoneInfo == null) {
            phoneInfo = (PhoneInfo) mSPHelper.readObject(SPConstants.SP_KEY_PHONE_INFO);
        }
        return phoneInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
        mSPHelper.writeObject(SPConstants.SP_KEY_USER_INFO, userInfo);
    }

    public UserInfo getUserInfo() {
        if(userInfo == null) {
            userInfo = (UserInfo) mSPHelper.readObject(SPConstants.SP_KEY_USER_INFO);
        }

        return userInfo;
    }


    public void setTvInfo(TvInfo info) {
        tvInfo = info;
        mSPHelper.writeObject(SPConstants.SP_KEY_TV_INFO, tvInfo);
    }

    public TvInfo getTvInfo() {
        if(tvInfo == null) {
            tvInfo = (TvInfo) mSPHelper.readObject(SPConstants.SP_KEY_TV_INFO);
            // checkGuid may replace the loaded guid, or build and persist a new TvInfo when none
            // was stored.
            if(!checkGuid) {
                checkGuid();
                checkGuid = true;
            }

            // The UUID fallback fills the guid in memory only; it is not written back under
            // SP_KEY_TV_INFO.
            if(tvInfo != null && TextUtils.isEmpty(tvInfo.guid)) {
                tvInfo.guid = getDeviceUUID();
            }
        }
        return tvInfo;
    }

    public void setServerInfo(ProjectionServerInfo info) {
        mProjectionServerInfo = info;
        mSPHelper.writeObject(SPConstants.SP_KEY_SERVER_INFO, mProjectionServerInfo);
    }

    public ProjectionServerInfo getServerInfo() {
        if(mProjectionServerInfo == null) {
            mProjectionServerInfo = (ProjectionServerInfo) mSPHelper.readObject(SPConstants.SP_KEY_SERVER_INFO);
        }
        return mProjectionServerInfo;
    }

    /**
     * Generated once and persisted, so later calls and restarts return the same value.
     */
    public String getDeviceUUID() {
        String uuid = mSPHelper.get(SPConstants.SP_KEY_DEVICE_UUID);
        if(TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            mSPHelper.set(SPConstants.SP_KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /**
     * Calls static methods with a null receiver. Any reflection failure is caught and printed,
     * leaving tvInfo as it was. A differing guid overwrites the cached one. With no TvInfo, a new
     * one is built from the guid and getTvAppQUA(true).
     */
    private void checkGuid() {
        try {
            Class<?> clazz = Class.forName(CLASS_TVBASEHELPER);
            String tvGuid = (String) clazz.getMethod(METHOD_GET_GUID).invoke(null);

            boolean cacheChanged = false;
            ICLog.i(TAG, "main thread tvGuid:" + tvGuid);
            if (tvInfo != null && !TextUtils.equals(tvGuid, tvInfo.guid)) {
                tvInfo.guid = tvGuid;
                cacheChanged = true;
            } else if(tvInfo == null) {
                String qua = (String) clazz.getMethod(METHOD_GET_QUA, boolean.class).invoke(null, true);
                tvInfo = new TvInfo();
                tvInfo.guid = tvGuid;
                tvInfo.qua = qua;
                cacheChanged = true;
            }

            if(cacheChanged) {
                mSPHelper.writeObject(SPConstants.SP_KEY_TV_INFO, tvInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the lookup fails, which getDeviceName replaces with DEFAULT_DEVICE_NAME.
     */
    private String getSettingDeviceName() {
        String name = null;
        try {
            Class<?> clazz = Class.forName(CLASS_SETTING_DEVICE_FINDER);
            name = (String) clazz.getMethod(METHOD_GET_DEVICE_NAME).invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * The forward and rewind intervals are never persisted.
     */
    public long getForwardInterval() {
        return forwardInterval;
    }

    public void setForwardInterval(long forwardInterval) {
        this.forwardInterval = forwardInterval;
    }

    public long getRewindInterval() {
        return rewindInterval;
    }

    public void setRewindInterval(long rewindInterval) {
        this.rewindInterval = rewindInterval;
    }
}
