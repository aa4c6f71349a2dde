/*
 * Draws planar YUV 4:2:0 frames onto the current GL surface. Each of the Y, U and V planes is
 * uploaded as its own single-channel luminance texture, and a fragment shader converts the three
 * samples to RGB. Construction compiles the program through initShader and fills the full-screen
 * quad and texture-coordinate buffers, so it needs a current GL context. drawSelf draws nothing
 * until setWidthAndHeight has stored positive sizes; it then selects the program and calls
 * drawViewport, which can re-upload the planes through textureYUV and then draws a four-vertex
 * triangle strip. Texture ids and per-plane staging buffers stay alive across frames, so a call
 * with bUpdateTexture false redraws the last uploaded frame.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.VRShaderUtil;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Software I420 Render Filter
 */
@SuppressWarnings("unused")
public class Software420PRenderFilter {
    private static final String FILE_NAME = "Software420PRenderFilter.java";
    private IVEConfigChooser mVRconfigChooser = null;

    /**
     * Linked program handle; the slot and uniform locations below are looked up from it by name in
     * initShader.
     */
    private int _Program;
    private int _positionSlot;
    private int _texCoordSlot;
    private int _textureUniformY;
    private int _textureUniformV;
    private int _textureUniformU;

    /**
     * The screen size is read only by the positivity check in drawSelf; no viewport is set from it
     * here.
     */
    private int _screenWidth;
    private int _screenHeight;

    private int srcWidth = 0;
    private int srcHeight = 0;

    /**
     * Texture ids for each plane. The value -1 means nothing has been uploaded yet, so
     * drawViewport has nothing to delete on the first update.
     */
    private int _YPlanarTexture = -1;
    private int _UPlanarTexture = -1;
    private int _VPlanarTexture = -1;

    /**
     * Texture coordinates listed in the same vertex order as CUBE. The bottom vertices get t = 1,
     * so the first data row uploaded (t = 0) shows at the top of the screen.
     */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * Clip-space corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
     * covering the whole viewport.
     */
    static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * One IntBuffer per plane receives the id written by glGenTextures; all three are allocated
     * lazily on the first upload.
     */
    private IntBuffer[] textureBuffer = new IntBuffer[3];

    /**
     * Direct staging buffers, one per plane, fed to glTexImage2D. Each is kept while its plane's
     * byte length stays the same.
     */
    private ByteBuffer[] m_YUVBuffer = new ByteBuffer[3];
    /**
     * Plane types are 1-based; textureYUV subtracts 1 to index the three-slot arrays.
     */
    private  final static int Y_DATA = 1;
    private  final static int U_DATA = 2;
    private  final static int V_DATA = 3;

    private static final String TAG = "MediaPlayerMgr";
    private int[] m_YUVBufferLen = new int[3];      // size of each cached plane buffer

    private final FloatBuffer mGLCubeBuffer;

    private final FloatBuffer mGLTextureBuffer;


    /**
     * The shader is built first. Both vertex buffers are direct and in native order because GL
     * reads their raw bytes, and they are rewound to 0 so GL reads from the first float.
     */
    public Software420PRenderFilter(float pAspectRatio, IVEConfigChooser configChooser) {
        initShader();
        mVRconfigChooser = configChooser;
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(TEXTURE_NO_ROTATION).position(0);
    }

    /**
     * Same setup as the constructor above, without the ratio argument.
     */
    public Software420PRenderFilter(IVEConfigChooser configChooser) {
        initShader();
        mVRconfigChooser = configChooser;
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(TEXTURE_NO_ROTATION).position(0);
    }

    /**
     * Sizes must be positive or drawSelf skips every frame.
     */
    public void setWidthAndHeight(int w, int h)  {
        _screenWidth = w;
        _screenHeight = h;
    }

    /**
     * Does no argument checks of its own; drawSelf is the caller that validates the planes and
     * sizes.
     */
    public void drawViewport(byte[] yuv420Y, byte[] yuv420U, byte[] yuv420V,
                                      int videoWidth, int videoHeight,
                                      boolean bUpdateTexture) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "drawSelf, " + videoWidth + "x" + videoHeight + ", need update: " + bUpdateTexture);

        long begin = System.currentTimeMillis();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        srcWidth = videoWidth;
        srcHeight = videoHeight;

        // 仅更新纹理
        if (bUpdateTexture) {
            // Each old plane texture is deleted before a new one is generated, so per-frame
            // updates do not pile up texture objects.
            if (_YPlanarTexture != -1) {
                int[] textures = new int[1];
                textures[0] = _YPlanarTexture;
                GLES20.glDeleteTextures(1, textures, 0);
            }

            if (_UPlanarTexture != -1) {
                int[] textures = new int[1];
                textures[0] = _UPlanarTexture;
                GLES20.glDeleteTextures(1, textures, 0);
            }

            if (_VPlanarTexture != -1) {
                int[] textures = new int[1];
                textures[0] = _VPlanarTexture;
                GLES20.glDeleteTextures(1, textures, 0);
            }

            // If any plane fails to upload, the frame is dropped by returning before the draw
            // calls.
            try {
                _YPlanarTexture = textureYUV(Y_DATA, yuv420Y, srcWidth, srcHeight);
                // Chroma planes are half size: 1280x720 gives 640x360, and an odd size of 1281x721
                // gives 641x361 because of the +1.
                _UPlanarTexture = textureYUV(U_DATA, yuv420U, (srcWidth+1)/2, (srcHeight+1)/2);
                _VPlanarTexture = textureYUV(V_DATA, yuv420V, (srcWidth+1)/2, (srcHeight+1)/2);
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "drawViewport textureYUV failed: " + e.toString());
                return;
            }
        }

        // Draw texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Y, U and V go to units 0, 1 and 2. Each sampler uniform is given the unit number, not
        // the texture id.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _YPlanarTexture);
        GLES20.glUniform1i(_textureUniformY, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _UPlanarTexture);
        GLES20.glUniform1i(_textureUniformU, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _VPlanarTexture);
        GLES20.glUniform1i(_textureUniformV, 2);

        // Positions are rewound because glVertexAttribPointer reads from the buffer's current
        // position.
        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(_positionSlot, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(_positionSlot);

        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(_texCoordSlot, 2, GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(_texCoordSlot);

        // Four vertices as a triangle strip form two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(_positionSlot);
        GLES20.glDisableVertexAttribArray(_texCoordSlot);
    }

    /**
     * Draws only when all three planes are non-null, both video sizes are non-zero and the screen
     * size is positive. For example, if setWidthAndHeight was never called, the screen width is 0
     * and nothing happens, not even the clear.
     */
    public void drawSelf(byte[] yuv420Y, byte[] yuv420U, byte[] yuv420V,
                         int videoWidth, int videoHeight,
                         boolean bUpdateTexture) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "drawSelf, " + videoWidth + "x" + videoHeight + ", need update: " + bUpdateTexture);
        if (yuv420Y != null && yuv420U != null && yuv420V != null && videoWidth != 0 && videoHeight != 0 && _screenWidth > 0 && _screenHeight > 0) {
            GLES20.glUseProgram(_Program);
            drawViewport(yuv420Y, yuv420U, yuv420V, videoWidth, videoHeight, bUpdateTexture);
        }
    }

    /**
     * Generates a fresh texture for one plane, configures it, uploads data as a width by height
     * luminance image and returns the new id.
     */
    private int textureYUV(int nPlanarType, byte[] data, int width,  int height) {

        long b = System.currentTimeMillis();
        int index = nPlanarType - 1;

        // The first call allocates all three id buffers, so later calls can index any plane.
        if (textureBuffer[0] == null) {
            textureBuffer[0] = IntBuffer.allocate(1);
            textureBuffer[1] = IntBuffer.allocate(1);
            textureBuffer[2] = IntBuffer.allocate(1);
        }
        // clear resets the position so glGenTextures writes at index 0 and get() reads that same
        // slot.
        textureBuffer[index].clear();
        GLES20.glGenTextures(1, textureBuffer[index]);

        final int textureID = textureBuffer[index].get();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);

        //Set up filtering
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //Set up wrap mode
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // A staging buffer is reallocated only when it is missing or the plane length changes. For
        // 1280x720, the Y plane keeps its 921600-byte buffer frame after frame. An allocation
        // failure is logged and rethrown, then caught by drawViewport.
        if (m_YUVBuffer[index] == null || m_YUVBufferLen[index] != data.length) {
            try {
                //Create planar byte buffer for glTexImage2D
                m_YUVBuffer[index] = ByteBuffer.allocateDirect(data.length);
                m_YUVBuffer[index].order(ByteOrder.nativeOrder());
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "TCGLDisplayV2",
                        "allocate error: " + e.toString());
                throw e;
            }
        }
        m_YUVBufferLen[index] = data.length;

        //Feed planar data to byte buffer
        m_YUVBuffer[index].put(data);

        // put advanced the position to data.length. Rewinding lets glTexImage2D read from the
        // start and lets the next frame's put refill from 0 instead of overflowing.
        m_YUVBuffer[index].position(0);

        long b1 = System.currentTimeMillis();

				/*
				*Upload the plane data as a GL_LUMINANCE texture, because YUV420P has one
				*byte (8 bits) per pixel for each plane, so we don't need to transfer more data than
				*the real data we have.
				*
				*With GL_LUMINANCE, every component (R, G and B) of texture gets the same data as the
				*given one.
				*/
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // Unpack alignment 1 marks rows as tightly packed, so odd widths such as a 641-wide chroma
        // plane are read correctly. data must hold at least width times height bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height,
                0, GLES20.GL_LUMINANCE,GLES20.GL_UNSIGNED_BYTE,m_YUVBuffer[index]);

        long e = System.currentTimeMillis();

        // Logs both the whole call time and the upload time alone.
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, String.format("%d x %d, textureYUV takes %d ms, glTexImage2D takes %d ms", width, height, e - b, e - b1));
        return textureID;
    }

    /**
     * Reads one pending GL error flag, maps it to text and appends msg.
     */
    private String checkError(String msg)
    {
        int nError = GLES20.glGetError();
        String sReturn = "Render No ERROR";
        if(nError == GLES20.GL_NO_ERROR)
        {
            sReturn = "Render No ERROR";
        }
        else if (nError == GLES20.GL_INVALID_ENUM)
        {
            sReturn = "Render ERROR INVALID_ENUM";
        }
        else if (nError == GLES20.GL_INVALID_VALUE)
        {
            sReturn = "Render ERROR INVALID_VALUE";
        }
        else if (nError == GLES20.GL_INVALID_OPERATION)
        {
            sReturn = "Render ERROR INVALID_OPERATION";
        }
        else if (nError == GLES20.GL_OUT_OF_MEMORY)
        {
            sReturn = "Render ERROR OUT_OF_MEMORY";
        }
        else
        {
            sReturn = "Unknown ERROR";
        }

        return sReturn + msg;
    }

    /**
     * Passes the clip-space position and the texture coordinate through unchanged.
     */
    private static final String vertex =
            "attribute vec4 position;\n" +
                    "attribute mediump vec2 textureCoordinate;\n" +
                    "varying mediump vec2 coordinate;\n" +
                    "void main()\n" +
                    "{\n" +
                    "   gl_Position = position; \n" +
                    "   coordinate = textureCoordinate; \n" +
                    "}\n";


    /**
     * Each plane is sampled from .r, and U and V are shifted by 0.5 to centre them on zero. mat3
     * is column-major, so this computes R = Y + 1.402V, G = Y - 0.34414U - 0.71414V and B = Y +
     * 1.772U. For example, Y = 0.5 with U = V = 0.5 gives grey 0.5.
     */
    private static final String fragment =
            "precision highp float;\n"
                    + "uniform sampler2D SamplerY;\n"
                    + "uniform sampler2D SamplerU;\n"
                    + "uniform sampler2D SamplerV;\n"
                    + "varying highp vec2 coordinate;\n"
                    + "void main()\n"
                    + "{\n"
                    + "    highp vec3 yuv;\n"
                    + "    highp vec3 rgb;\n"
                    + "    yuv.x = texture2D(SamplerY, coordinate).r;    \n"
                    + "    yuv.y = texture2D(SamplerU, coordinate).r-0.5;    \n"
                    + "    yuv.z = texture2D(SamplerV, coordinate).r-0.5 ;    \n"
                    + "    rgb = mat3(      1,       1,      1,\n"
                    + "               \t\t0, \t\t-.34414, 1.772,\n"
                    + "               \t\t1.402, \t-.71414, 0) * yuv;    \n"
                    + "    gl_FragColor = vec4(rgb, 1);\n"
                    + "}\n";

    /**
     * The attribute and uniform names here must match the shader strings above; GL returns -1 for
     * a name it cannot find. The GL error state is logged after setup.
     */
    public void initShader(){

        _Program = VRShaderUtil.createProgram(vertex, fragment);


        _positionSlot = GLES20.glGetAttribLocation(_Program, "position");
        _texCoordSlot = GLES20.glGetAttribLocation(_Program, "textureCoordinate");


        _textureUniformY = GLES20.glGetUniformLocation(_Program, "SamplerY");
        _textureUniformU = GLES20.glGetUniformLocation(_Program, "SamplerU");
        _textureUniformV = GLES20.glGetUniformLocation(_Program, "SamplerV");

        GLES20.glEnableVertexAttribArray(_positionSlot);
        GLES20.glEnableVertexAttribArray(_texCoordSlot);
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, checkError(" in initShader"));
    }
}
