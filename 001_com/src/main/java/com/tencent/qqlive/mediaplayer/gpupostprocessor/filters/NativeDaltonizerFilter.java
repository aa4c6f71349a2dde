/*
 * Builds a fragment shader that moves each pixel into LMS space, applies a simulation and a
 * correction matrix for one of three colour-deficiency types, and mixes the result with the
 * original pixel by a `strength` uniform. Both constructors pass the type to configShader, which
 * assembles mDaltonizeShader and sets a default mStrength. initShader then receives that shader
 * text. onInitialized looks up the `strength` uniform location, and onPreDrawArray uploads
 * mStrength before every draw, so onInitialized must have run before the first draw.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class NativeDaltonizerFilter extends VideoFilter {
    /**
     * Used as the file tag in every QLogUtil call here.
     */
    private static final String FILE_NAME="DaltonizeFilter.java";
    private static final String TAG = "MediaPlayerMgr";

    /**
     * The only type strings configShader accepts; any other non-null string throws there.
     */
    private  static final String PROTANOPIA="PROTANOPIA";
    private  static final String DEUTERANOPIA="DEUTERANOPIA";
    private  static final String TRITANOPIA="TRITANOPIA";
    /**
     * Fragment shader text; configShader must assign it before initShader reads it in the
     * constructor.
     */
    private String mDaltonizeShader;

    /**
     * Default per type from configShader (0.5 or 0.9); with a chooser, replaced from the config
     * before each draw.
     */
    private float mStrength;
    /**
     * With a chooser, the type comes from its config; without one, protanopia is used.
     */
    public NativeDaltonizerFilter(IVEConfigChooser mVRconfigChooser){

        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "View type:" + mVRconfigChooser);
        this.mVRconfigChooser=mVRconfigChooser;

        if (this.mVRconfigChooser!=null){
            configShader(this.mVRconfigChooser.getVRConfig().getColorBlindnessType());

        }else {
            configShader(PROTANOPIA);
        }

        initShader("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (inputTextureCoordinate).xy;\n}",mDaltonizeShader);

        // Writes the type's default strength into the config, so the per-draw read in
        // onPreDrawArray returns it until the config is changed elsewhere.
        if (this.mVRconfigChooser!=null){
            this.mVRconfigChooser.getVRConfig().setFloatParam(mStrength,0);
        }


    }
    /**
     * Has no config link, so mStrength keeps the type's default for the filter's whole life.
     */
    public NativeDaltonizerFilter(String type){

        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "View type:" + type);
        this.mVRconfigChooser=null;
        configShader(type);
        initShader("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (inputTextureCoordinate).xy;\n}",mDaltonizeShader);

    }

    /**
     * Builds mDaltonizeShader for the given type and sets the default strength. An unknown
     * non-null type throws. A null type falls back to protanopia.
     */
    private void configShader(String type){

        String colorFilter = "";
        // Needed because a switch on a null String throws NullPointerException.
        if (type==null){
            type=PROTANOPIA;
        }
        // The shader below computes lms2rgb*(sim*lms + correction*(lms - sim*lms)), i.e. the
        // simulated colour plus the lost part spread onto other channels, then outputs
        // strength*that + (1-strength)*input. Strength 0.0 returns the input and 1.0 the full
        // transform.
        switch (type) {
            case PROTANOPIA:
                // GLSL mat4 takes columns, so this simulation drops L and sets L' = -(p0.y*M +
                // p0.z*S)/p0.x, which makes dot(p0, LMS') = 0. The correction adds 0.7 of the L
                // error to M and to S.
                colorFilter =
                        "\tmat4 simulation=mat4(0.0000,0.0000,0.0000,0.0,\n"
                                + "\t\t\t\t\t\t-p0.y/p0.x,1.0000,0.0000,0.0,\n"
                                + "\t\t\t\t\t\t-p0.z/p0.x,0.0000,1.0000,0.0,\n"
                                + "\t\t\t\t\t\t0.0,0.0,0.0,1.0);\n"
                                + "\tmat4 correction=mat4(1.0,0.7,0.7,0.0,\n"
                                + "\t\t\t\t\t0.0,1.0,0.0,0.0,\n"
                                + "\t\t\t\t\t0.0,0.0,1.0,0.0,\n"
                                + "\t\t\t\t\t0.0,0.0,0.0,1.0);\n";
                mStrength=0.5f;
                break;
            case DEUTERANOPIA:
                // Same scheme with M replaced so that dot(p0, LMS') = 0; the correction adds 0.7
                // of the M error to L and to S.
                colorFilter =
                "\tmat4 simulation=mat4(1.0000,-p0.x/p0.y,0.0000,0.0,\n"
                        + "\t\t\t\t\t\t0.0000,0.0000,0.0000,0.0,\n"
                        + "\t\t\t\t\t\t0.0000,-p0.z/p0.y,1.0000,0.0,\n"
                        + "\t\t\t\t\t\t0.0,0.0,0.0,1.0);\n"
                        + "\tmat4 correction=mat4(1.0,0.0,0.0,0.0,\n"
                        + "\t\t\t\t\t0.7,1.0,0.7,0.0,\n"
                        + "\t\t\t\t\t0.0,0.0,1.0,0.0,\n"
                        + "\t\t\t\t\t0.0,0.0,0.0,1.0);\n";
                mStrength=0.5f;
                break;
            case TRITANOPIA:

                // Replaces S using plane p1 (white and red) instead of p0; the correction adds 0.7
                // of the S error to L and to M.
                colorFilter =
                "\tmat4 simulation=mat4(1.0000,0.0000,-p1.x/p1.z,0.0,\n"
                        + "\t\t\t\t\t\t0.0000,1.0000,-p1.y/p1.z,0.0,\n"
                        + "\t\t\t\t\t\t0.0000,0.0000,0.0000,0.0,\n"
                        + "\t\t\t\t\t\t0.0,0.0,0.0,1.0);\n"
                        + "\tmat4 correction=mat4(1.0,0.0,0.0,0.0,\n"
                        + "\t\t\t\t\t0.0,1.0,0.0,0.0,\n"
                        + "\t\t\t\t\t0.7,0.7,1.0,0.0,\n"
                        + "\t\t\t\t\t0.0,0.0,0.0,1.0);\n";
                mStrength=0.9f;
                break;

            // Throws before mDaltonizeShader is set, so the constructor fails rather than
            // compiling a partial shader.
            default:
                throw new RuntimeException("Color filter not implemented for " + type);
        }

        // Simulates the color deficiency in LMS space and blends the corrected image by strength
        mDaltonizeShader=
                "precision highp float;\n"+
                        "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform float strength;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "   vec4 textureColor11 = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "\tmat4 rgb2xyz=mat4(0.4124, 0.2126, 0.0193, 0.0,\n" +
                        "\t                    0.3576, 0.7152, 0.1192, 0.0,\n" +
                        "\t                    0.1805, 0.0722, 0.9505, 0.0,\n" +
                        "\t                    0.0   , 0.0   , 0.0   , 1.0);\n"+
                        "\tmat4 xyz2lms=mat4(0.7328,-0.7036, 0.0030, 0.0,\n" +
                        "\t                    0.4296, 1.6975, 0.0136, 0.0,\n" +
                        "\t                   -0.1624, 0.0061, 0.9834, 0.0,\n" +
                        "\t                    0.0   , 0.0   , 0.0   , 1.0);\n"+
                        "\tmat4 rgb2lms=mat4(0.05114086,  -0.34720484, -0.06687458, 0.0,\n" +
                        "\t\t\t\t0.78664784,  1.30636688,  0.22356008,  0.0,\n" +
                        "\t\t\t\t0.1127113,   0.04083796,  0.9323145,  0.0,\n" +
                        "\t\t\t\t0.0,0.0,0.0,1.0);\n"+
                        "\tmat4 lms2rgb=mat4(3.83251228,1.01763565,0.03088544,0.0,\n" +
                        "\t\t\t\t\t-2.24534436,0.1750635,-0.20303628,0.0,\n" +
                        "\t\t\t\t\t-0.36497572,-0.13069439,1.07775911,0.0,\n" +
                        "\t\t\t\t\t0.0,0.0,0.0,1.0);\n"+
                        "\tvec3 lms_r=vec3(rgb2lms[0].rgb);\n" +
                        "\tvec3 lms_b=vec3(rgb2lms[2].rgb);\n" +
                        "\tvec3 lms_w=vec3((rgb2lms*vec4(1)).rgb);\n" +
                        "\tvec3 p0=cross(lms_w,lms_b);\n" +
                        "\tvec3 p1=cross(lms_w,lms_r);\n" +
                        colorFilter +
                        "\tmat4 transform_correction=correction*(rgb2lms-simulation*rgb2lms);\n" +
                        "\tmat4 transform =lms2rgb*(simulation*rgb2lms+transform_correction);\n" +
                        "\tgl_FragColor=strength*(transform*textureColor11)+(1.0-strength)*textureColor11;\n" +
                        " }";
    }

    /**
     * Only records the size; this filter owns no size-dependent buffers.
     */
    @Override
    public void setWidthAndHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    @Override
    protected void onPreDrawArray() {
        super.onPreDrawArray();
        if (this.mVRconfigChooser!=null){
            // Re-read every frame, so config changes take effect on the next draw.
            mStrength=mVRconfigChooser.getVRConfig().getFloatParam();
        }

        // Relies on the location fetched in onInitialized.
        setFloat(strength,mStrength);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // Must follow super.onInitialized, which is expected to build the program that getProgram
        // returns.
        strength=GLES20.glGetUniformLocation(getProgram(),"strength");
    }
    /**
     * glGetUniformLocation returns -1 if the program has no active `strength` uniform.
     */
    private int strength;

}
