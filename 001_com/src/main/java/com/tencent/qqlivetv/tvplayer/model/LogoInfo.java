package com.tencent.qqlivetv.tvplayer.model;

/**
 * Where the watermark logo of the video is: its box in the video (x, y, width, height), its box on
 * screen (xaxis, yaxis, logoWidth, logoHeight), the size of the video and the proportion and window
 * it is shown in.
 */
public class LogoInfo {
    public boolean isShow;
    public boolean isFullScreen;
    public int x;
    public int y;
    public int width;
    public int height;
    public int xaxis;
    public int yaxis;
    public int logoWidth;
    public int logoHeight;
    public int videoWidth;
    public int videoHeight;
    public String proportion;

    /**
     * Forgets the logo's boxes; the video size, proportion and window stay.
     */
    public void reset() {
        isShow = false;
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        xaxis = 0;
        yaxis = 0;
        logoWidth = 0;
        logoHeight = 0;
    }
}
