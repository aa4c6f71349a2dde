// Stand-in for the video post-processor SDK's VibranceFilter: a renderer pass, not rebuilt; the stand-in draws its input unchanged.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

public class VibranceFilter extends VideoFilter {
    private static final String COPY_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public VibranceFilter(IVEConfigChooser configChooser) {
        mVRconfigChooser = configChooser;
        initShader(PixelsRecorderFilter.NO_FILTER_VERTEX_SHADER, COPY_FRAGMENT_SHADER);
    }
}
