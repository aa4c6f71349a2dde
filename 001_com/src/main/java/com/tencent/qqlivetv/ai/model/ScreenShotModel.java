package com.tencent.qqlivetv.ai.model;

/**
 * One screenshot of a recognize session: the address of its uploaded image.
 */
public class ScreenShotModel {
    public String imgUrl;
}
