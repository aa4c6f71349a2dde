/*
 * Places an in-video recognition box at coordinates taken from a popup, with a scan line sweeping
 * inside it and a text label beside it, and refuses any placement that would break the reserved
 * screen margins. showPopup checks the popup, converts its design-pixel size and position, rejects
 * boxes outside the margins, and lays out the box and scan line. It then asks bindInfoView to pick
 * the left or right label; only if that succeeds does the scan animation start and true come back.
 * While the view is visible, any key hides it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.playPopup.AiFaceGuideContent;
import com.lanvenex.video.data.jce.playPopup.Coordinate;
import com.lanvenex.video.data.jce.playPopup.Popup;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class AiMagicGuideInVideoView extends AutoConstraintLayout implements WindowModule<ModuleListener> {
    /**
     * Every size and margin constant goes through designpx2px, so it scales by the same factor as
     * the popup's converted coordinates and can be compared with them directly.
     */
    private static final int MIN_TOP_MARGIN = AutoDesignUtils.designpx2px(60f);//  识别框顶部保留区
    private static final int RESERVED_BOTTOM_MARGIN = AutoDesignUtils.designpx2px(100f);// 识别框底部小面板下面唯一保留
    private static final int RESERVED_LEFT_MARGIN = AutoDesignUtils.designpx2px(60f);// 识别框左边留白
    private static final int RESERVED_RIGHT_MARGIN = AutoDesignUtils.designpx2px(60f);// 识别框右边留白
    private static final int INFO_VIEW_WIDTH = AutoDesignUtils.designpx2px(516f);//大文案宽516px
    private static final int INFO_VIEW_HEIGHT = AutoDesignUtils.designpx2px(100f);//大文案高100px
    private static final int HORIZONTAL_GAP = AutoDesignUtils.designpx2px(28f);//大文案距离识别框左边28px
    private static final int VERTICAL_GAP = AutoDesignUtils.designpx2px(28f);// 大文案距离识别框底边28px
    public AiMagicGuideInVideoView(Context context) {
        super(context);
    }

    public AiMagicGuideInVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AiMagicGuideInVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView recognizeBox;
    private ImageView leftLine;
    private ImageView rightLine;
    private TextView rightInfoView;
    private TextView leftInfoView;
    private ImageView scanLine;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recognizeBox = findViewById(R.id.recognize_box);
        leftLine = findViewById(R.id.left_line);
        leftInfoView  = findViewById(R.id.left_info_box);
        rightLine = findViewById(R.id.right_line);
        rightInfoView = findViewById(R.id.right_info_box);
        scanLine = findViewById(R.id.scan_line);
    }

    /**
     * Returns false on any missing field or failed placement and leaves this container's own
     * visibility unchanged, so the caller decides whether to show it.
     */
    public boolean showPopup(Popup popup) {
        if (popup == null || popup.position  == null || popup.content == null) {
            TVCommonLog.d("AiMagicGuideInVideoView", "popup popupInfo ||position || content is null");
            return false;
        }

        final AiFaceGuideContent guideContent = popup.content.aiFaceGuideContent;
        final Coordinate coordinate = popup.position.coordinate;
        if (guideContent == null || coordinate == null) {
            TVCommonLog.d("AiMagicGuideInVideoView", "aiFaceGuideContent ||coordinate is null");
            return false;
        }

        // Screen size is read in real pixels, while the box values below are converted from design
        // pixels, so each bound check compares converted values against the actual screen.
        final int phoneScreenHeight = VcSystemInfo.getScreenHeight(getContext());
        final int phoneScreenWidth = VcSystemInfo.getScreenWidth(getContext());

        final int recognizeBoxHeight = AutoDesignUtils.designpx2px(guideContent.height);
        final int recognizeBoxWidth= AutoDesignUtils.designpx2px(guideContent.width);
        final int recognizeBoxLeft = AutoDesignUtils.designpx2px(coordinate.x);
        final int recognizeBoxTop = AutoDesignUtils.designpx2px(coordinate.y);

        // The box must sit fully inside the screen minus the reserved margins. Example, taking
        // converted values as plain pixels on a 1920x1080 screen: a box at x=1300 with width 600
        // ends at 1900, past 1920-60=1860, so it is rejected.
        if (recognizeBoxTop < MIN_TOP_MARGIN || recognizeBoxLeft < RESERVED_LEFT_MARGIN
                || ((recognizeBoxLeft + recognizeBoxWidth) > phoneScreenWidth - RESERVED_RIGHT_MARGIN)
                || ((recognizeBoxTop + recognizeBoxHeight) > phoneScreenHeight - RESERVED_BOTTOM_MARGIN)) {
            TVCommonLog.e("AiMagicGuideInVideoView", "recognizeBoxView more than reserved margin");
            return false;
        }

        // The box is pinned to the root's top-left corner and offset by margins equal to its
        // coordinates, so the margins act as absolute x and y within this layout.
        ConstraintLayout.LayoutParams recognizeBoxLayoutParams = new ConstraintLayout.LayoutParams(recognizeBoxWidth, recognizeBoxHeight);
        recognizeBoxLayoutParams.leftToLeft = R.id.layout_root;
        recognizeBoxLayoutParams.topToTop = R.id.layout_root;
        recognizeBoxLayoutParams.setMargins(recognizeBoxLeft, recognizeBoxTop, 0 , 0);
        recognizeBox.setLayoutParams(recognizeBoxLayoutParams);

        ConstraintLayout.LayoutParams scanLayoutParams = new ConstraintLayout.LayoutParams(recognizeBoxWidth, LayoutParams.WRAP_CONTENT);
        scanLayoutParams.startToStart = R.id.recognize_box;
        scanLayoutParams.endToEnd = R.id.recognize_box;
        scanLayoutParams.topToTop = R.id.recognize_box;
        this.scanLine.setLayoutParams(scanLayoutParams);

        final String infoText = TextUtils.isEmpty(guideContent.text) ? "想了解这个明显的更多信息？按【上键】试试AI魔镜吧～" : guideContent.text;
        // The box and scan line layout params are already applied here whatever bindInfoView
        // returns; the animation starts only on success.
        if(bindInfoView(recognizeBoxLeft, recognizeBoxTop, recognizeBoxWidth, recognizeBoxHeight, infoText)) {
            startScanAnimation(recognizeBoxHeight);
            return true;
        } else {
            return false;
        }
    }


    /**
     * startScanAnimation resets this flag, so after each start the next stopScanAnimation clears
     * the animation once and later stops do nothing.
     */
    private boolean animationStopped = false; // 避免不必要的clearAnimation

    public void startScanAnimation(int recognizeBoxHeight) {
        animationStopped = false;
        // Moves the line down from the box top by half the box height; a 400 px box gives a 200 px
        // travel.
        TranslateAnimation fragmentAnimation = new TranslateAnimation(0,0,0, recognizeBoxHeight/2);
        fragmentAnimation.setRepeatMode(Animation.REVERSE);
        // -1 is Animation.INFINITE; with REVERSE the line goes down and back, 1600 ms each way,
        // until stopScanAnimation clears it.
        fragmentAnimation.setRepeatCount(-1);
        fragmentAnimation.setDuration(1600);
        fragmentAnimation.setInterpolator(new LinearInterpolator());
        scanLine.startAnimation(fragmentAnimation);
    }

    public void stopScanAnimation() {
        if (!animationStopped) {
            scanLine.clearAnimation();
            animationStopped = true;
        }
    }


    /**
     * Checks that the label fits, then shows the box, the scan line and one line-and-label pair,
     * and hides the other pair; when it returns false, no visibility has been changed.
     */
    private boolean bindInfoView(int left, int top, int width, int height, String infoTxt) {

        final int phoneScreenHeight = VcSystemInfo.getScreenHeight(getContext());
        final int phoneScreenWidth = VcSystemInfo.getScreenWidth(getContext());
        final int phoneVerticalCenterLine = phoneScreenWidth / 2;
        final int recognizeBoxVerticalCenterLine = (width / 2) + left;
        // Label bottom is box bottom plus gap plus label height. With top 600 and height 300 on a
        // 1080-high screen: 600+300+28+100=1028, over the 980 limit, so false.
        final int infoViewHeightInWindow = top + height + VERTICAL_GAP + INFO_VIEW_HEIGHT;
        if (infoViewHeightInWindow > phoneScreenHeight - RESERVED_BOTTOM_MARGIN) {
            TVCommonLog.e("AiMagicGuideInVideoView", "infoViewHeightInWindow bottom margin=" + infoViewHeightInWindow + " more than reserved bottom margin");
            return false;
        }
        // A centre at or right of the screen centre means the space left of the box is at least
        // the space right of it, so the label goes on the side with more room.
        if (recognizeBoxVerticalCenterLine - phoneVerticalCenterLine >= 0) {//大文案显示到左侧
            // Label's left x when it sits left of the box; a box at left 1200 gives
            // 1200-28-516=656, not below 60, so it fits.
            int leftMargin = left - HORIZONTAL_GAP - INFO_VIEW_WIDTH;
            if (leftMargin < RESERVED_LEFT_MARGIN) {//大文案距离左边margin < 60px 不显示
                TVCommonLog.e("AiMagicGuideInVideoView", "mLeftInfoView left margin=" + leftMargin + " more than reserved left margin");
                return false;
            }
            recognizeBox.setVisibility(View.VISIBLE);
            scanLine.setVisibility(View.VISIBLE);
            leftLine.setVisibility(View.VISIBLE);
            leftInfoView.setVisibility(View.VISIBLE);

            leftInfoView.setText(infoTxt);
            rightLine.setVisibility(View.GONE);
            rightInfoView.setVisibility(View.GONE);
        } else {//大文案显示到右侧
            // Label's right x when it sits right of the box; left 200 and width 400 give
            // 200+400+28+516=1144, inside 1920-60=1860.
            int rightMargin = left + width + HORIZONTAL_GAP + INFO_VIEW_WIDTH;
            if (rightMargin > phoneScreenWidth - RESERVED_RIGHT_MARGIN) {//大文案距离右边margin < 60px 不显示
                TVCommonLog.e("AiMagicGuideInVideoView", "mRightInfoView right margin=" + rightMargin + " more than reserved right margin");
                return false;
            }
            recognizeBox.setVisibility(View.VISIBLE);
            scanLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
            rightInfoView.setVisibility(View.VISIBLE);

            rightInfoView.setText(infoTxt);
            leftLine.setVisibility(View.GONE);
            leftInfoView.setVisibility(View.GONE);
        }
        return true;

    }



    /**
     * Only the container is hidden; the children's visibility and the scan animation are left as
     * they are.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    private AbstractModulePresenter presenter;

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event while visible hides the view and is consumed, so the first press only
        // dismisses it; once hidden, later events such as the matching key-up go to the default
        // dispatch.
        if (isShowing()) {
            hide();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setModuleListener(ModuleListener moduleListener) {
    }
}
