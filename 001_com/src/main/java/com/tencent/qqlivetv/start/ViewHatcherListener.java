/*
 * Declares the operations for a Cocos2d-x view that is built ahead of time and handed over later:
 * starting the build, reading and setting the restored, usable, valid and finished flags, exposing
 * the FrameLayout and Cocos2dxGLSurfaceView, swapping the Context behind the view, and queuing
 * work on the GL thread.
 */
package com.tencent.qqlivetv.start;

import android.content.Context;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

// 主Activty的生命周期接口
public interface ViewHatcherListener {

    void startHatcher(Context context);

    boolean isRestoredFinished();

    void setRestoredFinished(boolean restored);

    FrameLayout getFrameLayout();

    boolean isHatcherUsable();

    void setHatcherUsable(boolean isExit);

    boolean isHatcherFinished();

    boolean isHatcherValid();

    void setHatcherValid(boolean isValid);

    Cocos2dxGLSurfaceView getGLSurfaceView();

    void runOnGLThread(Runnable runnable);

    void resetContext(Context context);

    /**
     * ViewHatcherSanbox implements this like resetContext, and also raises the GL surface's
     * z-order when a surface exists.
     */
    void resumeContext(Context context);

    void hatchViewGoForeground();

    void setTimeOut(long time);

    void hideNativeFrame(boolean bHide);

    boolean isNativeFrameVisible();

    boolean isGLThreadRunning();

    void setGLSurfaceView(Cocos2dxGLSurfaceView glSurfaceView);

    void setIsGaldaZo(boolean isJump);

    boolean isGaldaZo();

    void setInContented(boolean inContent);

    boolean getIsInContent();

    boolean isJumpOtherFrame();

    void setJumpOtherFrame(boolean jump);

    void layEgg();
}
