package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Several filters applied one after the other. Nested groups are flattened into mMergedFilters;
 * every pass but the last draws into its own frame buffer (made by setWidthAndHeight, one texture
 * each), and the last one draws into the frame buffer bound by the caller (mDefaultFBO after each
 * offscreen pass). The group has no program of its own.
 */
public class FilterGroup extends VideoFilter {
    /** A full-screen quad: bottom-left, bottom-right, top-left, top-right. */
    protected static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    protected List<VideoFilter> mFilters;
    protected List<VideoFilter> mMergedFilters;
    protected int[] mFrameBuffers;
    protected int[] mFrameBufferTextures;
    /** The frame buffer the last pass draws into: the caller's default one. */
    protected int mDefaultFBO = 0;

    protected final FloatBuffer mGLCubeBuffer;
    protected final FloatBuffer mGLTextureBuffer;
    /** The texture coordinates mirrored top-bottom, for a result left upside down by the passes. */
    protected final FloatBuffer mGLTextureFlipBuffer;

    public FilterGroup(IVEConfigChooser configChooser, List<VideoFilter> filters) {
        mVRconfigChooser = configChooser;
        mFilters = filters != null ? filters : new ArrayList<VideoFilter>();
        updateMergedFilters();

        mGLCubeBuffer = floatBuffer(CUBE);
        mGLTextureBuffer = floatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
        mGLTextureFlipBuffer = floatBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void addFilter(VideoFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
        updateMergedFilters();
    }

    public List<VideoFilter> getMergedFilters() {
        return mMergedFilters;
    }

    private void updateMergedFilters() {
        if (mMergedFilters == null) {
            mMergedFilters = new ArrayList<VideoFilter>();
        } else {
            mMergedFilters.clear();
        }
        for (VideoFilter filter : mFilters) {
            if (filter instanceof FilterGroup) {
                ((FilterGroup) filter).updateMergedFilters();
                List<VideoFilter> merged = ((FilterGroup) filter).getMergedFilters();
                if (merged != null) {
                    mMergedFilters.addAll(merged);
                }
            } else {
                mMergedFilters.add(filter);
            }
        }
    }

    /** Builds the programs of the filters; the group itself has none. */
    @Override
    public void init() {
        for (VideoFilter filter : mFilters) {
            filter.init();
        }
        initied = true;
    }

    /** Sizes every filter and makes one frame buffer per pass but the last; call on the GL thread. */
    @Override
    public void setWidthAndHeight(int width, int height) {
        super.setWidthAndHeight(width, height);
        for (VideoFilter filter : mFilters) {
            filter.setWidthAndHeight(width, height);
        }
        destroyFramebuffers();
        int count = mMergedFilters.size() - 1;
        if (count <= 0) {
            return;
        }
        mFrameBuffers = new int[count];
        mFrameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, mFrameBuffers, i);
            GLES20.glGenTextures(1, mFrameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDefaultFBO);
        }
    }

    /**
     * Runs the passes: the first reads the caller's texture with the caller's coordinates, each
     * later one reads the previous pass's frame buffer texture.
     */
    @Override
    public void render(int textureId, int width, int height, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (mMergedFilters == null || mMergedFilters.isEmpty()) {
            return;
        }
        int size = mMergedFilters.size();
        if (size > 1 && (mFrameBuffers == null || mFrameBufferTextures == null)) {
            return;
        }
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            VideoFilter filter = mMergedFilters.get(i);
            boolean isNotLast = i < size - 1;
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            if (i == 0) {
                filter.render(previousTexture, mScreenWidth, mScreenHeight, cubeBuffer, textureBuffer);
            } else if (i == size - 1) {
                filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer,
                        (size % 2 == 0) ? mGLTextureFlipBuffer : mGLTextureBuffer);
            } else {
                filter.render(previousTexture, mScreenWidth, mScreenHeight, mGLCubeBuffer, mGLTextureBuffer);
            }
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mDefaultFBO);
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }

    @Override
    public void reset() {
        for (VideoFilter filter : mFilters) {
            filter.reset();
        }
        initied = false;
    }

    @Override
    protected void onDestroy() {
        destroyFramebuffers();
        for (VideoFilter filter : mFilters) {
            filter.onDestroy();
        }
        super.onDestroy();
    }

    private void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }
}
