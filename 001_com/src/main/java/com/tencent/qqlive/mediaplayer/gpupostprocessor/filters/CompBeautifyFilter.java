/*
 * Blends three textures into a skin-smoothing output: input 0 is sampled as bilateral, input 1 as
 * origin and input 2 as mask. For each pixel, the mask chooses between the bilateral and origin
 * colors, and smoothDegree then blends that result back toward origin. The strength starts in
 * mval, is written to the chooser's config float when a chooser exists, and is reread from it
 * before every draw.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

public class CompBeautifyFilter extends ThreeInputFilter{
	private static final String FILE_NAME = "CompBeautifyFilter.java";
	/**
	 * Uniform location of smoothDegree; it holds 0 until onInitialized looks it up, so setFloat in
	 * onPreDrawArray depends on that order.
	 */
	private int smooth;
	private static final String TAG = "MediaPlayerMgr";

	/**
	 * mix(a,b,t) is a*(1-t)+b*t, so mask 1 keeps origin and smoothDegree 0 returns origin
	 * unchanged. Example: bilateral 0.5, origin 1.0, mask 0 and smoothDegree 0.8 give 1.0*0.2 +
	 * 0.5*0.8 = 0.6.
	 */
	public static final String BEAUTIFY_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
			"varying highp vec2 textureCoordinate2;\n" +
			"varying highp vec2 textureCoordinate3;\n" +
			"\n" +
            "uniform sampler2D inputImageTexture; \n" +
            "uniform sampler2D inputImageTexture2; \n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "uniform highp float smoothDegree\n" +
            ";precision highp float;\n"+
            "void main()\n" +
            "{\n" +
            "    highp vec4 bilateral = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp vec4 origin = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    highp vec4 mask = texture2D(inputImageTexture3,textureCoordinate3);\n" +
            "    gl_FragColor = mix(origin,mix(bilateral,origin,mask),smoothDegree);\n"
            +"}\n";
	private float mval;

	public CompBeautifyFilter(IVEConfigChooser chooser) {
		super(chooser,BEAUTIFY_FRAGMENT_SHADER);
		setRotation(Rotation.ROTATION_180, true, false,0);
        setRotation(Rotation.ROTATION_180, true, false,1);
        mval = 0.8f;
		if(mVRconfigChooser!=null){
            // Writes the starting strength into the config, whose float is what onPreDrawArray
            // reads back.
            mVRconfigChooser.getVRConfig().setFloatParam(mval,0);
        }
	}


    public CompBeautifyFilter(float val) {
        super(null,BEAUTIFY_FRAGMENT_SHADER);
        setRotation(Rotation.ROTATION_180, true, false,0);
        setRotation(Rotation.ROTATION_180, true, false,1);
        mval = val;
        if(mVRconfigChooser!=null){
            mVRconfigChooser.getVRConfig().setFloatParam(mval,0);
        }
    }

    @Override
    protected void onPreDrawArray(){
        super.onPreDrawArray();
        if(mVRconfigChooser!=null){
            // A config value replaces mval, so the uploaded strength follows changes made through
            // the chooser.
            mval = mVRconfigChooser.getVRConfig().getFloatParam();
        }
        setFloat(smooth,mval);
    }

	@Override
	protected void onInitialized() {
		super.onInitialized();
        smooth = GLES20.glGetUniformLocation(getProgram(), "smoothDegree");
	}

}
