// Stand-in for the video post-processor SDK's AddBlendFilter: a two-input renderer pass, not rebuilt; the stand-in takes
// its second input (setInputTexture/setBitmap of TwoInputFilter) but draws its first input unchanged.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

public class AddBlendFilter extends TwoInputFilter {
    private static final String COPY_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public AddBlendFilter(IVEConfigChooser configChooser) {
        super(configChooser, COPY_FRAGMENT_SHADER);
    }
}
