// Stand-in for the iFlytek voice SDK's Scene: registers a screen's voice commands with the assistant; no assistant is present, so no command arrives.
package com.iflytek.xiri.scene;

import android.content.Context;

public class Scene {

    private ISceneListener listener;

    public Scene(Context context) {
    }

    public void init(ISceneListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }
}
