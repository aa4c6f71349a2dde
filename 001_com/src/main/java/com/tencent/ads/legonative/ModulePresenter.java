package com.tencent.ads.legonative;

import android.app.Activity;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * The root view of a lego native (canvas) page. The page renderer is not part of the app, so the
 * bound source is kept but nothing is drawn.
 */
public class ModulePresenter extends FrameLayout {

    private JSONObject source;

    public ModulePresenter(Activity activity) {
        super(activity);
    }

    public void bindSource(JSONObject source) {
        this.source = source;
    }
}
