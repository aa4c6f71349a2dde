/*
 * Renders a textured sphere from video frames in OpenGL ES 2.0. A full-size Y plane and a
 * half-size plane of interleaved U,V byte pairs are uploaded as two textures, and the fragment
 * shader converts them to RGB. The constructor builds the triangle list and texture coordinates
 * into direct float buffers, then compiles the program, makes it current and looks up its
 * attribute and uniform locations. Each drawSelf call uploads the planes, recreating the textures
 * when told the size changed and otherwise overwriting them, sets the transform uniform and draws
 * vCount vertices. Every GL call needs the GL context that was current at construction to be
 * current on the calling thread.
 */
package com.tencent.qqlive.mediaplayer.vr.objects;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.tools.MatrixTools;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.VRShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class VRSphereNV12 {

    private static final String FILE_NAME = "VRSphereNV12.java";
    private static final String TAG = "MediaPlayerMgr";


    /**
     * Plane selectors, 1 for Y and 2 for UV; callers subtract 1 to index the per-plane arrays
     * textureBuffer, m_YUVBuffer and m_YUVBufferLen.
     */
    private static final int Y_DATA = 1;
    private static final int UV_DATA = 2;
    private float mRadius;
    private int mSegmentsW;
    private int mSegmentsH;
    private final float PI = 3.1415927f;

	FloatBuffer mVertexBuffer;//顶点坐标数据缓冲
	FloatBuffer mTexCoorBuffer;//顶点纹理坐标数据缓冲
    private int srcWidth = 0;
    private int srcHeight = 0;
    private int _Program;
    private int _positionSlot;
    private int _texCoordSlot;
    /**
     * -1 means no texture exists yet; drawSelf deletes an id only when it is not -1.
     */
    private int _YPlanarTexture = -1;
    private int _UVPlanarTexture = -1;
    private int _textureUniformY;
    private int _textureUniformUV;
    private int _rotateUniform;
    private IntBuffer[] textureBuffer = new IntBuffer[3];
    /**
     * Per-plane upload buffers, index 0 for Y and 1 for UV, reused across frames while the plane's
     * byte length stays the same; m_YUVBufferLen holds the length each buffer was sized for.
     */
    private ByteBuffer[] m_YUVBuffer = new ByteBuffer[3];
    private int[] m_YUVBufferLen = new int[3];
    /**
     * Number of vertices drawn by drawSelf. It is set, together with the vertex and texture
     * coordinate buffers, by whichever of initVertexData or initSphere ran last, so the three must
     * stay consistent.
     */
    int vCount = 0;
    /**
     * Each vertex is multiplied by the transformMatrix uniform, and its texture coordinate is
     * passed through unchanged to be interpolated across the triangle.
     */
    private final static String vertex = ""
            + "attribute vec3 position;\n"
            + "attribute mediump vec2 textureCoordinate;\n"
            + "varying mediump vec2 coordinate;\n"
            + "uniform mat4 transformMatrix;\n"
            + "void main()\n"
            + "{\n"
            + "   gl_Position = transformMatrix * vec4(position, 1); \n"
            + "   coordinate = textureCoordinate; \n"
            + "}\n";
    /**
     * Y and the U,V pair are sampled at the same coordinate, so linear filtering stretches the
     * half-size UV texture over the sphere. U and V are centred by subtracting 0.5, and the
     * column-major matrix gives R = Y + 1.402V, G = Y - 0.34414U - 0.71414V and B = Y + 1.772U.
     * For example, Y=0.5 with U=V=0.5 gives grey (0.5, 0.5, 0.5).
     */
    private final static String fragment = ""
            + "precision highp float;\n"
            + "uniform sampler2D SamplerY;\n"
            + "uniform sampler2D SamplerUV;\n"
            + "varying highp vec2 coordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec3 yuv;\n"
            + "    highp vec3 rgb;\n"
            + "    yuv.x = texture2D(SamplerY, coordinate).r;    \n"
            + "    yuv.yz = texture2D(SamplerUV, coordinate).ra - vec2(0.5, 0.5);    \n"
            + "    rgb = mat3(      1,       1,      1, \n"
            + "                \t\t0, \t\t-.34414, 1.772, \n"
            + "               \t\t1.402, \t-.71414, 0) * yuv; \n"
            + "    gl_FragColor = vec4(rgb, 1);\n"
            + "}\n";

    /**
     * Order matters: geometry is built first, then the program is compiled and made current, which
     * needs a current GL context on this thread.
     */
    public VRSphereNV12(float r) {
        initVertexData(r);
        initShader();
    }

    public void drawSelf(byte[] ydata, byte[] uvdata, int srcWidth, int srcHeight, boolean blockSizeChanged) {
        // Returns before any GL call when either plane is missing or a size is zero.
        if (ydata == null || uvdata == null || srcWidth == 0 || srcHeight == 0) {
            return;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;

        // glUniform applies to the program in use. drawSelf never calls glUseProgram, so it relies
        // on the program made current in initShader still being current.
        GLES20.glUniformMatrix4fv(_rotateUniform, 1, false, MatrixTools.getFinalMatrix(), 0);

        // Rows of both planes are tightly packed. With the default 4-byte alignment, a Y width of
        // 642 bytes would be read as 644-byte rows and the image would shear.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

        // Textures are deleted and recreated only when this flag is set. Otherwise the new plane
        // data is uploaded into the texture ids created by an earlier call, which are then drawn.
        if (blockSizeChanged) {
            // Old ids are freed before new ones are generated, so repeated size changes do not
            // pile up textures.
            if (_YPlanarTexture != -1) {
                int[] temp = new int[1];
                temp[0] = _YPlanarTexture;
                GLES20.glDeleteTextures(1, temp, 0);
            }
            if (_UVPlanarTexture != -1) {
                int[] temp = new int[1];
                temp[0] = _UVPlanarTexture;
                GLES20.glDeleteTextures(1, temp, 0);
            }
            try {
                // The UV plane is uploaded as LUMINANCE_ALPHA at half width and half height, both
                // rounded up. Each texel holds one interleaved U,V byte pair: for 1920x1080 that
                // is 960x540 texels, 1036800 bytes. The shader reads U from .r and V from .a.
                _YPlanarTexture = textureYUV(Y_DATA, ydata, this.srcWidth, this.srcHeight, GLES20.GL_LUMINANCE);
                _UVPlanarTexture = textureYUV(UV_DATA, uvdata, (this.srcWidth + 1) / 2, (this.srcHeight + 1) / 2, GLES20.GL_LUMINANCE_ALPHA);
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "drawSelf textureYUV failed: " + e.toString());
 				return;
            }
        } else {
            // Precondition: an earlier call passed blockSizeChanged true for this size, because
            // glTexSubImage2D only overwrites an existing texture at least this wide and high.
            updateYUV(Y_DATA, _YPlanarTexture, ydata, this.srcWidth, this.srcHeight, GLES20.GL_LUMINANCE);
            updateYUV(UV_DATA, _UVPlanarTexture, uvdata, (this.srcWidth + 1) / 2, (this.srcHeight + 1) / 2, GLES20.GL_LUMINANCE_ALPHA);
        }
        // The stride 12 is three 4-byte floats per position; the texture coordinate stride below
        // is 8, two floats.
        GLES20.glVertexAttribPointer(_positionSlot, 3, GLES20.GL_FLOAT, false, 12, mVertexBuffer);
        // Y is bound to texture unit 0 and UV to unit 1, and each sampler uniform receives the
        // unit number, not the texture id.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _YPlanarTexture);
        GLES20.glUniform1i(_textureUniformY, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _UVPlanarTexture);
        GLES20.glUniform1i(_textureUniformUV, 1);
        GLES20.glVertexAttribPointer(_texCoordSlot, 2, GLES20.GL_FLOAT,
                false, 8, mTexCoorBuffer);
        // The arrays are enabled here as well as in initShader, so drawing does not depend on that
        // state having survived between calls.
        GLES20.glEnableVertexAttribArray(_positionSlot);
        GLES20.glEnableVertexAttribArray(_texCoordSlot);
        // With the geometry from initVertexData this draws 10800 vertices, 3600 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vCount);
    }

    // 旋转矩阵
    private void applyRotation(float angleDegrees) {
        float radians = (3.14159f * angleDegrees) / 180.0f;
        float sin = (float) Math.sin(radians);
        float cos = (float) Math.cos(radians);
        float rotationMatrix[] = { //
                cos, sin, 0.0f, 0.0f, //
                -sin, cos, 0.0f, 0.0f, //
                0.0f, 0.0f, 1.0f, 0.0f, //
                0.0f, 0.0f, 0.0f, 1.0f //
        };
        // A direct buffer in native byte order lets GL read the floats in place.
        ByteBuffer matrixByteBuffer = ByteBuffer
                .allocateDirect(rotationMatrix.length * 4);
        matrixByteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer matrixFloatBuffer = matrixByteBuffer.asFloatBuffer();
        matrixFloatBuffer.put(rotationMatrix);
        matrixFloatBuffer.position(0);
        GLES20.glUniformMatrix4fv(_rotateUniform, 1, false, matrixFloatBuffer);
    }

    /**
     * Creates a texture for one plane. Index 1 or 2 selects slot 0 or 1; a new id is generated,
     * filtering and wrapping are set, and the bytes are uploaded with glTexImage2D. The internal
     * format equals the pixel format, as ES 2.0 requires. The caller keeps the returned id and
     * deletes it later.
     */
    private int textureYUV(int index, byte[] data, int w, int h, int format) {

        int type = index - 1;
        // All three id buffers are created together the first time any plane is uploaded.
        if (textureBuffer[0] == null) {
            textureBuffer[0] = IntBuffer.allocate(1);
            textureBuffer[1] = IntBuffer.allocate(1);
            textureBuffer[2] = IntBuffer.allocate(1);
        }
        // clear resets position to 0, so glGenTextures writes the id at index 0 and get reads it
        // back. Without it the position would be 1 after the previous get and the buffer would
        // have no room.
        textureBuffer[type].clear();

        GLES20.glGenTextures(1, textureBuffer[type]);
        int texture = textureBuffer[type].get();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        // LINEAR minification is needed because no mipmaps are built; the default mipmap filter
        // would leave the texture incomplete, and it would sample as black.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);// 线性插值
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);// 线性插值

        // ES 2.0 allows only CLAMP_TO_EDGE for sizes that are not powers of two, such as
        // 1920x1080.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        //noinspection ResourceType
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, w, h, 0,
                format, GLES20.GL_UNSIGNED_BYTE, fillYUVBuffer(type, data));

        return texture;
    }

    /**
     * Reuses an existing texture: the bytes are copied into the plane's upload buffer and written
     * over the texture from (0,0). w and h must fit inside the created size, and data must hold
     * w*h bytes for LUMINANCE or w*h*2 for LUMINANCE_ALPHA.
     */
    private void updateYUV(int index, int texture, byte[] data, int w, int h, int format) {
        ByteBuffer buffer = fillYUVBuffer(index - 1, data);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w, h,
                format, GLES20.GL_UNSIGNED_BYTE, buffer);
    }

    /**
     * Copies a plane into its direct buffer. A new buffer is allocated only when none exists or
     * the array length differs from the last one, so same-size frames allocate once per plane. The
     * capacity always equals data.length, so put fills the buffer exactly.
     */
    private ByteBuffer fillYUVBuffer(int type, byte[] data) {
        if ((m_YUVBuffer[type] == null) || (m_YUVBufferLen[type] != data.length)) {
            try {
                m_YUVBuffer[type] = ByteBuffer.allocateDirect(data.length);
                m_YUVBuffer[type].order(ByteOrder.nativeOrder());
            }catch (Exception e)
            {
                // The exception is logged and rethrown. drawSelf catches it only on the
                // texture-creation branch, so when it comes through updateYUV it propagates out of
                // drawSelf.
                QLogUtil.printTag(FILE_NAME, 0, 50, TAG,"TCGLDisplayV2","allocate error: "+e.toString());
                throw e;
            }
        }
        m_YUVBufferLen[type] = data.length;
        m_YUVBuffer[type].put(data);

        // The rewind is needed twice over: the GL upload reads from the current position, and the
        // next put must start at 0 or it overflows.
        m_YUVBuffer[type].position(0);
        return m_YUVBuffer[type];
    }

    /**
     * Reads one error flag with glGetError, names it and appends funcName; 0 is GL_NO_ERROR. With
     * no error and " in initShader", the result is "Render No ERROR in initShader". Any code other
     * than the four listed keeps "Unknown ERROR".
     */
    private String checkError(String funcName) {
        int e = GLES20.glGetError();

        String desc = "Unknown ERROR";
        if (e == 0)
            desc = "Render No ERROR";
        else {
            if (e == GLES20.GL_INVALID_ENUM)
                desc = "Render ERROR INVALID_ENUM";
            else if (e == GLES20.GL_INVALID_VALUE)
                desc = "Render ERROR INVALID_VALUE";
            else if (e == GLES20.GL_INVALID_OPERATION)
                desc = "Render ERROR INVALID_OPERATION";
            else if (e == GLES20.GL_OUT_OF_MEMORY)
                desc = "Render ERROR OUT_OF_MEMORY";
        }
        desc = desc + funcName;
        return desc;
    }

    /**
     * Builds a UV sphere and replaces the vertex buffer, the texture coordinate buffer and vCount.
     * Row i sets the polar angle from 0 to PI, so y = radius*cos and the ring radius is
     * radius*sin; column j sets the angle around y from 0 to 2*PI. There are (W+1)*(H+1) vertices
     * because the first and last columns share a position but get s values 1 and 0.
     */
    protected void initSphere(int segmentsW, int segmentsH, float radius) {
        mSegmentsW = segmentsW;
        mSegmentsH = segmentsH;
        mRadius = radius;
        //generate the sphere mesh
        int numVertices = (mSegmentsW+1)*(mSegmentsH+1);
        // The first and last rows get one triangle per cell, since one edge collapses to a pole,
        // and other rows get two. For W=4, H=3 that is 4+8+4 = 16 triangles, 48 indices, which
        // matches W*2*(H-1)*3.
        int numIndices = mSegmentsW*2*(mSegmentsH-1)*3;
        float[] vertices = new float[numVertices * 3];
        float[] normals = new float[numVertices * 3];
        int[] indices = new int[numIndices];
        float tmp1,tmp2,sin1,cos1,sin2,cos2;
        int vertIndex=0, indIndex=0;
        float invRadius = 1.0f / mRadius;
        float startU = 0f;
        float startV = 0f;
        float endU = PI;
        float endV = 2*PI;

        for (int i = 0; i <= mSegmentsH; ++i) {
            tmp1 = startU + (endU - startU) * (float)i / mSegmentsH;
            sin1 = (float) Math.sin(tmp1);
            cos1 = (float) Math.cos(tmp1);
            float y = mRadius * cos1;
            float r = mRadius * sin1;
            for (int j = 0; j <= mSegmentsW; ++j) {
                tmp2 = startV + (endV - startV) * (float)j / mSegmentsW;
                sin2 = (float) Math.sin(tmp2);
                cos2 = (float) Math.cos(tmp2);
                float x = r * cos2;
                float z = r * sin2;
                // Dividing by the radius gives unit normals pointing outward from the centre.
                normals[vertIndex] = x * invRadius;
                vertices[vertIndex++] = x;
                vertices[vertIndex] = y;
                normals[vertIndex] = y * invRadius;

                vertices[++vertIndex] = z;
                normals[vertIndex] = z * invRadius;
                ++vertIndex;
                // a is the current vertex, b its left neighbour, c the vertex up and left, and d
                // the one above, each indexed as (W+1)*row+column.
                if ((j > 0) && (i > 0)) {
                    int a = (mSegmentsW + 1) * i + j;
                    int b = (mSegmentsW + 1) * i + j - 1;
                    int c = (mSegmentsW + 1) * (i - 1) + j - 1;
                    int d = (mSegmentsW + 1) * (i - 1) + j;
                    // In the last row a and b both lie on the bottom pole, so only a,c,d is kept;
                    // in row 1, c and d lie on the top pole, so only a,b,c is kept.
                    if (i == mSegmentsH) {
                        indices[indIndex++] = a;
                        indices[indIndex++] = c;
                        indices[indIndex++] = d;
                    } else if (i == 1) {
                        indices[indIndex++] = a;
                        indices[indIndex++] = b;
                        indices[indIndex++] = c;
                    } else {
                        indices[indIndex++] = a;
                        indices[indIndex++] = b;
                        indices[indIndex++] = c;
                        indices[indIndex++] = a;
                        indices[indIndex++] = c;
                        indices[indIndex++] = d;
                    }
                }
            }
        }
        vCount = vertices.length/3;

        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);//顶点坐标数据初始化
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为Float型缓冲
        mVertexBuffer.put(vertices);//向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);//设置缓冲区起始位置


        //创建纹理坐标数据缓冲
        float texCoor[]=new float[(mSegmentsH+1)*(mSegmentsW+1)*2];//顶点纹理坐标数据数组
        int k=0;
        // s runs from 1 down to 0 along each row, so vertex column j gets s = 1 - j/W; for W=4,
        // column 1 gets 0.75. t = row/H grows from the top pole downward.
        for(int j=0;j<=mSegmentsH;j++) {
            for(int i = mSegmentsW; i >= 0; i--) {
                float s = (float)i/mSegmentsW;
                float t = (float)j/mSegmentsH;
                texCoor[k++] =s;//s
                texCoor[k++] =t;//t
            }
        }


        ByteBuffer tbb=ByteBuffer.allocateDirect(texCoor.length*4);//纹理坐标数据初始化
        tbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mTexCoorBuffer = tbb.asFloatBuffer();//转换为Float型缓冲
        mTexCoorBuffer.put(texCoor);//向缓冲区中放入顶点纹理坐标数据
        mTexCoorBuffer.position(0);//设置缓冲区起始位置

        //创建顶点颜色数据缓冲
        float[] colors=new float[numVertices*4];
        for(int i=0;i<colors.length;i=i+4){
            colors[i]=(1.0f);//设置该顶点R分量
            colors[i+1]=(0);//设置该顶点G分量
            colors[i+2]=(0);//设置该顶点B分量
            colors[i+3]=(1.0f);//设置该顶点A分量
        }
    }

    /**
     * Builds an unindexed triangle list in 6-degree steps. Latitude k1 from 90 down to -84 gives
     * 30 bands, and longitude k2 from 360 down to 6 gives 60 slices. Each cell becomes two
     * triangles, (p1,p4,p2) and (p2,p4,p3): p1 is at (k1,k2), p2 one step lower in latitude, p4
     * one step lower in longitude and p3 lower in both. That makes 30*60*6 = 10800 vertices.
     */
    public void initVertexData(float radius) {
        //顶点坐标数据的初始化================begin============================
        final float UNIT_SIZE = 6f;
        ArrayList<Float> alVertix = new ArrayList<Float>();//存放顶点坐标的ArrayList
        // 垂直方向180度 180/UNIT_SIZE
        for (float k1 = 90; k1 > -90; k1 = k1 - UNIT_SIZE) { // 越大则球越接近立方体
            // 水平方向一周360度 360/UNIT_SIZE
            for (float k2 = 360; k2 > 0; k2 = k2 - UNIT_SIZE) { // 越大则球越接近立方体

                {
                    // Latitude gives y = radius*sin(k1) and a ring radius of radius*cos(k1). At
                    // k1=90, k2=360 the point is about (0, radius, 0), the top pole.
                    float x1 = (float) (1 * radius * Math.cos(Math.toRadians(k1)) * Math
                            .cos(Math.toRadians(k2)));
                    float z1 = (float) (1 * radius * Math.cos(Math.toRadians(k1)) * Math
                            .sin(Math.toRadians(k2)));
                    float y1 = (float) (1 * radius * Math.sin(Math.toRadians(k1)));

                    float x2 = (float) (1 * radius * Math.cos(Math.toRadians(k1 - UNIT_SIZE)) * Math
                            .cos(Math.toRadians(k2)));
                    float z2 = (float) (1 * radius * Math.cos(Math.toRadians(k1 - UNIT_SIZE)) * Math
                            .sin(Math.toRadians(k2)));
                    float y2 = (float) (1 * radius * Math.sin(Math.toRadians(k1 - UNIT_SIZE)));

                    float x3 = (float) (1 * radius * Math.cos(Math.toRadians(k1 - UNIT_SIZE)) * Math
                            .cos(Math.toRadians((k2 - UNIT_SIZE))));
                    float z3 = (float) (1 * radius * Math.cos(Math.toRadians(k1 - UNIT_SIZE)) * Math
                            .sin(Math.toRadians((k2 - UNIT_SIZE))));
                    float y3 = (float) (1 * radius * Math.sin(Math.toRadians(k1 - UNIT_SIZE)));

                    float x4 = (float) (1 * radius * Math.cos(Math.toRadians(k1)) * Math
                            .cos(Math.toRadians((k2 - UNIT_SIZE))));
                    float z4 = (float) (1 * radius * Math.cos(Math.toRadians(k1)) * Math
                            .sin(Math.toRadians((k2 - UNIT_SIZE))));
                    float y4 = (float) (1 * radius * Math.sin(Math.toRadians(k1)));

                    alVertix.add(x1);
                    alVertix.add(y1);
                    alVertix.add(z1);

                    alVertix.add(x4);
                    alVertix.add(y4);
                    alVertix.add(z4);

                    alVertix.add(x2);
                    alVertix.add(y2);
                    alVertix.add(z2);

                    alVertix.add(x2);
                    alVertix.add(y2);
                    alVertix.add(z2);

                    alVertix.add(x4);
                    alVertix.add(y4);
                    alVertix.add(z4);

                    alVertix.add(x3);
                    alVertix.add(y3);
                    alVertix.add(z3);
                }
            }
        }
        vCount = alVertix.size() / 3;//顶点的数量为坐标值数量的1/3，因为一个顶点有3个坐标
        //将alVertix中的坐标值转存到一个float数组中
        float[] vertices = new float[vCount * 3];
        for (int i = 0; i < alVertix.size(); i++) {
            vertices[i] = alVertix.get(i);
        }

        //创建顶点坐标数据缓冲
        //vertices.length*4是因为一个float占四个字节
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为Float型缓冲
        mVertexBuffer.put(vertices);//向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);//设置缓冲区起始位置

        // 60 and 30 must equal 360/UNIT_SIZE and 180/UNIT_SIZE, or the texture coordinate count
        // will not match vCount.
        float[]  sCoor = generateTexCoor(60, 30);//顶点纹理数组

        //创建顶点纹理数据缓冲
        ByteBuffer cbb = ByteBuffer.allocateDirect(sCoor.length * 4);
        cbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mTexCoorBuffer = cbb.asFloatBuffer();//转换为Float型缓冲
        mTexCoorBuffer.put(sCoor);//向缓冲区中放入顶点纹理坐标数据
        mTexCoorBuffer.position(0);//设置缓冲区起始位置
    }

    /**
     * Compiles the shaders, makes the program current and looks up the names used in the shader
     * strings; a name that is not active in the program gives location -1.
     */
    public void initShader() {

        _Program = VRShaderUtil.createProgram(vertex, fragment);

        GLES20.glUseProgram(_Program); //指定OpenGL程序

        _positionSlot = GLES20.glGetAttribLocation(_Program, "position");
        _texCoordSlot = GLES20.glGetAttribLocation(_Program, "textureCoordinate");
        _textureUniformY = GLES20.glGetUniformLocation(_Program, "SamplerY");
        _textureUniformUV = GLES20.glGetUniformLocation(_Program, "SamplerUV");
        _rotateUniform = GLES20.glGetUniformLocation(_Program, "transformMatrix");

        //启用对应属性的数据的传递接口
        GLES20.glEnableVertexAttribArray(_positionSlot);
        GLES20.glEnableVertexAttribArray(_texCoordSlot);

        // Logs one error flag raised by any GL call made up to this point, plus the context text.
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, checkError(" in initShader"));
    }

    /**
     * Produces texture coordinates in initVertexData's triangle order. For each of bh rows and bw
     * columns it writes 6 (s,t) pairs, 12 floats, in the order p1,p4,p2,p2,p4,p3. s starts at 1
     * and falls by 1/bw per column, and t rises by 1/bh per row, so with bw=60 the cell in column
     * 0 spans s from 1 to 59/60.
     */
    public float[] generateTexCoor(int bw, int bh) {
        float[] result = new float[bw*bh*6*2];
        float sizew = 1.0f / bw;
        float sizeh = 1.0f / bh;
        int   c = 0;
        for (int i = 0; i < bh; i++) {
            for (int j = 0; j < bw; j++) {
                // 每一个纹理矩形（由2个三角形组成）
                float s = 1.0f - (float)j * sizew;
                float t = (float)i * sizeh;

                // s和t对应u和v坐标
                result[c++] = s ;//u
                result[c++] = t;//v


                result[c++] = s - sizew ;//u
                result[c++] = t;

                result[c++] = s;
                result[c++] = t + sizeh;

                result[c++] = s;
                result[c++] = t + sizeh;

                result[c++] = s - sizew ;//u
                result[c++] = t;

                result[c++] = s - sizew  ;//u
                result[c++] = (t + sizeh);

            }
        }
        return result;
    }
}
