/*
 * Builds a textured UV sphere of radius 18 and draws a 2D image texture onto it for 360-degree
 * picture viewing. The constructors tessellate the sphere into direct vertex, texture-coordinate
 * and index buffers, then call initShader. initShader builds the MD360Program and loads a bitmap
 * texture whose source comes from the chooser's config map. render binds those buffers to the
 * program's attributes, lets the director set up the view and draws indexed triangles for one eye.
 * All GL calls here need a current GL context on the calling thread.
 */
package com.tencent.qqlive.mediaplayer.vr.objects;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.render.VRTextureRender;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Director;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Program;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class VRTextureSphere360Pic{
    private static final String TAG = "MediaPlayerMgr";
    private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
    private static final String FILE_NAME = "VRTextureSphereFAST.java";
    private int _screenWidth;
    private int _screenHeight;

    /**
     * Guards initShader so the program is built and the texture loaded only once; reset clears it
     * so the next initShader call does both again.
     */
    private boolean initied = false;

    private static final int NUMBER_OF_SLICES = 60;

    /**
     * Count of shorts handed to glDrawElements; generateSphere sets it to the full length of the
     * index array.
     */
    int       mIndicesNum;

    FloatBuffer mVertexBuffer;
    FloatBuffer mTexCoorBuffer;
    /**
     * Texture coordinates that render uses when eye is 1; every other eye value uses
     * mTexCoorBuffer.
     */
    FloatBuffer mTexCoorBufferRight;
    ShortBuffer mIndicesBuffer;
    private MD360Program mProgram;

    // Texture handle
    private int mTextureID;
    private IVRConfigChooser mVRconfigChooser;


    public VRTextureSphere360Pic(float z , VRTextureRender.TexturePrepared prepared) {
        QLogUtil.printTag(FILE_NAME,0,50,TAG,"VRTextureSphere Construct, " + prepared);
        generateSphere(18,80,80);
        initied = false;
        initShader();

    }
    /**
     * Tessellates 60 by 60 (61 * 61 = 3721 vertices) and keeps the chooser that initShader reads
     * for the image source. It creates the program before initShader builds it; z is not read and
     * prepared only appears in the log.
     */
    public VRTextureSphere360Pic(float z , VRTextureRender.TexturePrepared prepared , IVRConfigChooser mVRConfigChooser) {
        QLogUtil.printTag(FILE_NAME,0,50,TAG,"VRTextureSphere Construct, " + prepared + "View type:"+mVRConfigChooser);
        generateSphere(18,60,60);
        initied = false;
        mVRconfigChooser = mVRConfigChooser;
        mProgram = new MD360Program(1);
        initShader();
    }

    public void setWidthAndHeight(final int width, final int height){
        _screenWidth = width;
        _screenHeight = height;
    }

    public void reset(){
        initied = false;
    }

    public void initShader(){
        if (!initied) {
            initied = true;
            mProgram.build(TencentVideo.getApplicationContext());
            // Looks the image source up under the literal key "FILE_NAME", not the FILE_NAME
            // constant of this class, and stores the returned texture name; render draws only
            // while that name is above 0.
            mTextureID = Utils.getTextureFromBitmap(TencentVideo.getApplicationContext(), mVRconfigChooser.getVRConfig().getVRConfigMap().get("FILE_NAME"));
        }
    }

    /**
     * glGetError returns and clears one error flag, so each call reports at most one pending
     * error, raised by any GL call since the last check and not only the named one; the message is
     * logged even when there is no error.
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



    public void render(MD360Director director, int viewportWidth, int viewportHeight,int eye){
        // A texture name of 0 or less means no image is loaded, so the whole draw is skipped.
        if (mTextureID > 0) {
            // The viewport reaches the director before director.shot below, and the program must
            // be in use before its attribute pointers are set.
            director.updateViewport(viewportWidth, viewportHeight);
            mProgram.use();
            int glHProjMatrix = mProgram.getPositionHandle();
            // Stride 0 means tightly packed: 3 floats per vertex, read from the start of
            // mVertexBuffer.
            GLES20.glVertexAttribPointer(glHProjMatrix, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            GLES20.glEnableVertexAttribArray(glHProjMatrix);


            final int glHCamera = mProgram.getTextureCoordinateHandle();
            if (eye == 1) {
                GLES20.glVertexAttribPointer(glHCamera, 2, GLES20.GL_FLOAT, false, 0, mTexCoorBufferRight);
            } else {
                GLES20.glVertexAttribPointer(glHCamera, 2, GLES20.GL_FLOAT, false, 0, mTexCoorBuffer);
            }

            GLES20.glEnableVertexAttribArray(glHCamera);

            // The director gets the program after the attributes are bound and before the draw.
            director.shot(mProgram);

            // Render Texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Binds to the GL_TEXTURE_2D target; the GL_TEXTURE_EXTERNAL_OES constant of this
            // class is not used in this draw.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
            checkError("glBindTexture  OES");
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndicesNum, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
        }
    }




    /**
     * Builds a (slices+1) x (stacks+1) vertex grid where j walks from the top pole to the bottom
     * and i walks once around the vertical axis, then two triangles per grid cell. For 60 by 60:
     * us = vs = 1/60, 3721 vertices and 60 * 60 * 6 = 21600 indices written into an array sized
     * 3721 * 6. Every vertex index stays below 3721, well within short range.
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
        float[] textureRight = new float[texSize * 2];
        short[] indices = new short[vtxSize*6];

        int tmpPos = 0;
        int tmpTex = 0;

        for (short j = 0; j < (slices  + 1); j++) {
            for (short i = 0; i < (stacks + 1); i++) {
                float vtxX = (float) (Math.cos(2 * pi * i * vs) * Math.sin(pi * j * us));
                // -sin(-pi/2 + a) equals cos(a) with a = pi*j/slices, so j = 0 gives y = 1 (top),
                // j = slices/2 gives 0 (equator) and j = slices gives -1 (bottom).
                float vtxY = -(float) Math.sin(-0.5f * pi + pi * j * us);
                float vtxZ = (float) (Math.sin(2 * pi * i * vs) * Math.sin(pi * j * us));
                textureRight[tmpTex] =i * vs;
                // u = i/stacks runs 0..1 around the sphere and v = j/slices runs 0..1 from top to
                // bottom. The i = stacks column repeats the position of i = 0 but with u = 1, so
                // the texture wraps at the seam without a jump back to 0.
                texture[tmpTex++] = i * vs;
                textureRight[tmpTex] =j * us ;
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
            // Runs to stacks exclusive, so the last quad of each row ends at the seam column
            // index + 1 = stacks of the same row.
            for (short i = 0; i < stacks; i++) {

                // Cell (j, index) uses a = (stacks+1)*j + index, its right neighbour a+1 and the
                // two vertices one row down. With stacks = 60, j = 0 and index = 0, the six
                // indices are 0, 61, 1, 1, 61, 62.
                indices[count++] = (short) (startPos + (stacks+1)*j + (index));
                indices[count++] = (short) (startPos + ((stacks+1)*(j + 1)) + index);
                indices[count++] = (short) (startPos + (stacks+1)*j + (index + 1));
                indices[count++] = (short) (startPos + (stacks+1)*j + (index + 1));
                indices[count++] = (short) (startPos + ((stacks+1)*(j + 1)) + (index));
                indices[count++] = (short) (startPos + ((stacks+1)*(j + 1)) + (index + 1));
                index++;

            }

        }

        // Direct buffers in native byte order, 4 bytes per float, rewound to 0 so GL reads from
        // the first element.
        mVertexBuffer = ByteBuffer.allocateDirect(position.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(position);
        mVertexBuffer.position(0);

        mTexCoorBuffer = ByteBuffer.allocateDirect(texture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexCoorBuffer.put(texture);
        mTexCoorBuffer.position(0);

        mTexCoorBufferRight = ByteBuffer.allocateDirect(textureRight.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexCoorBufferRight.put(textureRight);
        mTexCoorBufferRight.position(0);

        // 2 bytes per short index.
        mIndicesBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndicesBuffer.put(indices);
        mIndicesBuffer.position(0);
        mIndicesNum = indices.length;
    }

}
