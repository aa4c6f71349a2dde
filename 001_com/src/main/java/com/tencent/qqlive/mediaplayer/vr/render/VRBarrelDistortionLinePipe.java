/*
 * Draws a finished mono or stereo frame onto the screen through a barrel-distorted grid mesh, as a
 * second pass after the scene has been drawn into an off-screen rendering cache. takeover binds
 * the cache at the surface size so the caller's eye passes land in it. commit then unbinds the
 * cache and draws its output texture once per eye column, sampling either the whole texture or its
 * left or right half. setup must have run before an enabled commit, because it builds the mesh
 * buffers and the shader program that draw uses. Both takeover and commit do nothing unless the
 * config had anti-distortion on at the last takeover.
 */
package com.tencent.qqlive.mediaplayer.vr.render;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Director;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360DirectorFactory;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Program;
import com.tencent.qqlive.mediaplayer.vr.vrlib.model.MDPosition;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 反畸变渲染管线
 */
public class VRBarrelDistortionLinePipe {
    private static final String FILE_NAME = "VRBarrelDistortionLinePipe.java";
    private static final String TAG = "MediaPlayerMgr";
    FloatBuffer mVertexBuffer;
    FloatBuffer mTexCoorBufferLeft;
    FloatBuffer mTexCoorBufferRight;
    FloatBuffer mTexCoorSingleBuffer;
    /**
     * Texture-coordinate buffers keyed by eye index: 0 maps to the left half of the cache and 1 to
     * the right half. They are filled by generateMesh and read only when the vision type is 2.
     */
    private SparseArray<FloatBuffer> mTexCoordinateBuffers = new SparseArray<>(2);
    ShortBuffer mIndicesBuffer;
    /**
     * Number of indices passed to glDrawElements: 600 for the 10 by 10 grid (100 cells, two
     * triangles each, three indices per triangle).
     */
    int mIndicesNum;
    private VRRenderingCache mRenderingCache;
    /**
     * Copied from the config at each takeover, and commit acts on the value from the most recent
     * takeover, so the two calls must pair up within a frame.
     */
    private boolean mEnableDis = false;
    private MD360Director mDirector;
    private MD360Program mProgram;
    private boolean initied = false;
    private int mScreenWidth;
    private int mScreenHeight;
    private IVRConfigChooser mVRconfigChooser;
    /**
     * Eye layout: 1 samples the whole cached texture, and 2 samples the left half for eye 0 and
     * the right half for eye 1. It is set from the config here and overwritten on each enabled
     * takeover.
     */
    private int mVRtype;
    /**
     * Guards setup so the mesh and program are built only once per instance.
     */
    private boolean isSetup = false;

    //反畸变参数
    private double mParamA = -0.068;
    private double mParamB = 0.32;
    private double mParamC = -0.2;
    /**
     * Pulls every distorted vertex 5% toward the center; a vertex at radius 1, which the
     * distortion leaves in place, ends at 0.95.
     */
    private float mScale = 0.95f;

    public VRBarrelDistortionLinePipe(IVRConfigChooser chooser) {
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "VRTextureSphere Construct, View type:" + chooser);
        mRenderingCache = new VRRenderingCache();
        mDirector = new MD360DirectorFactory.OrthogonalImpl().createDirector(0);
        mProgram = new MD360Program(1);
        initied = false;
        mVRconfigChooser = chooser;
        mVRtype = mVRconfigChooser.getVRConfig().getVrVisonType();

    }

    public void setWidthAndHeight(int w, int h){
        mScreenWidth = w;
        mScreenHeight = h;
    }

    public void reset() {
        initied = false;
    }

    /**
     * Later calls return at once, so it is cheap to call every frame as VRRender does.
     */
    public void setup(){
        if(!isSetup){
            generateMesh();
            mProgram.build(TencentVideo.getApplicationContext());
            isSetup = true;
        }
    }


    /**
     * w and h are the full surface size and type is the eye count. When anti-distortion is off
     * nothing is bound or cleared, so the caller draws straight to the screen.
     */
    public void takeover(int w, int h, int type) {
        mEnableDis = mVRconfigChooser.getVRConfig().isAntiDis();
        if (mEnableDis) {
            mScreenHeight = h;
            mScreenWidth = w;
            mRenderingCache.bind(w,h);
            mDirector.updateViewport(w, h);
            mVRtype = type;
            // Runs after bind, so it clears whatever target bind made current.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }

    /**
     * type is the number of side-by-side columns and must be at least 1, since the surface width
     * is divided by it; it should match the type given to takeover.
     */
    public void commit(int type) {
        if (mEnableDis) {
            // 1. Unbind target, so we will show it on screen.
            mRenderingCache.unbind();

            // 2. Viewport
            int w = mScreenWidth / type;
            int h = mScreenHeight;
            // Each eye gets a column mScreenWidth / type wide. For example, a 1920-pixel surface
            // with type 2 gives two 960-wide columns at x = 0 and x = 960, and the scissor keeps
            // each draw out of the other column.
            for (int i = 0; i < type; i++) {
                GLES20.glViewport(w * i, 0, w, h);
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20.glScissor(w * i, 0, w, h);
               //3. Set projection matrix.
               //4. Draw elements.
                draw(i);

                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

            }
        }

    }

    /**
     * Binds the distorted mesh positions (3 floats per vertex) and this eye's texture coordinates
     * (2 floats per vertex). The director then sets up the program for a fixed position, and the
     * cache output texture is sampled on unit 0 across all mesh indices.
     */
    private void draw(int visionIndex){
        mProgram.use();
        int vPosition = mProgram.getPositionHandle();
        GLES20.glVertexAttribPointer(vPosition, 3, GLES20.GL_FLOAT, false,
                0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(vPosition);

        int vTexCoorHandler = mProgram.getTextureCoordinateHandle();
        GLES20.glVertexAttribPointer(vTexCoorHandler, 2, GLES20.GL_FLOAT, false,
                0, getVertexBuffer(visionIndex));
        GLES20.glEnableVertexAttribArray(vTexCoorHandler);

        mDirector.shot(mProgram, MDPosition.sOriginalPositionBD);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRenderingCache.getTextureOutput());

        //draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndicesNum,GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
    }

    /**
     * Logs and returns null when the vision type is neither 1 nor 2; for type 2, an index other
     * than 0 or 1 also gives null from the SparseArray.
     */
    private FloatBuffer getVertexBuffer(int visionIndex){
        FloatBuffer buffer = null;
        if(mVRtype == 1){
            buffer = mTexCoorSingleBuffer;
        }else if(mVRtype == 2){
            buffer = mTexCoordinateBuffers.get(visionIndex);
        }else{
            QLogUtil.printTag(FILE_NAME,0,10,TAG,"VR render type error, can not render should be 1 or 2, now :" + mVRtype);
        }
        return buffer;
    }

    /**
     * Builds an 11 by 11 vertex grid covering x and y from -1 to 1 at z = -8, then bends it with
     * the barrel distortion. It uploads the positions, three texture-coordinate sets and the
     * triangle indices into direct native-order buffers.
     */
    private void generateMesh() {

        int widthSegments = 10;
        int heightSegments = 10;
        float stepW = (float) 1 / widthSegments;
        float stepH = (float) 1 / heightSegments;
        int vertexCount = (widthSegments + 1) * (heightSegments + 1);
        float[] vertexData = new float[vertexCount * 3];
        float[] texSingle = new float[vertexCount * 2];
        float[] texLeft = new float[vertexCount * 2];
        float[] texRight = new float[vertexCount * 2];
        short[] vertexIndex = new short[widthSegments * heightSegments * 6];

        int texPos = 0;
        int pos = 0;
        for (short i = 0; i <= heightSegments; i++) {
            for (short j = 0; j <= widthSegments; j++) {

                // Texture coordinates come from the undistorted grid, so the distortion moves
                // where each texel lands on screen, not which texel is sampled. Both steps equal
                // 0.1, so which step is used for which axis makes no difference; j = 5, i = 5
                // samples (0.5, 0.5).
                texSingle[texPos] = j * stepH;
                texSingle[texPos + 1] = i * stepW;

                // The left eye squeezes u into 0..0.5 and the right eye shifts it into 0.5..1; for
                // example, j = 10 gives 0.5 on the left and 1.0 on the right.
                texLeft[texPos] = j * stepH * 0.5f ;
                texLeft[texPos + 1] = i * stepW;

                texRight[texPos] = j * stepH * 0.5f + 0.5f;
                texRight[texPos + 1] = i * stepW;

                texPos += 2;

                // Maps grid indices to clip-like coordinates: j = 0 gives -1 and j = 10 gives 1.
                vertexData[pos] = j * stepH * 2 - 1;
                vertexData[pos + 1] = i * stepW * 2 - 1;
                vertexData[pos + 2] = -8.0f;
                pos += 3;
            }
        }

        int vlen = vertexData.length;
        // The distortion runs after the grid is filled and before upload. It moves only x and y,
        // so z stays -8 and the texture coordinates stay on the regular grid.
        int vCount = vlen/3;
        //3D 畸变
        applyBarrelDistortion(vCount,vertexData);

        pos = 0;

        for (short i = 0; i < heightSegments; i++) {
            for (int j = 0; j < widthSegments; j++) {

                // Each cell splits into two triangles sharing the diagonal from its lower-right to
                // its upper-left vertex; for i = 0, j = 0 they are (1, 11, 0) and (1, 12, 11).
                // Both wind counter-clockwise in the undistorted grid, and VRRender enables
                // GL_CULL_FACE, so reversing this order can hide the mesh.
                vertexIndex[pos++] = (short) (i * (widthSegments + 1) + (j + 1));
                vertexIndex[pos++] = (short) ((i + 1) * (widthSegments + 1) + j);
                vertexIndex[pos++] = (short) (i * (widthSegments + 1) + j);
                vertexIndex[pos++] = (short) (i * (widthSegments + 1) + (j + 1));
                vertexIndex[pos++] = (short) ((i + 1) * (widthSegments + 1) + (j + 1));
                vertexIndex[pos++] = (short) ((i + 1) * (widthSegments + 1) + j);

            }
        }

        // 4 bytes per float. GL reads client arrays from direct native-order buffers, and
        // position(0) rewinds after put so reading starts at the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect(
                vertexData.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mVertexBuffer = bb.asFloatBuffer();
        mVertexBuffer.put(vertexData);
        mVertexBuffer.position(0);

        ByteBuffer textureSingle = ByteBuffer.allocateDirect(texSingle.length * 4);
        textureSingle.order(ByteOrder.nativeOrder());
        mTexCoorSingleBuffer = textureSingle.asFloatBuffer();
        mTexCoorSingleBuffer.put(texSingle);
        mTexCoorSingleBuffer.position(0);


        ByteBuffer textureLeft = ByteBuffer.allocateDirect(texLeft.length * 4);
        textureLeft.order(ByteOrder.nativeOrder());
        mTexCoorBufferLeft = textureLeft.asFloatBuffer();
        mTexCoorBufferLeft.put(texLeft);
        mTexCoorBufferLeft.position(0);
        mTexCoordinateBuffers.put(0, mTexCoorBufferLeft);

        ByteBuffer textureRight = ByteBuffer.allocateDirect(texRight.length * 4);
        textureRight.order(ByteOrder.nativeOrder());
        mTexCoorBufferRight = textureRight.asFloatBuffer();
        mTexCoorBufferRight.put(texRight);
        mTexCoorBufferRight.position(0);
        mTexCoordinateBuffers.put(1, mTexCoorBufferRight);

        // 2 bytes per short index; the 121 vertices fit well inside the unsigned short range that
        // glDrawElements is told to use.
        ByteBuffer index = ByteBuffer.allocateDirect(
                vertexIndex.length * 2);

        index.order(ByteOrder.nativeOrder());
        mIndicesBuffer = index.asShortBuffer();
        mIndicesBuffer.put(vertexIndex);
        mIndicesBuffer.position(0);

        mIndicesNum = vertexIndex.length;
    }

    /**
     * 添加全局畸变效果
     * @param vertexCount
     * @param in
     */
    private void applyBarrelDistortion(int vertexCount , float[] in){

        // One PointF is reused for every vertex, because barrelDistortion rewrites it in place.
        PointF point = new PointF();

        for(int i=0;i<vertexCount;i++){
              point.set(in[i * 3],in[i * 3 + 1]);
              barrelDistortion(mParamA,mParamB,mParamC,point);

            // With the default parameters, a vertex at (0.5, 0) moves to about 0.544 and is then
            // scaled to about 0.517. A corner at radius about 1.414 moves to about 1.271 and ends
            // near 1.207.
            in[i * 3] = point.x * mScale;
            in[i * 3 + 1] = point.y * mScale;
        }
    }

    /**
     * 获取指定点坐标的畸变参数
     * Radial grid sampling!
     *
     * @param fA
     * @param fB
     * @param fC
     * @param point
     */
    public void barrelDistortion(double fA, double fB, double fC, PointF point) {

        double fX;
        double fY;
        // fm is chosen so that fm + fA + fB + fC = 1. With the defaults it is 0.948, so the factor
        // is exactly 1 at radius 1 and points on the unit circle stay put.
        double fm = 1 - fA - fB - fC; // f(1) = 1

        double factor = 1.0f;
        // The origin is skipped because dr and fscale would both be 0 and the division would give
        // NaN; it stays at (0, 0).
        if (!(point.x == 0 && point.y == 0)) {

            // The distortion is centered on the origin with a normalizing radius of 1, so the
            // subtraction, division, and later addition and multiplication leave the coordinates
            // unchanged.
            double radiusn = 1.0f;
            fX = (point.x - 0) / radiusn;
            fY = (point.y - 0) / radiusn;

            double dr = Math.sqrt(fX * fX + fY * fY);
            double v2 = fA * dr * dr * dr + fB * dr * dr + fC * dr;
            double fscale = (fm + v2) * dr;

            // factor reduces to 1 / |fm + fA r^3 + fB r^2 + fC r|. Near the center it tends to 1 /
            // 0.948, about 1.055, pushing points outward; at radius 1.414 it is about 0.899,
            // pulling the corners inward.
            factor = Math.abs(dr / fscale);
            fX *= factor;
            fY *= factor;
            fX += 0;
            fY += 0;

            fX = fX * radiusn;
            fY = fY * radiusn;
            // Narrowed back to float and written into the caller's PointF.
            point.set((float)fX, (float)fY);
        }
    }
}
