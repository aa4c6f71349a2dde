/*
 * Turns JSON payloads into model objects. parseRichMediaResult reads the error fields into an
 * ObleRiaConfig and, when the code is zero, builds a ConfigGroup from each "master" entry of
 * rich_media_info via parseMaster. parseObleRiaResult fills a MediaInfo whose segments take their
 * rate from parseObleRia, dropping segments with no usable rate. JSON errors are logged rather
 * than thrown, and callers get whatever was filled before the error.
 */
package com.tencent.qqlive.tvkplayer.richmedia.utils;

import android.text.TextUtils;

import app.model2.MediaInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obleria.ObleRiaConfig;
import obleria.ObleRiaConfig.ConfigGroup;

import util.LogUtil;

public class TVKRichMediaUtils {
    /**
     * US symbols keep the decimal separator a dot, which Float.parseFloat requires when the
     * rounded text is read back.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * Maps protocol, version and date to title, subtitle and imageUrl, and each result entry to a
     * ConfigItem (type to key, segmentLength to weight, binding strings to tags, detail to value).
     * Returns null on any JSON error, discarding items already parsed.
     */
    private static ConfigGroup parseMaster(String data) {
        ConfigGroup group = new ConfigGroup();

        try {
            JSONObject object = new JSONObject(data);
            group.title = object.optString("protocol");
            group.subtitle = object.optString("version");
            group.imageUrl = object.optString("date");

            JSONArray resultArray = object.optJSONArray("result");
            if (resultArray != null && resultArray.length() > 0) {
                for (int i = 0; i < resultArray.length(); i++) {
                    // getJSONObject throws for a non-object element, which abandons the whole
                    // group through the catch below.
                    JSONObject jsonObject = resultArray.getJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }

                    ConfigGroup.ConfigItem item = new ConfigGroup.ConfigItem();
                    item.key = jsonObject.optString("type");
                    item.weight = jsonObject.optInt("segmentLength");

                    JSONArray bindingArray = jsonObject.optJSONArray("binding");
                    if (bindingArray != null && bindingArray.length() > 0) {
                        for (int j = 0; j < bindingArray.length(); j++) {
                            item.tags.add(bindingArray.getString(j));
                        }
                    }

                    item.value = jsonObject.optString("detail");

                    group.items.add(item);
                    LogUtil.error("TVKRichMedia[TVKRichMediaUtils.java]", "parseMaster add indexInfo, type:" + item.key + ", segmentLength:" + item.weight + ", detail:" + item.value);
                }
            }
        } catch (JSONException e) {
            // A null group tells parseRichMediaResult to skip this entry.
            group = null;
            LogUtil.warn("TVKRichMedia[TVKRichMediaUtils.java]", "parseMaster jsonException: " + e.getMessage());
        }

        return group;
    }

    public static ObleRiaConfig parseRichMediaResult(String data) {
        ObleRiaConfig config = new ObleRiaConfig();

        try {
            // optInt defaults to 0, so a body without err_code is treated as success; an exception
            // anywhere returns the config filled so far.
            JSONObject object = new JSONObject(data);
            config.status = object.optInt("err_code");
            config.index = object.optInt("err_sub_code");
            config.title = object.optString("msg");

            // Error responses return early with no groups, and the caller forwards status and
            // title as the failure.
            if (config.status != 0) {
                LogUtil.info("TVKRichMedia[TVKRichMediaUtils.java]", "parseRichMediaResult err_code:"
                        + config.status + ", err_sub_code:" + config.index + ", msg:" + config.title);
                return config;
            }

            JSONArray richMediaInfoArray = object.optJSONArray("rich_media_info");
            if (richMediaInfoArray != null && richMediaInfoArray.length() > 0) {
                for (int i = 0; i < richMediaInfoArray.length(); i++) {
                    JSONObject jsonObject = richMediaInfoArray.getJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }

                    String dataFormat = jsonObject.optString("data_format");
                    String richData = jsonObject.optString("data");

                    // Only the "master" format is parsed; optString yields "" for a missing field,
                    // so entries without data_format are logged and skipped.
                    if (dataFormat.equals("master")) {
                        ConfigGroup group = parseMaster(richData);
                        if (group != null) {
                            config.groups.add(group);
                        }
                    } else {
                        LogUtil.warn("TVKRichMedia[TVKRichMediaUtils.java]", "parseRichMediaResult unKnow data_format:" + dataFormat + ", ignore it");
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.warn("TVKRichMedia[TVKRichMediaUtils.java]", "parseRichMediaResult jsonException: " + e.getMessage());
        }

        LogUtil.error("TVKRichMedia[TVKRichMediaUtils.java]", "parseRichMediaResult over, masterList.size:" + config.groups.size() + ", detail.size:" + config.extras.size());
        return config;
    }

    /**
     * Returns -1 for empty content, invalid JSON, or no smoothRate; otherwise the rate rounded to
     * two decimals, e.g. 1.234 is formatted as "1.23" and read back as 1.23f.
     */
    private static float parseObleRia(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }

        float rate = -1;

        try {
            JSONObject root = new JSONObject(content);
            // smoothRate is looked up in the nested "component" object when present, else at the
            // top level.
            JSONObject object = root.has("component") ? root.optJSONObject("component") : root;
            if (object.has("smoothRate")) {
                rate = (float) object.optDouble("smoothRate");
                rate = Float.parseFloat(DECIMAL_FORMAT.format(rate));
            }
        } catch (JSONException e) {
            LogUtil.warn("TVKRichMedia[TVKRichMediaUtils.java]", "parseObleRia jsonException: " + e.getMessage());
        }

        return rate;
    }

    /**
     * Maps protocol, version, aiVersion, type and namespace to title, subtitle, backgroundPic,
     * detail and extra; each result entry becomes a segment with startTime and endTime, both 0
     * when absent.
     */
    public static MediaInfo parseObleRiaResult(String data) {
        MediaInfo info = new MediaInfo();

        try {
            JSONObject root = new JSONObject(data);
            info.title = root.optString("protocol");
            info.subtitle = root.optString("version");
            info.backgroundPic = root.optString("aiVersion");
            info.detail = root.optString("type");
            info.extra = root.optString("namespace");

            JSONArray resultArray = root.optJSONArray("results");
            if (resultArray != null && resultArray.length() > 0) {
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject jsonObject = resultArray.getJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }

                    MediaInfo.Segment segment = new MediaInfo.Segment();
                    segment.startOffset = jsonObject.optInt("startTime");
                    segment.endOffset = jsonObject.optInt("endTime");

                    String content = jsonObject.optString("content");
                    segment.rate = parseObleRia(content);
                    // -1 marks content with no rate, so the segment is logged and left out; a real
                    // smoothRate of -1 is dropped the same way.
                    if (segment.rate == -1) {
                        LogUtil.warn("TVKRichMedia[TVKRichMediaUtils.java]", "content: " + content);
                        continue;
                    }

                    info.segments.add(segment);
                }
            }
        } catch (JSONException e) {
            // Segments added before the error stay in the returned info.
            LogUtil.warn("TVKRichMedia[TVKRichMediaUtils.java]", "parseObleRiaResult jsonException: " + e.getMessage());
        }

        return info;
    }
}
