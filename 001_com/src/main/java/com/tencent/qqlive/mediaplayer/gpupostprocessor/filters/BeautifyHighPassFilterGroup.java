/*
 * Runs a high-pass beautify chain: darkening exposure, a channel overlay, two Gaussian blurs, a
 * high-pass step, a mask boost, a tone curve, a masked composite and a final sharpen. render draws
 * the passes in order, each into its own framebuffer except the last. Several passes take input
 * from the original frame or a stored intermediate texture instead of the previous pass.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

import java.nio.FloatBuffer;

public class BeautifyHighPassFilterGroup extends FilterGroup{

    public BeautifyHighPassFilterGroup(IVEConfigChooser configChooser){
        super(configChooser,null);

        // Exposure -1 multiplies RGB by 0.4. As the first pass, it also gets the caller's cube and
        // texture buffers.
        addFilter(new AutoExposureFilter(-1.0f));
        addFilter(new GBChannelOverlayFilter(configChooser));
        addFilter(new GaussianBlurFilter(1.0f, 0));
        addFilter(new GaussianBlurFilter(1.0f, 1));
        addFilter(new BeautifyStillImageHighPassFilter(configChooser));
        addFilter(new BeautifyHighPassMaskBoostFilter(configChooser));

        addFilter(new ToneCurveFilter(1.0f));

        addFilter(new BeautifyHighPassCompositeFilter(configChooser));
        addFilter(new SharpenFilter(1.2f));
    }

    @Override
    public void render(int textureId, int width, int height, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (mFrameBuffers == null || mFrameBufferTextures == null || mMergedFilters == null) {
            return;
        }

        int previousTexture = textureId;
        int size = mMergedFilters.size();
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
                filter.render(previousTexture, mScreenWidth, mScreenHeight, cubeBuffer, textureBuffer);
            } else if (i == size - 1) {
                // In constructor order the last pass is SharpenFilter, and nine passes is an odd
                // count, so it draws with mGLTextureBuffer. Only a ThreeInputFilter in that slot
                // would also get the original frame and texture index 5.
                if(filter instanceof ThreeInputFilter) {
                    ((ThreeInputFilter) filter).setInputTexture(textureId, mFrameBufferTextures[5]);
                    filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer,
                            (size % 2 == 0 ? mGLTextureFlipBuffer : mGLTextureBuffer));
                }
                else {
                    filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer,
                            (size % 2 == 0 ? mGLTextureFlipBuffer : mGLTextureBuffer));
                }
            } else if(filter instanceof  BeautifyStillImageHighPassFilter) {
                ((BeautifyStillImageHighPassFilter)filter).setInputTexture(previousTexture);
                // The high-pass step gets the latest blur output as its extra input. Its main
                // input is texture index 1, which is the channel overlay's output in constructor
                // order.
                filter.render(mFrameBufferTextures[1], mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
            }
            else if(filter instanceof  ToneCurveFilter) {
                // The tone curve starts again from the original frame and draws with the flipped
                // texture buffer.
                filter.render(textureId, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureFlipBuffer);
            }
            else if(filter instanceof  DissolveBlendFilter) {
                ((DissolveBlendFilter)filter).setInputTexture(previousTexture);
                filter.render(textureId, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
            }
            else if(filter instanceof  BeautifyHighPassCompositeFilter) {
                ((BeautifyHighPassCompositeFilter)filter).setInputTexture(textureId, previousTexture);
                // The composite gets the original frame and the tone-curve output as extra inputs.
                // Its main input is texture index 5, the mask boost's output in constructor order.
                filter.render(mFrameBufferTextures[5], mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureFlipBuffer);
            }
            else {
                filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
            }

            // FBO切换至默认帧缓冲
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDefaultFBO);
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }


}
