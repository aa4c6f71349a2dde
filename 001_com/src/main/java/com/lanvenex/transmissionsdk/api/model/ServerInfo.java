/*
 * Describes a local server (its address, name and port) plus a set of Business entries keyed by
 * type in a concurrent map. A fresh instance holds a placeholder business of type projection with
 * version -1; registering a cast business removes it, and unregistering projection or cast puts it
 * back. toString builds a JSON object with the address fields, AuthHelper.VERSION and an
 * AuthHelper.getSI value, and toJsonObject reparses that text. Only ip, guid, qua, serverName and
 * webSocketPort travel in a Parcel; the business map and extraInfo do not.
 */
package com.lanvenex.transmissionsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.icbase.auth.AuthHelper;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.callback.Business;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ServerInfo implements Parcelable {
    public String ip;
    public String guid;
    public String qua;
    @SerializedName("serv_name")
    public String serverName;
    @SerializedName("serv_type")
    public String serverType;
    /**
     * Gson uses the annotated keys for these three fields, while toString writes its own keys,
     * such as name and w_port.
     */
    @SerializedName("websokcet_port")
    public int webSocketPort;
    /**
     * A later registration of the same type replaces the earlier entry.
     */
    private final ConcurrentHashMap<String, Business> mBusinesses = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Object> extraInfo = new ConcurrentHashMap<>();

    private Business mStopProjection = new Business() {
        @Override
        public String getType() {
            return "projection";
        }

        @Override
        public int getVersion() {
            return -1;
        }
    };

    public ServerInfo() {
        mBusinesses.put(mStopProjection.getType(), mStopProjection);
    }

    private boolean isCastBusiness(Business business) {
        return TextUtils.equals("cast", business.getType());
    }

    private void removeProjectionIfNeed(Business business) {
        if (isCastBusiness(business)) {
            mBusinesses.remove(mStopProjection.getType());
        }
    }

    public Map<String, Business> getBusinesses() {
        return mBusinesses;
    }

    /**
     * Ignores null businesses and empty types. On a fresh instance, registering type cast leaves
     * only the cast entry, since the placeholder is removed after the put.
     */
    public void registerBusiness(Business business) {
        if (null == business || TextUtils.isEmpty(business.getType())) {
            return;
        }

        ICLog.i("ServerInfo", "registerBusiness[" + business.getType() + ":" + business.getVersion() + "]");
        mBusinesses.put(business.getType(), business);

        removeProjectionIfNeed(business);
    }

    public String toBusinessString() {
        JSONObject jsonObject = new JSONObject();
        for (Business business : mBusinesses.values()) {
            try {
                jsonObject.put("i_type", business.getType());
                jsonObject.put("i_v", business.getVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Gives "{}" when the map is empty.
        return jsonObject.toString();
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            // Parses the output of toString; the result stays null only if that parse fails.
            jsonObject = new JSONObject(toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", ip);
            jsonObject.put("guid", guid);
            jsonObject.put("name", serverName);
            jsonObject.put("w_port", webSocketPort);
            jsonObject.put("qua", qua);
            // The same AuthHelper.VERSION value goes under both version and ver.
            jsonObject.put("version", AuthHelper.VERSION);
            jsonObject.put("ver", AuthHelper.VERSION);
            // The port is passed as text, so 8080 becomes "8080".
            jsonObject.put("si", AuthHelper.getSI(serverName, ip, webSocketPort + ""));
        } catch (JSONException e) {
            // A failing put drops every field and gives "{}", which toJsonObject can still parse.
            e.printStackTrace();
            return "{}";
        }
        return jsonObject.toString();
    }

    public Business unregisterBusiness(Business business) {
        if (null == business || TextUtils.isEmpty(business.getType())) {
            return null;
        }
        ICLog.i("ServerInfo", "unregisterBusiness[" + business.getType() + ":" + business.getVersion() + "]");
        // Unregistering projection or cast restores the placeholder instead of removing it; a
        // cast entry itself is removed from the map.
        if (TextUtils.equals(mStopProjection.getType(), business.getType()) || isCastBusiness(business)) {
            // For projection, the argument itself is returned, not the stored entry; for cast, the
            // removed entry is returned, or null if none was registered.
            Business removed = isCastBusiness(business) ? mBusinesses.remove(business.getType()) : business;
            mBusinesses.put(mStopProjection.getType(), mStopProjection);
            return removed;
        }
        // Returns null when no entry of that type was registered.
        return mBusinesses.remove(business.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(guid);
        dest.writeString(qua);
        dest.writeString(serverName);
        dest.writeInt(webSocketPort);
    }

    /**
     * Does not run the no-arg constructor, so the placeholder is not added here and the map starts
     * empty.
     */
    public ServerInfo(Parcel in) {
        this.ip = in.readString();
        this.guid = in.readString();
        this.qua = in.readString();
        this.serverName = in.readString();
        this.webSocketPort = in.readInt();
    }

    public static final Parcelable.Creator<ServerInfo> CREATOR = new Parcelable.Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel source) {
            return new ServerInfo(source);
        }

        @Override
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    /**
     * Registers each value in turn; a cast entry among them removes the placeholder.
     */
    public void registerBusiness(Map<String, Business> businesses) {
        for (Business business : businesses.values()) {
            registerBusiness(business);
        }
    }
}
