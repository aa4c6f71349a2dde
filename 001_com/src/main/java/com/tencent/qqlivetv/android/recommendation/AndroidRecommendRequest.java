/*
 * Builds the URL for the Android TV launcher recommendation request and hands the response body
 * back as a plain string.
 */
package com.tencent.qqlivetv.android.recommendation;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseTvRequest;

public class AndroidRecommendRequest extends BaseTvRequest<String> {
    private static final String TAG = "[AndroidTV][Recommend]AndroidRecommendRequest";

    @Override
    public String parse(String s) {
        // Returns the body unchanged and leaves the JSON parsing to the caller.
        return s;
    }

    @Override
    public String makeRequestUrl() {
        StringBuffer url = new StringBuffer(UrlConstants.CGIPrefix.ANDROID_TV_RECOMMENDATION_URL);
        // Fixed query parameters follow the prefix, and %2B is the URL-encoded '+' that joins
        // album and activity.
        url.append("&channel_selector=launcher&content_selector=album%2Bactivity&pictures=pic_1920*1080");
        url.append("&pay_filter=0&format=json");
        url.append("&Q-UA=").append(TvBaseHelper.getTvAppQUA(true));
        return url.toString();
    }

    @Override
    public String getRequstName() {
        return "request_android_tv_recommendation";
    }
}
