package com.lanvenex.video.voice.scene;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;

/**
 * Keeps the voice scenes in the order they came: only the last one added answers. Adding a scene
 * releases the one before it; removing the answering scene hands over to the one below.
 */
public class VoiceSceneManager {

    private static final String TAG = "VoiceSceneManager";

    private final ArrayList<VoiceSceneCallback> mScenes = new ArrayList<>();

    private static class Holder {
        static final VoiceSceneManager INSTANCE = new VoiceSceneManager();
    }

    public static VoiceSceneManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(VoiceSceneCallback callback) {
        if (callback == null) {
            return;
        }
        VoiceSceneCallback top;
        synchronized (mScenes) {
            if (!mScenes.isEmpty() && mScenes.get(mScenes.size() - 1) == callback) {
                return;
            }
            top = mScenes.isEmpty() ? null : mScenes.get(mScenes.size() - 1);
            mScenes.remove(callback);
            mScenes.add(callback);
        }
        TVCommonLog.i(TAG, "add " + callback.getTag());
        if (top != null) {
            top.onReleaseScene();
        }
        callback.onInitScene();
    }

    public void removeListener(VoiceSceneCallback callback) {
        if (callback == null) {
            return;
        }
        boolean wasTop;
        VoiceSceneCallback next = null;
        synchronized (mScenes) {
            int index = mScenes.indexOf(callback);
            if (index < 0) {
                return;
            }
            wasTop = index == mScenes.size() - 1;
            mScenes.remove(index);
            if (wasTop && !mScenes.isEmpty()) {
                next = mScenes.get(mScenes.size() - 1);
            }
        }
        TVCommonLog.i(TAG, "remove " + callback.getTag());
        if (wasTop) {
            callback.onReleaseScene();
            if (next != null) {
                next.onInitScene();
            }
        }
    }

    public void register(VoiceSceneCallback callback) {
        addListener(callback);
    }

    public void unregister(VoiceSceneCallback callback) {
        removeListener(callback);
    }
}
