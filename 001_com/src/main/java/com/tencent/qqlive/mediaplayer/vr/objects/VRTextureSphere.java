/*
 * Builds a textured sphere for VR video and draws it with OpenGL ES 2.0, sampling an external OES
 * texture whose id is handed to a TexturePrepared listener. Construction computes triangle-list
 * vertices and matching texture coordinates into direct buffers. It then calls initShader, which
 * compiles the program, looks up attribute and uniform locations and creates the texture on the
 * calling thread's current GL context. Each frame, drawSelf picks one full-screen viewport or two
 * side-by-side viewports from the config chooser's vision type, and drawViewport binds the
 * texture, uploads the two matrices from MatrixTools and draws every vertex. The initied flag
 * links reset, initShader and drawSelf: after reset nothing draws until initShader runs again.
 */
package com.tencent.qqlive.mediaplayer.vr.objects;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.render.VRTextureRender;
import com.tencent.qqlive.mediaplayer.vr.tools.MatrixTools;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.tools.VRShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class VRTextureSphere {
	private static final int NUMBER_OF_SLICES=60;
	private static final String FILE_NAME ="VRTextureSphere.java";
	private static final String TAG = "MediaPlayerMgr";
	/**
	 * The vertex shader multiplies each position by transformMatrix and passes the texture
	 * coordinate through stMatrix, keeping only xy for the fragment stage.
	 */
	private static final String vertex = "" +
	        "attribute vec3 position;\n" +
	        "attribute mediump vec4 textureCoordinate;\n" +
	        "varying mediump vec2 coordinate;\n" +
	        "uniform mat4 transformMatrix;\n" +
	        "uniform mat4 stMatrix;"+
	        "void main()\n" +
	        "{\n" +
	        "   gl_Position = transformMatrix * vec4(position, 1);\n" +
	        "   coordinate = (stMatrix * textureCoordinate).xy;\n" +
	        "}\n";
	private int mTextureID;

	/**
	 * samplerExternalOES needs the GL_OES_EGL_image_external extension required on the first line,
	 * and the texture bound for it must use the external target, not GL_TEXTURE_2D.
	 */
	private static final String fragment = ""+
	        "#extension GL_OES_EGL_image_external : require\n"+
	        "precision highp float;\n" +
	        "varying highp vec2 coordinate;\n" +
	        "uniform samplerExternalOES sTexture;\n" +
	        "void main()\n" +
	        "{\n" +
	         "    gl_FragColor = texture2D(sTexture, coordinate);\n" +
	        "}\n";
	
	//------------------------------------------------------------------------------| Member-variable
		
	private int _Program;
	/**
	 * Attribute and uniform locations looked up from _Program in initShader; they belong to that
	 * program and are refreshed each time initShader builds a new one.
	 */
	private int _position;
	/**
	 * _binoViewPortW is half of _screenWidth, the width given to each eye in side-by-side mode.
	 */
	private int _screenWidth,_binoViewPortW;
	private int _screenHeight;
	private int _textureCoordinate;
	private int _transformMatrix;
	private int _stMatrix;

	/**
	 * Set once initShader has built the program and texture and cleared by reset; drawSelf draws
	 * nothing while it is false.
	 */
	private boolean initied = false;

	/**
	 * Texture target enum of the OES_EGL_image_external extension, which GLES20 does not define as
	 * a constant.
	 */
	private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

	private final float PI = 3.1415927f;
	 /**
	  * Number of vertices in mVertexBuffer, three floats each; initVertexData sets it to 10800 and
	  * glDrawArrays uses it as the draw count.
	  */
	 int vCount=0;
	FloatBuffer mVertexBuffer;//顶点坐标数据缓冲
	FloatBuffer       mTexCoorBuffer;//纹理坐标数据缓冲
	
	private VRTextureRender.TexturePrepared mPreparedListener;
	private IVRConfigChooser mVRconfigChooser;
	/**
	 * initShader runs GL calls, so this must be called on a thread with a current GL context. This
	 * form leaves mVRconfigChooser null, and drawSelf returns early while it is null.
	 */
	public VRTextureSphere(float radius, VRTextureRender.TexturePrepared texturePrepared){
		QLogUtil.printTag(FILE_NAME, 0, 50,TAG, "VRTextureSphere Construct, " +texturePrepared);
		mPreparedListener = texturePrepared;
		initVertexData(radius);
		initied = false;
		initShader();
	}
	
	public VRTextureSphere(float radius, VRTextureRender.TexturePrepared texturePrepared, IVRConfigChooser vrconfigchooser){
		QLogUtil.printTag(FILE_NAME, 0, 50,TAG, "VRTextureSphere Construct, " +texturePrepared + "View type:" + vrconfigchooser);
		mPreparedListener = texturePrepared;
		initVertexData(radius);
		initied = false;
		initShader();
		// The chooser is stored after initShader, which does not read it.
		mVRconfigChooser = vrconfigchooser;
	}
	
	public void setWidthAndHeight(int width, int height)
	{
		_screenWidth = width;
		_screenHeight = height;
		// Integer division: a width of 1921 gives 960 per eye.
		_binoViewPortW = _screenWidth/2;
	}
	
	public void reset()
	{
		// Makes the next initShader call build a new program and texture and notify the listener
		// again; drawSelf skips drawing until then.
		initied = false;
	}
	
	public void drawViewport()
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
		GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);

		//绑定外部扩展纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Bound on unit 0; the sTexture sampler uniform is never set, so it keeps its default unit
		// 0.
		GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureID);
		checkError("glBindTexture  OES");
		
		GLES20.glUniformMatrix4fv(_transformMatrix, 1, false, MatrixTools.getFinalMatrix(), 0);
		checkError("glUniformMatrix, transformMatrix");
		
		GLES20.glUniformMatrix4fv(_stMatrix, 1, false, MatrixTools.getSTMatrix(), 0);
		checkError("glUniformMatrix, stMatrix");
		
		// A 12-byte stride is three floats per position, and 8 bytes is two floats per texture
		// coordinate; both buffers were rewound to position 0, where the client pointer starts
		// reading.
		GLES20.glVertexAttribPointer(_position, 3, GLES20.GL_FLOAT, false, 3*4, mVertexBuffer);
        checkError("glVertexAttribPointer, _position");
        GLES20.glVertexAttribPointer(_textureCoordinate, 2, GLES20.GL_FLOAT, false, 2*4, mTexCoorBuffer);
        checkError("glVertexAttribPointer, _textureCoordinate");
        
        GLES20.glEnableVertexAttribArray(_position);
        GLES20.glEnableVertexAttribArray(_textureCoordinate);
		
        // Draws vCount vertices as independent triangles, 3600 triangles for the 10800 vertices
        // built by initVertexData.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vCount);	
	}
	
	public void drawSelf()
	{
		// Skips the frame until initShader has run, setWidthAndHeight has given a positive size
		// and a config chooser exists.
		if(!initied || _screenWidth<=0 || _screenHeight <=0 || mVRconfigChooser ==null
				)
			return;
		// Vision type 1 draws one full-screen view, 2 draws the same scene twice side by side, and
		// any other value falls back to full screen.
		switch (this.mVRconfigChooser.getVRConfig().getVrVisonType()) {
		case 1:
			// draw full viewport
			GLES20.glViewport(0, 0, _screenWidth, _screenHeight);
			drawViewport();
			break;
		case 2:
			// draw left viewport
			GLES20.glViewport(0, 0, _binoViewPortW, _screenHeight);
			// Scissor keeps each glClear inside drawViewport from wiping the other eye. It is
			// disabled after the right eye, so later full-screen drawing is not clipped.
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			GLES20.glScissor(0, 0, _binoViewPortW,_screenHeight);
			drawViewport();
			
			// draw right viewport
			GLES20.glViewport(_binoViewPortW, 0, _binoViewPortW, _screenHeight);
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			GLES20.glScissor(_binoViewPortW, 0, _binoViewPortW,_screenHeight);
			drawViewport();
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
			break;
		default:
			GLES20.glViewport(0, 0, _screenWidth, _screenHeight);
			drawViewport();
			break;
	} //end switch
	}
	public void initShader()
	{
		if(!initied)
		{
			initied = true;
			
	        // VRShaderUtil compiles and links both sources; the program is made current so the
	        // later glUniform calls in drawViewport apply to it.
	        _Program = VRShaderUtil.createProgram(vertex, fragment);
	        
	        GLES20.glUseProgram(_Program);
	        checkError("glUseProgram");
	        
			_position = GLES20.glGetAttribLocation(_Program, "position");
	        _textureCoordinate =GLES20.glGetAttribLocation(_Program, "textureCoordinate");
	        
	        _transformMatrix = GLES20.glGetUniformLocation(_Program, "transformMatrix");
	        _stMatrix = GLES20.glGetUniformLocation(_Program, "stMatrix");
	        
	        checkError("getParams");
	        
	        //生成外部纹理
			int[] textures = new int[1];
			// Creates the external texture whose id is passed to the listener at the end of this
			// block.
			GLES20.glGenTextures(1, textures, 0);
			mTextureID = textures[0];
			GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mTextureID);
			checkError("glBindTexture");
			// Nearest filtering when minifying, linear when magnifying.
			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			checkError("glTexParameterf");
			
			GLES20.glEnableVertexAttribArray(_position);
			checkError("glEnableVertex _position");
			GLES20.glEnableVertexAttribArray(_textureCoordinate);
			checkError("glEnableVertex _textureCoordinate");
			
			// The listener is notified on every build, including each build after reset, each time
			// with the newly generated texture id.
			if(mPreparedListener != null)
				mPreparedListener.onPrepared(mTextureID);
		}
	}
	
	
	
	 /**
	  * Reads and clears one pending GL error flag, then logs the matching text with the step name,
	  * even when there is no error.
	  */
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
	  * Walks the sphere in 6-degree latitude bands from +90 to -90 (30 bands) and 6-degree
	  * longitude steps from 360 down to 6 (60 steps), with two triangles per quad, so 30*60*6 =
	  * 10800 vertices. y comes from the sine of latitude; x and z come from the cosine of latitude
	  * times the cosine and sine of longitude.
	  */
	 public void initVertexData(float radius)
	 {
		 ArrayList<Float> alVertix = new ArrayList<Float>();
		 float angleLatitudeDelta = 6.0f;//每组点的纬度差
		 int longitudeStartAngle = 360;//开始经度
		 int longitudeAngleDelta = 6;//每组圆点的经度差
		 float radiusTop = 1.0f*radius;//球的半径,上圆环
		 float radiusBottom = 1.0f*radius;//球的半径,下圆环
		 float startAngleTop;//上圆环原始角度
		 float startAngleBottom;//下圆环原始角度
		 //外层循环控制纵向上移的角度,从上到下循环切片
		 for(startAngleTop=90;startAngleTop>-90;startAngleTop-=angleLatitudeDelta){
			 startAngleBottom=startAngleTop-angleLatitudeDelta;//计算下圆环起始角度
			 //内层循环遍历当前圆环上所有的散列点
			 for(int angleCircle=longitudeStartAngle;angleCircle>0;angleCircle-=longitudeAngleDelta){
				 
				 //1 按照经纬度求出当前四边形四个顶点的坐标
				 float x11=(float)(radiusTop*Math.cos(Math.toRadians(startAngleTop))*Math.cos(Math.toRadians(angleCircle)));
				 float z11=(float)(radiusTop*Math.cos(Math.toRadians(startAngleTop))*Math.sin(Math.toRadians(angleCircle)));
				 float y11=(float)(radius*Math.sin(Math.toRadians(startAngleTop)));
				 float x21=(float)(radiusBottom*Math.cos(Math.toRadians(startAngleBottom))*Math.cos(Math.toRadians(angleCircle)));
				 float z21=(float)(radiusBottom*Math.cos(Math.toRadians(startAngleBottom))*Math.sin(Math.toRadians(angleCircle)));
				 float y21=(float)(radius*Math.sin(Math.toRadians(startAngleBottom)));
				 
				 float x12=(float)(radiusTop*Math.cos(Math.toRadians(startAngleTop))*Math.cos(Math.toRadians(angleCircle-longitudeAngleDelta)));
				 float z12=(float)(radiusTop*Math.cos(Math.toRadians(startAngleTop))*Math.sin(Math.toRadians(angleCircle-longitudeAngleDelta)));
				 float y12=(float)(radius*Math.sin(Math.toRadians(startAngleTop)));
				 float x22=(float)(radiusBottom*Math.cos(Math.toRadians(startAngleBottom))*Math.cos(Math.toRadians(angleCircle-longitudeAngleDelta)));
				 float z22=(float)(radiusBottom*Math.cos(Math.toRadians(startAngleBottom))*Math.sin(Math.toRadians(angleCircle-longitudeAngleDelta)));
				 float y22=(float)(radius*Math.sin(Math.toRadians(startAngleBottom)));
				 
				 //2 把各个顶点坐标压入数组中
				 alVertix.add(x11);
				 alVertix.add(y11);
				 alVertix.add(z11);
				 alVertix.add(x12);
				 alVertix.add(y12);
				 alVertix.add(z12);
				 alVertix.add(x21);
				 alVertix.add(y21);
				 alVertix.add(z21); 
				 
				 alVertix.add(x21);
				 alVertix.add(y21);
				 alVertix.add(z21); 
				 alVertix.add(x12);
				 alVertix.add(y12);
				 alVertix.add(z12); 
				 alVertix.add(x22);
				 alVertix.add(y22);
				 alVertix.add(z22); 
			 }
		 }
		vCount = alVertix.size()/3;
		float[] vertexDataArray = new float[vCount * 3];

		for (int k = 0; k < alVertix.size(); k++)
            vertexDataArray[k] = alVertix.get(k);
		// allocateDirect in native byte order gives memory GL can read directly as floats, at 4
		// bytes per float.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertexDataArray.length*4);//一个float为4个字数
		 
		vbb.order(ByteOrder.nativeOrder());//设置缓冲区以本地硬件结构获得字节顺序
		 
		mVertexBuffer = vbb.asFloatBuffer();//转换为float型缓冲
		mVertexBuffer.put(vertexDataArray);
		mVertexBuffer.position(0);//设置初识绘制位置

		// 60 by 30 cells match the 60 longitude steps and 30 bands above, so the 10800 texture
		// pairs line up one to one with the vertices.
		float[] textureVertices = generateTexCoor(NUMBER_OF_SLICES, (int) (NUMBER_OF_SLICES / 2f));
		ByteBuffer mTextureVerticesBuffer = ByteBuffer.allocateDirect(textureVertices.length * 4);
		mTextureVerticesBuffer.order(ByteOrder.nativeOrder());
		mTexCoorBuffer = mTextureVerticesBuffer.asFloatBuffer();
		mTexCoorBuffer.put(textureVertices);
		mTexCoorBuffer.position(0);
	}
	 
	 /**
	  * Splits the unit texture square into bw columns and bh rows and emits six (s,t) pairs per
	  * cell in the same corner order as the sphere quads: (s,t),(s+w,t),(s,t+h), then
	  * (s,t+h),(s+w,t),(s+w,t+h). Row i maps to band i from the top, and column j to the j-th
	  * longitude step. With bw=60 and bh=30 each cell is 1/60 by 1/30 and the array holds 21600
	  * floats.
	  */
	 public float[] generateTexCoor(int bw, int bh) {
	        float[] result = new float[bw * bh * 6 * 2];
	        float sizew = 1.0f / bw;
	        float sizeh = 1.0f / bh;
	        int c = 0;
	        for (int i = 0; i < bh; i++) {
	            for (int j = 0; j < bw; j++) {
	                float s = j * sizew;
	                float t = i * sizeh;

	                result[c++] = s;
	                result[c++] = t;

	                result[c++] = s + sizew;
	                result[c++] = t;

	                result[c++] = s;
	                result[c++] = t + sizeh;

	                result[c++] = s;
	                result[c++] = t + sizeh;

	                result[c++] = s + sizew;
	                result[c++] = t;

	                result[c++] = s + sizew;
	                result[c++] = t + sizeh;
	            }
	        }
	        return result;
	    }
}
