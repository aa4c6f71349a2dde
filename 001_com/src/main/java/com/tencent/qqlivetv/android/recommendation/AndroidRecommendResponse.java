/*
 * Parses the recommendation JSON into a refresh interval and a flat list of AndroidRecommendData
 * items. createFromJson reads data.channel_contents[0].modules[*].items[*].comm_item and picks one
 * image per item through getMaxAvailableImageUrl. It then wraps that list, together with
 * data.req_interval_time, in a response object whose fields are final. getRequestIntervalMills
 * reads only the interval, in milliseconds, without building the list. The interval is kept in
 * seconds and becomes milliseconds when multiplied by 1000.
 */
package com.tencent.qqlivetv.android.recommendation;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.sports.bean.ResponseDataHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐请求返回的数据；分为间隔时间信息和数据信息
 */
public class AndroidRecommendResponse {
    private static final String TAG = "[AndroidTV][Recommend]AndroidRecommendResponse";

    /**
     * Holds seconds as read from data.req_interval_time, and optLong makes it 0 when the field is
     * absent.
     */
    private final long req_interval_time;
    private final List<AndroidRecommendData> tv_recommend_list;

    /**
     * 私有构造函数，存储数据；通过getReqIntervalTimeMills获取下次请求时间间隔
     * 通过getRecommendDataList获取推荐数据内容
     */
    private AndroidRecommendResponse(long intervalTime, List<AndroidRecommendData> list) {
        req_interval_time = intervalTime;
        tv_recommend_list = list;
    }

    /**
     * 从JSON结果中提取间隔时间数据
     */
    public static long getRequestIntervalMills(String res) {
        // Stays 0 for empty input, a missing "data" key, a missing interval field or a
        // JSONException, so the result is then 0 ms.
        long interval = 0;
        if (!TextUtils.isEmpty(res)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(res);
                if (!jsonObject.has("data")) {
                    return interval;
                }
                JSONObject dataObject = jsonObject.optJSONObject("data");
                interval = dataObject.optLong("req_interval_time");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // Converts seconds to milliseconds, so for example a req_interval_time of 300 gives
        // 300000.
        return interval * 1000;
    }

    /**
     * createFromJson根据字符串生成一个AndroidRecommendResponse,从其中可以取出间隔时间和数据内容
     */
    public static AndroidRecommendResponse createFromJson(String res) throws JSONException {
        AndroidRecommendResponse result = null;
        if (!TextUtils.isEmpty(res)) {
            JSONObject jsonObject = new JSONObject(res);
            // Returns null for empty input or when "data" is absent, so callers must handle null.
            if (!jsonObject.has("data")) {
                return result;
            }
            // data json，包含实际需要的信息
            ResponseDataHeader headInfo = parseRespDataHeader(jsonObject);
            // A non-zero result code is only logged, and parsing still goes on.
            if (headInfo != null && headInfo.getCode() != 0) {
                TVCommonLog.e(TAG, "return code is not success");
            }

            List<AndroidRecommendData> list = new ArrayList<>();

            JSONObject res_data_json = jsonObject.optJSONObject("data");
            // getJSONArray and get throw JSONException when channel_contents, modules or items are
            // missing, or when channel_contents is empty. Only the first channel entry is read.
            JSONArray channelContentsArray = res_data_json.getJSONArray("channel_contents");
            JSONObject channelJson = (JSONObject) channelContentsArray.get(0);
            JSONArray modulesArray = channelJson.getJSONArray("modules");

            long req_interval_time = res_data_json.optLong("req_interval_time");
            int size = modulesArray.length();
            if (size > 0) {
                // Items from every module are added in order to one list.
                for (int i = 0; i < size; i++) {
                    JSONObject levelJson = (JSONObject) modulesArray.get(i);
                    JSONArray valueJson = levelJson.getJSONArray("items");

                    int length = valueJson.length();
                    for (int j = 0; j < length; j++) {
                        JSONObject commToJson = (JSONObject) valueJson.get(j);
                        JSONObject commJson = commToJson.optJSONObject("comm_item");
                        String title = commJson.optString("title");

                        String imageUrl = getMaxAvailableImageUrl(commJson);

                        // Items without a usable image are logged and skipped, so the list can be
                        // shorter than the item count, or empty.
                        if (TextUtils.isEmpty(imageUrl)) {
                            TVCommonLog.w(TAG, title + " imageUrl is empty");
                        } else {
                            AndroidRecommendData recommendData = new AndroidRecommendData();
                            recommendData.id = commJson.optString("item_id");
                            recommendData.imageUrl = imageUrl;
                            recommendData.title = title;
                            recommendData.subTitle = commJson.optString("s_title");

                            JSONObject ext_info1 = commJson.optJSONObject("ext_info1");
                            // uri falls back to an empty string when ext_info1 is absent.
                            recommendData.uri = ext_info1 != null ? ext_info1.optString("uri") : "";

                            list.add(recommendData);
                        }
                    }
                }
            }

            result = new AndroidRecommendResponse(req_interval_time, list);
        }

        return result;
    }

    private static String getMaxAvailableImageUrl(JSONObject jsonObject) {
        // Keys are tried in the listed order, and the first non-empty value wins. For example, if
        // pic_1920x1080 is missing or empty but pic_890x510 is set, the pic_890x510 URL is
        // returned. The method returns null when none of the keys is set.
        final String imageUrlsByWeight[] = {"pic_1920x1080", "pic_890x510", "pic_496x722",
                "pic_722x354", "pic_710x350", "pic_660x496", "pic_642x386", "pic_460x260",
                "pic_354x354", "pic_230x310", "pic_281x281"};
        for (String item : imageUrlsByWeight) {
            String imageUrl = jsonObject.optString(item);
            if (!TextUtils.isEmpty(imageUrl)) {
                return imageUrl;
            }
        }
        return null;
    }

    protected static ResponseDataHeader parseRespDataHeader(JSONObject json) throws JSONException {
        // Returns null when the top-level object has no "result" key, and optInt and optString
        // default missing fields to 0 and "".
        ResponseDataHeader header = null;

        if (json.has("result")) {
            header = new ResponseDataHeader();
            JSONObject result = json.getJSONObject("result");
            header.setCode(result.optInt("code"));
            header.setRet(result.optInt("ret"));
            header.setMsg(result.optString("msg"));
            header.setCosttime(result.optInt("costtime"));
        }
        return header;
    }

    public long getReqIntervalTime() {
        return req_interval_time;
    }

    /**
     * Gives the interval in milliseconds, so for example 600 seconds becomes 600000.
     */
    public long getReqIntervalTimeMills() {
        return req_interval_time * 1000;
    }

    public List<AndroidRecommendData> getRecommendDataList() {
        return tv_recommend_list;
    }
}
