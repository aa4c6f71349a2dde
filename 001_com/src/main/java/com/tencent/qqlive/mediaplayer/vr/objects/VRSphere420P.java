/*
 * Draws a video frame, given as three separate Y, U and V byte planes, onto a sphere with OpenGL
 * ES 2.0. The constructors build the vertex and texture-coordinate buffers and compile a shader
 * that converts YUV to RGB, so they need a current GL context on the calling thread.
 * setWidthAndHeight must then supply a positive screen size, or drawSelf draws nothing. drawSelf
 * reads the vision type from the config chooser and calls drawViewport once for a full-screen
 * viewport or twice for side-by-side halves. Each drawViewport call can upload the planes as
 * luminance textures and then draws the triangles with the shared transform matrix.
 */
package com.tencent.qqlive.mediaplayer.vr.objects;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.config.VRConfig;
import com.tencent.qqlive.mediaplayer.vr.tools.MatrixTools;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.VRShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class VRSphere420P {
	private final float PI = 3.1415927f;
	private int  _Program; 
	private int  _positionSlot;  
	private int  _texCoordSlot;
	private int  _textureUniformY;  
	private int  _textureUniformU;
	private int  _textureUniformV;
	/**
	 * Plane ids passed to textureYUV; each id minus one indexes textureBuffer, m_YUVBuffer and
	 * m_YUVBufferLen, so Y, U and V each keep their own slot.
	 */
	private static final int Y_DATA = 1;
	private static final int U_DATA = 2;
	private static final int V_DATA = 3;
	private int _screenWidth;
	private int _screenHeight;
	/**
	 * Width of each eye's viewport in binocular mode, set by setWidthAndHeight.
	 */
	private int _binoViewPortW;
	private IVRConfigChooser mVRconfigChooser = null;
	private static final String FILE_NAME = "VRSphere420P.java";
	private static final String TAG = "MediaPlayerMgr";
	private int mSegmentsW;
	private int mSegmentsH;
    private float mRadius;
    FloatBuffer   mVertexBuffer;
	FloatBuffer	  mTexCoorBuffer;
	/**
	 * Number of vertices glDrawArrays draws; initVertexData sets it, and initSphere overwrites it
	 * along with both buffers.
	 */
	int vCount=0;
    private int srcWidth = 0;
    private int srcHeight = 0;
    /**
     * GL texture names of the last uploaded planes, with -1 meaning nothing uploaded yet;
     * drawViewport deletes a name before replacing it.
     */
    private int _YPlanarTexture = -1;
    private int _UPlanarTexture = -1;
    private int _VPlanarTexture = -1;
    private int _rotateUniform; 
    /**
     * Per-plane scratch objects reused across frames: a one-int buffer for glGenTextures, a direct
     * byte buffer of plane data and that buffer's length.
     */
    private IntBuffer[] textureBuffer = new IntBuffer[3];
    private ByteBuffer[] m_YUVBuffer = new ByteBuffer[3];
    private int[] m_YUVBufferLen = new int[3];
    
    public void setWidthAndHeight(int mScreenWidth,int mScreenHeight){
    	this._screenWidth = mScreenWidth;
    	this._screenHeight = mScreenHeight;
    	// Integer halving drops an odd pixel: a 1920 width gives two 960 halves, and a 1081 width
    	// gives 540, leaving the last column outside both viewports.
    	this._binoViewPortW = _screenWidth / 2;
    }

	/**
	 * Both constructors issue GL calls through initShader, so a GL ES 2.0 context must be current
	 * when they run.
	 */
	public VRSphere420P(float radius){
 		initVertexData(radius);
		initShader();
	}
	
	public VRSphere420P(float radius, IVRConfigChooser VRConfigChooser){
		initVertexData(radius);
		initShader();
		this.mVRconfigChooser = VRConfigChooser;
	}
	
	/**
	 * Draws one viewport; the caller has already set the viewport, scissor and program. With
	 * needUpdate the three planes are re-uploaded, otherwise the textures from the last upload are
	 * drawn again.
	 */
	public void drawViewport(byte[] y, byte[] u, byte[] v, int width, int height, boolean needUpdate) {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "drawSelf, " + width +  "x" + height + ", need update: " + needUpdate);  
	  	long beforeTime = System.currentTimeMillis();
	  	// Inside binocular mode the scissor box restricts this clear to the current half.
	  	GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		srcWidth = width;
		srcHeight = height;
		// The transform matrix is uploaded on every call, so each viewport uses the current value
		// from MatrixTools.
		GLES20.glUniformMatrix4fv(_rotateUniform,  1, false, MatrixTools.getFinalMatrix(), 0);
		
		if (needUpdate) {
			// delete old texture
			if (_YPlanarTexture != -1) {
				int [] __Y_TEX = new int[1]; 
				__Y_TEX[0] = _YPlanarTexture;
				GLES20.glDeleteTextures(1, __Y_TEX, 0);
			}
			
			if (_UPlanarTexture != -1) {
				int [] __U_TEX = new int[1]; 
				__U_TEX[0] = _UPlanarTexture;
				GLES20.glDeleteTextures(1, __U_TEX, 0);
			}
			
			if (_VPlanarTexture != -1) {
				int [] __V_TEX = new int[1]; 
				__V_TEX[0] = _VPlanarTexture;
				GLES20.glDeleteTextures(1, __V_TEX, 0);
			}
			
			// upload new texture
			try {
			// The Y plane uses the full frame size; the chroma planes use the rounded-up half size
			// below, so each byte array must hold at least that many samples.
			_YPlanarTexture = textureYUV(Y_DATA, y, srcWidth, srcHeight);	
			// Chroma planes are half size. Height and width are rounded up: 1920x1081
			// gives 960x541 chroma planes.
			_UPlanarTexture = textureYUV(U_DATA, u, (srcWidth + 1) / 2, (srcHeight + 1) / 2);	
			_VPlanarTexture = textureYUV(V_DATA, v, (srcWidth + 1) / 2, (srcHeight + 1) / 2);	
			} catch (Exception e) {
				// An upload failure, such as a failed buffer allocation rethrown by textureYUV, is
				// logged and this viewport is not drawn.
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "drawViewport textureYUV failed: " + e.toString());
				return;
			}
		}
		
		// Stride 12 is three floats of four bytes for each vertex position.
		GLES20.glVertexAttribPointer(_positionSlot, 3, GLES20.GL_FLOAT, false, 12, mVertexBuffer); 
		// Each plane is bound to its own unit 0, 1 or 2, and the sampler uniforms are set to the
		// same unit numbers so the shader reads the right plane.
		GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
		GLES20.glBindTexture   (GLES20.GL_TEXTURE_2D, _YPlanarTexture);
		GLES20.glUniform1i     (_textureUniformY, 0);  

		GLES20.glActiveTexture (GLES20.GL_TEXTURE1);
		GLES20.glBindTexture   (GLES20.GL_TEXTURE_2D, _UPlanarTexture);
		GLES20.glUniform1i     (_textureUniformU, 1);   

		GLES20.glActiveTexture (GLES20.GL_TEXTURE2);
		GLES20.glBindTexture   (GLES20.GL_TEXTURE_2D, _VPlanarTexture);
		GLES20.glUniform1i     (_textureUniformV, 2);   
	
		// Stride 8 is two floats per texture coordinate, one pair for each vertex in
		// mVertexBuffer.
		GLES20.glVertexAttribPointer(_texCoordSlot, 2, GLES20.GL_FLOAT, false, 8, mTexCoorBuffer);
		GLES20.glEnableVertexAttribArray(_positionSlot);
		GLES20.glEnableVertexAttribArray(_texCoordSlot);

		// Drawing is not indexed: every three consecutive vertices form a triangle, so after
		// initVertexData vCount is 10800, which is 1800 quads of two triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,vCount);  
	  	long timeDelta = System.currentTimeMillis() - beforeTime;
  	}	
	
	/**
	 * Entry point for a frame: checks its input, selects the program and picks the viewport layout
	 * from the configured vision type.
	 */
	public void drawSelf(byte[] y, byte[] u, byte[] v, int width, int height, boolean needUpdate){
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "drawSelf, " + width +  "x" + height + ", need update: " + needUpdate);  
		
		// A missing plane, zero frame size, or a screen size not yet set by setWidthAndHeight
		// skips the frame without any GL call.
		if (    y == null || u == null || v == null || width == 0 || height == 0 
			|| this._screenWidth <= 0 || this._screenHeight <= 0 ) 
		{
			return;
		} 
		
		GLES20.glUseProgram(_Program);
		switch (this.mVRconfigChooser.getVRConfig().getVrVisonType()){
		   case VRConfig.VISION_MONOCULAR:{
				GLES20.glViewport(0,0,_screenWidth, _screenHeight);
				drawViewport(y, u, v, width, height, needUpdate);
				break;
			   }
			   
		   case VRConfig.VISION_BINOCULAR:{

				// Left eye: the viewport maps the whole sphere into the left half, and the scissor
				// keeps drawViewport's glClear from touching the right half.
				GLES20.glViewport(0, 0, _binoViewPortW, _screenHeight);
				GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
				GLES20.glScissor(0, 0, _binoViewPortW, _screenHeight);
				drawViewport(y, u, v, width, height, needUpdate);
			
				// Right eye: the same frame is drawn into the right half; with needUpdate still
				// true the planes are uploaded again for this pass.
				GLES20.glViewport(_binoViewPortW, 0, _binoViewPortW, _screenHeight);  
				GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
				GLES20.glScissor(_binoViewPortW, 0, _binoViewPortW, _screenHeight);
				drawViewport(y, u, v, width, height, needUpdate);
				// Scissor test is turned off again so later clears and draws cover the whole
				// surface.
				GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
			   break;
			   }
			   
		   // Any other vision type value is drawn like monocular, in a single full-screen
		   // viewport.
		   default:{
		   		GLES20.glViewport(0,0,_screenWidth, _screenHeight);
				drawViewport(y, u, v, width, height, needUpdate);
				break;
		   }
		}
	}
	
	/**
	 * Builds a rotation about the z axis and uploads it as the transform matrix; with OpenGL's
	 * column-major layout, 90 degrees gives f = 1 and r close to 0, mapping x to y.
	 */
	private void applyRotation(float degree) {
		float radias = 3.14159f * degree / 180;
		float f = (float)Math.sin(radias);
		float r = (float)Math.cos(radias);
		float[] matrix = {
				r, f, 0, 0, 
				-f, r, 0, 0,
				0, 0, 1, 0,
				0, 0, 0, 1
		};
		ByteBuffer vbb = ByteBuffer.allocateDirect(matrix.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer vdb = vbb.asFloatBuffer();
		vdb.put(matrix);
		vdb.position(0);
		GLES20.glUniformMatrix4fv(_rotateUniform,  1, false, vdb);
	}

	/**
	 * Creates a new texture for one plane and uploads the bytes as a single-channel image,
	 * returning the new texture name; wichPlane must be 1, 2 or 3.
	 */
	private int textureYUV(int wichPlane, byte[] rgbtmp, int mFrameWidth, int mFrameHeight) {
		long beforeTime = System.currentTimeMillis();
		int array_index = wichPlane - 1;
		// The three one-int buffers are created together on first use and reused afterwards.
		if (textureBuffer[0] == null) {
			textureBuffer[0] = IntBuffer.allocate(1);
			textureBuffer[1] = IntBuffer.allocate(1);
			textureBuffer[2] = IntBuffer.allocate(1);
		}
		
		textureBuffer[array_index].clear();
		// A new texture name is generated on every call; clear() resets the buffer so the name is
		// written at index 0 and get() reads it back.
		GLES20.glGenTextures(1, textureBuffer[array_index]);
		int result = textureBuffer[array_index].get();
		
		GLES20.glBindTexture   (GLES20.GL_TEXTURE_2D, result);  
		GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamp-to-edge with linear filtering and no mipmaps lets GL ES 2.0 sample
		// non-power-of-two sizes such as 960x541.
		GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,     GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,     GLES20.GL_CLAMP_TO_EDGE);
		
		// The direct buffer is reused while the plane's byte length stays the same and is
		// reallocated when it changes, for example when the resolution changes.
		if (m_YUVBuffer[array_index] == null || m_YUVBufferLen[array_index] != rgbtmp.length) {
			try {
				m_YUVBuffer[array_index] = ByteBuffer.allocateDirect(rgbtmp.length);
				m_YUVBuffer[array_index].order(ByteOrder.nativeOrder());
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "TCGLDisplayV2", "allocate error: " + e.toString()); 
				// Rethrown so that drawViewport's catch abandons the whole frame upload.
				throw e;
			}	
		}
		m_YUVBufferLen[array_index] = rgbtmp.length;
		// Writing starts at position 0 because the previous call reset the position after its put.
		m_YUVBuffer[array_index].put(rgbtmp);			
		m_YUVBuffer[array_index].position(0);
		long beforeUploadTime = System.currentTimeMillis();
		// Alignment 1 stops GL from expecting rows padded to four bytes, so a 541-byte chroma row
		// is read as exactly 541 bytes.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

		// GL_LUMINANCE stores one byte per texel, which the fragment shader reads from the red
		// channel; the buffer must hold mFrameWidth times mFrameHeight bytes.
		GLES20.glTexImage2D    (GLES20.GL_TEXTURE_2D, 0,
		                        GLES20.GL_LUMINANCE,
		                        mFrameWidth,
		                        mFrameHeight,
		                        0,
		                        GLES20.GL_LUMINANCE,
		                        GLES20.GL_UNSIGNED_BYTE,
		                        m_YUVBuffer[array_index]);
		long timeDelta = System.currentTimeMillis() - beforeTime;
		long timeDeltaUpload = System.currentTimeMillis() - beforeUploadTime;
		QLogUtil.printTag(FILE_NAME, 0, 50, TAG, 
				String.format("%d x %d, textureYUV takes %d ms, glTexImage2D takes %d ms", 											                      
				               mFrameWidth, mFrameHeight, timeDelta, timeDeltaUpload));
		return result;
	}
		

    /**
     * Reads and clears the current GL error code and turns it into readable text with the caller's
     * location appended, for logging.
     */
    private String checkError(String where) {
    	int rcError = GLES20.glGetError();
		String strError = "";
		if (rcError == GLES20.GL_NO_ERROR) {
			strError = "Render No ERROR";
		} else if (rcError == GLES20.GL_INVALID_ENUM) {
			strError = "Render ERROR INVALID_ENUM";
		} else if (rcError == GLES20.GL_INVALID_VALUE) {
			strError = "Render ERROR INVALID_VALUE";
		} else if (rcError == GLES20.GL_INVALID_OPERATION) {
			strError = "Render ERROR INVALID_OPERATION";
		} else if (rcError == GLES20.GL_OUT_OF_MEMORY) {
			strError = "Render ERROR OUT_OF_MEMORY";
		} else {
			strError = "Unknown ERROR";
		}
		return strError + where;
    }
   

    
	/**
	 * Builds a latitude/longitude sphere as a grid of shared vertices and replaces mVertexBuffer,
	 * mTexCoorBuffer and vCount with that grid's data.
	 */
	protected void initSphere(int segmentsW, int segmentsH, float radius) { 
        mSegmentsW = segmentsW;
        mSegmentsH = segmentsH;
        mRadius = radius;
        
        // Each ring repeats its first vertex at the end so the texture seam gets both u = 0 and u
        // = 1.
        int numVertices       = (mSegmentsW + 1) * (mSegmentsH + 1);
        // Example with segmentsW 4 and segmentsH 3: 20 vertices, and 4*2*2*3 = 48 indices, which
        // is 4 triangles on the top row, 8 in the middle and 4 on the bottom.
        int numIndices        = mSegmentsW * 2 * (mSegmentsH - 1) * 3; 
        
        float a_fU, a_fV, a_fW;
        float[] vertices      = new float[ numVertices * 3 ];
        float[] normals       = new float[ numVertices * 3 ];
        int[] indices         = new int[numIndices];
        int h, w;        
        int i = 0, t = 0;
        float invRadius =  1.0f / mRadius;
        for (h = 0; h <= mSegmentsH; h++)
        {
            // Row h sits at polar angle pi*h/segmentsH, so h = 0 is the top pole at y = radius and
            // the last row is the bottom pole at y = -radius.
            a_fV = PI * (float)h / mSegmentsH;
            a_fW = (float)Math.sin(a_fV);
            float y = mRadius * ((float)Math.cos(a_fV));
            float ringRadius = mRadius * a_fW;
            for (w = 0; w <= mSegmentsW; w++)
            {
                a_fU = PI * 2.0f * (float)w / (float)mSegmentsW;
                float x = ((float)Math.cos(a_fU)) * ringRadius ;
                float z = ((float)Math.sin(a_fU)) * ringRadius ; 

                //Generate vertices
                normals[i] = x * invRadius;
                vertices[i++] = x;
                normals[i] = y * invRadius;
                vertices[i++] = y;
                normals[i] = z * invRadius;
                vertices[i++] = z;


                // triangle indices: one face on the first and last rows, two faces otherwise
                if (w > 0 && h > 0){                
                   // Indices of the current vertex, its left neighbour and the two vertices above
                   // them in the previous row, with each row segmentsW+1 long.
                   int h_times_wmax_add_w = (mSegmentsW + 1) * h + w;
                   int h_times_wmax_add_wminus1 = (mSegmentsW + 1) * h + w - 1;
                   int hminus1wmax_add_wminus1 = (mSegmentsW + 1) * (h-1) + w - 1;
                   int hminus1wmax_add_w = (mSegmentsW + 1) * (h-1) + w;
                   if ( h ==  mSegmentsH ) {
                       indices[t++] = h_times_wmax_add_w;
                       indices[t++] = hminus1wmax_add_wminus1;
                       indices[t++] = hminus1wmax_add_w;
                     } else if ( h == 1 ) {
                       indices[t++] = h_times_wmax_add_w;
                       indices[t++] = h_times_wmax_add_wminus1;
                       indices[t++] = hminus1wmax_add_wminus1;                              
                     } else {
                	   indices[t++] = h_times_wmax_add_w;
                       indices[t++] = h_times_wmax_add_wminus1;
                       indices[t++] = hminus1wmax_add_wminus1;                              
                       
                       indices[t++] = h_times_wmax_add_w;
                       indices[t++] = hminus1wmax_add_wminus1;
                       indices[t++] = hminus1wmax_add_w;
                     } 
                   }
                
            }
        } 

		// vCount is the grid's vertex count, not a count of triangles.
		vCount = numVertices;
		
 	    ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为Float型缓冲 
        mVertexBuffer.put(vertices);//向缓冲区中存放顶点坐标数据
        mVertexBuffer.position(0);//设置缓冲区起始位置
  
        
        // tex coor
        float [] data = new float[(mSegmentsH + 1)*(mSegmentsW + 1)*2]; 
        i=0;
        for (h=0; h <= mSegmentsH; ++h) {
        	// Columns run from segmentsW down to 0, so u falls from 1 to 0 along a ring while v
        	// rises from 0 at the top pole to 1 at the bottom.
        	for (w=mSegmentsW; w >= 0; --w) {
        		data[i++] = w / (float) mSegmentsW;
        		data[i++] = h / (float) mSegmentsH;
        	}
        }
        // Initialize the buffers.  
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(data.length * 4);  
        byteBuf.order(ByteOrder.nativeOrder());  
        mTexCoorBuffer = byteBuf.asFloatBuffer();  
        mTexCoorBuffer.put(data);  
        mTexCoorBuffer.position(0);  
        
        float[] mColor = new float[vCount*4];//顶点颜色值数组，每个顶点4个色彩值RGBA
        for (i = 0; i < mColor.length; i += 4) {// 循环为每个顶点赋予色彩值
        	mColor[i + 0] = 1;
        	mColor[i + 1] = 0;
        	mColor[i + 2] = 0;
        	mColor[i + 3] = 1;
        }		
	}   
    
	
	/**
	 * Builds an unindexed sphere in 6-degree steps: 30 latitude bands from +90 to -90 degrees
	 * times 60 longitude slices from 360 degrees down, two triangles per quad.
	 */
	public void initVertexData(float radius){
		ArrayList<Float> vDataList = new ArrayList<Float>(); 
		
		for(float vAngle=90;vAngle>-90;vAngle=vAngle-6)
		{
			for(float hAngle=360;hAngle>0;hAngle=hAngle-6)
			{
				// A point at latitude vAngle has height radius*sin(vAngle) and lies on a ring of
				// radius radius*cos(vAngle); the four corners combine the current and next
				// 6-degree steps.
				double xozLength=1f*radius*Math.cos(Math.toRadians(vAngle));
				float x1 = (float) (xozLength*Math.cos(Math.toRadians(hAngle)));
				float z1 = (float) (xozLength*Math.sin(Math.toRadians(hAngle)));
				float y1 = (float) (1f*radius*Math.sin(Math.toRadians(vAngle)));
				
				double xozLength2=1f*radius*Math.cos(Math.toRadians(vAngle-6));
				float x2 = (float) (xozLength2*Math.cos(Math.toRadians(hAngle)));
				float z2 = (float) (xozLength2*Math.sin(Math.toRadians(hAngle)));
				float y2 = (float) (1f*radius*Math.sin(Math.toRadians(vAngle-6)));
				
				double xozLength3=1f*radius*Math.cos(Math.toRadians(vAngle-6));
				float x3 = (float) (xozLength3*Math.cos(Math.toRadians(hAngle-6)));
				float z3 = (float) (xozLength3*Math.sin(Math.toRadians(hAngle-6)));
				float y3 = (float) (1f*radius*Math.sin(Math.toRadians(vAngle-6)));

				double xozLength4=1f*radius*Math.cos(Math.toRadians(vAngle));
				float x4= (float) (xozLength4*Math.cos(Math.toRadians(hAngle-6)));
				float z4 = (float) (xozLength4*Math.sin(Math.toRadians(hAngle-6)));
				float y4 = (float) (1f*radius*Math.sin(Math.toRadians(vAngle)));
				
				// Triangles are (1, 4, 2) and (2, 4, 3), the same corner order that
				// generateTexCoor uses, so every vertex gets its own texture coordinate.
				vDataList.add(x1);
				vDataList.add(y1);
				vDataList.add(z1);				
				
				vDataList.add(x4);
				vDataList.add(y4);
				vDataList.add(z4);

				vDataList.add(x2);
				vDataList.add(y2);
				vDataList.add(z2);
				

				vDataList.add(x2);
				vDataList.add(y2);
				vDataList.add(z2);

				vDataList.add(x4);
				vDataList.add(y4);
				vDataList.add(z4);
				
				vDataList.add(x3);
				vDataList.add(y3);
				vDataList.add(z3);
			}
		}
		// 30 bands * 60 slices * 6 vertices gives 10800 vertices, or 32400 floats.
		vCount=vDataList.size() / 3;//顶点的数量为坐标值数量的1/3，因为一个顶点有3个坐标 
		float[] vertices = new float[vCount * 3];//创建顶点坐标数组
		for(int i=0;i<vDataList.size();i++){//将存储的数据赋给顶点坐标数组
			vertices[i] = vDataList.get(i);
		}
		

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		mVertexBuffer.put(vertices);
		mVertexBuffer.position(0);
      
       // Columns 60 and rows 30 match the two angle loops, giving 10800 coordinate pairs to go
       // with the 10800 vertices.
       float texCoor[] = generateTexCoor(60,30); 
       //创建纹理坐标数据缓冲  
       ByteBuffer mTexCoorByteBuffer = ByteBuffer.allocateDirect(texCoor.length*4);
       mTexCoorByteBuffer.order(ByteOrder.nativeOrder());
       mTexCoorBuffer = mTexCoorByteBuffer.asFloatBuffer();  
       mTexCoorBuffer.put(texCoor);  
       mTexCoorBuffer.position(0);   		
	}

	
    /**
     * Compiles the program and caches its attribute and uniform locations; drawSelf and
     * drawViewport rely on these cached values.
     */
    public void initShader() 
    { 	
    	String  vertex = "attribute vec3 position;\n" +  
    			"attribute mediump vec2 textureCoordinate;\n" +     
    			"varying mediump vec2 coordinate;\n" +     
    			"uniform mat4 transformMatrix;\n" +    			  
    			"void main()\n" +   
    			"{\n" +
    			"   gl_Position = transformMatrix * vec4(position, 1); \n" +
    			"   coordinate = textureCoordinate; \n" +
    			"}\n";
    			
		// The mat3 is column-major, so it computes R = Y + 1.402V, G = Y - 0.34414U - 0.71414V and
		// B = Y + 1.772U, after subtracting 0.5 from U and V to center the chroma.
		String fragment = "precision highp float;\n"+
						"uniform sampler2D SamplerY;\n"+
						"uniform sampler2D SamplerU;\n"+
						"uniform sampler2D SamplerV;\n"+
						"varying highp vec2 coordinate;\n"+
						"void main()\n"+
						"{\n"+
						"    highp vec3 yuv;\n"+
						"    highp vec3 rgb;\n"+
						"    yuv.x = texture2D(SamplerY, coordinate).r;    \n"+
						"    yuv.y = texture2D(SamplerU, coordinate).r-0.5;    \n"+
						"    yuv.z = texture2D(SamplerV, coordinate).r-0.5 ;    \n"+
						"    rgb = mat3(      1,       1,      1,\n"+
						"               \t\t0, \t\t-.34414, 1.772,\n"+
						"               \t\t1.402, \t-.71414, 0) * yuv;    \n"+
						"    gl_FragColor = vec4(rgb, 1);\n"+
						"}\n";    			

    	_Program = VRShaderUtil.createProgram(vertex, fragment);     
    	// Locations are looked up by the names in the shader strings, so renaming a shader
    	// variable means changing it here as well.
    	_positionSlot     = GLES20.glGetAttribLocation (_Program, "position");
    	_texCoordSlot	  = GLES20.glGetAttribLocation (_Program, "textureCoordinate"); 
    	_textureUniformY  = GLES20.glGetUniformLocation(_Program, "SamplerY");  
    	_textureUniformU  = GLES20.glGetUniformLocation(_Program, "SamplerU");   
    	_textureUniformV  = GLES20.glGetUniformLocation(_Program, "SamplerV");  
    	
    	_rotateUniform = GLES20.glGetUniformLocation(_Program, "transformMatrix");

		GLES20.glEnableVertexAttribArray(_positionSlot);
		GLES20.glEnableVertexAttribArray(_texCoordSlot);
		
		// Logs the GL error state left by program creation and lookups.
		QLogUtil.printTag(FILE_NAME, 0, 50, TAG, checkError(" in initShader")); 
		
    }
    
    
	/**
	 * 生成纹理坐标数据
	 * @param bw 列数
	 * @param bh 行数
	 * @return 纹理坐标数据
	 */
	public float[] generateTexCoor(int bw,int bh){
		// Six vertices per cell, each with two floats; for 60 by 30 that is 21600 floats.
		float [] result = new float[bw*bh*6*2];
		float sizew=1f/bw;
		float sizeh=1f/bh;
		int c=0;
		for(int i=0;i<bh;i++){
			for(int j=0;j<bw;j++){
				//每行每列都生成一个矩形
				float s=(1f-j*sizew);
				// t grows with the row, so row 0, latitude 90, is the top of the image.
				float t=i*sizeh;
				
				// Corners are written as (s,t), (s-w,t), (s,t+h), (s,t+h), (s-w,t), (s-w,t+h) to
				// match the vertex order of initVertexData.
				result[c++]=s;
				result[c++]=t;
				
				result[c++]=s-sizew;
				result[c++]=t;
				
				result[c++]=s;
				result[c++]=t+sizeh;
				
				result[c++]=s;
				result[c++]=t+sizeh;
				
				result[c++]=s-sizew;
				result[c++]=t;
				
				result[c++]=s-sizew;
				result[c++]=t+sizeh;
			}
		}
		return result;
	}
}
