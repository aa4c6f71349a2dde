/*
 * Draws the front half of a sphere textured from an external OES video texture, with separate
 * texture coordinates per eye so each eye samples one half of a side-by-side frame. The
 * constructor builds positions, two texture-coordinate sets and triangle indices into direct
 * buffers. It then calls initShader, which builds an MD360Program and creates the texture whose id
 * goes to the TexturePrepared listener. render is called per eye with an MD360Director that sets
 * the viewport and receives the program before the indexed draw. An optional
 * VRTextureSphere360Pic, created only for a 3D_MODE config with a file name, is drawn after the
 * sphere.
 */
package com.tencent.qqlive.mediaplayer.vr.objects;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.render.VRTextureRender;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Director;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Program;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class VRTextureSphere180 implements IVRSphere {
	private static final int NUMBER_OF_SLICES=60;
	private static final String FILE_NAME ="VRTextureSphere180.java";
	private static final String TAG = "MediaPlayerMgr";
	private int mTextureID;

	
	private boolean initied = false;

	private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

	/**
	 * Positions, three floats each, in the order generateSphere writes them: row by row from the
	 * top, left to right within a row.
	 */
	FloatBuffer mVertexBuffer;//顶点坐标数据缓冲
	FloatBuffer       mTexCoorBuffer;//纹理坐标数据缓冲
	/**
	 * mTexCoorBuffer holds u in [0.5,1] and is used for any eye other than 1; mTexCoorBufferRight
	 * holds u in [0,0.5] and is used for eye 1.
	 */
	FloatBuffer       mTexCoorBufferRight;//纹理坐标数据缓冲
	ShortBuffer       mIndicesBuffer;//顶点索引数据缓冲
	/**
	 * Count passed to glDrawElements; generateSphere sets it to the full length of its indices
	 * array.
	 */
	int   mIndicesNum;//顶点索引数据的数量
	
	private VRTextureRender.TexturePrepared mPreparedListener;
	private IVRConfigChooser mVRconfigChooser;
	private MD360Program mProgram; // Shader
	private VRTextureSphere360Pic mBgTextureSphere;
	/**
	 * Overlay drawn after the sphere in render; null unless the 3D_MODE condition in the second
	 * constructor holds.
	 */
	private VRTextureSphere360Pic mSpherePicture;
	/**
	 * Ignores radius (18 is used) and uses 80 slices.
	 */
	public VRTextureSphere180(float radius, VRTextureRender.TexturePrepared texturePrepared){
		QLogUtil.printTag(FILE_NAME, 0, 50,TAG, "VRTextureSphere Construct, " +texturePrepared);
		mPreparedListener = texturePrepared;
		generateSphere(18.0f, 80, 80);
		initied = false;
		mProgram = new MD360Program(0);
		initShader();
	}
	
	public VRTextureSphere180(float radius, VRTextureRender.TexturePrepared texturePrepared, IVRConfigChooser vrconfigchooser){
		QLogUtil.printTag(FILE_NAME, 0, 50,TAG, "VRTextureSphere Construct, " +texturePrepared + "View type:" + vrconfigchooser);
		mPreparedListener = texturePrepared;
		// A 60 by 60 grid gives 61 rows of 31 vertices, since only the front half of each row is
		// generated.
		generateSphere(18.0f, NUMBER_OF_SLICES, NUMBER_OF_SLICES);
		initied = false;
		mVRconfigChooser = vrconfigchooser;
		mProgram = new MD360Program(0);
		initShader();
		// Every link of the config chain is null-checked; VR_MODE must equal 3D_MODE and FILE_NAME
		// must be non-empty before the picture sphere is created.
		if(vrconfigchooser != null && vrconfigchooser.getVRConfig() != null  
				&& vrconfigchooser.getVRConfig().getVRConfigMap() != null
				&& vrconfigchooser.getVRConfig().getVRConfigMap().containsKey("VR_MODE")
				&& vrconfigchooser.getVRConfig().getVRConfigMap().get("VR_MODE").equals("3D_MODE")
				&& !TextUtils.isEmpty(vrconfigchooser.getVRConfig().getVRConfigMap().get("FILE_NAME")))
		{
			// draw spherepic
			this.mSpherePicture = new VRTextureSphere360Pic(1.0f, mPreparedListener,vrconfigchooser);
		}
		else
		{
			this.mSpherePicture = null;
		}
	}
	
	@Override
	public void reset()
	{
		initied = false;
	}

	public void initShader()
	{
		if(!initied)
		{
			initied = true;
	        // Built with the application context; initShader makes GL calls, so it needs a current
	        // GL context on this thread.
	        mProgram.build(TencentVideo.getApplicationContext());
	        
	        
	        //生成外部纹理
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			mTextureID = textures[0];
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureID);
			checkError("glBindTexture");
			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// External OES textures accept only CLAMP_TO_EDGE wrapping.
			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE); 
			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE); 
			checkError("glTexParameterf");

			if(mPreparedListener != null)
				mPreparedListener.onPrepared(mTextureID);
		}
	}
	
	
	
	 private String checkError(String op)
	 {
	        int error = GLES20.glGetError();
	        String text;
	        switch (error) {
			case GLES20.GL_NO_ERROR:
				text = "Render No ERROR in ";
				break;
			case GLES20.GL_INVALID_ENUM:
				text = "Render ERROR INVALID_ENUM in ";
				break;
			case GLES20.GL_INVALID_VALUE:
				text = "Render ERROR INVALID_VALUE in ";
				break;
			case GLES20.GL_INVALID_OPERATION:
				text = "Render ERROR INVALID_OPERATION in ";
				break;
			case GLES20.GL_OUT_OF_MEMORY:
				text = "Render ERROR OUT_OF_MEMORY in ";
				break;
			default:
				text = "Unknown ERROR in ";
				break;
			}
	        QLogUtil.printTag(FILE_NAME, 0, 50,TAG, text + op);
	        return text + op;
	    }
	 
	 /**
	  * Enables depth test and alpha blending for this draw and disables both at the end, so that
	  * state does not carry into later drawing.
	  */
	 @Override
	 public void render(MD360Director director,  int width ,int height , int eye)
	 {
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			// blend state
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			director.updateViewport(width, height);

			mProgram.use();

			int positionHandle = mProgram.getPositionHandle();
			// Stride 0 means tightly packed data: three floats per position and two per texture
			// coordinate.
			GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glEnableVertexAttribArray(positionHandle);

			int textureCoordinateHandle = mProgram.getTextureCoordinateHandle();
			// each eye samples its own half of the side-by-side frame
			if(eye == 1)
			{
				GLES20.glVertexAttribPointer(textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoorBufferRight);
			}
			else
			{
				GLES20.glVertexAttribPointer(textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoorBuffer);
			}
			GLES20.glEnableVertexAttribArray(textureCoordinateHandle);

			// director.shot receives the program after it is in use and before the draw.
			director.shot(mProgram);

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureID);
			checkError("glBindTexture  OES");
			// Indices are unsigned shorts, so no vertex index may exceed 65535.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndicesNum, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			// The picture sphere is drawn after the video sphere, with depth test and blending
			// still enabled.
			if(mSpherePicture != null)
				mSpherePicture.render( director, width , height , eye);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			 // blend state
			GLES20.glDisable(GLES20.GL_BLEND);
	}
	
	/**
	 * Does nothing; render receives the width and height it needs on each call.
	 */
	@Override
	public void setWidthAndHeight(int width, int height) {
		 
	}

	/**
	 * Row i runs from 0 to dimens with polar angle pi*i/dimens, and cy equals cos of that angle,
	 * giving y=r at i=0 and y=-r at i=dimens. Column j runs from width/4 to 3*width/4 inclusive
	 * with angle 2*pi*j/width, covering 90 to 270 degrees, where cos is at most 0, so every x is
	 * at most 0.
	 */
	private void generateSphere(float r, int dimens, int width)
	{
	    float tu = 1.0f / dimens;
	    float tv = 1.0f / width;

	    // Arrays are sized for a full (dimens+1)*(width+1) grid, but only (dimens+1)*(width/2+1)
	    // vertices and dimens*(width/2)*6 indices are written, and the rest stay zero.
	    int vertexCount = ((dimens + 1) * (width + 1));

	    float[] positions = new float[vertexCount * 3];
	    float[] norms = new float[vertexCount * 2];
	    float[] texcoors = new float[vertexCount * 2];
	    short[] indices = new short[vertexCount * 6];

	    int index = 0;

	    // only the front half of the sphere is generated
	    for (int i = 0; i < dimens + 1; i++)
	    {
	    	for (int j = width / 4; j < (width * 3 / 4) + 1; j++)
	        {
	            float cx = (float)(Math.cos((float)Math.PI * 2.0f * j * tv) * Math.sin((float)Math.PI * i * tu));
	            float cy =  -(float)Math.sin(-(float)Math.PI / 2 + (float)Math.PI * i * tu);
	            float cz = (float)(Math.sin((float)Math.PI * 2.0f * j * tv) * Math.sin((float)Math.PI * i * tu));
	            float xPos = cx * r;
	            float yPos = cy * r;
	            float zPos = cz * r;

	            if(j < width / 4 || j > (width * 3 / 4))
	            {
	            	norms[index/3 * 2] = 0.5f;
	            	texcoors[index/3 * 2] = 0.0f;
		            norms[index/3 * 2 + 1] = 0.5f;
		            texcoors[index/3 * 2 + 1] = 0.0f;
	            }
	            else
	            {
	            	// For width 60: j=15 gives u 0.5 here and 0 in texcoors, and j=45 gives 1.0
	            	// and 0.5. v is i/dimens in both, from 0 at the top to 1 at the bottom.
	            	norms[index/3 * 2] = (j - width / 4) * tv + 0.5f;
	            	texcoors[index/3 * 2] = (j - width / 4) * tv;
		            norms[index/3 * 2 + 1] = i * tu;
		            texcoors[index/3 * 2 + 1] = i * tu;
	            }
	       
	            positions[index++] = xPos;
	            positions[index++] = yPos;
	            positions[index++] = zPos;
	            
	        }
	    }


        index = 0;
        // rowSize equals the number of columns written per row above, so vertex (i, j) sits at
        // i*rowSize + j, with j counted from width/4.
        int rowSize = width / 2 + 1;

        for (int i = 0; i < dimens; i++)
        {
        	// j stops before width/2, so j+1 stays within the same row.
        	for (int j = 0; j < (width / 2); j++)
            {
                // Short indices cap at 32767. With 60×60 the largest index is 60*31+30 = 1890.
                indices[index++] = (short)(i * rowSize + j);
                // Each cell becomes triangles (top-left, bottom-left, top-right) and (top-right,
                // bottom-left, bottom-right).
                indices[index++] = (short)((i + 1) * rowSize + j);
                indices[index++] = (short)(i * rowSize + (j + 1));
                
                indices[index++] = (short)(i * rowSize + (j + 1));
                indices[index++] = (short)((i + 1) * rowSize + j);
                indices[index++] = (short)((i + 1) * rowSize + (j + 1));
            }
        }

        // Direct buffers in native byte order let GL read the arrays as floats, at 4 bytes each.
        ByteBuffer vbb = ByteBuffer.allocateDirect(positions.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(positions);
        mVertexBuffer.position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(norms.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexCoorBuffer = tbb.asFloatBuffer();
        mTexCoorBuffer.put(norms);
        mTexCoorBuffer.position(0);
        
        ByteBuffer tbbRight = ByteBuffer.allocateDirect(texcoors.length * 4);
        tbbRight.order(ByteOrder.nativeOrder());
        mTexCoorBufferRight = tbbRight.asFloatBuffer();
        mTexCoorBufferRight.put(texcoors);
        mTexCoorBufferRight.position(0);
        
        // Two bytes per short index.
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndicesBuffer = ibb.asShortBuffer();
        mIndicesBuffer.put(indices);
        mIndicesBuffer.position(0);
        
        mIndicesNum = indices.length;
	}
}
