package app.voice;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class VoiceSceneStack {

    private final Stack<WeakReference<VoiceScene>> scenes = new Stack<>();

    private void callInit(VoiceScene scene) {
        if (scene == null) {
            return;
        }
        try {
            scene.onInitScene();
        } catch (SecurityException e) {
            TVCommonLog.e("VoiceSceneStack", "onInitScene error: " + e);
        }
    }

    private void callRelease(VoiceScene scene) {
        if (scene == null) {
            return;
        }
        try {
            scene.onReleaseScene();
        } catch (IllegalArgumentException e) {
            TVCommonLog.e("VoiceSceneStack", "onReleaseScene error: " + e);
        }
    }

    private static class SingletonHolder {
        public static VoiceSceneStack INSTANCE = new VoiceSceneStack();
    }

    public static VoiceSceneStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private VoiceScene resolveScene(WeakReference<VoiceScene> scene) {
        VoiceScene resolved = scene.get();
        if (resolved != null) {
            return resolved;
        } else {
            return mRefCleared;
        }

    }

    private WeakReference<VoiceScene> toWeakReference(VoiceScene scene) {
        return new WeakReference<>(scene);
    }

    private final VoiceScene mRefCleared = new VoiceScene() {
        @Override
        public void onInitScene() {
            TVCommonLog.i("VoiceSceneStack", "do mRefCleared onInitScene");
        }

        @Override
        public void onReleaseScene() {
            TVCommonLog.i("VoiceSceneStack", "do mRefCleared onReleaseScene");
        }

        @Override
        public String getTag() {
            return "RefCleared";
        }
    };

    public void initScene(VoiceScene scene) {
        if (scene == null) {
            return;
        }
        TVCommonLog.i("VoiceSceneStack", "initScene for " + scene.getTag());
        synchronized (scenes) {
            if (!scenes.empty()) {
                VoiceScene top = resolveScene(scenes.peek());
                if (top == scene) {
                    return;
                } else if (top != null) {
                    TVCommonLog.i("VoiceSceneStack", "suspend, onReleaseScene: " + top.getTag());
                    callRelease(top);
                }
            }
            TVCommonLog.i("VoiceSceneStack", "init and add, onInitScene: " + scene.getTag());
            callInit(scene);
            final Iterator<WeakReference<VoiceScene>> iterator = scenes.iterator();
            while (iterator.hasNext()) {
                WeakReference<VoiceScene> next = iterator.next();
                if (scene == resolveScene(next)) {
                    TVCommonLog.i("VoiceSceneStack", "found, remove before add: " + scene.getTag());
                    scenes.remove(next);
                    break;
                }
            }
            scenes.push(toWeakReference(scene));
        }
    }

    public void releaseScene(VoiceScene scene) {
        if (scene == null) {
            return;
        }
        TVCommonLog.i("VoiceSceneStack", "releaseScene for " + scene.getTag());
        synchronized (scenes) {

            if (!scenes.empty()) {
                VoiceScene top = resolveScene(scenes.peek());
                if (top != null && top == scene) {
                    TVCommonLog.i("VoiceSceneStack", "remove and release, onReleaseScene: " + scene.getTag());
                    scenes.pop();
                    callRelease(scene);
                    if (!scenes.empty()) {
                        VoiceScene resume = resolveScene(scenes.peek());
                        if (resume != null) {
                            TVCommonLog.i("VoiceSceneStack", "resume, onInitScene: " + resume.getTag());
                            callInit(resume);
                        }
                    }
                } else {
                    boolean found = false;
                    final Iterator<WeakReference<VoiceScene>> iterator = scenes.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<VoiceScene> next = iterator.next();
                        if (scene == resolveScene(next)) {
                            TVCommonLog.i("VoiceSceneStack", "found, remove and release, onReleaseScene: " + scene.getTag());
                            scenes.remove(next);
                            callRelease(scene);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        TVCommonLog.i("VoiceSceneStack", "not found, release, onReleaseScene: " + scene.getTag());
                        callRelease(scene);
                    }
                }
            } else {
                TVCommonLog.i("VoiceSceneStack", "release, onReleaseScene: " + scene.getTag());
                callRelease(scene);
            }
        }
    }

}
