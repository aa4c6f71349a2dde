package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.GLUtilFilter;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A filter of two inputs: the rendered texture, and a second source on texture unit 3
 * ("inputImageTexture2", coordinates "inputTextureCoordinate2") that is either another texture
 * (setInputTexture) or a bitmap uploaded on the GL thread (setBitmap). setRotation orients the
 * second source.
 */
public class TwoInputFilter extends VideoFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    /** The quad's texture coordinates mirrored top-bottom. */
    protected static final float[] TEXTURE_VERTICAL_ROTATION = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    public int mFilterSecondTextureCoordinateAttribute;
    /** The coordinates attribute of a third input, for the filters of more inputs. */
    public int mFilterThirdTextureCoordinateAttribute;
    public int mFilterInputTextureUniform2;
    public int mFilterSourceTexture2 = -1;
    protected ByteBuffer mTexture2CoordinatesBuffer;
    protected Bitmap mBitmap;
    /** True once the second source is a bitmap rather than a texture of the caller. */
    protected boolean mBitmapMode = false;
    protected FloatBuffer mFloatBuffer;

    public TwoInputFilter(IVEConfigChooser configChooser, String fragmentShader) {
        this(configChooser, VERTEX_SHADER, fragmentShader);
    }

    public TwoInputFilter(IVEConfigChooser configChooser, String vertexShader, String fragmentShader) {
        mVRconfigChooser = configChooser;
        initShader(vertexShader, fragmentShader);
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        mFilterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);
        // A program built again (after reset) needs its bitmap texture uploaded again.
        if (mBitmapMode && mBitmap != null && !mBitmap.isRecycled()) {
            mFilterSourceTexture2 = -1;
            setBitmap(mBitmap);
        }
    }

    @Override
    protected void onPreDrawArray() {
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
        GLES20.glUniform1i(mFilterInputTextureUniform2, 3);

        mTexture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(mFilterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture2CoordinatesBuffer);
    }

    /** Uses a texture of the caller as the second source. */
    public void setInputTexture(int inputTexture) {
        mBitmapMode = false;
        mFilterSourceTexture2 = inputTexture;
    }

    /** Uses the bitmap as the second source; it is uploaded on the next render. */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        if (mBitmap == null) {
            return;
        }
        final boolean ownTexture = mBitmapMode;
        mBitmapMode = true;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (!bitmap.isRecycled()) {
                    if (ownTexture && mFilterSourceTexture2 != -1) {
                        GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture2}, 0);
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    mFilterSourceTexture2 = GLUtilFilter.loadTexture(bitmap, GLUtilFilter.NO_TEXTURE, false);
                }
            }
        });
    }

    /** Orients the second source. */
    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] rotatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(rotatedTex);
        floatBuffer.flip();
        mTexture2CoordinatesBuffer = buffer;
    }
}
