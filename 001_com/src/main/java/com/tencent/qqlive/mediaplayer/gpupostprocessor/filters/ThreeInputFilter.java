/*
 * Adds two more inputs to the two-input filter, bound to texture units 4 and 5. The vertex shader
 * forwards four texture-coordinate sets. onInitialized first calls the parent's initialization,
 * then looks up the third and fourth attribute and uniform locations. onPreDrawArray runs after
 * the parent's, binding those textures and pointing the attributes at the coordinate buffers that
 * setRotation fills for indices 1 and 2. setInputTexture supplies the second and third textures.
 * The fourth is loaded from a bitmap in a runnable queued with runOnDraw.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.GLUtilFilter;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.TextureRotationUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@SuppressWarnings("unused")
public class ThreeInputFilter extends TwoInputFilter {
    private static final String FILE_NAME = "ThreeInputFilter.java";
    /**
     * Copies the xy of each of the four coordinate attributes into its matching varying.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            "attribute vec4 inputTextureCoordinate4;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "varying vec2 textureCoordinate4;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "    textureCoordinate4 = inputTextureCoordinate4.xy;\n" +
            "}";

    /**
     * The fourth coordinate attribute's location is looked up in onInitialized.
     */
    public int mFilterFourthTextureCoordinateAttribute;
    public int mFilterInputTextureUniform3;
    public int mFilterInputTextureUniform4; // This does not include the one in TwoInputFilter
    /**
     * -1 means no fourth texture yet; only the bitmap runnable in setBitmap assigns it.
     */
    public int mFilterSourceTexture3 = -1;
    public int mFilterSourceTexture4 = -1;
    /**
     * Coordinate buffers for the third and fourth inputs, written by setRotation with index 1 and
     * index 2.
     */
    protected ByteBuffer mTexture2CoordinatesBuffer2;
    protected ByteBuffer mTexture2CoordinatesBuffer3;

    /**
     * The default fragment shader declares only inputImageTexture and textureCoordinate, so the
     * third- and fourth-input names looked up later are not in the program.
     */
    public ThreeInputFilter(IVEConfigChooser configChooser) {
        this(configChooser,
                "#extension GL_OES_EGL_image_external : require\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform samplerExternalOES inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
    }

    /**
     * Both extra coordinate buffers start at a 180-degree rotation with no flips. They must exist
     * before the first draw, because onPreDrawArray dereferences both.
     */
    public ThreeInputFilter(IVEConfigChooser configChooser, String fragmentShader) {
        super(configChooser, VERTEX_SHADER, fragmentShader);

        setRotation(Rotation.ROTATION_180, false, false, 1);
        setRotation(Rotation.ROTATION_180, false, false, 2);
    }

    @Override
    protected void onPreDrawArray() {
        super.onPreDrawArray();

        // The sampler uniforms get unit numbers 4 and 5, which must match the units the textures
        // are bound to just before.
        GLES20.glEnableVertexAttribArray(mFilterThirdTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture3);
        GLES20.glUniform1i(mFilterInputTextureUniform3, 4);

        // Buffers are rewound before being handed to glVertexAttribPointer, which reads from the
        // current position.
        mTexture2CoordinatesBuffer2.position(0);
        GLES20.glVertexAttribPointer(
                mFilterThirdTextureCoordinateAttribute,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                mTexture2CoordinatesBuffer2);

        GLES20.glEnableVertexAttribArray(mFilterFourthTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture4);
        GLES20.glUniform1i(mFilterInputTextureUniform4, 5);

        mTexture2CoordinatesBuffer3.position(0);
        GLES20.glVertexAttribPointer(
                mFilterFourthTextureCoordinateAttribute,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                mTexture2CoordinatesBuffer3);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();

        // These lookups run after super.onInitialized(), using the program from getProgram().
        mFilterThirdTextureCoordinateAttribute = GLES20.glGetAttribLocation(
                getProgram(), "inputTextureCoordinate3");
        mFilterInputTextureUniform3 = GLES20.glGetUniformLocation(
                getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(mFilterThirdTextureCoordinateAttribute);

        mFilterFourthTextureCoordinateAttribute = GLES20.glGetAttribLocation(
                getProgram(), "inputTextureCoordinate4");
        mFilterInputTextureUniform4 = GLES20.glGetUniformLocation(
                getProgram(), "inputImageTexture4");
        GLES20.glEnableVertexAttribArray(mFilterFourthTextureCoordinateAttribute);
    }

    /**
     * The first argument goes to the second-texture field and the second argument to the third;
     * the fourth texture is never set here.
     */
    public void setInputTexture(int inputTexture, int inputTexture2) {
        this.mFilterSourceTexture2 = inputTexture;
        this.mFilterSourceTexture3 = inputTexture2;
    }

    /**
     * set bitmap mask
     * @param bitmap mask
     */
    @Override
    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored and leaves the earlier state as it was. A null bitmap
        // clears mBitmap without queuing any upload.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;

        if (null != mBitmap) {
            mBitmapMode = true;

            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // The upload happens only while no fourth texture exists, so a later setBitmap
                    // does not replace one that is already loaded. The recycled check repeats
                    // because the bitmap can be recycled between queuing and running.
                    if (ThreeInputFilter.this.mFilterSourceTexture4 == -1) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Unit 5 is made active first; it is the unit onPreDrawArray binds the
                            // fourth texture to.
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                            ThreeInputFilter.this.mFilterSourceTexture4 = GLUtilFilter.loadTexture(bitmap, -1, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the eight rotated coordinates (four vertices × two floats) in a new 32-byte buffer.
     * flip sets the limit to 8 and the position to 0. Index 0 replaces the parent's buffer, index
     * 1 the third input's, and any other value the fourth's.
     */
    public void setRotation(final Rotation rotation, final boolean flipHorizontal,
                               final boolean flipVertical, int index) {
        float[] rotatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 8)
                .order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer
                .asFloatBuffer();

        floatBuffer.put(rotatedTex);
        floatBuffer.flip();
        if (index == 0) {
            mTexture2CoordinatesBuffer = buffer;
        } else if (index == 1) {
            mTexture2CoordinatesBuffer2 = buffer;
        } else {
            mTexture2CoordinatesBuffer3 = buffer;
        }

        // Each call also replaces mFloatBuffer with a fresh copy of TEXTURE_VERTICAL_ROTATION,
        // rewound to 0.
        mFloatBuffer = ByteBuffer.allocateDirect(TEXTURE_VERTICAL_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mFloatBuffer.put(TEXTURE_VERTICAL_ROTATION).position(0);
    }

}
