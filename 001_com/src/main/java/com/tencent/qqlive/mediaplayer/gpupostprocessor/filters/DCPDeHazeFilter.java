/*
 * Restores a hazy frame from a transmission map: the first input's red channel is read as
 * transmission t, and the second input is the original image. Each color channel becomes |(I -
 * airlight)/max(t, 0.1) + airlight|, and alpha is written as 0. airlight starts at 0.85 and is
 * replaced by the chooser's config float before each draw when a chooser is present.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

public class DCPDeHazeFilter extends TwoInputFilter{

	/**
	 * The 0.1 floor caps the gain at 10x. Example: I 0.9, airlight 0.85 and t 0.05 give 0.05/0.1 +
	 * 0.85 = 1.35.
	 */
	public static final String LOOKUP_FRAGMENT_SHADER =" precision highp float;\n"+
            " varying highp vec2 textureCoordinate;\n" +
			" varying highp vec2 textureCoordinate2; // TODO: This is not used\n" +
			" \n" +
			" uniform sampler2D inputImageTexture;\n" +
			" uniform sampler2D inputImageTexture2; // origin image\n" +
            " uniform highp float airlight;\n"+
			" \n" +
			" void main()\n" +
			" {\n" +
			"     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     highp vec2 invertCoord = vec2(textureCoordinate2[0],textureCoordinate2[1]);    " +
            " highp vec4 imgColor = texture2D(inputImageTexture2, invertCoord);\n"+
            "     float tran = textureColor.r;\n"+
            "     float tmin = 0.1;\n"+
            "     float tmax = max(tran,tmin);\n"+
            "     float red = abs((imgColor.r - airlight)/tmax + airlight);"+
            "     float green = abs((imgColor.g - airlight)/tmax + airlight);"+
            "     float blue = abs((imgColor.b - airlight)/tmax + airlight);"+
			"     gl_FragColor = vec4(red,green,blue,0.0);\n" +
			" }";
    private float mAL;
    /**
     * Set in onInitialized; the setFloat call in onPreDrawArray depends on it having run first.
     */
    private int mALLocation;

	public DCPDeHazeFilter(IVEConfigChooser chooser) {
		super(chooser,LOOKUP_FRAGMENT_SHADER);
		setRotation(Rotation.ROTATION_180, true, false);
        mAL = 0.85f;
	}

    @Override
    protected void onPreDrawArray(){
        super.onPreDrawArray();
        if(mVRconfigChooser!=null){
            mAL = mVRconfigChooser.getVRConfig().getFloatParam();
        }
        setFloat(mALLocation,mAL);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        mALLocation = GLES20.glGetUniformLocation(getProgram(), "airlight");
    }

}
