// Stand-in for the video post-processor SDK's ColorBlindnessFilter: a renderer pass, not rebuilt; the stand-in draws its input unchanged.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

public class ColorBlindnessFilter extends VideoFilter {
    private static final String COPY_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public ColorBlindnessFilter(String colorBlindnessType) {
        initShader(PixelsRecorderFilter.NO_FILTER_VERTEX_SHADER, COPY_FRAGMENT_SHADER);
    }
}
