// Stand-in for the iFlytek voice SDK's AppService: the service the voice assistant starts with a
// voice request (a video to play or search, in the intent's extras); each request is handed to
// the app's video intent listener.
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && videoIntentListener != null) {
            videoIntentListener.onExecute(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setVideoIntentListener(IVideoIntentListener listener) {
        videoIntentListener = listener;
    }
}
