/*
 * Positions and sizes a watermark logo over the video player from a LogoInfo, whose logo size and
 * offsets are given in video pixels. init() must run first: it inflates the stub into mRootView,
 * which is the view actually shown, sized and given the logo artwork; this View itself only holds
 * state. makeWaterMaskView maps the logo box into player pixels, allowing for letterbox bars or
 * full-screen stretching. It then snaps the box to a 3:1 or 4:1 shape, anchors it from the right
 * edge and applies the device's stretch factors. Finally it sets margins, size and background on
 * mRootView, or hides mRootView when the result is unusable.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.videoplayer.PlayerConfigRequest;
import com.tencent.qqlivetv.model.watermask.WaterMaskManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.model.LogoInfo;

import java.util.List;

public class WaterMaskView extends View {

    private static final String TAG = "TVMediaPlayerWaterMaskView";
    private Context mContext;
    /**
     * Reset to true on each makeWaterMaskView pass and set false only when the box ratio is 4 or
     * more; it selects standard or long artwork when no configured mask exists.
     */
    private boolean isUseStandardLogo = true;
    private static final int WATER_MASK_STANDARD_PROPORTION = 3;
    private static final int WATER_MASK_LONG_PROPORTION = 4;
    /**
     * Used as the right margin, as horizontal padding on each side, and, divided by the box's
     * integer width/height ratio, as the bottom margin and vertical padding.
     */
    private static final int WATER_MASK_OFFSET = 18;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;

    private View mRootView;

    public WaterMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mContext and mRootView stay null until this runs, so every other method here depends on it.
     */
    void init(Context context, ViewStub containerStub) {
        TVCommonLog.i(TAG, "init");
        mContext = context;
        mRootView = containerStub.inflate();
    }

    /**
     * Hides with GONE, while makeWaterMaskView hides with INVISIBLE, which keeps the view's layout
     * space.
     */
    void setVisible(boolean visible) {
        mRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    int getVisible() {
        return mRootView.getVisibility();
    }

    /**
     * May stay null; makeWaterMaskView then skips the ad check and treats the player as not
     * full-screen.
     */
    void updateData(TVMediaPlayerMgr tvMediaPlayerMgr) {
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
    }

    void makeWaterMaskView(LogoInfo logoInfo) {

        // Returns without touching mRootView, so whatever watermark state was showing before the
        // ad stays as it is.
        if(mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.isPlayingVideoAD()) {
            TVCommonLog.i(TAG, "playing ad,skin");
            return ;
        }

        // Writes into the caller's LogoInfo, so the passed object is changed by this call.
        if (mTVMediaPlayerMgr != null &&
                TextUtils.equals(mTVMediaPlayerMgr.getProportion(), "player_menu_proportion_full_screen")) {
            logoInfo.isFullScreen = true;
        }else{
            logoInfo.isFullScreen = false;
        }
        TVCommonLog.i(TAG, "makeWaterMaskView isShow=" + logoInfo.isShow + ",x=" + logoInfo.xaxis + ",y=" + logoInfo.yaxis + ",h="
                + logoInfo.logoHeight + ",w=" + logoInfo.logoWidth +" videoH="+logoInfo.videoHeight + " videoW="+logoInfo.videoWidth+" isFullScreen="+logoInfo.isFullScreen);
        if(!logoInfo.isShow){
            TVCommonLog.i(TAG, "hide logoInfo.isShow");
            mRootView.setVisibility(View.INVISIBLE);
            return ;
        }

        // Reported on every call that gets past the isShow check, including calls that return
        // early below.
        StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 3,
            "Getcfg", 5, 1, "req=WaterMaskView");

        PlayerConfigRequest playerConfigRequest = PlayerConfigRequest.getInstance();
        float vaule = 1.0f;
        float value = 1.0f;
        // Both factors default to 1 and are replaced only when this device's GUID appears in the
        // configured list.
        if (playerConfigRequest.loadConfig()) {
            List<String> targetGuidList = playerConfigRequest.getGuidExam();
            for (String guid : targetGuidList) {
                if (TextUtils.equals(guid, TvBaseHelper.getGUID())) {
                    vaule = playerConfigRequest.getWatermarkScaleY();
                    value = playerConfigRequest.getWatermarkScaleX();
                    TVCommonLog.d(TAG, "PlayerConfigRequest vTensile=" + vaule + ", hTensile" + value);
                    break;
                }
            }
        }

        // Unlike the isShow case, this return leaves mRootView's visibility and layout unchanged.
        if (logoInfo.logoHeight <= 0 || logoInfo.logoWidth <= 0) {
            return;
        }

        float mHTsile;
        float mVTsile;
        // Factors below 1 are raised to 1, so the configuration can only enlarge the logo.
        mHTsile = value > 1.0 ? value : 1.0f;
        mVTsile = vaule > 1.0 ? vaule : 1.0f;

        // The parent's params are only checked for null; the new size is set on mRootView later.
        View playerView = (View)mRootView.getParent();
        ViewGroup.LayoutParams layoutParams = playerView != null ? playerView.getLayoutParams() : mRootView.getLayoutParams();

        if (layoutParams == null) {
            return;
        }

        // Measured size is 0 until the parent's first layout pass, which also triggers the
        // screen-size fallback below.
        int playerWidth = playerView != null ? playerView.getMeasuredWidth() : -1;
        int playerHeight = playerView != null ? playerView.getMeasuredHeight() : -1;
        // No parent or no measured size yet falls back to the screen size.
        if(playerWidth <= 0){
            playerWidth = AppUtils.getScreenWidth(mContext);
        }

        if(playerHeight <= 0){
            playerHeight = AppUtils.getScreenHeight(mContext);
        }

        int logHeight = -1;
        int logWidth = -1;
        int logPosX = -1;
        int logPosY = -1;

        int videoHeight = logoInfo.videoHeight;
        int videoWidth = logoInfo.videoWidth;

        int m = 0;
        int n = 0;

        // In full screen the video is stretched to fill the player on both axes, so each axis
        // scales by its own factor.
        if (logoInfo.isFullScreen&&videoHeight>0&&videoWidth>0) {//支持全屏模式
            TVCommonLog.i(TAG, "FullScreen mVideoHeight：" + videoHeight + " mVideoWidth：" + videoWidth);
            if (videoWidth * playerHeight > playerWidth * videoHeight) {//上下黑边
                TVCommonLog.i(TAG, "上下黑边");
                // Example: video 1920x800 in a 1920x1080 player gives scale = 1080 / (1 * 800) =
                // 1.35, and videoHeight becomes 1080.
                float scale = (float) playerHeight / (((float) playerWidth / videoWidth) * videoHeight);
                videoHeight = (int) (videoHeight * scale);
                TVCommonLog.i(TAG, "scale " + scale);
                logHeight = (int) (logoInfo.logoHeight * playerWidth / videoWidth * scale);
                // videoHeight already holds the stretched height, so with the example this ratio
                // is 1080/1080 and the logo width is unchanged.
                logWidth = logoInfo.logoWidth * playerHeight / videoHeight;
                logPosX = logoInfo.xaxis * playerHeight / videoHeight;
                logPosY = (int) (logoInfo.yaxis * playerWidth / videoWidth * scale);
            }else if(videoWidth * playerHeight < playerWidth * videoHeight){//left、right黑边
                TVCommonLog.i(TAG, "左右黑边");
                float scale = (float) playerWidth / (((float) playerHeight / videoHeight) * videoWidth);
                videoWidth = (int) (videoWidth * scale);
                logHeight = logoInfo.logoHeight * playerWidth / videoWidth;
                logWidth = (int) (logoInfo.logoWidth * playerHeight / videoHeight * scale);
                logPosX = (int) (logoInfo.xaxis * playerHeight / videoHeight * scale);
                logPosY = logoInfo.yaxis * playerWidth / videoWidth;

            }else{//充满屏幕
                TVCommonLog.i(TAG, "充满屏幕");
                logHeight = logoInfo.logoHeight * playerWidth / videoWidth;
                logWidth = logoInfo.logoWidth * playerHeight / videoHeight;
                logPosX = logoInfo.xaxis * playerHeight / videoHeight;
                logPosY = logoInfo.yaxis * playerWidth / videoWidth;
            }
        }else if(videoHeight > 0&&videoWidth > 0){
            if (videoWidth * playerHeight > playerWidth * videoHeight  && TextUtils.equals(logoInfo.proportion, "player_menu_proportion_original") ) {//上下黑边
                // m is the height of each top/bottom bar; a 1920x800 video in a 1920x1080 player
                // gives m = (1080 - 800) / 2 = 140.
                m = (playerHeight - (playerWidth * videoHeight / videoWidth)) / 2;
                logHeight = logoInfo.logoHeight * playerWidth / videoWidth;
                logWidth = logoInfo.logoWidth * playerWidth / videoWidth;
                logPosX = logoInfo.xaxis * playerWidth / videoWidth;
                logPosY = logoInfo.yaxis * playerWidth / videoWidth;
            }else if(videoWidth * playerHeight < playerWidth * videoHeight && TextUtils.equals(logoInfo.proportion, "player_menu_proportion_original")){//left、right黑边
                // n is the width of each side bar; it is subtracted when the position is mirrored
                // from the right edge.
                n = (playerWidth - (playerHeight*videoWidth / videoHeight)) / 2;
                logHeight = logoInfo.logoHeight * playerHeight / videoHeight;
                logWidth = logoInfo.logoWidth * playerHeight / videoHeight;
                logPosX = logoInfo.xaxis * playerHeight / videoHeight;
                logPosY = logoInfo.yaxis * playerHeight / videoHeight;
            }else{//充满屏幕
                // Also taken for equal aspect ratios or any proportion other than original; e.g.
                // 1280x720 in 1920x1080 scales both axes by 1.5, so a 60x30 logo at (40,30)
                // becomes 90x45 at (60,45).
                logHeight = logoInfo.logoHeight * playerWidth / videoWidth;
                logWidth = logoInfo.logoWidth * playerHeight / videoHeight;
                logPosX = logoInfo.xaxis * playerHeight / videoHeight;
                logPosY = logoInfo.yaxis * playerWidth / videoWidth;
            }
        }

        // Integer division, so a box narrower than it is tall yields 0 and is hidden below.
        float wsh = logHeight != 0 ? logWidth / logHeight : 0.0f;
        isUseStandardLogo = true;
        TVCommonLog.i(TAG, "logo width = " + logWidth + ", height = " + logHeight + ", width / height = " + wsh);

        if (wsh <= 0.0f || logWidth < 0 || logHeight < 0) {
            TVCommonLog.e(TAG, "error! logo width or height is <= 0.");
            mRootView.setVisibility(View.INVISIBLE);
            return;
        }

        // Snaps the box to 3:1, or to 4:1 for ratios of 4 and up; in the example, 90/45 = 2 makes
        // the width 45 * 3 = 135.
        if (wsh > 0.0f && wsh < 1.0f) {
            logWidth = logHeight * WATER_MASK_STANDARD_PROPORTION;
        } else if (wsh >= 1.0f && wsh < WATER_MASK_STANDARD_PROPORTION) {
            // target width/height proportion is 3/1
            logWidth = logHeight * WATER_MASK_STANDARD_PROPORTION;
        } else if (wsh >= WATER_MASK_STANDARD_PROPORTION && wsh < WATER_MASK_LONG_PROPORTION) {
            logHeight = logWidth / WATER_MASK_STANDARD_PROPORTION;
        }else {
            logHeight = logWidth / WATER_MASK_LONG_PROPORTION;
            isUseStandardLogo = false;
        }

        // integer width/height ratio of the adjusted logo size
        int proportion = logWidth / logHeight;

        // xaxis counts from the right edge of the video, so the left offset is mirrored: example
        // 1920 - (0 + 60 + 135) = 1725.
        logPosX = playerWidth - (n + logPosX + logWidth);
        logPosY = m + logPosY;

        int marginRight = WATER_MASK_OFFSET;
        // Example: proportion 3 gives a bottom margin of 18 / 3 = 6, so the example box moves to
        // (1707, 39).
        int marginBottom = WATER_MASK_OFFSET / proportion;


        // Both offsets are clamped at 0 so the margins never go negative.
        if (logPosX - marginRight > 0) {
            logPosX = logPosX - marginRight;
        } else {
            logPosX = 0;
        }

        if (logPosY - marginBottom > 0) {
            logPosY = logPosY - marginBottom;	// 水印底部留有间隙
        } else {
            logPosY = 0;
        }

        TVCommonLog.i(TAG, "makeWaterMaskView, isFullScreen = " + logoInfo.isFullScreen +
            ", mVideoHeight =" + videoHeight + ", mVideoWidth=" + videoWidth + ", videoViewHeight ="
            + playerHeight + ", videoViewWidth =" + playerWidth + "videoViewHeight / 3 = " + (playerHeight / WATER_MASK_STANDARD_PROPORTION));
        TVCommonLog.i(TAG, "makeWaterMaskView, logHeight =" + logHeight + ", logWidth=" + logWidth + ", logPosX =" + logPosX
            + ", logPosY =" + logPosY);

        // Checked before stretching and padding: a logo taller or wider than a third of the player
        // is hidden instead of drawn.
        if (playerHeight / WATER_MASK_STANDARD_PROPORTION < logHeight || playerWidth / WATER_MASK_STANDARD_PROPORTION < logWidth) {
            mRootView.setVisibility(View.INVISIBLE);
            return;
        }

        // Example continues at factor 1: width 135 + 36 = 171, and height 45 + 36 / 3 = 57.
        logWidth = (int) (logWidth*mHTsile);
        logWidth =logWidth+WATER_MASK_OFFSET*2;

        logHeight = (int) (logHeight*mVTsile);
        logHeight =logHeight+WATER_MASK_OFFSET*2/proportion;

        // Trims the padded width so the box does not run past the player's right edge.
        if(logWidth+logPosX>playerWidth){

            logWidth = playerWidth-logPosX;
        }
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
            logWidth, logHeight);
        // Left and top margins place the box from the parent's top-left corner.
        layoutParam.setMargins(logPosX, logPosY, 0, 0);

        mRootView.setLayoutParams(layoutParam);

        // A configured mask replaces both built-in logos, whichever shape was chosen above.
        Drawable config_water_mask = WaterMaskManager.getInstance().getWaterMask();
        if (null != config_water_mask) {
            TVCommonLog.i(TAG, "use config water mask");
            // Configured artwork is set on mRootView, like the built-in
            // logos.
            mRootView.setBackgroundDrawable(config_water_mask);
        } else if (isUseStandardLogo) {
            mRootView.setBackgroundDrawable(mContext.getResources().getDrawable(ResHelper.getDrawableResIDByName(mContext, "water_mask_standard_logo")));
        } else {
            mRootView.setBackgroundDrawable(mContext.getResources().getDrawable(ResHelper.getDrawableResIDByName(mContext, "water_mask_long_logo")));
        }
        // New layout params were set above, so a layout pass is requested before the view is
        // shown.
        mRootView.requestLayout();
        mRootView.setVisibility(View.VISIBLE);
    }
}
