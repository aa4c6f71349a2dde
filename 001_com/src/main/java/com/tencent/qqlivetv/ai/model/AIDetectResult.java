package com.tencent.qqlivetv.ai.model;

import java.util.ArrayList;

/**
 * Result of recognizing one screenshot: the recognized items, the size of the picture the boxes
 * refer to, and the detect and face types that the session log records.
 */
public class AIDetectResult {
    public ArrayList<AIRecognizeItem> items = new ArrayList<>();
    public PictureInfo pictureInfo;
    public int detectType;
    public int faceType;

    public boolean hasResult() {
        return items != null && !items.isEmpty();
    }

    /**
     * Size of the recognized picture.
     */
    public static class PictureInfo {
        public int width;
        public int height;
    }
}
