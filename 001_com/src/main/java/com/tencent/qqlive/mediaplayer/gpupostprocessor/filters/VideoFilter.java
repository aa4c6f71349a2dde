package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.VRShaderUtil;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * The base of the post-processing filters: one GL program drawn over a full-screen quad with the
 * input texture bound to unit 0 ("inputImageTexture"; vertex attributes "position" and
 * "inputTextureCoordinate"). A subclass gives its shaders with initShader, looks up its uniforms
 * in onInitialized and sets them in onPreDrawArray. Uniform setters are queued and applied on the
 * GL thread while the program is in use. The program is built on the first render after
 * construction or reset; all GL work happens on the thread that renders.
 */
public class VideoFilter {
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "VideoFilter.java";

    protected IVEConfigChooser mVRconfigChooser;
    protected int mScreenWidth;
    protected int mScreenHeight;
    /** Whether the program is built and onInitialized has run; reset clears it. */
    protected boolean initied = false;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLAttribTextureCoordinate;
    protected int mGLUniformTexture;

    private String mVertexShader;
    private String mFragmentShader;
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();

    /** Keeps the shader sources; they are compiled on the first render. */
    protected void initShader(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        initied = false;
    }

    public int getProgram() {
        return mGLProgId;
    }

    /** Builds the program (again after a reset) and runs onInitialized; a no-op once built. */
    public void init() {
        if (initied) {
            return;
        }
        if (mGLProgId != 0) {
            GLES20.glDeleteProgram(mGLProgId);
        }
        mGLProgId = VRShaderUtil.createProgram(mVertexShader, mFragmentShader);
        if (mGLProgId == 0) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, getClass().getSimpleName() + " program build failed");
            return;
        }
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        onInitialized();
        initied = true;
    }

    /** Called once the program is built: look up the filter's uniforms here. */
    protected void onInitialized() {
    }

    /** Called while the program is in use, just before the quad is drawn. */
    protected void onPreDrawArray() {
    }

    /** Called right after the quad is drawn. */
    protected void runAfterDraw() {
    }

    public void setWidthAndHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    /** Makes the next render build the program again (e.g. on a new GL context). */
    public void reset() {
        // The old program belongs to the previous context; its id must not be deleted in the new
        // one.
        mGLProgId = 0;
        initied = false;
    }

    /** Frees the program; call on the GL thread. */
    protected void onDestroy() {
        if (mGLProgId != 0) {
            GLES20.glDeleteProgram(mGLProgId);
            mGLProgId = 0;
        }
        initied = false;
    }

    /**
     * Draws the texture through the filter into the bound frame buffer: the quad's corners come
     * from cubeBuffer and the texture coordinates from textureBuffer (2 floats per corner).
     */
    public void render(int textureId, int width, int height, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        init();
        if (!initied) {
            return;
        }
        if (width > 0 && height > 0) {
            GLES20.glViewport(0, 0, width, height);
        }
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();

        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onPreDrawArray();
        // Uniforms set in onPreDrawArray apply to this frame.
        runPendingOnDrawTasks();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        runAfterDraw();

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Queues GL work for the next render, after the program is in use. */
    protected void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        while (true) {
            Runnable task;
            synchronized (mRunOnDraw) {
                if (mRunOnDraw.isEmpty()) {
                    return;
                }
                task = mRunOnDraw.removeFirst();
            }
            task.run();
        }
    }

    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(value));
            }
        });
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    /** Logs a pending GL error after op. */
    protected void checkError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, op + ": glError " + error);
        }
    }
}
