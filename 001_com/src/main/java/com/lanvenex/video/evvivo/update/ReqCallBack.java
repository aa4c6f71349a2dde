/*
 * Declares the single hook that receives a raw response body; UpdateManager implements it.
 */
package com.lanvenex.video.evvivo.update;

public interface ReqCallBack {
    void onResponse(String result);
}
