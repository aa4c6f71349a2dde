/*
 * Gives one shared source for the local IP, the Wi-Fi name and the gateway IP. The local IP and
 * name come from an optional IConfigNetwork provider, which is pulled when needRequest is true and
 * cached between calls. When either value is missing or empty, it falls back to NetworkUtils. The
 * gateway IP is read from DataManager storage and refreshed over HTTP; a changed value is written
 * back and passed to the listener.
 */
package com.lanvenex.transmissionsdk.network;

import android.text.TextUtils;

import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.http.BaseResponse;
import com.lanvenex.icbase.http.HttpHelper;
import com.lanvenex.icbase.http.IResponseCallback;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.network.http.GatewayIPRequest;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.qqlive.core.RespErrorData;

public class NetworkConfigManager {

    private IConfigNetwork mConfigNetwork = null;
    /**
     * Holds the last provider result. A null result replaces it, while a missing provider leaves
     * it unchanged.
     */
    private NetworkConfig mNetworkConfig = null;
    public String mGatewayIP ;//网关IP


    /**
     * The Holder class is loaded on the first call, so the instance is created lazily and only
     * once.
     */
    public static NetworkConfigManager getInstance() {
        return NetworkConfigManager.Holder.INSTANCE;
    }

    private static final class Holder {
        public static final NetworkConfigManager INSTANCE = new NetworkConfigManager();
    }

    private void requestConfig() {
        if (mConfigNetwork != null) {
            mNetworkConfig = mConfigNetwork.onConfigNet();
            if(mNetworkConfig!= null){
                ICLog.i("NetworkConfigManager", "requestConfig:" + mNetworkConfig.toString());
            }else{
                ICLog.i("NetworkConfigManager", "requestConfig is empty,use local");
            }
        } else {
            ICLog.i("NetworkConfigManager", "mConfigNetwork is empty,use local");
        }
    }

    public void setConfigNetwork(IConfigNetwork configNetwork) {
        this.mConfigNetwork = configNetwork;
    }

    /**
     * Reads storage only when the field is empty, and never starts a request.
     */
    public String getGatewayIP() {
        if (TextUtils.isEmpty(mGatewayIP)) {
            mGatewayIP = DataManager.getGateWayIp();
        }
        return mGatewayIP;
    }


    /**
     * Example: the provider leaves ip as its default empty string, so the NetworkUtils address is
     * returned.
     */
    public String getLocalIpAddress(boolean needRequest) {
        if (needRequest) requestConfig();
        String ip = null;
        if (mNetworkConfig != null) {
            ip = mNetworkConfig.ip;
        }
        if (TextUtils.isEmpty(ip)) return NetworkUtils.getLocalIpAddress();
        return ip;
    }

    public String getWifiSSID(boolean needRequest) {
        if (needRequest) requestConfig();
        String netName = null;
        if (mNetworkConfig != null) {
            netName = mNetworkConfig.netName;
        }
        if (TextUtils.isEmpty(netName)) return NetworkUtils.getWifiSSID(ICAppContext.getMainContext());
        return netName;
    }

    public void requestGatewayIP() {

        // Seeding from storage first makes the callback compare against the persisted value, so an
        // unchanged address is neither rewritten nor reported.
        mGatewayIP = DataManager.getGateWayIp();

        GatewayIPRequest gatewayIPRequest = new GatewayIPRequest();
        HttpHelper.request(gatewayIPRequest, new BaseResponse<>(new IResponseCallback<String>() {
            @Override
            public void onSuccess(final String data, boolean fromCache) {
                String oldIp = mGatewayIP;
                mGatewayIP = data;
                ICLog.i("NetworkConfigManager", "oldIp " + oldIp + " mGatewayIP:" + mGatewayIP);
                if(!TextUtils.equals(mGatewayIP, oldIp)) {
                    DataManager.setGateWayIp(mGatewayIP);

                    // Copied to a local so that the listener set when the response arrived is the
                    // one run later.
                    final OnGatewayIPListener listener = mOnGatewayIPListener;
                    if(listener != null) {
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUpdate(mGatewayIP);
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(RespErrorData data) {

            }
        }));
    }

    public OnGatewayIPListener mOnGatewayIPListener;
    public interface OnGatewayIPListener {
        void onUpdate(String IP);
    }

    /**
     * Only one listener is kept; a new one replaces it, and null stops notifications.
     */
    public void setGatewayIPListener(OnGatewayIPListener mOnRefreshGatewayIPCallback) {
        this.mOnGatewayIPListener = mOnRefreshGatewayIPCallback;
    }
}
