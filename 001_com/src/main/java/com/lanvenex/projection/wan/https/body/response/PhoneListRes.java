/*
 * Reply listing the phones linked to a TV, read from the phone_list key; toString returns the
 * whole reply as Gson JSON.
 */
package com.lanvenex.projection.wan.https.body.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.transmissionsdk.wss.entity.Result;

import java.util.ArrayList;

@Keep
public class PhoneListRes {

    public String type;
    public Result result;
    @SerializedName("phone_list")
    public ArrayList<PhoneInfo> phoneList;

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
