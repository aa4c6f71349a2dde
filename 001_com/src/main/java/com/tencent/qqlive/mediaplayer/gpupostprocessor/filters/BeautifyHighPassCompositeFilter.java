/*
 * Mixes the original frame with its tone-curved copy under a mask, scaled by smoothDegree. It
 * serves as the composite step of BeautifyHighPassFilterGroup. The degree comes from the shared
 * config's float parameter on each draw when built with a chooser, or stays at the float
 * constructor's value.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

public class BeautifyHighPassCompositeFilter extends ThreeInputFilter {

    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "BeautifyHighPassCompositeFilter.java";

    private int smooth;
    private float mval;

    /**
     * Examples of the blend: with degree 1 and mask.b 0 the output is the tone-curved pixel, and
     * with mask.b 1 it is the original. Degree 0.5 with mask.b 0 gives their midpoint.
     */
    public static final String BEAUTIFY_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "varying highp vec2 textureCoordinate3;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture; \n" +
            "uniform sampler2D inputImageTexture2; \n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "uniform highp float smoothDegree\n" +
            ";precision lowp float;\n" +
            "void main() {\n" +
            "    lowp vec4 mask= texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 image= texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    lowp vec4 toneCurvedImage = texture2D(inputImageTexture3, textureCoordinate3);\n" +
            "    gl_FragColor = mix(image,mix(image,toneCurvedImage,1.0 - mask.b),smoothDegree);\n" +
            "}";

    public BeautifyHighPassCompositeFilter(IVEConfigChooser chooser) {
        super(chooser, BEAUTIFY_FRAGMENT_SHADER);
        mVRconfigChooser = chooser;
        // Writes 1.0 into the shared float parameter, which every reader of that config then sees
        // until it is set again. chooser must not be null here.
        mVRconfigChooser.getVRConfig().setFloatParam(1.0f, 0);

        setRotation(Rotation.ROTATION_180,true,  true, 0);
        setRotation(Rotation.ROTATION_180,true,  true, 1);
    }

    public BeautifyHighPassCompositeFilter(float val) {
        super(null, BEAUTIFY_FRAGMENT_SHADER);
        mVRconfigChooser = null;
        mval = val;

        setRotation(Rotation.ROTATION_180,true,  true, 0);
        setRotation(Rotation.ROTATION_180,true,  true, 1);
    }

    @Override
    protected void onPreDrawArray() {
        super.onPreDrawArray();
        if (mVRconfigChooser != null) {
            mval = mVRconfigChooser.getVRConfig().getFloatParam();
        }
        setFloat(smooth, mval);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        smooth = GLES20.glGetUniformLocation(getProgram(), "smoothDegree");
    }
}
