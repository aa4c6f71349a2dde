/*
 * Holds the settings for opening a WebSocket connection: host, path, user and TV info, category,
 * timeout, uuid, global queue flag and proxy, all set through the nested Builder. Extras are not
 * kept in the object. The constructor hands them to ExtraManager keyed by the TV guid, and
 * toString reads them back from there. Only the category can change after build.
 */
package com.lanvenex.transmissionsdk.wss.request;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserInfo;
import com.lanvenex.transmissionsdk.utils.NetConstant;
import com.lanvenex.transmissionsdk.wss.device.ExtraManager;

import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class ConnectParam {

    private String mWssHost;

    private String mWssCgiPath;

    private UserInfo mUserInfo;

    private String mCategory;

    private TvInfo mTvInfo;

    /**
     * The constructor always replaces this with the builder's value, and the builder starts at 3 *
     * 1000.
     */
    private long mConnectTimeOut = NetConstant.DEFAULT_WSS_CONNECT_TIMEOUT;

    private String mUuid;

    private boolean mEnableGlobalQueue = false;

    private Proxy mProxy;

    public ConnectParam(Builder builder) {
        mWssHost = builder.mWssHost;
        mWssCgiPath = builder.mWssCgiPath;
        mUserInfo = builder.mUserInfo;
        mTvInfo = builder.mTvInfo;
        mCategory = builder.mCategory;
        mConnectTimeOut = builder.mConnectTimeOut;
        mUuid = builder.mUuid;
        mEnableGlobalQueue = builder.mEnableGlobalQueue;
        mProxy = builder.mProxy;

        // A null tvInfo sends an empty guid, so params built without TV info all pass the same key
        // to ExtraManager.
        String guid = mTvInfo != null ? mTvInfo.guid : "";
        ExtraManager.getInstance().updateExtras(guid, builder.mExtras);
    }

    public String getWssCgiPath() {
        return mWssCgiPath;
    }

    public String getWssHost() {
        return mWssHost;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public TvInfo getTvInfo() {
        return mTvInfo;
    }

    public String getCategory() {
        return mCategory;
    }

    public long getConnectTimeOut() {
        return mConnectTimeOut;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isEnableGlobalQueue() {
        return mEnableGlobalQueue;
    }

    public Proxy getProxy(){
        return mProxy;
    }

    /**
     * Returns an empty string instead of null when no TV info is set. A null guid inside TvInfo is
     * still returned as null.
     */
    public String getGuid() {
        return mTvInfo  != null ? mTvInfo.guid : "";
    }

    /**
     * The only mutator. BindReq reads the category through getCategory, so a change here affects
     * later bind requests.
     */
    public void setCategory(String category) {
        this.mCategory = category;
    }

    public static class Builder {
        public String mWssHost;

        public String mWssCgiPath;

        public UserInfo mUserInfo;

        public TvInfo mTvInfo;

        public String mCategory;

        public long mConnectTimeOut = 3 * 1000;

        public String mUuid;

        public boolean mEnableGlobalQueue = false;

        public Proxy mProxy;

        public ConcurrentHashMap<String, Object> mExtras = null;

        public Builder wssHost(String wssHost) {
            this.mWssHost = wssHost;
            return this;
        }

        public Builder wssCgiPath(String wssCgiPath) {
            this.mWssCgiPath = wssCgiPath;
            return this;
        }

        public Builder userInfo(UserInfo userInfo) {
            this.mUserInfo = userInfo;
            return this;
        }

        public Builder tvInfo(TvInfo tvInfo) {
            this.mTvInfo = tvInfo;
            return this;
        }

        public Builder category(String category) {
            this.mCategory = category;
            return this;
        }

        public Builder connectTimeOut(long connectTimeOut) {
            this.mConnectTimeOut = connectTimeOut;
            return this;
        }

        public Builder uuid(String uuid) {
            this.mUuid = uuid;
            return this;
        }

        public Builder enableGlobalQueue(boolean enableGlobalQueue) {
            this.mEnableGlobalQueue = enableGlobalQueue;
            return this;
        }

        public Builder proxy(Proxy proxy){
            this.mProxy = proxy;
            return this;
        }

        /**
         * A null map keeps the previous extras. Otherwise the entries are copied, so later changes
         * to the caller's map do not reach the params. ConcurrentHashMap rejects null keys and
         * values, so a map holding either throws NullPointerException here.
         */
        public Builder extra(Map<String, Object> extras) {
            if (extras != null) {
                mExtras = new ConcurrentHashMap<>(extras);
            }
            return this;
        }

        /**
         * Each call creates a new instance and registers the current extras again.
         */
        public ConnectParam build() {
            return new ConnectParam(this);
        }
    }

    /**
     * Gson output of the fields followed by the extras looked up by guid. Extras are not fields,
     * so they appear only through this suffix.
     */
    @Override
    public String toString() {
        return JSON.GSON().toJson(this) + "extras:" + ExtraManager.getInstance().getExtras(getGuid());
    }
}
