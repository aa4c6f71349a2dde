/*
 * Landing-page view that builds its title bar, decides whether the right-hand button shares or
 * refreshes, and routes title-bar clicks. initTitleBar takes a title bar from the app's service
 * handler, or falls back to a CommonLPTitleBar, and attaches it hidden at the top. It tags the
 * exit, refresh/share and back views with VIEW_TAG values and makes this view their click
 * listener. onClick reads those tags to exit, refresh, open the share panel or step back.
 * updateShareButton later switches the right button's tag and image, and report events go to a
 * TadPageCallback bound to the order.
 */
package com.tencent.tads.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.adcore.utility.AdCoreShareHelper;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.adcore.view.PageEventListener;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.CanvasAdManager;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.splash.SplashConfigure;

public class TadPage extends LandingPageView {

    private static final String TAG = "TadPage";

    /**
     * These values are set as view tags on the title-bar buttons. onClick dispatches on them and
     * ignores views tagged with anything else.
     */
    enum VIEW_TAG {
        EXIT,
        REFRESH,
        SHARE,
        BACK,
        ERROR_REFRESH,//btn in error page
    }

    public TadPage(Context cxt, PageEventListener event, boolean activity, boolean isHttps, TadServiceHandler serviceHandler, TadOrder order) {
        super(cxt, event, activity, isHttps, serviceHandler);
        // Report events from the page are sent through a TadPageCallback tied to this order.
        setReportListener(new TadPageCallback(this, order));
        setBroadcastEnabled(false);
    }

    @Override
    public void updateShareButton(boolean isShare, final View rightImgBtn, boolean isCNHost) {
        // Requires initTitleBar to have produced a title bar; otherwise nothing is changed.
        if (null == titleBar2 || rightImgBtn == null) {
            AdLogger.verbose(TAG, "updateRightImgButton failed");
            return;
        }
        boolean isNetworkConnected = DeviceInfoUtil.isNetworkConnectedCached();
        boolean canShare;
        // Sharing needs all three of isShare, SplashConfigure.skipEnabled and the cached
        // network-connected state.
        if (isShare && (SplashConfigure.skipEnabled & isNetworkConnected)) {
            canShare = true;
        } else {
            canShare = false;
        }
        
        AdLogger.debug(TAG, "updateRightImgButton" + ", isShare: " + isShare + ", isNetworkAvailable: " + isNetworkConnected + ", enableSdkLandingPageShare: " + SplashConfigure.skipEnabled + ", canShare: " + canShare);
        
        titleBar2.switchRefreshAndShareImage(canShare);
        // The tag, not the image, decides what a click does, because onClick handles SHARE and
        // REFRESH differently. The image and tag are therefore switched together.
        rightImgBtn.setTag(canShare ? VIEW_TAG.SHARE : VIEW_TAG.REFRESH);
        // The button is shown only for isCNHost and hidden with GONE otherwise. The isShown checks
        // skip setVisibility when the button already appears in that state.
        if (isCNHost) {
            if (!rightImgBtn.isShown()) {
                rightImgBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (rightImgBtn.isShown()) {
                rightImgBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        // Any Throwable during setup is logged and swallowed, leaving whatever fields were already
        // set.
        try {
            //get titleBar from service. if get it failed, use default titleBar.
            if (AppTadConfig.getInstance().getServiceHandler() != null) {
                titleBar2 = AppTadConfig.getInstance().getServiceHandler().customTitleBar(context);
            } else {
                AdLogger.debug(TAG, "getTadServiceHandler is null");
            }
            if (titleBar2 == null) {
                AdLogger.debug(TAG, "create common titleBar instance failed");
                titleBar2 = new CommonLPTitleBar(context);
                titleBar2.init();
            }

            // All five parts must exist before anything is attached. If one is missing, the bar is
            // not added and the title, share, back and progress fields stay unset.
            if (titleBar2.getTitleBar() == null || titleBar2.getExitView() == null
                    || titleBar2.getTitleView() == null
                    || titleBar2.getRefreshAndShareButton() == null
                    || titleBar2.getBackButton() == null) {
                AdLogger.debug(TAG, "create titleBar failed");
                return;
            }

            titleBar2.getTitleBar().setId(99);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdCoreUtils.dip2px(titleBar2.getTitleBarHeightInDp()));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The bar starts hidden and is added at the top, with its height converted from the
            // bar's dp value.
            titleBar2.setVisibility(View.GONE);

            addView(titleBar2.getTitleBar(), params);

            titleBar2.getExitView().setTag(VIEW_TAG.EXIT);
            titleBar2.getExitView().setOnClickListener(this);
            titleView = titleBar2.getTitleView();
            // The title's original padding is kept so initialize can switch between single and
            // doubled horizontal padding.
            titlePaddingLeft = titleView.getPaddingLeft();
            titlePaddingTop  = titleView.getPaddingTop();

            shareButton = titleBar2.getRefreshAndShareButton();
            // The right button starts as refresh; updateShareButton can retag it as share.
            shareButton.setTag(VIEW_TAG.REFRESH);
            shareButton.setOnClickListener(this);
            backButton = titleBar2.getBackButton();
            backButton.setTag(VIEW_TAG.BACK);
            backButton.setOnClickListener(this);

            progressBar = titleBar2.getTitleBarLoadingView();
        } catch (Throwable e) {
            AdLogger.debug(TAG, "addTitleBar failed");
        }
    }

    @Override
    public void onClick(View view) {
        // The click is passed to EventCollector before the tag check, so untagged views are
        // reported too.
        EventCollector.getInstance().onViewClicked(view);
        if (view.getTag() == null || !(view.getTag() instanceof VIEW_TAG))
            return;

        VIEW_TAG tag = (VIEW_TAG) view.getTag();
        switch (tag) {
            case EXIT:
                if (null != pageListener) {
                    pageListener.onShare();
                }
                // Inside an activity the host Activity is finished; otherwise the landing page is
                // closed through finishLanding.
                if (inActivity) {
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                } else {
                    finishLanding();
                }
                break;
            case REFRESH:
            case ERROR_REFRESH:
                String content = (tag == VIEW_TAG.REFRESH) ? "refreshImgBtn" : "errorRefreshBtn";
                AdLogger.verbose(TAG, content + " onClick");
                refresh();
                break;
            case SHARE:
                // Share info is built from the page on first use and kept in the field, so later
                // clicks reuse it. If it still cannot be built, the click does nothing.
                if (shareInfo == null) {
                    AdLogger.verbose(TAG, "share info is null while share button is clicked, get shareInfo from web page.");
                    shareInfo = AdCoreShareHelper.buildShareInfo(jsBridge, pageUrl, webView);
                }
                AdLogger.verbose(TAG, "shareImgBtn onClick");
                if (shareInfo != null) {
                    AdLogger.debug(TAG, "shareInfo" +
                            ", title: " + shareInfo.getTitle() +
                            ", subTitle: " + shareInfo.getSubTitle() +
                            ", url: " + shareInfo.getUrl() +
                            ", logo: " + shareInfo.getLogo());
                    jsBridge.showSharePanel(shareInfo.getTitle(), shareInfo.getSubTitle(), shareInfo.getUrl(), shareInfo.getLogo(), true, null);
                }
                break;
            case BACK:
                if (webView == null) {
                    return;
                }
                // While the error page is visible, back hides it and restores the web view and the
                // pageUrl title instead of navigating.
                if (errorView != null && errorView.isShown()) {
                    errorView.setVisibility(View.GONE);
                    // With no history left, the back button is hidden first, so initialize sees it
                    // as not shown and restores the single title padding.
                    if (!webView.canGoBack()) {
                        backButton.setVisibility(View.GONE);
                        initialize();
                    }

                    if (titleView != null) {
                        titleView.setText(pageUrl);
                    }
                    if (webView.getWebview() != null) {
                        webView.getWebview().setVisibility(View.VISIBLE);
                    }
                } else {
                    // Otherwise back moves one step back in the web view's history.
                    webView.goBack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void openCanvasAd(String url) {
        AdLogger.debug(TAG, "openCanvasAd" + ", url: " + url + ", oid: " + adId + ", soid: " + sessionId);
        // Canvas pages open through CanvasAdManager with this page's adId and sessionId.
        CanvasAdManager.getInstance().openCanvasLandingPage(context, url, null, adId, sessionId);
    }

    private void initialize() {
        if (backButton == null || titleView == null || shareButton == null) {
            return;
        }
        // Horizontal padding is doubled while the back button shows and reset to the saved values
        // once it is hidden. The method does nothing if any title-bar field is unset.
        if (backButton.isShown()) {
            titleView.setPadding(this.titlePaddingLeft * 2, titlePaddingTop, titlePaddingLeft * 2, titlePaddingTop);
        } else {
            titleView.setPadding(this.titlePaddingLeft, titlePaddingTop, titlePaddingLeft, titlePaddingTop);
        }
        titleView.invalidate();
    }

    /**
     * Holds the title bar from the service handler or the default CommonLPTitleBar; it is null
     * until initTitleBar obtains one.
     */
    private CommonLPTitleBar titleBar2;
    private int titlePaddingLeft;
    private int titlePaddingTop;
}
