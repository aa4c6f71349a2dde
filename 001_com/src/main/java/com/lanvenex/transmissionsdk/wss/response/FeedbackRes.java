package com.lanvenex.transmissionsdk.wss.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.transmissionsdk.wss.entity.Device;
import com.lanvenex.transmissionsdk.wss.entity.Result;

/**
 * The server's answer to sent messages (type "feedback", with the seqs it answers) or to a bind
 * (type "bind", with the category bound).
 */
@Keep
public class FeedbackRes {
    public String type;
    public String category;
    public Device device;
    public Result result;
    @SerializedName("send_seqs")
    public int[] sendSeqs;

    @Override
    public String toString() {
        return "[ type: " + type + "; category: " + category + "; result: " + result + "]";
    }
}
