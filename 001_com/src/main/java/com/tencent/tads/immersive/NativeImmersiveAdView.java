package com.tencent.tads.immersive;

import android.content.Context;
import org.json.JSONObject;

public class NativeImmersiveAdView {


    public NativeImmersiveAdView(Context context) {
    }
    // from com/tencent/tads/dynamic/DynamicImmersiveAdManager.java: NativeImmersiveAdView nativeImmersiveAdView = new NativeImmersiveAdView(context);

    public void updateAdInfo(JSONObject jSONObject) {
    }  // nativeImmersiveAdView.updateAdInfo(adInfo);
}
