/*
 * Builds a UV sphere of radius 18 and draws an external (OES) texture onto it, by one of two
 * paths. render uses MD360Program and lets a director set up the camera. drawSelf uses an inline
 * shader program fed with matrices from MatrixTools and draws one full viewport or two
 * side-by-side halves. Constructors build the geometry and then call initShader. initShader needs
 * a current GL context; it creates both programs, allocates the texture and passes its name to the
 * prepared listener. drawSelf draws nothing until setWidthAndHeight has supplied positive sizes;
 * reset clears the init flag so initShader runs again.
 */
package com.tencent.qqlive.mediaplayer.vr.objects;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.VRShaderUtil;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.render.VRTextureRender;
import com.tencent.qqlive.mediaplayer.vr.tools.MatrixTools;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Director;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Program;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class VRTextureSphereFast implements IVRSphere {
    private static final String TAG = "MediaPlayerMgr";
    /**
     * 36197 is 0x8D65, the GL_OES_EGL_image_external texture target, which the fragment shader
     * samples through samplerExternalOES.
     */
    private static final int GL_TEXTURE_EXTERNAL_OES = 36197;
    private static final String FILE_NAME = "VRTextureSphereFAST.java";
    private int _screenWidth;
    private int _screenHeight;
    /**
     * Width of each half in side-by-side mode, derived in setWidthAndHeight.
     */
    private int _binoViewPortW;

    /**
     * The shader sources declare transformMatrix and stMatrix; initShader looks up the uniform
     * and attribute locations into the underscore fields.
     */
    private static final String vertex =
            "attribute vec3 position;\n" +
                    "attribute mediump vec4 textureCoordinate;\n" +
                    "varying mediump vec2 coordinate;\n" +
                    "uniform mat4 transformMatrix;\n" +
                    "uniform mat4 stMatrix;" +
                    "void main()\n" +
                    "{\n" +
                    "   gl_Position = transformMatrix * vec4(position, 1);\n" +
                    "   coordinate = (stMatrix * textureCoordinate).xy;\n" +
                    "}\n";

    /**
     * Samples whatever is bound to the external target on texture unit 0; sTexture is never
     * assigned, so it keeps GL's default sampler value of unit 0.
     */
    private static final String fragment =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision highp float;\n" +
                    "varying highp vec2 coordinate;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_FragColor = texture2D(sTexture, coordinate);\n" +
                    "}\n";

    /**
     * Guards initShader; while false, drawSelf returns without drawing.
     */
    private boolean initied = false;

    private static final int NUMBER_OF_SLICES = 60;

    int       mIndicesNum;

    FloatBuffer mVertexBuffer;
    FloatBuffer mTexCoorBuffer;
    ShortBuffer mIndicesBuffer;
    private MD360Program mProgram;

    // Texture handle
    private int mTextureID;
    private VRTextureRender.TexturePrepared mPreparedListener;
    private IVRConfigChooser mVRconfigChooser;

    /**
     * Inline program and its attribute and uniform locations, filled by initShader and read only
     * by drawSelf and drawViewport.
     */
    private int _Program;
    private int _position;
    private int _textureCoordinate;
    private int _transformMatrix;
    private int _stMatrix;

    /**
     * Tessellates 60 by 60 and leaves mVRconfigChooser null, so drawSelf returns early for such an
     * instance while render still works.
     */
    public VRTextureSphereFast(float z , VRTextureRender.TexturePrepared prepared) {
        QLogUtil.printTag(FILE_NAME,0,50,TAG,"VRTextureSphere Construct, " + prepared);
        mPreparedListener = prepared;
        generateSphere(18,60,60);
        initied = false;
        mProgram = new MD360Program(0);
        initShader();
    }
    public VRTextureSphereFast(float z , VRTextureRender.TexturePrepared prepared , IVRConfigChooser mVRConfigChooser) {
        QLogUtil.printTag(FILE_NAME,0,50,TAG,"VRTextureSphere Construct, " + prepared + "View type:"+mVRConfigChooser);
        mPreparedListener = prepared;
        // 75 slices by 150 stacks gives 76 * 151 = 11476 vertices, still below the short limit of
        // 32767 that the index buffer relies on.
        generateSphere(18,75,150);
        initied = false;
        mVRconfigChooser = mVRConfigChooser;
        mProgram = new MD360Program(0);
        initShader();
    }

    @Override
    public void setWidthAndHeight(final int width, final int height){
        _screenWidth = width;
        _screenHeight = height;
        // Example: a width of 1920 gives two 960-pixel halves; integer division drops an odd
        // pixel.
        _binoViewPortW = _screenWidth/2;
    }
    @Override
    public void reset(){
        initied = false;
    }

    /**
     * Draws into whatever viewport the caller set, and _Program must already be current, as
     * drawSelf arranges. Strides 12 and 8 are the tight packing of 3 and 2 floats. The shader's
     * textureCoordinate is a vec4 but only 2 components are fed, so GL supplies z = 0 and w = 1,
     * which lets stMatrix apply a translation.
     */
    public void drawViewport(){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureID);
        checkError("glBindTexture  OES");
        // Both matrices are fetched from MatrixTools on every draw, so each half in binocular mode
        // uses the values current at that moment.
        GLES20.glUniformMatrix4fv(_transformMatrix, 1, false, MatrixTools.getFinalMatrix(), 0);
        checkError("glUniformMatrix, transformMatrix");
        GLES20.glUniformMatrix4fv(_stMatrix, 1, false, MatrixTools.getSTMatrix(), 0);
        checkError("glUniformMatrix, stMatrix");

        GLES20.glVertexAttribPointer(_position, 3, GLES20.GL_FLOAT, false, 12, mVertexBuffer);
        checkError("glVertexAttribPointer, _position");
        GLES20.glVertexAttribPointer(_textureCoordinate, 2, GLES20.GL_FLOAT, false, 8, mTexCoorBuffer);
        checkError("glVertexAttribPointer, _textureCoordinate");

        GLES20.glEnableVertexAttribArray(_position);
        GLES20.glEnableVertexAttribArray(_textureCoordinate);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndicesNum, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
    }




    public void drawSelf(){
        // Nothing is drawn before initShader has run or while either screen size is 0 or negative.
        if(! initied || _screenWidth <= 0 || _screenHeight <= 0){
            return;
        }
        if(mVRconfigChooser == null){
            return;
        }

        GLES20.glUseProgram(_Program);
        checkError("glUseProgram");

        QLogUtil.printTag(FILE_NAME,0,40,TAG,"TAKE over!! "+ _screenWidth + "x" + _screenHeight);
        // currentThreadTimeMillis counts this thread's CPU time, not wall time, so the logged
        // duration leaves out time spent blocked.
        long start = SystemClock.currentThreadTimeMillis();

        // 1: single view, 2: binocular (side by side)
        int visionType = mVRconfigChooser.getVRConfig().getVrVisonType();
        if (visionType == 1) {
            GLES20.glViewport(0, 0, _screenWidth, _screenHeight);
            drawViewport();
        } else if (visionType == 2) {
            // Left half: x from 0 to _binoViewPortW; the scissor box matches the viewport so
            // nothing spills into the right half.
            GLES20.glViewport(0, 0, _binoViewPortW, _screenHeight);
            // Scissor test is enabled for each half and disabled after the second draw.
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(0, 0, _binoViewPortW, _screenHeight);
            drawViewport();

            // Right half starts at x = _binoViewPortW, e.g. 960 for a 1920-pixel screen, and has
            // the same width.
            GLES20.glViewport(_binoViewPortW, 0, _binoViewPortW, _screenHeight);
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(_binoViewPortW, 0, _binoViewPortW, _screenHeight);
            drawViewport();
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }else {
            GLES20.glViewport(0, 0, _screenWidth, _screenHeight);
            drawViewport();
        }

        QLogUtil.printTag(FILE_NAME,0,40,"VRFASTTEST","It takes " +(SystemClock.currentThreadTimeMillis() - start)+"ms");
    }

    /**
     * Both programs are built here: mProgram serves render and _Program serves drawSelf. Every GL
     * call needs a current context, so this only works on the GL thread.
     */
    public void initShader(){
        if (!initied) {
            initied = true;
            mProgram.build(TencentVideo.getApplicationContext());

            _Program = VRShaderUtil.createProgram(vertex, fragment);
            _position = GLES20.glGetAttribLocation(_Program, "position");
            _textureCoordinate = GLES20.glGetAttribLocation(_Program, "textureCoordinate");
            _transformMatrix = GLES20.glGetUniformLocation(_Program, "transformMatrix");
            _stMatrix = GLES20.glGetUniformLocation(_Program, "stMatrix");

            // Allocates one texture name and configures it on the external target. External
            // textures have no mipmaps, which is why the minification filter is a non-mipmap one.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mTextureID = textures[0];

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureID);
            checkError("glBindTexture");
            GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            checkError("glTexParameterf");

            // The listener receives the texture name once per init; after reset and another
            // initShader call, a new name is generated and reported again.
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared(mTextureID);
            }
        }
    }

    /**
     * glGetError returns and clears one error flag, so each call reports at most one pending error
     * from any earlier GL call; the message is logged even when no error is pending.
     */
    private String checkError(final String call) {
        final int $errori = GLES20.glGetError();
        final String $error;
        if ($errori == GLES20.GL_NO_ERROR) {
            $error = "Render No ERROR in ";
        } else if ($errori == GLES20.GL_INVALID_ENUM) {
            $error = "Render ERROR INVALID_ENUM in ";
        } else if ($errori == GLES20.GL_INVALID_VALUE) {
            $error = "Render ERROR INVALID_VALUE in ";
        } else if ($errori == GLES20.GL_INVALID_OPERATION) {
            $error = "Render ERROR INVALID_OPERATION in ";
        } else if ($errori == GLES20.GL_OUT_OF_MEMORY) {
            $error = "Render ERROR OUT_OF_MEMORY in ";
        } else {
            $error = "Unknown ERROR in ";
        }
        QLogUtil.printTag(FILE_NAME,0,50,TAG,$error + call);
        return $error + call;
    }



    @Override
    public void render(MD360Director director, int viewportWidth, int viewportHeight,int eye){
        director.updateViewport(viewportWidth, viewportHeight);
        mProgram.use();
        int glHProjMatrix = mProgram.getPositionHandle();
        GLES20.glVertexAttribPointer(glHProjMatrix, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(glHProjMatrix);


        final int glHCamera = mProgram.getTextureCoordinateHandle();
        GLES20.glVertexAttribPointer(glHCamera, 2, GLES20.GL_FLOAT, false, 0, mTexCoorBuffer);

        GLES20.glEnableVertexAttribArray(glHCamera);

        director.shot(mProgram);

        // Render Texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureID);
        checkError("glBindTexture  OES");
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndicesNum, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
    }

    /**
     * Same tessellation as the picture sphere but with a single texture-coordinate set: j runs
     * pole to pole, i runs once around, and each cell becomes two triangles. For 75 by 150: 11476
     * vertices and 75 * 150 * 6 = 67500 indices written into an array sized 11476 * 6.
     */
    private void generateSphere(float r, int slices, int stacks) {
        float pi = (float) Math.PI;

        float us = 1.0f/slices;
        float vs = 1.0f/stacks;

        // (slices + 1) x (stacks + 1) grid of vertices on the sphere
        int vtxSize = (slices+1) * (stacks+1);
        int texSize = vtxSize;

        float[] position = new float[vtxSize * 3];
        float[] texture = new float[texSize * 2];
        short[] indices = new short[vtxSize*6];

        int tmpPos = 0;
        int tmpTex = 0;

        for (short j = 0; j < (slices  + 1); j++) {
            for (short i = 0; i < (stacks + 1); i++) {
                float vtxX = (float) (Math.cos(2 * pi * i * vs) * Math.sin(pi * j * us));
                float vtxY = -(float) Math.sin(-0.5f * pi + pi * j * us);
                float vtxZ = (float) (Math.sin(2 * pi * i * vs) * Math.sin(pi * j * us));
                texture[tmpTex++] = i * vs;
                texture[tmpTex++] = j * us ;

                position[tmpPos++] = r * vtxX;
                position[tmpPos++] = r * vtxY;
                position[tmpPos++] = r * vtxZ;
            }
        }

        short startPos = 0;

        int count = 0;
        for (short j = 0; j < slices; j++) {
            int index = 0;
            for (short i = 0; i < stacks ; i++) {

                // Cell (j, index) uses a = 151*j + index, a+1 and the two vertices one row below.
                // For j = 0 and index = 0 the indices are 0, 151, 1, 1, 151, 152.
                indices[count++] = (short) (startPos + (stacks+1)*j + (index));
                indices[count++] = (short) (startPos + ((stacks+1)*(j + 1)) + index);
                indices[count++] = (short) (startPos + (stacks+1)*j + (index + 1));
                indices[count++] = (short) (startPos + (stacks+1)*j + (index + 1));
                indices[count++] = (short) (startPos + ((stacks+1)*(j + 1)) + (index));
                indices[count++] = (short) (startPos + ((stacks+1)*(j + 1)) + (index + 1));
                index++;

            }

        }

        mVertexBuffer = ByteBuffer.allocateDirect(position.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(position);
        mVertexBuffer.position(0);

        mTexCoorBuffer = ByteBuffer.allocateDirect(texture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexCoorBuffer.put(texture);
        mTexCoorBuffer.position(0);

        mIndicesBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndicesBuffer.put(indices);
        mIndicesBuffer.position(0);
        mIndicesNum = indices.length;
    }

}
