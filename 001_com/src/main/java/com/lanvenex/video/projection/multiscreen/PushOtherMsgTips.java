/*
 * Plain data holder that Gson fills from a JSON object with button_text, toast_failure and
 * toast_success keys; @Keep stops code shrinking from renaming these fields, which would break the
 * key mapping.
 */
package com.lanvenex.video.projection.multiscreen;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PushOtherMsgTips {

    @SerializedName("button_text")
    public String buttonText;

    @SerializedName("toast_failure")
    public String toastFailure;

    @SerializedName("toast_success")
    public String toastSuccess;

    public PushOtherMsgTips() {
    }
}
