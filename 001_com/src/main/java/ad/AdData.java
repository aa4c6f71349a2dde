/*
 * Holds one ad's banner path, open-scheme type and data, id and two durations, filled either from
 * an ITadWrapper or from JSON. toJson writes the keys path, action, type, oid, time and
 * splashtime, and parseJson reads the same keys back, so a string from toJson round-trips into an
 * equal object. toProperties turns the same fields into report properties. getPageType classifies
 * where a click on the ad leads.
 */
package ad;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.tads.main.ITadWrapper;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field starts as an empty string or zero, so reading a fresh instance never yields null
 * strings.
 */
public class AdData {

    public String bannerPath;

    public String openSchemeData;

    public int openSchemeType;

    public String id;

    public int bannerTimelife;

    public int timelife;

    public AdData() {
        bannerPath = "";
        openSchemeData = "";
        openSchemeType = 0;
        id = "";
        bannerTimelife = 0;
        timelife = 0;
    }

    /**
     * Builds report properties from the fields; for a non-zero scheme type it also pulls cover and
     * video ids out of the action string.
     */
    public Properties toProperties() {
        Properties pro = new NullableProperties();
        pro.put("adoid", id);
        pro.put("adtype", openSchemeType);
        pro.put("adaction", openSchemeData);
        pro.put("adtime", bannerTimelife);
        pro.put("adsplashtime", timelife);
        if (openSchemeData != null) {
            if (openSchemeType != 0) {
                // The offset 9 used below is the length of "cover_id=" and "video_id="; the value
                // runs to the next '&' or to the end. For "x=1&cover_id=abc&video_id=v9", adcid is
                // "abc" and advid is "v9".
                int coverId$start = openSchemeData.indexOf("cover_id=");
                int videoId$start = openSchemeData.indexOf("video_id=");
                // The length check requires at least one character after the prefix, so a key with
                // nothing after it at the end of the string adds no property.
                if (coverId$start >= 0 && openSchemeData.length() > coverId$start + 9) {
                    String cId = openSchemeData.substring(coverId$start + 9);
                    if (cId != null && cId.indexOf("&") > -1)
                        cId = cId.substring(0, cId.indexOf("&"));
                    pro.put("adcid", cId);
                }
                if (videoId$start >= 0 && openSchemeData.length() > videoId$start + 9) {
                    String vId = openSchemeData.substring(videoId$start + 9);
                    if (vId != null && vId.indexOf("&") > -1)
                        vId = vId.substring(0, vId.indexOf("&"));
                    pro.put("advid", vId);
                }
            }
        }
        return pro;
    }

    /**
     * Returns an empty string if building the JSON fails, never null.
     */
    public String toJson() {
        String result = "";
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("path", bannerPath);
            jsobj.put("action", openSchemeData);
            jsobj.put("type", openSchemeType);
            jsobj.put("oid", id);
            jsobj.put("time", bannerTimelife);
            jsobj.put("splashtime", timelife);
            result = jsobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An empty action gives "", and type 0 gives "h5page" whatever the action. Otherwise the
     * action is tested by substring in this order: "action=1" gives "detailpage", then "action=7"
     * gives "player", and anything else gives "unknow".
     */
    public String getPageType() {
        if (!TextUtils.isEmpty(openSchemeData)) {
            if (openSchemeType == 0)
                return "h5page";
            else if (openSchemeData.contains("action=1"))
                return "detailpage";
            else if (openSchemeData.contains("action=7"))
                return "player";
            else
                return "unknow";
        }
        return "";
    }

    /**
     * The wrapper's banner duration is taken only when there is a banner path or an action. When
     * both are empty, bannerTimelife is forced to 0.
     */
    public void fromWrapper(ITadWrapper wrapper) {
        bannerPath = wrapper.getBannerPath();
        openSchemeType = wrapper.getOpenSchemeType();
        openSchemeData = wrapper.getOpenSchemeData();
        id = wrapper.getId();
        timelife = wrapper.getTimelife();
        if (TextUtils.isEmpty(bannerPath) && TextUtils.isEmpty(openSchemeData)) {
            bannerTimelife = 0;
        } else {
            bannerTimelife = wrapper.getBannerTimelife();
        }
    }

    /**
     * optString and optInt turn missing keys into "" and 0, so a valid but sparse object still
     * returns true. Only unparseable text returns false, and since that fails in the constructor,
     * no field has been changed by then.
     */
    public boolean parseJson(String value) {
        TVCommonLog.i("TVADData", " parseAdData=" + value);
        try {
            JSONObject jsobj = new JSONObject(value);
            bannerPath = jsobj.optString("path");
            openSchemeData = jsobj.optString("action");
            openSchemeType = jsobj.optInt("type");
            id = jsobj.optString("oid");
            bannerTimelife = jsobj.optInt("time");
            timelife = jsobj.optInt("splashtime");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
