package com.tencent.qqlivetv.ai.utils;

/**
 * Image addresses of the AI recognition panels.
 */
public class AIImageUtils {

    /**
     * The address a star's face image loads from: the recognition result carries it as given, so
     * it is used unchanged; a missing one gives "" (the image view then shows its default).
     */
    public static String getFaceImageUrl(String faceImage) {
        return faceImage == null ? "" : faceImage;
    }
}
