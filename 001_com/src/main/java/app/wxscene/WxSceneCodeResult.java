/*
 * Gson model of the status block; WxSceneCodeTask treats a response as successful only when both
 * ret and code are 0.
 */
package app.wxscene;

import com.google.gson.annotations.SerializedName;

public class WxSceneCodeResult {

    @SerializedName("ret")
    public int ret;

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @Override
    public String toString() {
        return "WxSceneCodeResult{" +
                "ret=" + ret +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

}
