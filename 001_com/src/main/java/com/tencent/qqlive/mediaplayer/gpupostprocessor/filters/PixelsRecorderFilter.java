/*
 * Draws the input texture unchanged and, when the config's read-pixel mode is on, copies each
 * frame back from the GPU through two alternating pixel pack buffers (GLES 3.0) to a RecordHelper.
 * setWidthAndHeight creates the buffers for the frame size and starts recording. After every draw,
 * runAfterDraw calls bindPixelBuffer, which starts an asynchronous read into one buffer and maps
 * the other, filled on the previous frame. The first read after startRecord has no earlier frame,
 * so it only swaps the buffers. onDestroy stops the helper and deletes the buffers.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.RecordHelper;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.TextureRotationUtil;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class PixelsRecorderFilter extends VideoFilter {
    private static final String FILE_NAME = "PixelsRecorderFilter.java";
    private static final String TAG = "MediaPlayerMgr";

    /**
     * Passes position and texture coordinate through unchanged.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "uniform mat4 stMatrix;"+
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (inputTextureCoordinate).xy;\n" +
            "}";
    /**
     * Writes the sampled colour as is.
     */
    public static final String GRAYSCALE_FRAGMENT_SHADER = "precision highp float;\n\n"
            + "varying vec2 textureCoordinate;\n"
            + "\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "\n"
            + "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "  lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float luminance = dot(textureColor.rgb, W);\n"
            +"\n"
            +"  gl_FragColor = textureColor;\n"
            + "}";
    private long mLastTimestamp;
    /**
     * Guards startRecord/stopRecord so each calls the helper once per state change.
     */
    private boolean mRecordEnabled;
    /**
     * True for the first read after start, when the other buffer holds no frame yet.
     */
    private boolean mInitRecord;
    /**
     * Bytes per buffer: mRowStride * height.
     */
    private int mPboSize;
    private int mPboIndex; // Used for storage
    private int mPboNewIndex; // Used for readback
    /**
     * Two GL buffer names; null means none exist, which initPixelBuffer and destroyPixelBuffers
     * test.
     */
    private IntBuffer mPboIds;
    /**
     * Bytes per padded row.
     */
    private int mRowStride;
    private RecordHelper mRecordHelper;
    private final int mPixelStride = 4;
    private int mUniformStMatrix;
    private float[] mStMatrtix;
    /**
     * Used by render in place of the caller's textureBuffer.
     */
    private final FloatBuffer mGLTextureFlipBuffer;
    private boolean mIsSetUpRecord = false;

    public PixelsRecorderFilter(IVEConfigChooser vrChooser){
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "View type:" + vrChooser);
        mVRconfigChooser=vrChooser;
        initShader(NO_FILTER_VERTEX_SHADER,GRAYSCALE_FRAGMENT_SHADER);
        mRecordHelper=new RecordHelper();

        // The listener is attached only when chooser, config and listener are all present.
        if(mVRconfigChooser!=null && mVRconfigChooser.getVRConfig()!=null&& mVRconfigChooser.getVRConfig().getRecordListener()!=null){
            mRecordHelper.setOnRecordListener(mVRconfigChooser.getVRConfig().getRecordListener());
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "PixelsRecorderFilter set RecordListener success");
        }
        float[] textureCoordinates = TextureRotationUtil.getRotation(Rotation.NORMAL, false,
            false);
        // Direct buffer in native order, 4 bytes per float, rewound so GL reads from the start.
        mGLTextureFlipBuffer = ByteBuffer
            .allocateDirect(textureCoordinates.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureFlipBuffer.put(textureCoordinates).position(0);
    }

    /**
     * Compares against the size stored before this call, so setWidthAndHeight must update
     * mScreenWidth/Height only afterwards; buffers are rebuilt only on a size change.
     */
    public void initPixelBuffer(int width, int height) {

        if (mPboIds != null) {
            if (mScreenWidth != width || mScreenHeight != height) {
                destroyPixelBuffers();
            }
        }

        if (mPboIds == null) {
            // Create 2 PBOs; the row stride in bytes is rounded up to the next multiple of 128
            mRowStride = (width * mPixelStride + 127) & (~127);
            mPboSize = mRowStride * height;
            mPboIds = IntBuffer.allocate(2);
            GLES30.glGenBuffers(2, mPboIds);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds.get(0));
            // Allocates storage only (null data), with a read-back usage hint.
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, mPboSize, null, GLES30.GL_STATIC_READ);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds.get(1));
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, mPboSize, null, GLES30.GL_STATIC_READ);
            // While a buffer is bound to GL_PIXEL_PACK_BUFFER, glReadPixels writes into it rather
            // than client memory, so the binding is cleared.
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
            startRecord();
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();

        // Column-major; applied to (s, t, 0, 1) it gives (1-s, t, 0, 1), a horizontal mirror.
        mStMatrtix= new float[]{
                -1.0f, 0.0f, 0.0f, 0.0f,
                0.0f,  1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                1.0f,  0.0f, 0.0f, 1.0f
        };

        mUniformStMatrix=GLES20.glGetUniformLocation(getProgram(),"stMatrix");

        setStMatrix(mStMatrtix);

    }

    /**
     * Resets the indices so the first read goes into buffer 0 and buffer 1 is mapped next.
     */
    public void startRecord() {
        if (!mRecordEnabled) {
            mRecordEnabled = true;
            mInitRecord = true;
            mPboIndex = 0;
            mPboNewIndex = 1;
            mRecordHelper.start();
        }
    }

    public void stopRecord() {
        if (mRecordEnabled) {
            mRecordEnabled = false;
            mRecordHelper.stop();
        }
    }

    public boolean isRecording() {
        return mRecordEnabled;
    }


    /**
     * With a pack buffer bound, glReadPixels takes offset 0 into that buffer and can return before
     * the copy ends. The width is mRowStride/4, so each row fills the padded stride: 1088 pixels
     * for a 1080-wide frame.
     */
    private void bindPixelBuffer() {
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds.get(mPboIndex));
        GLES30.glReadPixels(0, 0, mRowStride / mPixelStride, mScreenHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);
        if (mInitRecord) {
            unbindPixelBuffer();
            mInitRecord = false;
        } else {
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboIds.get(mPboNewIndex));
            // Maps the buffer filled in the previous frame, so the read overlaps the GPU work of
            // the current one. The returned ByteBuffer is handed on before glUnmapBuffer.
            ByteBuffer byteBuffer = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER,
                0, mPboSize, GLES30.GL_MAP_READ_BIT);
            // The helper gets the real width and the stride so it can skip row padding; it must
            // use the data before glUnmapBuffer, after which the mapping is invalid.
            mRecordHelper.onRecord(byteBuffer, mScreenWidth, mScreenHeight, mPixelStride, mRowStride, mLastTimestamp);
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            unbindPixelBuffer();
        }
    }

    /**
     * Swaps the two indices so they always point at different buffers.
     */
    private void unbindPixelBuffer() {
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        mPboIndex = (mPboIndex + 1) % 2;
        mPboNewIndex = (mPboNewIndex + 1) % 2;
    }

    @Override
    public void setWidthAndHeight(int width, int height) {
        // Runs before the size fields change; see initPixelBuffer.
        initPixelBuffer(width, height);
        mScreenWidth = width;
        mScreenHeight = height;
        mIsSetUpRecord=true;
    }

    /**
     * Empty override: no per-draw uniforms are set here.
     */
    @Override
    protected void onPreDrawArray() {

    }

    @Override
    protected void runAfterDraw(){
        // Reads back only with a chooser whose config has read-pixel mode on.
        if (mVRconfigChooser != null && mVRconfigChooser.getVRConfig().getReadPixelMode()){
            bindPixelBuffer();
        }
    }

    public void setStMatrix(float[] stMatrix) {
        mStMatrtix = stMatrix;
        setUniformMatrix4f(mUniformStMatrix,mStMatrtix);
    }


    @Override
    protected void onDestroy() {
        // Stops the helper first, then frees the buffers; mPboIds becomes null, so a later
        // initPixelBuffer recreates them.
        super.onDestroy();
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onDestory PixelsRecorderFilter");
        stopRecord();
        destroyPixelBuffers();
    }

    private void destroyPixelBuffers() {
        if(mPboIds!=null) {
            GLES30.glDeleteBuffers(2, mPboIds);
            mPboIds = null;
        }
    }

    /**
     * Returns without drawing until initialized. The read-back in runAfterDraw runs right after
     * glDrawArrays, so it captures this frame from the framebuffer currently bound.
     */
    @Override
    public void render(int textureId, int width, int height, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!initied) {
            return;
        }
        mScreenWidth = width;
        mScreenHeight = height;
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mGLUniformTexture, 0);
        checkError("glBindTexture");
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
            cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureFlipBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
            mGLTextureFlipBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        onPreDrawArray();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        runAfterDraw();
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
    }
}
