/*
 * Runs a mean-variance skin-smoothing chain: a skin mask, two Gaussian blurs, a mean-variance
 * smooth, a sharpen, a tone curve and a final composite. render draws each pass into its own
 * framebuffer and the last one to the default framebuffer. It chains textures except where a pass
 * reads the original frame or a stored intermediate.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

import java.nio.FloatBuffer;

public class BeautifyMeanVarFilterGroup extends FilterGroup{

    public BeautifyMeanVarFilterGroup(IVEConfigChooser configChooser){
        super(configChooser,null);
        addFilter(new SkinMaskFilter(configChooser));
        addFilter(new GaussianBlurFilter(7.0f,0));
        addFilter(new GaussianBlurFilter(7.0f,1));
        addFilter(new MeanVarSmoothFilter(6.0f));
        addFilter(new SharpenFilter(1.0f));

        addFilter(new ToneCurveFilter(1.0f));

        addFilter(new CompBeautifyFilter(configChooser));
    }

    @Override
    public void render(int textureId, int width, int height, FloatBuffer cubeBuffer,
                       FloatBuffer textureBuffer) {
        // Pending tasks run before the null check, so they execute even on frames where nothing is
        // drawn.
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
                // The last pass's texture buffer flips for an odd pass count, the reverse of
                // BeautifyFilterGroup, so with 7 passes it uses mGLTextureFlipBuffer. A
                // ThreeInputFilter in that slot also gets the original frame and texture index 2,
                // the second blur's output in constructor order.
                if(filter instanceof ThreeInputFilter) {
                    ((ThreeInputFilter) filter).setInputTexture(textureId, mFrameBufferTextures[2]);
                    filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer,
                            (size % 2 == 1 ? mGLTextureFlipBuffer : mGLTextureBuffer));
                }
                else {
                    filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer,
                            (size % 2 == 1 ? mGLTextureFlipBuffer : mGLTextureBuffer));
                }
            } else if(filter instanceof  MeanVarSmoothFilter) {
                // The mean-variance pass ignores the blur outputs and smooths the original frame
                // with the flipped texture buffer. The blurred result stays at index 2 for the
                // composite.
                filter.render(textureId, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureFlipBuffer);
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
