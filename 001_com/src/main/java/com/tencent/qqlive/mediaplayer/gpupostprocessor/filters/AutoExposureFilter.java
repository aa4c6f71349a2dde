/*
 * Brightens or darkens each frame on the GPU by multiplying RGB by 2.5 raised to an exposure
 * value, keeping alpha. The exposure is either fixed at construction or, with a config chooser,
 * re-read from the shared config before every draw. onInitialized looks up the uniform location
 * that onPreDrawArray later uploads to through setExposure.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class AutoExposureFilter extends VideoFilter {

    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "ExposureFilter.java";

    private float mExposure;
    private int mExposureLocation;

    /**
     * Examples: exposure -1 scales colours by 0.4, 0 leaves them unchanged, and 1 scales them by
     * 2.5.
     */
    private static final String EXPOSURE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform highp float exposure;\n" +
            " void main()\n" +
            " {\n" +
            "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     \n" +
            "     gl_FragColor = vec4(textureColor.rgb * pow(2.5, exposure), textureColor.w);\n" +
            " }";

    public AutoExposureFilter(IVEConfigChooser chooser) {
        QLogUtil.printTag(FILE_NAME, 0,  50, TAG, "View type:" + chooser);
        mVRconfigChooser = chooser;
        // Used only until the first draw, because onPreDrawArray replaces it from the config each
        // time.
        mExposure = 1.0f;
        initShader("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (inputTextureCoordinate).xy;\n}",
                EXPOSURE_FRAGMENT_SHADER);
    }

    public AutoExposureFilter(float exposure) {
        QLogUtil.printTag(FILE_NAME, 0,  50, TAG, "Initiate param:" + exposure);
        mVRconfigChooser = null;
        mExposure = exposure;
        initShader("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (inputTextureCoordinate).xy;\n}",
                EXPOSURE_FRAGMENT_SHADER);
    }

    @Override
    public void setWidthAndHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    @Override
    protected void onPreDrawArray() {
        super.onPreDrawArray();
        // Only instances built with a chooser follow the config; the float constructor's value
        // stays fixed.
        if (mVRconfigChooser != null) {

            // 有统一的视频编辑参数配置
            if (mVRconfigChooser.getVRConfig().getLightParam() != 0) {
                mExposure = mVRconfigChooser.getVRConfig().getLightParam();
            } else {
                mExposure = mVRconfigChooser.getVRConfig().getFloatParam();
            }
        }
        setExposure(mExposure);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // setExposure uploads to this location, so the program must be initialized before the
        // first draw.
        mExposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    private void setExposure(final float exposure) {
        mExposure = exposure;
        setFloat(mExposureLocation, mExposure);
    }

}
