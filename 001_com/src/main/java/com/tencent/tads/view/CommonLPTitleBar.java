/*
 * Builds a white title bar entirely in code: an exit control on the left, a single-line centred
 * title, an optional refresh-or-share button at the right edge with an optional back button to its
 * left, and a bottom divider under a thin progress strip. Callers must call init() after
 * construction, because the child views and every getter's value are created only there. If
 * enableCustom() was called first, init() runs only the subclass hook customTitleBar() and builds
 * no default views. Sizes are in dp scaled by AdCoreUtils.sDensity, so with sDensity 2.0 a 24 dp
 * button is 48 px.
 */
package com.tencent.tads.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;

/**
 * 默认 TitleBar：
 * - 左：退出
 * - 中：标题；底部为细进度条
 * - 右：刷新/分享（缺省隐藏），其左侧为后退（缺省隐藏）
 */
public class CommonLPTitleBar extends RelativeLayout {

    /**
     * Set by initDefault(); null until init() has run the default path.
     */
    protected TextView mTitleView;
    protected ImageView mLoadingView;      // 细进度条

    protected View     mExitButton;
    protected View     mExitView;
    protected View     mBackButton;
    protected View     mRefreshAndShareButton;

    protected RelativeLayout mTitleBar;
    protected Context mContext;
    /**
     * Read only by init(), so enableCustom() must be called before init() to have any effect.
     */
    protected boolean enableCustom = false;

    /**
     * Doubles as the view id of the right-hand button and the LEFT_OF anchor of the back button,
     * so both must keep using this same value.
     */
    protected final int rightButtonId = 105;
    protected int mTitleBarHeightInDp = 45;

    public CommonLPTitleBar(Context context){
        super(context);
        mContext = context;
    }

    /**
     * Starts with a transparent background, then replaces it with the asset drawable; a null or
     * empty path leaves the button transparent with no image.
     */
    protected ImageButton createImageButton(String url){
        ImageButton btn = new ImageButton(mContext);
        btn.setBackgroundColor(Color.TRANSPARENT);
        if (!TextUtils.isEmpty(url)) {
            btn.setBackgroundDrawable(AdCoreUtils.drawableFromAssets(url, 1.0F));
        }
        return btn;
    }

    protected void enableCustom(){ enableCustom = true; }

    public View getBackButton() { return mBackButton; }
    public View getExitButton() { return mExitButton; }
    public View getExitView() { return mExitView; }
    public View getRefreshAndShareButton() { return mRefreshAndShareButton; }
    public View getTitleBar() { return mTitleBar; }
    public int getTitleBarHeightInDp() { return mTitleBarHeightInDp; }
    public ImageView getTitleBarLoadingView(){ return mLoadingView; }
    public TextView getTitleView() { return mTitleView; }

    /**
     * Chooses exactly one build path, and calling it twice adds a second set of child views.
     */
    public void init(){
        if (enableCustom){
            customTitleBar();
        } else {
            initDefault();
            configDefaultTitleBar();
        }
    }

    protected void initDefault() {
        mTitleBar = this;
        setBackgroundColor(Color.WHITE);

        // 底部分割线
        View divider = new TextView(mContext);
        RelativeLayout.LayoutParams lp0 = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int)(AdCoreUtils.sDensity * 1f));
        lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setBackgroundColor(0x21000000);
        mTitleBar.addView(divider, lp0);

        // 细进度条（贴在底边）
        mLoadingView = new ImageView(mContext);
        mLoadingView.setBackgroundColor(0xFFFF7000);
        // Starts at zero width, so the strip shows nothing until its layout width is changed.
        LayoutParams lp1 = new LayoutParams(0, (int)(AdCoreUtils.sDensity * 2));
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mTitleBar.addView(mLoadingView, lp1);

        // 退出按钮
        mExitButton = createImageButton("adcore/images/ad_close.png");
        // An unclickable ImageButton does not consume taps, so they can reach the surrounding
        // mExitView.
        mExitButton.setClickable(false);
        LayoutParams lp2 = new LayoutParams((int)(AdCoreUtils.sDensity * 24), (int)(AdCoreUtils.sDensity * 24));
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);

        mExitView = new RelativeLayout(mContext);
        ((RelativeLayout)mExitView).addView(mExitButton, lp2);
        int exitViewWidth = (int)(AdCoreUtils.sDensity * 24);
        LayoutParams exitVp = new LayoutParams(exitViewWidth, exitViewWidth);
        // The left margin equals the view's width, so the exit control spans 24 to 48 dp from the
        // left edge.
        exitVp.leftMargin = exitViewWidth;
        exitVp.addRule(RelativeLayout.CENTER_VERTICAL);
        exitVp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTitleBar.addView(mExitView, exitVp);

        // 中间标题容器（垂直居中）
        FrameLayout titleWithSubTitle = new FrameLayout(mContext);

        // 主标题
        mTitleView = new TextView(mContext);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mTitleView.getPaint().setFakeBoldText(true);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText("正在载入...");
        mTitleView.setTextColor(0xFF222222);

        FrameLayout.LayoutParams tFlp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tFlp.gravity = Gravity.CENTER;
        titleWithSubTitle.addView(mTitleView, tFlp);

        // 中间容器：左右留出按钮宽度，保证垂直居中
        LayoutParams tLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 88 dp on each side clears the buttons: on the right, the refresh button spans 24 to 48
        // dp and the back button 48 to 72 dp from the edge, leaving 16 dp before the title.
        tLp.leftMargin = tLp.rightMargin = (int)(AdCoreUtils.sDensity * 88);
        tLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleBar.addView(titleWithSubTitle, tLp);

        // 右侧刷新
        mRefreshAndShareButton = createImageButton("adcore/images/ad_refresh.png");
        // The id must be set before the back button is added, since the back button's LEFT_OF rule
        // refers to it.
        mRefreshAndShareButton.setId(rightButtonId);
        mRefreshAndShareButton.setVisibility(View.GONE);
        LayoutParams rbLp = new LayoutParams((int)(AdCoreUtils.sDensity * 24), (int)(AdCoreUtils.sDensity * 24));
        rbLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rbLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rbLp.setMargins(0, 0, exitViewWidth, 0);
        mTitleBar.addView(mRefreshAndShareButton, rbLp);

        // 后退按钮，位于右侧按钮左边（缺省隐藏）
        mBackButton = createImageButton("adcore/images/ad_back.png");
        LayoutParams lbLp = new LayoutParams((int)(AdCoreUtils.sDensity * 24), (int)(AdCoreUtils.sDensity * 24));
        lbLp.addRule(RelativeLayout.CENTER_VERTICAL);
        lbLp.addRule(RelativeLayout.LEFT_OF, rightButtonId);
        lbLp.setMargins(exitViewWidth, 0, 0, 0);
        mTitleBar.addView(mBackButton, lbLp);
        mBackButton.setVisibility(View.GONE);

    }

    /**
     * Needs init() to have built the button first, otherwise getRefreshAndShareButton() returns
     * null; true shows the share image and false the refresh image.
     */
    public void switchRefreshAndShareImage(boolean switchImage){
        if (switchImage) {
            getRefreshAndShareButton().setBackgroundDrawable(
                    AdCoreUtils.drawableFromAssets("adcore/images/ad_share.png", 1.0F)
            );
        } else {
            getRefreshAndShareButton().setBackgroundDrawable(
                    AdCoreUtils.drawableFromAssets("adcore/images/ad_refresh.png", 1.0F)
            );
        }
    }

    /**
     * Empty hooks for subclasses; configDefaultTitleBar runs after the default views exist, while
     * customTitleBar replaces them and must create its own views.
     */
    protected void configDefaultTitleBar() {}
    protected void customTitleBar() {}
}
