/*
 * Gson model wrapping a LiveCutOffMessage under msg beside a type string.
 */
package live.cutoff;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息信封包裹
 */

public class PushEnvelope
{
    @SerializedName("type")
    public String type;

    @SerializedName("msg")
    public LiveCutOffMessage msg;
}
