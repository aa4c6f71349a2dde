package com.tencent.ads.legonative;

import android.app.Activity;
import org.json.JSONObject;

public class ModulePresenter {


    public ModulePresenter(Activity activity) {
    }
    // from com/tencent/ads/legonative/LNManager.java: ModulePresenter rootView = new ModulePresenter(activity);

    private LayoutParams layoutParams;

    public void setLayoutParams(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void bindSource(JSONObject jSONObject) {
    }  // rootView.bindSource(mediaJsonObj);
}
