/*
 * Runs one pass of a 17-tap Gaussian blur on a texture, along either the x or the y axis. The
 * vertex shader builds 17 sample coordinates spaced by singleStepOffset around each texel, and the
 * fragment shader sums those samples with fixed symmetric weights. The offset is the texel spacing
 * multiplier divided by the frame size on the chosen axis. setWidthAndHeight records that size,
 * and onPreDrawArray recomputes and uploads the offset before each draw. Two instances, one per
 * direction, give a full two-dimensional blur.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class GaussianBlurFilter extends VideoFilter {
	private static final String FILE_NAME = "PixelationFilter.java";
	
	/**
	 * The weights mirror around index 8 and add up to 1.000 (2 × 0.446 + 0.108), so an area of
	 * flat colour keeps its brightness.
	 */
	public static final String GAUSSIAN_BLUR_FRAGMENT_SHADER = "" +
			"uniform sampler2D inputImageTexture;\n" +
			"const int GAUSSIAN_SAMPLES = 17;\n" +
			" varying highp vec2 textureCoordinate;\n" +
			" varying highp vec2 blurCoordinates[GAUSSIAN_SAMPLES];\n" +
			" void main()\n" +
			 " {\n" +
			 "     lowp vec4 sum=vec4(0.0);\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[0])*0.013;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[1])*0.022;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[2])*0.033;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[3])*0.047;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[4])*0.062;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[5])*0.077;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[6])*0.093;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[7])*0.099;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[8])*0.108;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[9])*0.099;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[10])*0.093;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[11])*0.077;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[12])*0.062;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[13])*0.047;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[14])*0.033;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[15])*0.022;\n" +
			 "     sum += texture2D(inputImageTexture, blurCoordinates[16])*0.013;\n" +
			 "     gl_FragColor = sum;\n" +
			 " }";

	/**
	 * Sample i is offset by (i - 8) steps, so indices 0..16 cover -8..+8 steps. For example, with
	 * width 1280 and multiplier 1.0 each step is 1/1280 in texture space, one pixel apart.
	 */
	public static final String GAUSSIAN_BLUR_VERTEX_SHADER = "" +
			"attribute vec4 position;\n" + 
			"attribute vec4 inputTextureCoordinate;\n" +
			"const int GAUSSIAN_SAMPLES = 17;\n" + 
			"uniform vec2 singleStepOffset;\n" + 
			"varying vec2 textureCoordinate;\n" + 
			"varying vec2 blurCoordinates[GAUSSIAN_SAMPLES];\n" + 
			"void main()\n" + 
			"{\n" +
			"\tgl_Position = position;\n" + 
			"\ttextureCoordinate = inputTextureCoordinate.xy;\n" + 
			"\tint multiplier = 0;\n" + 
			"\tvec2 blurStep;\n" + 
			"\tfor (int i = 0; i < GAUSSIAN_SAMPLES; i++)\n" + 
			"\t{\n" +
			"\t\tmultiplier = (i - ((GAUSSIAN_SAMPLES - 1) / 2));\n" + 
			"\t\tblurStep = float(multiplier) * singleStepOffset;\n" + 
			"\t\tblurCoordinates[i] = inputTextureCoordinate.xy + blurStep;\n" +  
			"\t}\n" + 
			"}";
	
	private int mSingleStepOffsetLocation;
	
	/**
	 * Scales the sample spacing in pixels; for example, 2.0 puts samples two pixels apart and
	 * widens the blur.
	 */
	private float mTexelSpacingMultiplier = 1.0f;
	/**
	 * onPreDrawArray divides by this default until setWidthAndHeight replaces it with the real
	 * frame size on the blur axis.
	 */
	private float mSize = 1000.0f;
	
	/**
	 * 0 blurs along x; any other value blurs along y.
	 */
	private int mDirection = 0;
	
	private static final String TAG = "MediaPlayerMgr";
	/**
	 * 
	 * @param param texel spacing multiplier
	 * @param direction 方向, 0为横向, 1为纵向
	 */
	public GaussianBlurFilter(float param, int direction) {
		QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "Set initial param:" + param);
		// With no config chooser, the multiplier passed here stays fixed, because onPreDrawArray
		// only overwrites it when a chooser is present.
		mVRconfigChooser = null;
		mDirection = direction;
		mTexelSpacingMultiplier = param;
		initShader(GAUSSIAN_BLUR_VERTEX_SHADER, GAUSSIAN_BLUR_FRAGMENT_SHADER);
	}
	public GaussianBlurFilter(IVEConfigChooser configChooser, int direction){
		QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "View type:" + configChooser);
		mVRconfigChooser = configChooser;
		mDirection = direction;
		// The multiplier starts at 1.0 but is replaced from the config on every draw.
		initShader(GAUSSIAN_BLUR_VERTEX_SHADER, GAUSSIAN_BLUR_FRAGMENT_SHADER);
	}

	@Override
	public void setWidthAndHeight(int width, int height) {
		super.setWidthAndHeight(width, height);
		if(mDirection == 0){
			// A zero width makes the offset infinite or NaN under float division; no exception is
			// thrown.
			setTexelSize(mTexelSpacingMultiplier / (float) width, 0.0f);
			mSize = (float) width;
		}else{
			setTexelSize(0.0f, mTexelSpacingMultiplier / (float) height);
			mSize = (float) height;
		}
	}
	
	public void setTexelSize(float w, float h) {
		setFloatVec2(mSingleStepOffsetLocation, new float[] {w, h});
	}
	
	@Override
	protected void onPreDrawArray() {
		// Reading the parameter on every frame lets config changes take effect without rebuilding
		// the filter.
		if(mVRconfigChooser != null){
			mTexelSpacingMultiplier = mVRconfigChooser.getVRConfig().getFloatParam();
		}
		if(mDirection == 0){
			setTexelSize(mTexelSpacingMultiplier / mSize, 0.0f);
		}else{
			setTexelSize(0.0f, mTexelSpacingMultiplier / mSize);
		}
	}

	@Override
	protected void onInitialized() {
		super.onInitialized();
		// Resolved once the program exists; setTexelSize writes the step offset to this location.
		mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
				"singleStepOffset");
	}

}
