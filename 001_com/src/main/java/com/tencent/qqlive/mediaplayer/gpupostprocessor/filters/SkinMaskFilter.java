/*
 * Full-screen pass that outputs a binary mask: each pixel's chroma is computed on a 0–255 scale,
 * and the pixel becomes opaque black when Cb is in [80, 120] and Cr in [133, 173], opaque white
 * otherwise.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

public class SkinMaskFilter extends VideoFilter {
    private static final String FILE_NAME="SkinMaskFilter.java";
    private static final String TAG = "MediaPlayerMgr";

    public SkinMaskFilter(IVEConfigChooser vrconfigChoooser){

        // The shader uses no uniforms beyond the input texture.
        this.mVRconfigChooser=vrconfigChoooser;
        initShader("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = (inputTextureCoordinate).xy;\n}",SKIN_MASK_FRAGMENT_SHADER);
    }


    /**
     * Example: (0.8, 0.6, 0.5) gives cb ≈ 106.6 and cr ≈ 155.6, both in range, so black. Pure red
     * gives cr ≈ 255.5 and white gives cb ≈ 128.0, both out of range, so white.
     */
    public final static String  SKIN_MASK_FRAGMENT_SHADER=
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture; \n" +
            "precision highp float;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 origin = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float r = origin.r;\n" +
            "    float g = origin.g; \n" +
            "    float b = origin.b;\n" +
            "    lowp vec4 mask;\n"+
            "   float y =(0.299*r+0.587*g+0.114*b)*255.0;\n" +
            "   float cb=(-0.168935*r-0.331665*g+0.50059*b)*255.0+128.0;\n" +
            "   float cr =(0.499813*r-0.418531*g-0.081282*b)*255.0+128.0;\n" +
            "    if(cb >= 80.0 && cb <= 120.0 && cr >= 133.0 && cr <= 173.0){\n" +
            "       mask = vec4(0.0,0.0,0.0,1.0);\n" +
            "    }\n" +
            "    else {\n" +
            "        mask =  vec4(1.0,1.0,1.0,1.0);\n" +
            "    }\n" +
            "    gl_FragColor = mask;\n" +
            "}\n"
            ;

}
