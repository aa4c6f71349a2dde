// Stand-in for the cocos2d-x engine's Cocos2dxActivity: the activity that holds the engine's GL view; no engine runs in it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    /** Told when the engine wants the app's queued HTTP tasks. */
    public interface PullHttpTasksCallBack {
        void pullTasksJson();
    }

    private FrameLayout mFrameLayout;
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private PullHttpTasksCallBack mPullCallBack;

    /** Builds the engine's views (frame, edit box, GL view with its renderer) and shows them. */
    public void init() {
        FrameLayout frameLayout = new ResizeLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Cocos2dxEditBox editText = new Cocos2dxEditBox(this);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(editText);
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        frameLayout.addView(glSurfaceView);
        Cocos2dxRenderer renderer = new Cocos2dxRenderer();
        renderer.setPullHttpTasksListener(() -> {
            PullHttpTasksCallBack callBack = mPullCallBack;
            if (callBack != null) {
                callBack.pullTasksJson();
            }
        });
        glSurfaceView.setCocos2dxRenderer(renderer);
        glSurfaceView.setCocos2dxEditText(editText);
        setCocosContentView(frameLayout, glSurfaceView);
    }

    /** Shows views built beforehand (the app's preloaded ones). */
    public void setCocosContentView(FrameLayout frameLayout, Cocos2dxGLSurfaceView glSurfaceView) {
        if (frameLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
        }
        mFrameLayout = frameLayout;
        mGLSurfaceView = glSurfaceView;
        setContentView(frameLayout);
    }

    public FrameLayout getContentView() {
        return mFrameLayout;
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void setPullCallBack(PullHttpTasksCallBack callBack) {
        mPullCallBack = callBack;
    }

    /** Called when the engine's GL surface is made; no engine runs here. */
    public void onSurfaceCreated() {
    }

    /** Called after each engine frame; no engine runs here, so nothing is drawn. */
    public void onDrawFrame() {
    }

    public void runOnGLThread(Runnable runnable) {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.queueEvent(runnable);
        }
    }

    /** Resumes the engine's GL view (as onResume does), e.g. when a page on top returns a result. */
    public void handleResume() {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleResume();
    }

    @Override
    protected void onPause() {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onPause();
        }
        super.onPause();
    }
}
