package com.tencent.qqlivetv.ai.model;

/**
 * Box of one recognized face on the screenshot: position and size in picture pixels, and the
 * frame images for large, middle and normal boxes.
 */
public class AIRecognizeBox {
    public int x;
    public int y;
    public int width;
    public int height;
    public String largeImageUrl;
    public String middleImageUrl;
    public String normalImageUrl;

    @Override
    public String toString() {
        return "AIRecognizeBox{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "}";
    }
}
