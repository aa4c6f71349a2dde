/*
 * Holds one CDN address entry read from JSON: its url, md5, file size, manufacture time and a flag
 * taken from extra_data. CdnUrlManager builds these through parse and keeps only entries whose url
 * is non-empty.
 */
package cdnurl;

import android.text.TextUtils;

import com.lanvenex.video.helper.HttpHelper;

import org.json.JSONObject;

public final class CdnUrl {
    /**
     * cdn地址
     */
    private final String url;
    /**
     * 地址md5值
     */
    private final String md5;
    /**
     * 地址指向的文件大小
     */
    private final int size;
    /**
     * 制作时间
     */
    private final long manufactureTime;
    /**
     * extra_data 中 left_nav 是否为 1
     */
    private boolean leftNav = false;

    CdnUrl(String url, String md5, int size, long manufactureTime) {
        this.url = url;
        this.md5 = md5;
        this.size = size;
        this.manufactureTime = manufactureTime;
    }

    /**
     * Returns null only for a null object. Missing keys fall back to empty strings and zeros, so
     * an entry without a url still parses but then fails isUrlValid.
     */
    public static CdnUrl parse(JSONObject object) {
        if (object == null) {
            return null;
        }

        CdnUrl url = new CdnUrl(
                object.optString("url", ""),
                object.optString("md5", ""),
                object.optInt("size", 0),
                object.optLong("manufacture_time", 0)
        );

        JSONObject extraData = object.optJSONObject("extra_data");
        if (extraData != null) {
            // Only the exact value 1 sets the flag. Any other number, or a missing extra_data
            // object, leaves it false.
            url.leftNav = extraData.optInt("left_nav", 0) == 1;
        }
        return url;
    }

    public long getManufactureTime() {
        return manufactureTime;
    }

    /**
     * Callers get the url only after HttpHelper has rewritten its scheme; the raw url is used only
     * for the validity check and toString.
     */
    public String getSchemeReplacedUrl() {
        return HttpHelper.replaceHttpScheme(this.url);
    }

    public boolean isLeftNav() {
        return leftNav;
    }

    public boolean isUrlValid() {
        return !TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        return "CdnUrl{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", manufactureTime=" + manufactureTime +
                '}';
    }
}
