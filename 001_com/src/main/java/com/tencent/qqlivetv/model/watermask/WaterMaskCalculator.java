package com.tencent.qqlivetv.model.watermask;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.model.LogoInfo;

/**
 * Works out where the watermark that covers the video's own logo goes on the screen, the same way
 * the window player's WaterMaskView does: init converts the logo rectangle from video space to
 * screen space (allowing for black bars), the layout methods give the watermark box, stretched by
 * the given factors and padded by 4 px, and kept inside the screen.
 */
public class WaterMaskCalculator {
    private static final String TAG = "WaterMaskCalculator";

    /** The watermark box in pixels. */
    public static class LayoutData {
        public int width;
        public int height;

        public LayoutData(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private int screenHeight;
    private int screenWidth;
    private int logHeight = -1;
    private int logWidth = -1;
    private int posX;
    private int posY;
    private int margin;

    public void init(LogoInfo logoInfo, int screenHeight, int screenWidth) {
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        int logoRelativeX = -1;
        int logoRelativeY = -1;
        logHeight = -1;
        logWidth = -1;
        int videoHeight = logoInfo.videoHeight;
        int videoWidth = logoInfo.videoWidth;
        if (logoInfo.isFullScreen && videoHeight > 0 && videoWidth > 0) {
            int viewDiff = screenHeight * videoWidth;
            int videoDiff = videoHeight * screenWidth;
            float scale;
            if (viewDiff > videoDiff) {
                // black bars above and below
                scale = (float) screenHeight / ((float) screenWidth / (float) videoWidth * videoHeight);
                videoHeight = (int) (videoHeight * scale);
                logHeight = (int) (logoInfo.height * screenWidth / videoWidth * scale);
                logWidth = logoInfo.width * screenHeight / videoHeight;
                logoRelativeX = logoInfo.x * screenHeight / videoHeight;
                logoRelativeY = (int) (logoInfo.y * screenWidth / videoWidth * scale);
            } else if (viewDiff < videoDiff) {
                // black bars left and right
                scale = (float) screenWidth / ((float) screenHeight / (float) videoHeight * videoWidth);
                videoWidth = (int) (videoWidth * scale);
                logHeight = logoInfo.height * screenWidth / videoWidth;
                logWidth = (int) (logoInfo.width * screenHeight / videoHeight * scale);
                logoRelativeX = (int) (logoInfo.x * screenHeight / videoHeight * scale);
                logoRelativeY = logoInfo.y * screenWidth / videoWidth;
            } else {
                logHeight = logoInfo.height * screenWidth / videoWidth;
                logWidth = logoInfo.width * screenHeight / videoHeight;
                logoRelativeX = logoInfo.x * screenHeight / videoHeight;
                logoRelativeY = logoInfo.y * screenWidth / videoWidth;
            }
        } else if (videoHeight > 0 && videoWidth > 0) {
            int viewDiff = screenHeight * videoWidth;
            int videoDiff = videoHeight * screenWidth;
            int offset = 0;
            int offsetW = 0;
            boolean original = TextUtils.equals(logoInfo.proportion, "player_menu_proportion_original");
            if (viewDiff > videoDiff && original) {
                offset = (screenHeight - videoDiff / videoWidth) / 2;
                logHeight = logoInfo.height * screenWidth / videoWidth;
                logWidth = logoInfo.width * screenWidth / videoWidth;
                logoRelativeX = logoInfo.x * screenWidth / videoWidth;
                logoRelativeY = logoInfo.y * screenWidth / videoWidth;
            } else if (viewDiff < videoDiff && original) {
                offsetW = (screenWidth - viewDiff / videoHeight) / 2;
                logHeight = logoInfo.height * screenHeight / videoHeight;
                logWidth = logoInfo.width * screenHeight / videoHeight;
                logoRelativeX = logoInfo.x * screenHeight / videoHeight;
                logoRelativeY = logoInfo.y * screenHeight / videoHeight;
            } else {
                logHeight = logoInfo.height * screenWidth / videoWidth;
                logWidth = logoInfo.width * screenHeight / videoHeight;
                logoRelativeX = logoInfo.x * screenHeight / videoHeight;
                logoRelativeY = logoInfo.y * screenWidth / videoWidth;
            }
            logoRelativeX += offsetW;
            logoRelativeY += offset;
        }
        // The position is measured from the right edge, less 2 px, and kept on the screen.
        posX = screenWidth - (logWidth + logoRelativeX) - 2;
        posX = Math.max(posX, 0);
        posY = logoRelativeY;
        if (isValid()) {
            posY -= 2 / getRatio();
        }
        posY = Math.max(posY, 0);
        TVCommonLog.i(TAG, "init: logo " + logWidth + "x" + logHeight + " at " + posX + "," + posY
                + ", screen " + screenWidth + "x" + screenHeight);
    }

    /** Width over height of the logo, as an integer. */
    private int getRatio() {
        return logHeight <= 0 ? 0 : logWidth / logHeight;
    }

    /** False when the logo has no usable size (its integer width/height ratio is 0). */
    public boolean isValid() {
        return logWidth >= 0 && logHeight > 0 && getRatio() > 0;
    }

    /** The inset between the watermark box and the logo picture inside it. */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    public boolean matchesScreen(int height, int width) {
        return height == screenHeight && width == screenWidth;
    }

    /** The watermark box for this calculator's screen, kept inside it. */
    public LayoutData calculateScreenLayout(float hTensile, float vTensile, int height, int width) {
        LayoutData data = calculateLayout(hTensile, vTensile);
        adjustLayout(width, height, data);
        return data;
    }

    /** The watermark box: the logo stretched by the factors, padded by 4 px. */
    public LayoutData calculateLayout(float hTensile, float vTensile) {
        int width = (int) (logWidth * hTensile) + 4;
        int height = (int) (logHeight * vTensile) + 4;
        if (getRatio() != 0) {
            height = (int) (logHeight * vTensile) + 4 / getRatio();
        }
        return new LayoutData(width, height);
    }

    /**
     * Keeps the box inside a width x height screen: right and bottom first, then left and top, so
     * the top-left edge wins when the box is larger than the screen.
     */
    public void adjustLayout(int width, int height, LayoutData data) {
        if (data == null) {
            return;
        }
        if (posX + data.width > width) {
            posX = width - data.width;
        }
        if (posY + data.height > height) {
            posY = height - data.height;
        }
        posX = Math.max(posX, 0);
        posY = Math.max(posY, 0);
    }

    public int getLeftMargin() {
        return posX;
    }

    public int getTopMargin() {
        return posY;
    }

    /**
     * Width of the logo picture inside the box. Its shape follows the logo's ratio: up to 4 the
     * 397x90 picture, above that the 660x90 one.
     */
    public int getLogoWidth() {
        float ratio = getRatio();
        if (ratio <= 3.2246377f) {
            return logWidth - margin * 2;
        } else if (ratio < 4.0f) {
            return (logHeight - margin * 2) * 397 / 90;
        } else if (ratio < 5.130435f) {
            return logWidth - margin * 2;
        } else {
            return (logHeight - margin * 2) * 660 / 90;
        }
    }

    public int getLogoHeight() {
        float ratio = getRatio();
        if (ratio <= 3.2246377f) {
            return (logWidth - margin * 2) * 90 / 397;
        } else if (ratio < 4.0f) {
            return logHeight - margin * 2;
        } else if (ratio < 5.130435f) {
            return (logWidth - margin * 2) * 90 / 660;
        } else {
            return logHeight - margin * 2;
        }
    }
}
