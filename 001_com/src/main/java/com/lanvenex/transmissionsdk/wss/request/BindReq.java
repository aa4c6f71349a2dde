/*
 * Builds the "bind" request sent when a connection for a category is set up. On top of the base
 * device data it adds the URL-decoded qua and a retry count. For the "cast" category it adds two
 * network tags. When the global queue is enabled and no uuid is given, it also adds the last
 * global sequence stored for the category. Network values come from NetworkConfigManager and the
 * local server port from TransmissionServerProxy.
 */
package com.lanvenex.transmissionsdk.wss.request;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserInfo;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.network.NetworkConfigManager;
import com.lanvenex.transmissionsdk.wss.GlobalMessage;
import com.lanvenex.transmissionsdk.wss.entity.Device;
import com.lanvenex.transmissionsdk.wss.entity.Tag;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class BindReq extends BaseReq {
    public String category;

    @SerializedName("retry_count")
    public int retryCount;

    private static final String TAG_TYPE_SSID = "ssid";

    private static final String TAG_TYPE_LAN = "lan";

    public BindReq(ConnectParam param, UserInfo userInfo, TvInfo tvInfo, int retryCount, ConcurrentHashMap<String, Object> extraInfo) {
        // Passes an empty uuid, so the global queue branch can run when the queue is enabled.
        this(param, userInfo, tvInfo, "", retryCount, extraInfo);
    }

    public BindReq(ConnectParam params, UserInfo userInfo, TvInfo tvInfo, String uuid, int retryCount,
                   ConcurrentHashMap<String, Object> extraInfo) {
        super("bind", userInfo, tvInfo, uuid, extraInfo);
        // A null params leaves category, retryCount and tags unset, so only the base type and
        // device are sent.
        if (params == null){
            return;
        }
        category = params.getCategory();
        appendQua(tvInfo);
        // type was set to "bind" by the super constructor, so the SSID lookup is called with true.
        String ssid = this.type.equals("bind") ?
                NetworkConfigManager.getInstance().getWifiSSID(true) : NetworkConfigManager.getInstance().getWifiSSID(false);
        this.retryCount = retryCount;
        appendTag(category, ssid);
        // The last global sequence is attached only when the queue is enabled and uuid is null or
        // empty.
        if (params.isEnableGlobalQueue() && TextUtils.isEmpty(uuid)) {
            Device device = this.device;
            device.enableGlobalQueue = true;
            device.globalLaseSeq =
                    GlobalMessage.getInstance().getLastSeq(params.getCategory());
        }
    }

    // 添加cast类型及其它参数
    private void appendTag(String category, String ssid) {
        if (TextUtils.equals("cast", category)) {
            String localSsid = TextUtils.isEmpty(ssid) ? "" : ssid;
            String gateWayIp = NetworkConfigManager.getInstance().getGatewayIP();
            String ipStr = TextUtils.isEmpty(gateWayIp) ? "" : gateWayIp;
            Tag tag = new Tag();
            tag.type = TAG_TYPE_SSID;
            tag.value = localSsid + "+" + ipStr;

            ArrayList<Tag> tagsLst = new ArrayList<>();
            tagsLst.add(tag);
            tagsLst.add(createLocalIPAndPortTag());
            device.tags = tagsLst;
        }
    }

    private Tag createLocalIPAndPortTag() {
        Tag tag = new Tag();
        tag.type = TAG_TYPE_LAN;
        String localIp = this.type.equals("bind")
                ? NetworkConfigManager.getInstance().getLocalIpAddress(true)
                : NetworkConfigManager.getInstance().getLocalIpAddress(false);
        tag.value = localIp + ":" + TransmissionServerProxy.getInstance().getServerPort();
        return tag;
    }

    /**
     * qua is URL-decoded as UTF-8 before sending; a qua with a malformed escape is not decoded and
     * is left out.
     */
    private void appendQua(TvInfo tvInfo) {
        if (tvInfo == null) {
            return;
        }
        String qua = tvInfo.qua;
        if (!TextUtils.isEmpty(qua)) {
            try {
                String decodeStr = URLDecoder.decode(qua, "UTF-8");
                device.qua = decodeStr;
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
