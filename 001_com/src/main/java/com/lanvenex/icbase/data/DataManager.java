/*
 * Keeps static, process-wide caches of service hosts, device identity, TV info, user info and a
 * common config string, each backed by the default SPHelper store. Getters read the store lazily
 * on first use, and the host getters fall back to built-in defaults when the stored value is
 * empty; setters ignore empty input and write through. TvInfo is the hub: getTvInfo loads it and
 * runs checkGuid once to reconcile its guid with the one reported by DeviceHelper. Paths that load
 * or replace TvInfo, or change its qua, clear the cached PT so getPT parses it again. Display
 * names come from TvInfo.name plus a suffix cut from TvInfo.guid.
 */
package com.lanvenex.icbase.data;

import android.text.TextUtils;

import com.lanvenex.icbase.SPHelper;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.model.TransmissionServerInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

import device.DeviceNameHelper;

public class DataManager {

    private static int mDeviceType;

    private static String mUUID;
    private static String mWssHost;
    private static String mVvHost;
    private static String mCgiHost;
    private static String mConfigHost;
    private static TvInfo mTvInfo;
    private static String mDeviceName;
    /**
     * Set after the first checkGuid attempt, whether or not it succeeded, so the reflective guid
     * check runs at most once per process.
     */
    private static boolean mCheckGuid;
    /**
     * PT value parsed from TvInfo.qua; empty means not parsed yet, and resetPT returns it to that
     * state.
     */
    private static String sPt = "";
    private static String mGateWayIp;

    private static UserInfo mUserInfo;
    private static String mCommConfig;
    /**
     * Kept only in memory; unlike the other cached values it is never written to the store.
     */
    private static PhoneInfo mPhoneInfo;

    /**
     * An existing TvInfo whose guid differs from the reported one, a null stored guid included,
     * takes the new guid. A missing TvInfo is built from the reported guid and the URL-decoded
     * qua. Only these two cases write the object back, and any exception is printed and swallowed.
     */
    private static void checkGuid() {
        try {
            // touches DeviceHelper so the class is loaded before the reflective call
            String sVideoDomain = DeviceHelper.sVideoDomain;
            boolean needSave = false;

            String tvGuid = (String) ReflectMonitor.invoke(DeviceHelper.class.getMethod("getGUID"), null);

            ICLog.i("DataManager", "main thread tvGuid:" + tvGuid);
            if (mTvInfo != null && !TextUtils.equals(tvGuid, mTvInfo.guid)) {
                needSave = true;
                mTvInfo.guid = tvGuid;
            } else if (mTvInfo == null) {
                needSave = true;
                String qua = (String) ReflectMonitor.invoke(DeviceHelper.class.getMethod("getTvAppQua", boolean.class),null, true);
                mTvInfo = new TvInfo();
                resetPT();
                mTvInfo.guid = tvGuid;
                mTvInfo.qua = decodeUrl(qua);
            }
            if (needSave) {
                SPHelper.defaultSP().writeObject(SPConstants.KEY_TV_INFO, mTvInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or null input gives "". Input with a bad escape such as "%zz" throws
     * IllegalArgumentException inside decode, and the original string is returned unchanged.
     * "a%3Db" decodes to "a=b".
     */
    private static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            ICLog.e("DataManager", "decodeUrl error, e=" + e);
        }
        return url;
    }

    /**
     * Null means the store has not been read yet. An empty stored value is replaced in memory by
     * the built-in default, which is not written back to the store.
     */
    public static String getCgiHost() {
        if (mCgiHost == null) {
            mCgiHost = SPHelper.defaultSP().get(SPConstants.KEY_HTTPS_HOST);
        }

        if (TextUtils.isEmpty(mCgiHost)) {
            mCgiHost = "api.poll.tvservice.example";
        }

        return mCgiHost;
    }

    public static String getCommConfig() {
        if (mCommConfig == null) {
            mCommConfig = SPHelper.defaultSP().get(SPConstants.KEY_COMM_CONFIG);
        }
        ICLog.i("DataManager", "getCommConfig: " + mCommConfig);
        return mCommConfig;
    }

    /**
     * Unlike getCgiHost, the default is returned without being cached, so mConfigHost keeps the
     * empty or null value it read.
     */
    public static String getConfigHost() {
        if (mConfigHost == null) {
            mConfigHost = SPHelper.defaultSP().get(SPConstants.KEY_CONFIG_HOST);
        }
        ICLog.i("DataManager", "getConfigHost: " + mConfigHost);

        if (TextUtils.isEmpty(mConfigHost)) {
            return "https://tv.tvservice.example";
        }
        return mConfigHost;
    }

    /**
     * The name is resolved in this order: cached mDeviceName, then TvInfo.name, then the system
     * setting name read reflectively, then a fixed default. A name found by either of the last two
     * is stored into TvInfo and persisted before it is used.
     */
    public static String getDeviceName(boolean isWithGuid) {
        if (!TextUtils.isEmpty(mDeviceName)) {
            return getDisplayDeviceName(isWithGuid, mDeviceName);
        }
        TvInfo tvInfo = getTvInfo();
        if (tvInfo != null) {
            String tvName = tvInfo.name;
            if (TextUtils.isEmpty(tvName)) {
                tvName = getSettingDeviceName();
                if (TextUtils.isEmpty(tvName)) {
                    tvName = "\u5ba2\u5385\u6781\u5149TV";
                }
                tvInfo.name = tvName;
                setTvInfo(tvInfo);
            }

            mDeviceName = tvInfo.name;
            return getDisplayDeviceName(isWithGuid, mDeviceName);
        } else {
            return "\u5ba2\u5385\u6781\u5149TV";
        }
    }

    /**
     * A random UUID is generated and persisted only when neither memory nor the store holds one,
     * so the value stays the same across restarts as long as the store keeps it.
     */
    public static String getDeviceUUID() {
        if (TextUtils.isEmpty(mUUID)) {
            mUUID = SPHelper.defaultSP().get(SPConstants.KEY_DEVICE_UUID);
            if (TextUtils.isEmpty(mUUID)) {
                mUUID = UUID.randomUUID().toString();
                SPHelper.defaultSP().set(SPConstants.KEY_DEVICE_UUID, mUUID);
            }
        }
        return mUUID;
    }

    /**
     * Without the guid, everything from the first "(" is cut, so "Room(ab12)" becomes "Room". With
     * the guid, the last four guid characters are appended, so guid "x1y2abcd" and name "Room"
     * give "Room(abcd)".
     */
    private static String getDisplayDeviceName(boolean isWithGuid, String name) {
        if (TextUtils.isEmpty(name)) {
            return "\u5ba2\u5385\u6781\u5149TV";
        } else if (!isWithGuid) {
            int idx = name.indexOf("(");
            if (idx != -1) {
                name = name.substring(0, idx);
            }
        } else {
            TvInfo tvinfo = getTvInfo();
            if (tvinfo != null) {
                String guid = getTvInfo().guid;
                // The guid must be longer than four characters, so a four-character guid adds no
                // suffix; the contains check stops the suffix from being appended twice.
                if (!TextUtils.isEmpty(guid) && guid.length() > 4) {
                    String subText = guid.substring(guid.length() - 4);
                    if (!name.contains(subText)) {
                        name = name + "(" + subText + ")";
                    }
                }
            }
        }
        return name;
    }

    public static String getGateWayIp() {
        if (mGateWayIp == null) {
            mGateWayIp = SPHelper.defaultSP().get(SPConstants.KEY_GATEWAY_IP);
        }
        return mGateWayIp;
    }

    /**
     * prefix is a format string whose %s receives the host, so "%s/api" with host h gives "h/api".
     */
    public static String getHttpsUrl(String prefix) {
        String httpsHost = getCgiHost();
        if (!TextUtils.isEmpty(httpsHost)) {
            return String.format(prefix, httpsHost);
        }
        return prefix;
    }

    /**
     * 从qua中解析PT字段并缓存
     */
    public static String getPT() {
        if (!TextUtils.isEmpty(sPt)) {
            return sPt;
        }
        // For qua "VN=1&PT=box&CH=9", the "&" split finds "PT=box" and caches "box". Only the
        // first part that starts with "PT=" is examined.
        String qua = getTvInfo().qua;
        if (!TextUtils.isEmpty(qua)) {
            if (qua.contains("PT=")) {
                String[] split = qua.split("&");
                for (String str : split) {
                    if (str.startsWith("PT=")) {
                        int index = str.indexOf("=");
                        // At least one character must follow "=", so a bare "PT=" leaves sPt empty
                        // and the next call parses the qua again.
                        if (index >= 0 && (str.length() - index - 1 > 0)) {
                            sPt = str.substring(index + 1);
                        }
                        break;
                    }
                }
            }
        }

        return sPt;
    }

    public static PhoneInfo getPhoneInfo() {
        return mPhoneInfo;
    }

    /**
     * Returns null on any reflective failure, and getDeviceName treats null the same as empty.
     */
    private static String getSettingDeviceName() {
        String name = null;
        try {
            // touches DeviceNameHelper so the class is loaded before the reflective call
            int flag = DeviceNameHelper.sFlag;
            name = (String) ReflectMonitor.invoke(DeviceNameHelper.class.getMethod("getSettingDeviceName"), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Never returns null. On first use it reads the stored object and runs checkGuid once, and if
     * nothing could be loaded it creates a blank TvInfo. An empty guid is filled with the device
     * UUID on every call, so a blank TvInfo made at the end keeps a null guid until the next call.
     */
    public static TvInfo getTvInfo() {
        if (mTvInfo == null) {
            mTvInfo = (TvInfo) SPHelper.defaultSP().readObject(SPConstants.KEY_TV_INFO);
            resetPT();
            if (!mCheckGuid) {
                checkGuid();
                mCheckGuid = true;
            }
        }

        if (mTvInfo != null && TextUtils.isEmpty(mTvInfo.guid)) {
            mTvInfo.guid = getDeviceUUID();
        }

        if (mTvInfo == null) {
            mTvInfo = new TvInfo();
            resetPT();
        }
        return mTvInfo;
    }

    /**
     * Returns null when nothing is stored, and a null result makes the next call read the store
     * again.
     */
    public static UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = (UserInfo) SPHelper.defaultSP().readObject(SPConstants.KEY_USER_INFO);
        }
        return mUserInfo;
    }

    public static String getVvHost() {
        if (mVvHost == null) {
            mVvHost = SPHelper.defaultSP().get(SPConstants.KEY_VV_HOST);
        }

        if (TextUtils.isEmpty(mVvHost)) {
            mVvHost = "vv.play.tvservice.example";
        }

        ICLog.i("DataManager", "getVvHost: " + mVvHost);
        return mVvHost;
    }

    public static String getWssHost() {
        if (mWssHost == null) {
            mWssHost = SPHelper.defaultSP().get(SPConstants.KEY_WSS_HOST);
        }

        if (TextUtils.isEmpty(mWssHost)) {
            mWssHost = "connect.play.tvservice.example";
        }

        ICLog.i("DataManager", "getWssHost: " + mWssHost);
        return mWssHost;
    }

    private static void resetPT() {
        sPt = "";
    }

    /**
     * Empty input is ignored, so a stored host cannot be cleared through this setter; the other
     * host setters follow the same rule.
     */
    public static void setCgiHost(String cgiHost) {
        if (TextUtils.isEmpty(cgiHost)) {
            return;
        }
        mCgiHost = cgiHost;
        SPHelper.defaultSP().set(SPConstants.KEY_HTTPS_HOST, mCgiHost);
    }

    /**
     * Logs before the empty check, so ignored calls still appear in the log.
     */
    public static void setCommConfig(String config) {
        ICLog.i("DataManager", "setCommConfig: " + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }
        mCommConfig = config;
        SPHelper.defaultSP().set(SPConstants.KEY_COMM_CONFIG, mCommConfig);
    }

    public static void setConfigHost(String configHost) {
        ICLog.i("DataManager", "setConfigHost: " + configHost);
        if (TextUtils.isEmpty(configHost)) {
            return;
        }
        mConfigHost = configHost;
        SPHelper.defaultSP().set(SPConstants.KEY_CONFIG_HOST, mConfigHost);
    }

    /**
     * TvInfo is persisted only when the name actually changes, but mDeviceName is always updated,
     * so getDeviceName returns this name from then on.
     */
    public static void setDeviceName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (mTvInfo == null) {
            mTvInfo = getTvInfo();
            resetPT();
        }

        if (!TextUtils.equals(name, mTvInfo.name)) {
            mTvInfo.name = name;
            setTvInfo(mTvInfo);
        }
        mDeviceName = name;
    }

    public static void setGateWayIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        mGateWayIp = ip;
        SPHelper.defaultSP().set(SPConstants.KEY_GATEWAY_IP, mGateWayIp);
    }

    /**
     * Accepts null and does not persist.
     */
    public static void setPhoneInfo(PhoneInfo phoneInfo) {
        mPhoneInfo = phoneInfo;
    }

    /**
     * Besides writing the whole object, it copies guid and qua into SPHelper's own setters and
     * writes uuid under KEY_DEVICE_UUID. mUUID is not touched here, so getDeviceUUID keeps
     * returning the value it has already cached.
     */
    public static void setTvInfo(TvInfo tvInfo) {
        setTvInfoInner(tvInfo);
        if (tvInfo != null) {
            SPHelper.defaultSP().setGuid(tvInfo.guid);
            SPHelper.defaultSP().setGua(tvInfo.qua);
            SPHelper.defaultSP().set(SPConstants.KEY_DEVICE_UUID, tvInfo.uuid);
        }

        SPHelper.defaultSP().writeObject(SPConstants.KEY_TV_INFO, tvInfo);
    }

    private static void setTvInfoInner(TvInfo tvInfo) {
        mTvInfo = tvInfo;
        resetPT();
    }

    /**
     * The in-memory copy and the stored copy are replaced together.
     */
    public static void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        SPHelper.defaultSP().writeObject(SPConstants.KEY_USER_INFO, mUserInfo);
    }

    public static void setVvHost(String vvHost) {
        ICLog.i("DataManager", "setVvHost: " + vvHost);
        if (TextUtils.isEmpty(vvHost)) {
            return;
        }
        mVvHost = vvHost;
        SPHelper.defaultSP().set(SPConstants.KEY_VV_HOST, mVvHost);
    }

    public static void setWssHost(String wssHost) {
        ICLog.i("DataManager", "setWssHost: " + wssHost);
        if (TextUtils.isEmpty(wssHost)) {
            return;
        }
        mWssHost = wssHost;
        SPHelper.defaultSP().set(SPConstants.KEY_WSS_HOST, mWssHost);
    }

    /**
     * serverInfo is dereferenced at once, so it must be non-null. An empty guid or qua keeps the
     * old value, but name is always replaced by serverName. For an empty serverName, setDeviceName
     * then returns early and mDeviceName keeps its previous value.
     */
    public static void updateData(TransmissionServerInfo serverInfo) {
        if (!TextUtils.isEmpty(serverInfo.vvHost)) {
            setVvHost(serverInfo.vvHost);
        }
        TvInfo tvInfo = DataManager.getTvInfo();
        if (tvInfo == null) {
            tvInfo = new TvInfo();
        }

        if (!TextUtils.isEmpty(serverInfo.guid)) {
            tvInfo.guid = serverInfo.guid;
        }

        if (!TextUtils.isEmpty(serverInfo.qua)) {
            tvInfo.qua = decodeUrl(serverInfo.qua);
            resetPT();
        }

        tvInfo.name = serverInfo.serverName;
        DataManager.setTvInfo(tvInfo);

        DataManager.setDeviceName(tvInfo.name);
    }

    /**
     * Unlike setDeviceName, this persists TvInfo even when the name has not changed.
     */
    public static void updateDeviceName(String deviceName) {
        if (!TextUtils.isEmpty(deviceName)) {
            TvInfo tvinfo = getTvInfo();
            if (tvinfo != null) {
                tvinfo.name = deviceName;
                setTvInfo(tvinfo);
                mDeviceName = deviceName;
            }
        }
    }

    public static void updateGuid(String guid) {
        if (!TextUtils.isEmpty(guid)) {
            TvInfo tvinfo = getTvInfo();
            if (tvinfo != null) {
                tvinfo.guid = guid;
                setTvInfo(tvinfo);
            }
        }
    }

    /**
     * qua arrives URL-encoded and is stored decoded; clearing PT makes getPT parse the new value.
     */
    public static void updateQua(String qua) {
        if (!TextUtils.isEmpty(qua)) {
            TvInfo tvinfo = getTvInfo();
            if (tvinfo != null) {
                tvinfo.qua = decodeUrl(qua);
                resetPT();
                setTvInfo(tvinfo);
            }
        }
    }

}
