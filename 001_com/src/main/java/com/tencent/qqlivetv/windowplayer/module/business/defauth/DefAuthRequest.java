/*
 * Describes one definition authorization call to the playable endpoint: Builder collects the video
 * identifiers, the definition list and the flags, and the constructor copies them into the
 * request. makeRequestUrl assembles the query string, choosing live or on-demand parameters and
 * appending any extras added through addParam after construction. parse turns the JSON reply into
 * a DefAuthResult stamped with this request's id, which DefAuthControl uses to discard stale
 * replies.
 */
package com.tencent.qqlivetv.windowplayer.module.business.defauth;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求云档位鉴权接口
 */

public class DefAuthRequest extends BaseTvRequest<DefAuthResult> {
    private String cid;
    private String vid;
    private String definition;
    private String pid;
    private String sid;// 直播时等于vid
    private String viewId;
    private boolean isTry; //true 已试看
    private boolean useLiveParams;

    /**
     * Created lazily by addParam and null when no extras are added; a later put with the same key
     * replaces the earlier value.
     */
    private Map<String, String> extraParams;

    /**
     * Copied onto every parsed result so the caller can match a reply to the request that produced
     * it.
     */
    private int requestId;

    /**
     * Set only through the Builder's public userDefOnly field; when true, the URL carries
     * user_def_only=true.
     */
    private boolean userDefOnly;

    /**
     * extraParams is not taken from the Builder, so extras can only be added afterwards with
     * addParam.
     */
    public DefAuthRequest(Builder builder) {
        cid = builder.cid;
        vid = builder.vid;
        definition = builder.definition;
        pid = builder.pid;
        sid = builder.sid;
        viewId = builder.viewId;
        useLiveParams = builder.useLiveParams;
        isTry = builder.isTry;
        requestId = builder.requestId;
        userDefOnly = builder.userDefOnly;

    }

    public void addParam(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    @Override
    public DefAuthResult parse(String responseString) throws JSONException {
        TVCommonLog.i("DefAuthRequest", "responseString: " + responseString);
        // A null or empty body yields null, as does a missing or nonzero ret or a missing
        // def_items array; a body that is not valid JSON throws JSONException from the JSONObject
        // constructor.
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);

        if (jsonObject.has("ret") && jsonObject.optInt("ret") == 0) {
            DefAuthResult defAuthResult = new DefAuthResult();
            // The id is set before items are read, so even a reply with an empty def_items array
            // gives a result the caller can match.
            defAuthResult.requestId = requestId;
            JSONArray jsonArray = jsonObject.optJSONArray("def_items");
            if (jsonArray == null) {
                return null;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException when an entry is not an object, which aborts
                // the whole parse.
                JSONObject item = jsonArray.getJSONObject(i);
                if (item != null) {
                    DefAuthResult.DefAuthItem authItem = new DefAuthResult.DefAuthItem();
                    // The opt getters fill missing fields with defaults: an empty string for defn
                    // and pay_url, and 0 for playable_status and code.
                    authItem.definition = item.optString("defn");
                    authItem.playableStatus = item.optInt("playable_status");
                    authItem.code = item.optInt("code");
                    authItem.payUrl = item.optString("pay_url");
                    defAuthResult.items.add(authItem);
                }
            }
            return defAuthResult;
        }
        return null;
    }

    @Override
    public String makeRequestUrl() {
        // The base is the app scheme and video domain plus the playable path, followed directly by
        // the common suffix; every later parameter starts with '&'.
        StringBuilder sb = new StringBuilder(HttpHelper.getAPPRequestType()
                + GlobalCompileConfig.getVideoDomain()
                + "/i-tvbin/app/playable?");

        sb.append(TenVideoGlobal.getCommonUrlSuffix());

        // Live requests send pid, sid and viewid and omit cid and vid; null values are sent as
        // empty strings, so a null cid with vid v1 gives cid=&vid=v1.
        if (useLiveParams) {
            sb.append("&pid=").append(emptyIfNull(pid));
            sb.append("&sid=").append(emptyIfNull(sid));
            sb.append("&viewid=").append(emptyIfNull(viewId));
        } else {
            sb.append("&cid=").append(emptyIfNull(cid));
            sb.append("&vid=").append(emptyIfNull(vid));
        }
        sb.append("&definition=").append(emptyIfNull(definition));

        // is_try and user_def_only appear only when true; nothing is sent for false.
        if (isTry) {
            sb.append("&is_try=1");
        }
        if (userDefOnly) {
            sb.append("&user_def_only=true");
        }

        // Extras follow in HashMap iteration order, so their order in the URL is not fixed by the
        // order of insertion.
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                sb.append("&")
                        .append(entry.getKey())
                        .append("=")
                        .append(entry.getValue());
            }
        }

        String requestUrl = sb.toString();
        TVCommonLog.i("DefAuthRequest", requestUrl);
        return requestUrl;
    }

    private String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    @Override
    public String getRequstName() {
        return "DefAuthRequest";
    }

    /**
     * Fluent setters return the same Builder, and unset fields keep Java defaults (null, false,
     * 0), which makeRequestUrl turns into empty values or omitted flags.
     */
    public static class Builder {
        public String cid;
        public String vid;
        public String definition;
        public String pid;
        public String sid;
        public String viewId;
        public boolean useLiveParams;
        public boolean isTry;
        public int requestId;
        /**
         * Has no with-method; it is set only by assigning this public field.
         */
        public boolean userDefOnly;

        public DefAuthRequest build() {
            return new DefAuthRequest(this);
        }

        public Builder withCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder withVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder withDefinition(String definition) {
            this.definition = definition;
            return this;
        }

        public Builder withSid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder withViewId(String viewId) {
            this.viewId = viewId;
            return this;
        }

        public Builder withPid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder withUseLiveParams(boolean useLiveParams) {
            this.useLiveParams = useLiveParams;
            return this;
        }

        public Builder withTry(boolean aTry) {
            isTry = aTry;
            return this;
        }

        public Builder withRequestId(int requestId) {
            this.requestId = requestId;
            return this;
        }
    }
}
