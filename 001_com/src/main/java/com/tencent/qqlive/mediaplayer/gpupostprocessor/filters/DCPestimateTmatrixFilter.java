/*
 * Estimates a transmission map from one channel: each pixel's red value r gives t = max(0, 1 -
 * 0.75 * r / airlight), which is copied into red, green and blue while the input's alpha is kept.
 * The result has the layout DCPDeHazeFilter samples, since that filter reads transmission from
 * red. airlight's location is looked up in onInitialized, and the value is uploaded before every
 * draw, taken from the chooser's float when a chooser is set.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class DCPestimateTmatrixFilter extends VideoFilter{

	private static final String TAG = "MediaPlayerMgr";
	/**
	 * Fallback airlight, used as-is when the chooser is null.
	 */
	private float mAL;
	private int mALLocation;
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
	 * Example: r 0.6 with airlight 0.85 gives 1 - 0.75*0.706 = 0.47; any r at or above
	 * airlight/0.75 clamps to 0.
	 */
	public static final String DCPT_FRAGMENT_SHADER = 
			"precision highp float;\n" +
			"\n" +
			"varying vec2 textureCoordinate;\n" +
			"\n" +
            " uniform highp float airlight;\n"+
			"uniform sampler2D inputImageTexture;\n" +
			"void main()\n" +
			"{\n" +
			"  highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +		
			"  float minColor =textureColor.r;\n" +
			"  float w = 0.75;\n"+
			"  float tcolor = (1.0 - w * minColor/airlight);\n" +
			"  tcolor = max(0.0,tcolor);\n" +
			"\n" +
			"  gl_FragColor = vec4(tcolor,tcolor,tcolor, textureColor.a);\n" +
			"}";
	/**
	 * The chooser is logged here and stored in mVRconfigChooser, so the config value is read
	 * before each draw.
	 */
	public DCPestimateTmatrixFilter(IVEConfigChooser chooser) {
		QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "View type:"+chooser);
		mVRconfigChooser = chooser;
		initShader(NO_FILTER_VERTEX_SHADER, DCPT_FRAGMENT_SHADER);
		mAL = 0.85f;
	}
	@Override
	protected void runAfterDraw(){
	}
	@Override
	public void setWidthAndHeight(int screenWidth,int screenHeight){
    	mScreenWidth = screenWidth;
    	mScreenHeight = screenHeight;
	}

    @Override
    protected void onInitialized() {
    	super.onInitialized();
		mALLocation = GLES20.glGetUniformLocation(getProgram(), "airlight");
    }
    
	@Override
	protected void onPreDrawArray() {
		super.onPreDrawArray();
        // The config float, when present, replaces mAL, so the stored value follows the chooser.
        if(mVRconfigChooser!=null){
        	mAL = mVRconfigChooser.getVRConfig().getFloatParam();
        }
        setFloat(mALLocation,mAL);
	}
}
