/*
 * Gson envelope for the ad reply: a status result and the data payload.
 */
package ads.shortvideo;

import com.google.gson.annotations.SerializedName;

import api.model.ApiResponse;

public class AdsResponse {

    @SerializedName("result")
    public ApiResponse result;

    @SerializedName("data")
    public AdsResponseData data;
}
