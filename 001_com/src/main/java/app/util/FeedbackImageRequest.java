/*
 * A request whose JSON response names an image; the image is then fetched and decoded into a
 * Bitmap. makeRequestUrl returns the constructor's URL, and parse reads data.url, downloads those
 * bytes with FeedBackUtils.httpGetBytes and decodes them with BitmapFactory.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackImageRequest extends BaseTvRequest<Bitmap> {
    private String url = "";

    public FeedbackImageRequest(String url) {
        this.url = url;
    }

    /**
     * Returns null for an empty response, an empty data.url or a failed download. A missing data
     * object throws JSONException. The image download happens inside parse itself.
     */
    @Override
    public Bitmap parse(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = new JSONObject(json);
            JSONObject feedbackInfo = obj.getJSONObject("data");

            String imgurl = feedbackInfo.optString("url");
            if(!TextUtils.isEmpty(imgurl)) {
                byte[] httpData = FeedBackUtils.httpGetBytes(imgurl);
                if(httpData != null) {
                    TVCommonLog.isDebug();

                    return BitmapFactory.decodeByteArray(httpData, 0, httpData.length);
                }
            }
        }

        return null;
    }

    @Override
    public String makeRequestUrl() {
        return url;
    }

    @Override
    public String getRequstName() {
        return "FeedBackRequest";
    }
}
