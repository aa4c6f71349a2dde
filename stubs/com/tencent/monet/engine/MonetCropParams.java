// Stand-in for the monet video post-processing SDK's MonetCropParams: how the picture is cropped.
package com.tencent.monet.engine;

/** How the picture is cropped. */
public class MonetCropParams {

    /** The picture's size and the margins cropped from it. */
    public static class CropInfo {
        public int width;
        public int height;
        public int cropLeft;
        public int cropRight;
        public int cropTop;
        public int cropBottom;
    }
}
