/*
 * Smooths skin by blending a bilateral-filtered texture with the original frame, only where a
 * pixel passes a colour test, then lifts every channel with a logarithmic curve. The blend
 * strength is the smoothDegree uniform. It is read from the shared config's float parameter on
 * each draw when a chooser is present, and otherwise stays at 0.1. onInitialized looks up that
 * uniform's location.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

@Deprecated
public class BeautifyFilter extends ThreeInputFilter {

    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "BeautifyFilter.java";

    /**
     * Holds the uniform location of smoothDegree, not a smoothing amount.
     */
    private int smooth;
    private float mval;

    /**
     * A pixel counts as skin only if the third texture's red is below 0.2 and the original pixel's
     * Cb lies in 80–120 and Cr in 133–173, both on a 0–255 scale. With smoothDegree 0.1 the result
     * is 90% original and 10% bilateral. The curve log(1+0.2x)/log(1.2) keeps 0 and 1 fixed and
     * maps 0.5 to about 0.52.
     */
    public static final String BEAUTIFY_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "varying highp vec2 textureCoordinate3;\n" +
            "varying highp vec2 textureCoordinate4;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture; \n" +
            "uniform sampler2D inputImageTexture2; \n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "uniform sampler2D inputImageTexture4;\n" +
            "uniform highp float smoothDegree\n" +
            ";precision lowp float;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 bilateral = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 origin = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    vec4 canny = texture2D(inputImageTexture3,textureCoordinate3);\n" +
            "    vec4 ellipse = texture2D(inputImageTexture4,textureCoordinate4);\n" +
            "    vec4 smooth;\n" +
            "    float r = origin.r;\n" +
            "    float g = origin.g; \n" +
            "    float b = origin.b;\n" +
            "    vec4 mask;\n" +
            "   float y =(0.299*r+0.587*g+0.114*b)*255.0;\n" +
            "   float cb=(-0.168935*r-0.331665*g+0.50059*b)*255.0+128.0;\n" +
            "   float cr =(0.499813*r-0.418531*g-0.081282*b)*255.0+128.0;\n" +
            "    if(canny.r < 0.2 && cb >= 80.0 && cb <= 120.0 && cr >= 133.0 && cr <= 173.0){\n" +
            "       smooth = (1.0 - smoothDegree) * (origin - bilateral) + bilateral;\n" +
            "       mask = vec4(0.0,0.0,0.0,1.0);\n" +
            "    }\n" +
            "    else {\n" +
            "        smooth = origin;\n" +
            "        mask = origin;\n" +
            "    }\n" +
            "    smooth.r = log(1.0 + 0.2 * smooth.r)/log(1.2);\n" +
            "    smooth.g = log(1.0 + 0.2 * smooth.g)/log(1.2);\n" +
            "    smooth.b = log(1.0 + 0.2 * smooth.b)/log(1.2);\n" +
            "    gl_FragColor = smooth;\n" +
            "}\n";

    public BeautifyFilter(IVEConfigChooser configChooser){
        super(configChooser, BEAUTIFY_FRAGMENT_SHADER);
        setRotation(Rotation.ROTATION_180,true,  false);
        mval = 0.1f;
    }

    @Override
    protected void onPreDrawArray() {
        super.onPreDrawArray();
        if (mVRconfigChooser != null) {
            // Each draw overwrites the 0.1 default with the config value.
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
