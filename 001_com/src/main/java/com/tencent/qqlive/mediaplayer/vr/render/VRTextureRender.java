package com.tencent.qqlive.mediaplayer.vr.render;

import android.graphics.SurfaceTexture;

import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Director;

import javax.microedition.khronos.opengles.GL10;

/**
 * VR renderer for frames decoded into a SurfaceTexture. Sphere rendering is not available in this
 * build: no texture is made (the listener hears -1 once the surface has a size) and nothing is drawn.
 */
public class VRTextureRender extends VRRenderBase {

    /** Told the id of the texture the decoder may write into, or a negative id when there is none. */
    public interface TexturePrepared {
        void onPrepared(int textureId);
    }

    private final TexturePrepared mPreparedListener;
    private boolean mReported = false;
    private SurfaceTexture mSurfaceTexture;

    public VRTextureRender(TexturePrepared listener, IVRConfigChooser chooser) {
        super(chooser);
        mPreparedListener = listener;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        if (!mReported && mPreparedListener != null) {
            mReported = true;
            mPreparedListener.onPrepared(-1);
        }
    }

    public void drawFrame() {
    }

    public void render(MD360Director director, int width, int height, int visionIndex) {
    }
}
