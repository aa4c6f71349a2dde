package com.tencent.tads.immersive;

import android.content.Context;
import org.json.JSONObject;

public class NativeImmersiveAdView {

    public NativeImmersiveAdView(Context context) {
    }

    public void updateAdInfo(JSONObject jSONObject) {
    }
}
