/*
 * Runs a four-stage chain: a skin-colour mask, two bilateral passes and a final compositing
 * filter. The constructor's addFilter order matters because render picks each stage's inputs by
 * its index in mMergedFilters. Every stage but the last draws into the group's framebuffer i, and
 * its texture becomes the next stage's input. The first bilateral pass reads the original texture,
 * not the mask. The last filter draws into whatever framebuffer the caller bound and also receives
 * the original texture and the mask output as extra inputs.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.nio.FloatBuffer;

public class SimpleBeautifyFilterGroup extends FilterGroup {
    private static final String FILE_NAME = "SimpleBeautifyFilterGroup";
    private static final String TAG = "MediaPlayerMgr";

    public SimpleBeautifyFilterGroup(IVEConfigChooser vrConfigChooser) {
        super(vrConfigChooser, null);
        addFilter(new SkinMaskFilter(vrConfigChooser));
        addFilter(new BilateralFilter(4.0f, 0));
        addFilter(new BilateralFilter(4.0f, 1));
        addFilter(new CompBeautifyFilter(vrConfigChooser));
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------SimpleBeautifyFilterGroup-------, constructed");
    }

    @Override
    public void render(int textureId, int width, int height, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        // Without framebuffers nothing is drawn, not even the final stage.
        if (mFrameBuffers == null || mFrameBufferTextures == null) {
            return;
        }

        if (mMergedFilters != null) {
            int size = mMergedFilters.size();
            int previousTexture = textureId;
            boolean first = true;
            for (int i = 0; i < size; i++) {
                VideoFilter filter = mMergedFilters.get(i);
                boolean isNotLast = i < size - 1;
                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                    GLES20.glClearColor(0, 0, 0, 0);
                }

                // The first stage reads the original texture with the caller's vertex and texture
                // buffers.
                if (i == 0) {
                    filter.render(previousTexture, mScreenWidth, mScreenHeight, cubeBuffer, textureBuffer);
                } else if (i == size - 1) {

                    ((ThreeInputFilter)filter).setInputTexture(textureId,  mFrameBufferTextures[0]);
                    // With 4 stages, size % 2 == 0 selects the flipped texture coordinates; an odd
                    // count would use the unflipped ones.
                    filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer, (size % 2 == 0) ? mGLTextureFlipBuffer : mGLTextureBuffer);

                } else {
                    if (filter instanceof BilateralFilter) {
                        // With the order above, i=1 reads the original texture and i=2 reads
                        // framebuffer texture 1.
                        if (first) {
                            filter.render(textureId, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
                            first = false;
                        } else {
                            filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
                        }
                    } else {
                        filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
                    }
                }
                if (isNotLast) {
                    // The texture just drawn becomes the next stage's input; the default
                    // framebuffer is bound again between stages.
                    previousTexture = mFrameBufferTextures[i];
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDefaultFBO);
                }
            }
        }
    }


}
