package com.tencent.qqlivetv.ai.model;

/**
 * One item of a recognition result; callers draw a box and show the star for items of type 1.
 */
public class AIRecognizeItem {
    public int type;
    public AIRecognizeBox box;
    public AIRecognizeStarModel starModel;
}
