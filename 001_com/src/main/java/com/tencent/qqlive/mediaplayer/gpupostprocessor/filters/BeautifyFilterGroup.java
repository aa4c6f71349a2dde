/*
 * Runs a skin-smoothing chain: a skin mask, two Gaussian blur passes, two bilateral passes and a
 * tone curve, each drawn into its own framebuffer, then a final composite drawn to the default
 * framebuffer. render walks the merged filter list in order and feeds each pass the previous
 * pass's texture. The exceptions are passes that read the original frame or a stored intermediate
 * texture.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

import java.nio.FloatBuffer;

public class BeautifyFilterGroup extends FilterGroup{

    public BeautifyFilterGroup(IVEConfigChooser configChooser){
        super(configChooser,null);
        addFilter(new SkinMaskFilter(configChooser));
        addFilter(new GaussianBlurFilter(7.0f, 0));
        addFilter(new GaussianBlurFilter(7.0f, 1));
        addFilter(new BilateralFilter(4.0f, 0));
        addFilter(new BilateralFilter(4.0f, 1));

        addFilter(new ToneCurveFilter(1.0f));

        addFilter(new CompBeautifyFilter(configChooser));
    }

    @Override
    public void render(int textureId, int width, int height, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (mFrameBuffers == null || mFrameBufferTextures == null || mMergedFilters == null) {
            return;
        }

        int previousTexture = textureId;
        int size = mMergedFilters.size();
        boolean isFirstBilateral = true;
        // Each non-last pass i writes into mFrameBufferTextures[i], so later passes can reach any
        // earlier result by index.
        for (int i = 0; i < size; i++) {

            VideoFilter filter = mMergedFilters.get(i);
            boolean isNotLast = i < size - 1;

            // FBO切换/清理
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }

            // 渲染视频帧
            if (i == 0) {
                // Only the first pass uses the caller's cube and texture buffers; later passes use
                // the group's own buffers.
                filter.render(previousTexture, mScreenWidth, mScreenHeight, cubeBuffer, textureBuffer);
            } else if (i == size - 1) {
                ((ThreeInputFilter)filter).setInputTexture(textureId, mFrameBufferTextures[2]);
                // The last pass must be a ThreeInputFilter, or the cast throws. It gets the
                // original frame plus texture index 2, which in constructor order is the second
                // blur's output. Its texture buffer flips only for an even pass count, so with 7
                // passes it uses mGLTextureBuffer.
                filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer,
                        (size % 2 == 0 ? mGLTextureFlipBuffer : mGLTextureBuffer));
            } else if (filter instanceof BilateralFilter)
            {
                // The first bilateral pass reads the original frame instead of the blur output,
                // and the second reads the first bilateral pass's result.
                if(isFirstBilateral)
                {
                    filter.render(textureId, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
                    isFirstBilateral = false;
                }
                else
                {
                    filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
                }

            } else {
                filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
            }

            // FBO切换至默认帧缓冲
            if (isNotLast) {
                // The last pass binds no framebuffer, so it draws into the one bound here.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDefaultFBO);
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }
}
