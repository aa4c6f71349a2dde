/*
 * Gson model of the scene code response, pairing the result status with the code data.
 */
package app.wxscene;

import com.google.gson.annotations.SerializedName;

public class WxSceneCodeResponse {

    @SerializedName("result")
    public WxSceneCodeResult result;

    @SerializedName("data")
    public WxSceneCodeData data;

    @Override
    public String toString() {
        return "WxSceneCodeRsp{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }

}
