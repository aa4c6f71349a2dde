package com.tencent.tads.immersive;

import org.json.JSONObject;

/**
 * Where an immersive ad's short videos come from.
 */
public interface IShortVideoSource {

    void setAdInfo(JSONObject adInfo);

    void release();
}
