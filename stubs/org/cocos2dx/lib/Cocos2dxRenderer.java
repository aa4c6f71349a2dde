// Stand-in for the cocos2d-x engine's Cocos2dxRenderer: the GL renderer; no engine runs, so it draws nothing and asks for no tasks.
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

    /** Told when the engine wants the app's queued HTTP tasks. */
    public interface PullHttpTasksListener {
        void pullTasksJson();
    }

    /** Told when the GL surface has been created. */
    public interface SurfaceCreateCallback {
        void onSurfaceCreate();
    }

    private PullHttpTasksListener pullHttpTasksListener;
    private SurfaceCreateCallback surfaceCreateCallback;
    private long animationIntervalNanos = (long) (1.0 / 60 * 1000000000L);

    public void setPullHttpTasksListener(PullHttpTasksListener listener) {
        pullHttpTasksListener = listener;
    }

    public void setSurfaceCreateCallback(SurfaceCreateCallback callback) {
        surfaceCreateCallback = callback;
    }

    /** Seconds between frames. */
    public void setAnimationInterval(float interval) {
        animationIntervalNanos = (long) (interval * 1000000000L);
    }

    public void setResumePriority(int priority) {
    }

    public void setThreadPrority(int priority) {
    }

    public void updateFpsParameters() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        SurfaceCreateCallback callback = surfaceCreateCallback;
        if (callback != null) {
            callback.onSurfaceCreate();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
