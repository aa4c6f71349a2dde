/*
 * Response with a type and a result; toString builds a readable debug string by hand instead of
 * JSON.
 */
package com.lanvenex.projection.wan.https.body.response;

import androidx.annotation.Keep;

import com.lanvenex.transmissionsdk.wss.entity.Result;

@Keep
public class CommonRes {
    public String type;
    public Result result;

    @Override
    public String toString() {
        return "CommonRes{" +
                "type='" + type + '\'' +
                ", result=" + result +
                '}';
    }
}
