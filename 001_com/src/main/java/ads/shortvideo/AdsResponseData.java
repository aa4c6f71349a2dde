/*
 * Payload of the ad reply: a list of ad entries, a list of their positions, and a page context
 * string.
 */
package ads.shortvideo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsResponseData {
    @SerializedName("page_context")
    public String pageContext;

    @SerializedName("ads_info")
    public List<AdInfo> adsInfo;

    @SerializedName("ads_pos")
    public List<Integer> adsPos;
}
