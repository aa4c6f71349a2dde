/*
 * Generates a color-vision-deficiency correction shader at construction time and compiles it once.
 * The chosen type, taken from the chooser's config or from a string, selects three GLSL fragments
 * that configShader splices into a fixed template. In that template, RGB is converted to LMS, one
 * LMS component is rebuilt from the other two to simulate the deficiency, and the result is turned
 * back into RGB. The lost color (original minus simulated) is then shifted into channels that
 * remain visible and added back. The shader has no uniforms, so no per-draw work happens.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class DaltonizeFilter extends VideoFilter {

    private static final String PROTANOPIA = "PROTANOPIA";
    private static final String DEUTERANOPIA = "DEUTERANOPIA";
    private static final String TRITANOPIA = "TRITANOPIA";
    /**
     * Full fragment shader source; configShader must set it before initShader reads it in either
     * constructor.
     */
    private String mDaltonizeShader;

    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "DaltonizeFilter.java";

    /**
     * Empty because the generated shader declares only the input sampler, so no uniform locations
     * are needed.
     */
    @Override
    protected void onInitialized() {
    }

    @Override
    protected void onPreDrawArray() {
    }

    public DaltonizeFilter(IVEConfigChooser chooser) {
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "View type:"+chooser);
        mVRconfigChooser = chooser;
        // A null config value still works because configShader maps null to protanopia; an
        // unrecognized name throws before initShader runs.
        if(mVRconfigChooser!=null){
            configShader(mVRconfigChooser.getVRConfig().getColorBlindnessType());
        }
        else{
            configShader(PROTANOPIA);
        }
        initShader("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (inputTextureCoordinate).xy;\n" +
                "}", mDaltonizeShader);
    }

    /**
     * Builds a fixed-type filter with no chooser; type must be one of the three names or null.
     */
    public DaltonizeFilter(String type) {
       QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "View type:"+type);
    	mVRconfigChooser = null;
    	configShader(type);
        initShader("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (inputTextureCoordinate).xy;\n" +
                "}", mDaltonizeShader);
    }

    /**
     * Fills three GLSL snippets that are spliced into a fixed template. Each must declare l, m and
     * s, assign correction.rgb, and write gl_FragColor. A null type falls back to protanopia.
     */
    private void configShader(String type) {
        String LMS_INIT_MATRIX = "";
        String CORRECTION_MATRIX_INIT = "";
        String ENHANCEMENT = "";
        // The null check must come first, since switching on a null String throws
        // NullPointerException.
        if (type == null) {
            type = PROTANOPIA;
        }
        switch (type) {
            // Protanopia rebuilds l from M and S and discards L. Its correction moves 0.7 of the
            // red error into green and blue, so an error of (0.2, 0, 0) adds (0, 0.14, 0.14) to
            // the original.
            case PROTANOPIA:
                LMS_INIT_MATRIX = " float l = 0.0 * L + 2.02344 * M + -2.52581 * S;\n" +
                        " float m = 0.0 * L + 1.0 * M + 0.0 * S;\n" +
                        " float s = 0.0 * L + 0.0 * M + 1.0 * S;\n";
                CORRECTION_MATRIX_INIT =
                        "       correction.r = (error.r * 0.0) + (error.g * 0.0) + (error.b * 0.0);\n" +
                                "       correction.g = (error.r * 0.7) + (error.g * 1.0) + (error.b * 0.0);\n" +
                                "       correction.b = (error.r * 0.7) + (error.g * 0.0) + (error.b * 1.0);\n";
                ENHANCEMENT =
                        "       gl_FragColor = correction;\n";
                break;

            // Deuteranopia rebuilds m from L and S and moves 0.7 of the green error into red and
            // blue; green gets no correction and keeps its original value.
            case DEUTERANOPIA:
                LMS_INIT_MATRIX =
                        "float l = 1.0 * L + 0.0 * M + 0.0 * S;\n" +
                                "float m = 0.494207 * L + 0.0 * M + 1.24827 * S;\n" +
                                "float s = 0.0 * L + 0.0 * M + 1.0 * S;\n";
                CORRECTION_MATRIX_INIT = "       correction.r = (error.r * 1.0) + (error.g * 0.7) + (error.b * 0.0);\n" +
                        "       correction.g = (error.r * 0.0) + (error.g * 0.0) + (error.b * 0.0);\n" +
                        "       correction.b = (error.r * 0.0) + (error.g * 0.7) + (error.b * 1.0);\n";
                ENHANCEMENT =
                        "       gl_FragColor = correction;\n";
                break;

            // Tritanopia rebuilds s from L and M and moves 0.7 of the blue error into red and
            // green.
            case TRITANOPIA:
                LMS_INIT_MATRIX =
                        "float l = 1.0 * L + 0.0 * M + 0.0 * S;\n" +
                                "float m = 0.0 * L + 1.0 * M + 0.0 * S;\n" +
                                "float s = -0.395913 * L + 0.801109 * M + 0.0 * S;\n";
                CORRECTION_MATRIX_INIT =
                        "       correction.r = (error.r * 1.0) + (error.g * 0.0) + (error.b * 0.7);\n" +
                                "       correction.g = (error.r * 0.0) + (error.g * 1.0) + (error.b * 0.7);\n" +
                                "       correction.b = (error.r * 0.0) + (error.g * 0.0) + (error.b * 0.0);\n";
                // Unlike the other cases, tritanopia outputs only 30% of the corrected color:
                // original 0.5 and corrected 0.8 give 0.5*0.7 + 0.8*0.3 = 0.59.
                ENHANCEMENT =
                                "       gl_FragColor =mix(textureColor11, correction,0.3);\n";
                break;

            // Any other name throws here, so the constructor fails before a program is created.
            default:
                throw new RuntimeException("Color filter not implemented for " + type);
        }

        // The template fixes the RGB-to-LMS and LMS-to-RGB matrices; only the lines between them
        // vary by type. error.a is set to 1, so the subtraction leaves the original alpha minus 1.
        // correction.a is reset to the original alpha after the add because the snippets assign
        // only rgb.
        mDaltonizeShader =
                "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "       lowp vec4 textureColor11 = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "       highp float L = (17.8824 * textureColor11.r) + (43.5161 * textureColor11.g) + (4.11935 * textureColor11.b);\n" +
                        "       float M = (3.45565 * textureColor11.r) + (27.1554 * textureColor11.g) + (3.86714 * textureColor11.b);\n" +
                        "       float S = (0.0299566 * textureColor11.r) + (0.184309 * textureColor11.g) + (1.46709 * textureColor11.b);\n" +
                        LMS_INIT_MATRIX +
                        // Convert back to RGB
                        "       lowp vec4 error;\n" +
                        "       error.r = (0.0809444479 * l) + (-0.130504409 * m) + (0.116721066 * s);\n" +
                        "       error.g = (-0.0102485335 * l) + (0.0540193266 * m) + (-0.113614708 * s);\n" +
                        "       error.b = (-0.000365296938 * l) + (-0.00412161469 * m) + (0.693511405 * s);\n" +
                        "       error.a = 1.0;\n" +
                        "      // Isolate invisible colors to color vision deficiency (calculate error matrix)\n" +
                        "       error = (textureColor11 - error);\n" +
                        "       // Shift colors towards visible spectrum (apply error modifications)\n" +
                        "       lowp vec4 correction;\n" +
                        CORRECTION_MATRIX_INIT +
                        "       //Add compensation to original values\n" +
                        "       correction = textureColor11 + correction;\n" +
                        "       correction.a = textureColor11.a;\n" +
                        ENHANCEMENT +
                        " }";

    }

    /**
     * Only records the size; the generated shader does not use it.
     */
    @Override
    public void setWidthAndHeight(int screenWidth, int screenHeight) {
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
    }

}
