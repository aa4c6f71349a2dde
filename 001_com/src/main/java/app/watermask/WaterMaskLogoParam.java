/*
 * Computes the size and position of a watermark logo drawn over a video view and keeps the results
 * in fields read by the getters. updateLayout chooses a scaling mode from LogoInfo2, then derives
 * the logo size, the paddings and the top-left position. clampToView keeps that position inside a
 * parent view. measureWaterMask instead sizes the logo from fixed fractions of the content, clamps
 * it, and sizes the inner image through computeLogoImgSize. clampToView works on the stored
 * position, so its result depends on the most recent updateLayout call.
 */
package app.watermask;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import app.compare.LogoInfo2;

public class WaterMaskLogoParam {
    private static final String TAG = "WaterMaskLogoParam";

    public static class WaterMaskSize {
        public int width = 0;
        public int height = 0;
    }

    /**
     * -1 marks a value not yet computed; isLogoSizeValid rejects the initial -1 width and height.
     */
    private int logoHeight = -1;
    private int logoWidth = -1;
    private int logoPosX = -1;
    private int logoPosY = -1;
    private int logoImgHeight = -1;
    private int logoImgWidth = -1;

    private int bottomPadding = -1;
    private int topPadding = -1;
    /**
     * Black-bar offsets used in original-proportion mode; only computeOriginalLayout assigns them.
     */
    private int topWaterMaskBottomPadding = 0;
    private int topWaterMaskRightPadding = 0;


    /**
     * Used only when updateLayout has checked that both video dimensions are positive, so dividing
     * by videoWidth and videoHeight cannot divide by zero here.
     */
    private void computeLayoutByAspect(LogoInfo2 logoInfo,
                                       int videoViewHeight, int videoViewWidth) {
        int videoHeight = logoInfo.videoHeight;
        int videoWidth = logoInfo.videoWidth;
        float playerViewWidth = videoViewWidth;
        float playerViewHeight = videoViewHeight;
        float videoHeightF = videoHeight;
        float videoWidthF = videoWidth;

        // 交叉相乘比较视频与播放窗口的宽高比
        int screenRate = videoWidth * videoViewHeight;
        int videoRate = videoViewWidth * videoHeight;
        if (screenRate > videoRate) {
            TVCommonLog.i(TAG, "上下黑边");
            //放大倍数
            float multiple = playerViewHeight /
                    (playerViewWidth / videoWidthF * videoHeightF);

            int scaledVideoHeight = (int) (videoHeightF * multiple);
            // The integer multiply and divide run before the float factor, so the intermediate
            // value truncates. With logoHeight 100 in the example above, 100*1920/1920 = 100, then
            // times 1.35 gives 135.
            logoHeight = (int) (logoInfo.logoHeight * videoViewWidth / videoWidth * multiple);
            logoWidth = logoInfo.logoWidth * videoViewHeight / scaledVideoHeight;
            bottomPadding = logoInfo.bottomOffset * videoViewHeight / scaledVideoHeight;
            topPadding = (int) (logoInfo.topOffset * videoViewWidth / videoWidth * multiple);
        } else if (screenRate < videoRate) {
            TVCommonLog.i(TAG, "左右黑边");
            // 放大倍数
            float multiple = playerViewWidth /
                    (playerViewHeight / videoHeightF * videoWidthF);

            int scaledVideoWidth = (int) (videoWidthF * multiple);
            logoHeight = logoInfo.logoHeight * videoViewWidth / scaledVideoWidth;
            logoWidth = (int) (logoInfo.logoWidth * videoViewHeight / videoHeight * multiple);
            bottomPadding = (int) (logoInfo.bottomOffset * videoViewHeight / videoHeight * multiple);
            topPadding = logoInfo.topOffset * videoViewWidth / scaledVideoWidth;
        } else {
            TVCommonLog.i(TAG, "充满屏幕");
            logoHeight = logoInfo.logoHeight * videoViewWidth / videoWidth;
            logoWidth = logoInfo.logoWidth * videoViewHeight / videoHeight;
            bottomPadding = logoInfo.bottomOffset * videoViewHeight / videoHeight;
            topPadding = logoInfo.topOffset * videoViewWidth / videoWidth;
        }
    }

    /**
     * Leaves every field unchanged when either video dimension is not positive.
     */
    private void computeOriginalLayout(LogoInfo2 logoInfo,
                                       int videoViewHeight, int videoViewWidth) {
        int videoHeight = logoInfo.videoHeight;
        int videoWidth = logoInfo.videoWidth;
        if (videoHeight > 0 && videoWidth > 0) {
            // 交叉相乘比较视频与播放窗口的宽高比
            int screenRate = videoWidth * videoViewHeight;
            int videoRate = videoViewWidth * videoHeight;
            if (screenRate > videoRate &&
                    TextUtils.equals(logoInfo.proportionType,
                            "player_menu_proportion_original")) {
                // 视频高度
                int realVideoHeight = videoRate / videoWidth;
                topWaterMaskBottomPadding = (videoViewHeight
                        - realVideoHeight) / 2;
                logoHeight = logoInfo.logoHeight * videoViewWidth / videoWidth;
                logoWidth = logoInfo.logoWidth * videoViewWidth / videoWidth;
                bottomPadding = logoInfo.bottomOffset * videoViewWidth / videoWidth;
                topPadding = logoInfo.topOffset * videoViewWidth / videoWidth;
            } else if (screenRate < videoRate &&
                    TextUtils.equals(logoInfo.proportionType,
                            "player_menu_proportion_original")) {
                // The width the video takes when fitted to the view height; half of the leftover
                // width becomes the right-side offset.
                int realVideoWidth = screenRate / videoHeight;
                topWaterMaskRightPadding =
                        (videoViewWidth - realVideoWidth) / 2;
                logoHeight = logoInfo.logoHeight * videoViewHeight / videoHeight;
                logoWidth = logoInfo.logoWidth * videoViewHeight / videoHeight;
                bottomPadding = logoInfo.bottomOffset * videoViewHeight / videoHeight;
                topPadding = logoInfo.topOffset * videoViewHeight / videoHeight;
            } else {
                // Used when the ratios are equal or the proportion type is not original; width and
                // height each scale by their own axis.
                logoHeight = logoInfo.logoHeight * videoViewWidth / videoWidth;
                logoWidth = logoInfo.logoWidth * videoViewHeight / videoHeight;
                bottomPadding = logoInfo.bottomOffset * videoViewHeight / videoHeight;
                topPadding = logoInfo.topOffset * videoViewWidth / videoWidth;
            }
        }
    }

    public void updateLayout(LogoInfo2 logoInfo, int videoViewHeight, int videoViewWidth) {
        // Full-screen mode needs both video dimensions to be positive; every other case goes
        // through computeOriginalLayout.
        boolean useAspectMode = logoInfo.fullScreen && logoInfo.videoHeight > 0 && logoInfo.videoWidth > 0;
        if (useAspectMode) {
            computeLayoutByAspect(logoInfo, videoViewHeight, videoViewWidth);
        } else {
            computeOriginalLayout(logoInfo, videoViewHeight, videoViewWidth);
        }
        // bottomPadding serves as the gap from the right edge. Example: view width 1920, logoWidth
        // 300, bottomPadding 40 and no right offset give logoPosX = 1580. logoPosY is the top bar
        // plus topPadding, and both values are floored at 0.
        logoPosX = videoViewWidth - (topWaterMaskRightPadding + bottomPadding + logoWidth);
        logoPosY = topWaterMaskBottomPadding + topPadding;
        if (logoPosX <= 0) {
            logoPosX = 0;
        }
        if (logoPosY <= 0) {
            logoPosY = 0;
        }
        TVCommonLog.i(TAG, "makeWaterMaskView, isFullScreen = " + logoInfo.fullScreen + ", videoHeight ="
                + logoInfo.videoHeight + ",videoWidth=" + logoInfo.videoWidth + ", videoViewHeight ="
                + videoViewHeight + ", videoViewWidth =" + videoViewWidth + "videoViewHeight / 3 = "
                + videoViewHeight / 3);
    }

    /**
     * First moves the stored position so that a box of the given size ends inside the parent, then
     * floors both coordinates at 0. When the box is larger than the parent, the floor wins and the
     * position ends at 0. A null size leaves the position unchanged.
     */
    public void clampToView(int parentWidth, int parentHeight, WaterMaskSize size) {
        if (size == null) {
            return;
        }
        if (logoPosX + size.width > parentWidth) {
            logoPosX = parentWidth - size.width;
        }
        if (logoPosY + size.height > parentHeight) {
            logoPosY = parentHeight - size.height;
        }
        if (logoPosX < 0) {
            logoPosX = 0;
        }
        if (logoPosY < 0) {
            logoPosY = 0;
        }
        TVCommonLog.i(TAG, "makeWaterMaskView,waterMaskRealWidth =" + size.width + ", waterMaskRealHeight=" + size.height
                + ",logoHeight =" + logoHeight + ", logoWidth=" + logoWidth + ", logoPosX =" + logoPosX
                + ",logoPosY =" + logoPosY);
    }

    /**
     * The inner image keeps a 370:90 shape inside the logo box less the padding on each side. At
     * or below the ratio threshold, width is the limit: logoWidth 420 with padding 24 gives width
     * 372 and height 372*90/370 = 90. Above it, height is the limit. A logoHeight of 0 gives a
     * proportion of 0 and takes the width branch.
     */
    public void computeLogoImgSize(int padding) {
        float logoProportion = logoHeight == 0 ? 0.0f : (float) (logoWidth) / (float) (logoHeight);
        if (logoProportion <= 3.0289855F) {
            logoImgWidth = logoWidth - 2 * padding;
            logoImgHeight = logoImgWidth * 90 / 370;
        } else if (logoProportion > 3.0289855F) {
            logoImgHeight = logoHeight - 2 * padding;
            logoImgWidth = logoImgHeight * 370 / 90;
        }
        TVCommonLog.i(TAG, "makeWaterMaskView, logoImgHeight =" + logoImgHeight + ", logoImgWidth=" + logoImgWidth
                + "，imgOffset=" + padding + ", logoProportion= " + logoProportion);
    }

    /**
     * Replaces the computed logo size with fixed fractions of the content. Example: 1920x1080
     * gives 420x120 with padding 24; the proportion is 3.5, so the image becomes 72 high and
     * 72*370/90 = 296 wide. The returned size is the scaled box used for clamping.
     */
    public WaterMaskSize measureWaterMask(float scaleX, float scaleY, int contentHeight, int contentWidth) {
        logoWidth = contentWidth * 420 / 1920;
        logoHeight = contentHeight * 120 / 1080;
        WaterMaskSize result = new WaterMaskSize();
        result.width = (int) (scaleX * logoWidth);
        result.height = (int) (scaleY * logoHeight);
        clampToView(contentWidth, contentHeight, result);
        int logoPadding = contentHeight * 24 / 1080;
        computeLogoImgSize(logoPadding);
        return result;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public int getLogoImgHeight() {
        return logoImgHeight;
    }

    public int getLogoPosX() {
        return logoPosX;
    }

    public int getLogoPosY() {
        return logoPosY;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    /**
     * Unlike measureWaterMask, this only reads the stored size and neither clamps the position nor
     * changes any field.
     */
    public WaterMaskSize scaleWaterMask(float scaleX, float scaleY) {
        WaterMaskSize result = new WaterMaskSize();
        result.width = (int) (scaleX * logoWidth);
        result.height = (int) (scaleY * logoHeight);
        return result;
    }

    public int getLogoImgWidth() {
        return logoImgWidth;
    }

    public boolean isTouchOutsideLogo(int x, int y) {
        if (!WaterMaskManager.getInstance().isSupportRealLogo()) {
            return (x > 3 * logoHeight && x < 4 * logoHeight)
                    || (y > 3 * logoWidth && y < 4 * logoWidth);
        }
        return false;
    }

    /**
     * A proportion at or below 0 catches a zero height and a non-positive width. The separate
     * negative checks catch the case where both are negative, such as the initial -1 and -1, which
     * would give a positive proportion of 1.0.
     */
    public boolean isLogoSizeValid() {
        float logoProportion = logoHeight == 0 ? 0.0f : (float) (logoWidth) / (float) (logoHeight);
        TVCommonLog.i(TAG, "logo width = " + logoWidth + ", height = " + logoHeight + ", width / height = " + logoProportion);
        if (logoProportion <= 0.0f || logoWidth < 0 || logoHeight < 0) {
            TVCommonLog.e(TAG, "error! logo width or height is <= 0.");
            return false;
        }
        return true;
    }
}
