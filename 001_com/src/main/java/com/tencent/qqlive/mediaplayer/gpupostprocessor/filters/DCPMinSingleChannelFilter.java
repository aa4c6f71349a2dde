/*
 * Turns each pixel gray by writing the minimum of its red, green and blue values to all three
 * channels, keeping alpha. The single-pass shader has no uniforms, so the draw hooks are left
 * empty, and the chooser is only logged, never stored.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class DCPMinSingleChannelFilter extends VideoFilter{

	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "GrayScaleFilter.java";
	public static final String NO_FILTER_VERTEX_SHADER = 
			"attribute vec4 position;\n" +
			"attribute vec4 inputTextureCoordinate;\n" +
			" \n" +
			"varying vec2 textureCoordinate;\n" +
			" \n" +
			"void main()\n" +
			"{\n" +
			"    gl_Position = position;\n" +
			"    textureCoordinate = (inputTextureCoordinate).xy;\n" +
			"}";

	/**
	 * Example: (0.7, 0.2, 0.5, 1.0) becomes (0.2, 0.2, 0.2, 1.0).
	 */
	public static final String DCPMAX_FRAGMENT_SHADER = 
			"precision highp float;\n" +
			"\n" +
			"varying vec2 textureCoordinate;\n" +
			"\n" +
			"uniform sampler2D inputImageTexture;\n" +
			"void main()\n" +
			"{\n" +
			"  highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +		
			"  float minColor = min(textureColor.r,textureColor.g);\n" +
			"  minColor = min(minColor,textureColor.b);\n" +
			"\n" +
			"  gl_FragColor = vec4(minColor,minColor,minColor, textureColor.a);\n" +
			"}";
	public DCPMinSingleChannelFilter(IVEConfigChooser chooser) {
		QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "View type:"+chooser);
		initShader(NO_FILTER_VERTEX_SHADER, DCPMAX_FRAGMENT_SHADER);
	}
	@Override
	protected void runAfterDraw(){
	}
	/**
	 * Only records the size; this filter does nothing else with it.
	 */
	@Override
	public void setWidthAndHeight(int screenWidth,int screenHeight){
    	mScreenWidth = screenWidth;
    	mScreenHeight = screenHeight;
	}
	/**
	 * Left empty without calling super, because the shader needs no per-frame values.
	 */
	@Override
	protected void onPreDrawArray() {
	}
	

}
