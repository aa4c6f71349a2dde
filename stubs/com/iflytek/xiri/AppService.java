// Stand-in for the iFlytek voice SDK's AppService: the service the voice assistant would bind to and send voice intents; no assistant is present, so none arrive.
package com.iflytek.xiri;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AppService extends Service {

    /** Told of a voice request to play or search a video. */
    public interface IVideoIntentListener {
        void onExecute(Intent intent);
    }

    private IVideoIntentListener videoIntentListener;

    protected abstract void onInit();

    @Override
    public void onCreate() {
        super.onCreate();
        onInit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setVideoIntentListener(IVideoIntentListener listener) {
        videoIntentListener = listener;
    }
}
