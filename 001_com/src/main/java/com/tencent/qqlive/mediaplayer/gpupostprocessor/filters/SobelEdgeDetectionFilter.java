/*
 * Combines two filters into one group, in this order: a grayscale pass, then a 3x3
 * texture-sampling pass. The group constructor gets a null second argument.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.filters;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;

@SuppressWarnings("unused")
public class SobelEdgeDetectionFilter extends FilterGroup {
    public SobelEdgeDetectionFilter(IVEConfigChooser configChooser) {
        super(configChooser, null);

        addFilter(new GrayScaleFilter(configChooser));

        addFilter(new Image3x3TextureSamplingFilter(configChooser));
    }
}
