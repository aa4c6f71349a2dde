/*
 * Hosts a rich-media ad page in a wrapped web view and connects it to native code through a
 * JavaScript bridge. The constructor builds the bridge and the web view helper. loadRichAdUrl then
 * fetches the page off the main thread, renderAd loads it, and once the page finishes and the
 * bridge reports ready, initMraidBridge pushes placement, supported features, sizes and state to
 * the page. Requests from the page arrive on MraidHandler, which checks sizes and posts expand,
 * resize and close work to the UI thread. There doExpand, doResize and doMraidClose move the web
 * view between this view, a resize layer on the window and an expand container, tracking
 * mViewState. Keys, touches inside a page-declared area, visibility changes and app activity
 * changes are forwarded to the page, and doDestroy tears everything down.
 */
package com.tencent.adcore.mraid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.adcore.plugin.AdCoreBaseMraidAdView;
import com.tencent.adcore.plugin.RichMediaController;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.adcore.utility.JavaScriptUtils;
import com.tencent.adcore.view.AdCoreServiceHandler;
import com.tencent.adcore.view.AdServiceListener;
import com.tencent.adcore.webview.AdWebViewWrapper;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.caster.thread.ThreadOptimizer;
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import jq.ColorParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCoreMraidAdView extends AdCoreBaseMraidAdView {
    /**
     * Set by doExpand; closeExpanded reads it to choose between destroying the overlay built by
     * doTwoPartExpand and putting this view back into its original slot with resetContents.
     */
    private boolean isTwoPartExpand;
    /**
     * Defaults to true; when false, updateOrientation applies mForceOrientation while the ad is
     * expanded or a non-hidden interstitial.
     */
    public boolean mAllowOrientationChange;
    /**
     * Built lazily by setDefaultCloseButton and reused on later expands; closeExpanded detaches it
     * again before expandedView is cleared.
     */
    private ImageView mCloseButton;
    /**
     * Index of this view in its parent, recorded by doOnePartExpand so resetContents can reinsert
     * it at the same position.
     */
    private int mIndex;
    /**
     * Filled once by setAdDelegate; init installs a delegate during construction.
     */
    protected AdCoreMraidAdDelegate mAdDelegate;
    /**
     * Chooses how addContentView attaches the web view, how doMraidClose closes, and whether
     * initMraidBridge opens the full-screen dialog; its lowercase name is sent to the page as
     * placementType.
     */
    protected PlacementType mPlacementType;
    /**
     * DISABLED makes initMraidBridge start the page in DEFAULT state; ENABLED, used for the second
     * view of a two-part expand, starts it in EXPANDED.
     */
    protected ExpandType mExpandType;
    /**
     * Passed on to the bridge in init and to the child view created by doTwoPartExpand.
     */
    protected boolean isSafe;
    protected boolean isSplashMraid;
    /**
     * Same value as isSplashMraid; LoadUrlTask.onPostExecute reads it to render splash content
     * without checking for the bridge import key.
     */
    public boolean mIsSplashMraid;
    /**
     * Returned by dispatchKeyEvent when the page has registered no key callback.
     */
    private boolean mInterceptEventByDefault;
    /**
     * Close button inside resizeLayout; replaced on every repeated resize so the latest
     * closePosition takes effect.
     */
    private Button resizeCloseButton;
    /**
     * Non-null only while resized; holds the web view on the window's top-level view so it can sit
     * outside this view's bounds.
     */
    private FrameLayout resizeLayout;
    /**
     * May be null; the bridge is registered with it as a login status listener in init and
     * onLandingPageClosed and unregistered in doDestroy.
     */
    protected AdCoreServiceHandler adServiceHandler;
    /**
     * Created in init before the web view, because the helper's create call receives it.
     */
    protected AdCoreMraidJsBridge mraidBridge;
    private AdCoreMraidWebViewHelper webViewHelper;
    private AdCoreMraidWebViewHelper.Handler webViewHandler;
    private AdCoreMraidJsBridge.Handler mraidHandler;
    public ForceOrientation mForceOrientation;
    /**
     * Requested orientation captured before expansion, or -1 when the context is not an Activity;
     * setOrientationLockEnabled(false) restores it.
     */
    private int mOriginalRequestedOrientation;
    /**
     * Starts as LOADING; initMraidBridge moves it to DEFAULT or EXPANDED, and expand, resize and
     * close update it before firing a state change.
     */
    protected ViewState mViewState;
    /**
     * Read once in init and used for every dp and pixel conversion in this view, except
     * mraidRichMediaArea, which uses AdCoreUtils.sDensity.
     */
    private float mDensity;
    /**
     * May be null; doExpand falls back to the current parent before expanding.
     */
    protected ViewGroup expandContainer;
    /**
     * This view after a one-part expand, or the overlay frame after a two-part expand; it is where
     * the default close button is attached.
     */
    private ViewGroup expandedView;
    /**
     * maxWidth and maxHeight are in pixels, refreshed from the content root by fireSetMaxSize.
     * Until that runs both are zero, so mraidExpand and mraidResize reject any size that converts
     * to more than zero pixels.
     */
    public int maxWidth;
    public int maxHeight;
    /**
     * Set from the page; showInterstital skips the default close button when it is true, while
     * doExpand uses its own useCustomClose argument instead.
     */
    public boolean mUseCustomClose;
    /**
     * These support flags are copied from the delegate's feature handler in fireSetSupports and
     * gate tel and sms links, calendar events, storePicture and playVideo.
     */
    public boolean mShouldSupportPhone;
    public boolean mShouldSupportSMS;
    public boolean mShouldSupportCalendar;
    public boolean mShouldSupportStorePicture;
    public boolean mShouldShouldPlayVideo;
    /**
     * Returned by dispatchKeyEvent when a callback is set but no key filter is given.
     */
    public boolean isIntercept;
    /**
     * Name of the JavaScript function that dispatchKeyEvent calls as name(keyCode,action); empty
     * or null means keys are not sent to the page.
     */
    public String keyCallback;
    /**
     * Key codes the page wants; null means every key is forwarded to keyCallback.
     */
    public ArrayList<Long> interceptKeys;
    /**
     * Area in pixels where touches are passed to the web view; null until the page calls
     * mraidRichMediaArea, and while null onTouchEvent consumes nothing.
     */
    public TouchRect touchRect;
    /**
     * Ordinals of the ActiveType reasons that currently keep the app inactive; stays null until
     * renderRichMedia, so activity tracking is ignored before content is rendered.
     */
    private HashMap<Integer, Integer> activeMap;
    public AdWebViewWrapper webViewWrapper;
    /**
     * Dialog that hosts an interstitial ad; closeInterstitial dismisses it.
     */
    private Dialog fullScreenDialog;

    /**
     * Convenience constructor for an inline ad with expansion disabled.
     */
    public AdCoreMraidAdView(final Context context, final RichMediaController richMediaAdView, final ViewGroup viewGroup, final AdCoreServiceHandler adCoreServiceHandler, final boolean isSafe, final boolean isSplashMraid, final int webViewType) {
        this(context, richMediaAdView, viewGroup, adCoreServiceHandler, isSafe, isSplashMraid, PlacementType.INLINE, ExpandType.DISABLED, webViewType);
    }

    /**
     * Convenience constructor that uses web view type 0.
     */
    public AdCoreMraidAdView(final Context context, final RichMediaController richMediaAdView, final ViewGroup viewGroup, final AdCoreServiceHandler adCoreServiceHandler, final boolean isSafe, final boolean isSplashMraid, final PlacementType placementType, final ExpandType expandType) {
        this(context, richMediaAdView, viewGroup, adCoreServiceHandler, isSafe, isSplashMraid, placementType, expandType, 0);
    }

    /**
     * Resets every field to a default, then stores the arguments; init runs last because it needs
     * adServiceHandler, the placement flags and both handler objects already set.
     */
    public AdCoreMraidAdView(final Context context, final RichMediaController richMediaController, final ViewGroup expandContainer, final AdCoreServiceHandler adServiceHandler, final boolean isSafe, final boolean isSplashMraid, final PlacementType mPlacementType, final ExpandType mExpandType, final int webViewType) {
        super(context, richMediaController);
        this.mViewState = ViewState.LOADING;
        this.resizeLayout = null;
        this.mUseCustomClose = false;
        this.isSafe = false;
        this.isSplashMraid = false;
        this.mCloseButton = null;
        this.mAllowOrientationChange = true;
        this.mForceOrientation = ForceOrientation.NONE;
        this.isTwoPartExpand = false;
        this.mAdDelegate = null;
        this.mInterceptEventByDefault = true;
        this.activeMap = null;
        this.touchRect = null;
        // Both handlers must exist before init, which hands webViewHandler to the web view helper
        // and mraidHandler to the bridge.
        this.webViewHandler = new WebViewHandler();
        this.mraidHandler = new MraidHandler();
        this.isSafe = isSafe;
        this.isSplashMraid = isSplashMraid;
        this.expandContainer = expandContainer;
        this.adServiceHandler = adServiceHandler;
        this.mPlacementType = mPlacementType;
        this.mExpandType = mExpandType;
        this.mIsSplashMraid = isSplashMraid;
        this.init(isSafe, isSplashMraid, webViewType);
    }

    /**
     * Adds the web view to this view according to the placement type; a view can have only one
     * parent, so it is detached from any other parent before addView.
     */
    private void addContentView(final View view, final FrameLayout.LayoutParams layoutParams) {
        switch (this.mPlacementType) {
            case INLINE: {
                // Already attached here, so nothing is done for inline ads; adding it again would
                // throw because it still has a parent.
                if (view.getParent() == this) {
                    break;
                }
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                this.addView(view, layoutParams);
                break;
            }
            // Interstitials always detach and reattach, even when the view is already a child of
            // this view.
            case INTERSTITIAL: {
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                this.addView(view, layoutParams);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Undoes doExpand: removes the default close button from the expanded view, then either
     * destroys the two-part overlay or moves this view back to its placeholder.
     */
    private void closeExpanded() {
        this.setDefaultCloseButton(this.expandedView, false);
        this.expandedView = null;
        if (this.isTwoPartExpand) {
            // Id 100 is the full-screen overlay frame that both expand paths add to the expand
            // container; it is looked up from the root view because this method keeps no reference
            // to it.
            final FrameLayout frameLayout = (FrameLayout)this.getRootView().findViewById(100);
            // Goes backwards because doDestroy removes each child from this frame, which shifts
            // the children after it; starting at the end keeps the remaining indices valid.
            for (int i = frameLayout.getChildCount() - 1; i >= 0; --i) {
                final View child = frameLayout.getChildAt(i);
                if (child instanceof AdCoreMraidAdView) {
                    ((AdCoreMraidAdView)child).doDestroy();
                }
            }
            // The overlay is emptied and then detached from the expand container, so touches reach
            // the views underneath again.
            frameLayout.removeAllViews();
            ((ViewGroup)frameLayout.getParent()).removeView(frameLayout);
        }
        else {
            this.resetContents();
        }
    }

    /**
     * Only hides the dialog; the field keeps pointing at it.
     */
    private void closeInterstitial() {
        if (this.fullScreenDialog != null) {
            this.fullScreenDialog.dismiss();
        }
    }

    /**
     * Undoes doResize: removes the resize layer from the window, then puts the web view back into
     * this view at full size. It does nothing if no resize is active.
     */
    private void closeResized() {
        if (this.resizeLayout == null) {
            return;
        }
        final ViewGroup viewGroup = (ViewGroup)this.resizeLayout.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this.resizeLayout);
        }
        this.resizeLayout = null;
        // The web view is taken out of the resize layer first, because it cannot be added here
        // while it still has a parent.
        if (this.webViewWrapper != null) {
            final View webview = this.webViewWrapper.getWebview();
            if (webview != null) {
                final ViewGroup viewGroup2 = (ViewGroup)webview.getParent();
                if (viewGroup2 != null) {
                    viewGroup2.removeView(webview);
                }
                this.addView(webview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webview.requestLayout();
            }
        }
        this.invalidate();
    }

    /**
     * Wraps the given view in a full-screen dialog with no title bar, sized to match the window.
     */
    private Dialog createDialog(final View view) {
        final Context context = this.getContext();
        final ReportDialog reportDialog = new ReportDialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        reportDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return reportDialog;
    }

    /**
     * Builds a transparent 50 dp square button with no text that closes the ad when clicked. Its
     * gravity comes from the closePosition string the page passed to resize.
     */
    private Button createResizeCloseButton(final String position) {
        final Button button = new Button(this.getContext());
        button.setText("");
        button.setBackgroundColor(0);
        final int dpToPixel = AdCoreMraidUtils.dpToPixel(50, this.mDensity);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPixel, dpToPixel);
        int gravity;
        if ("top-left".equals(position)) {
            gravity = 51;
        }
        else if ("top-right".equals(position)) {
            gravity = 53;
        }
        else if ("bottom-left".equals(position)) {
            gravity = 83;
        }
        else if ("bottom-right".equals(position)) {
            gravity = 85;
        }
        else if ("center".equals(position)) {
            gravity = 17;
        }
        else if ("top-center".equals(position)) {
            gravity = 49;
        }
        else if ("bottom-center".equals(position)) {
            gravity = 81;
        }
        else {
            gravity = 53;
        }
        layoutParams.gravity = gravity;
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AdCoreMraidAdView.this.doMraidClose();
            }
        });
        return button;
    }

    /**
     * Moves this view out of its parent into a full-screen overlay in expandContainer, leaving a
     * placeholder so resetContents can restore the layout. It requires a non-null parent and
     * expandContainer, and width or height may be -1, which equals MATCH_PARENT.
     */
    private void doOnePartExpand(final int width, final int height) {
        final ViewGroup viewGroup = (ViewGroup)this.getParent();
        final FrameLayout.LayoutParams expandParams = new FrameLayout.LayoutParams(width, height);
        final int childCount = viewGroup.getChildCount();
        int index = 0;
        // Finds this view's index among its siblings; if it is not found, index ends equal to
        // childCount.
        while (index < childCount && viewGroup.getChildAt(index) != this) {
            ++index;
        }
        this.mIndex = index;
        // placeholder that keeps this view's slot in the parent while expanded
        final FrameLayout frameLayout = new FrameLayout(this.getContext());
        frameLayout.setId(101);
        // The placeholder is inserted at this view's index with its layout params before this view
        // is removed, so siblings keep their positions. This view first shifts to index+1, then
        // removeView takes it out.
        viewGroup.addView(frameLayout, index, this.getLayoutParams());
        viewGroup.removeView(this);
        final FrameLayout frameLayout2 = new FrameLayout(this.getContext());
        // Returning true makes the overlay consume touches outside the ad, so views underneath do
        // not react while expanded.
        frameLayout2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                return true;
            }
        });
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout2.setBackgroundColor(0);
        // Id 100 lets closeExpanded and resetContents find this overlay again through the root
        // view.
        frameLayout2.setId(100);
        frameLayout2.addView(this, expandParams);
        this.expandContainer.addView(frameLayout2, layoutParams);
    }

    /**
     * Sends values already in dp to the page; if a put fails, the error is logged and the object
     * built so far is still sent.
     */
    private void fireSetCurrentPosition(final int x, final int y, final int width, final int height) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("x", x);
            jsonObject.put("y", y);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        }
        catch (JSONException ex) {
            AdLogger.e(ex.getMessage());
        }
        this.mraidBridge.firePropertyEvent("setCurrentPosition", jsonObject.toString());
    }

    /**
     * Reports this view's position relative to the activity content root, in dp. For example, a
     * root at screen y 72 and this view at y 372 gives y = 300 pixels before conversion; with no
     * root, x and y stay 0 and only the size is real.
     */
    private void fireSetDefaultPosition() {
        final View windowRootView = this.getWindowRootView();
        final int[] array = { 0, 0 };
        final int[] array2 = { 0, 0 };
        final int width = this.getWidth();
        final int height = this.getHeight();
        int x = 0;
        int y = 0;
        if (windowRootView != null) {
            windowRootView.getLocationOnScreen(array);
            this.getLocationOnScreen(array2);
            x = array2[0] - array[0];
            y = array2[1] - array[1];
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("x", AdCoreMraidUtils.pixelToDp(x, this.mDensity));
            jsonObject.put("y", AdCoreMraidUtils.pixelToDp(y, this.mDensity));
            jsonObject.put("width", AdCoreMraidUtils.pixelToDp(width, this.mDensity));
            jsonObject.put("height", AdCoreMraidUtils.pixelToDp(height, this.mDensity));
        }
        catch (JSONException ex) {
            AdLogger.e(ex.getMessage());
        }
        this.mraidBridge.firePropertyEvent("setDefaultPosition", jsonObject.toString());
    }

    /**
     * Reports the content root's size as the largest size the ad may take. With no root the
     * previous maxWidth and maxHeight are reused, which start at zero.
     */
    private void fireSetMaxSize() {
        final View windowRootView = this.getWindowRootView();
        if (windowRootView != null) {
            this.maxWidth = windowRootView.getWidth();
            this.maxHeight = windowRootView.getHeight();
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("width", AdCoreMraidUtils.pixelToDp(this.maxWidth, this.mDensity));
            jsonObject.put("height", AdCoreMraidUtils.pixelToDp(this.maxHeight, this.mDensity));
        }
        catch (JSONException ex) {
            AdLogger.e(ex.getMessage());
        }
        this.mraidBridge.firePropertyEvent("setMaxSize", jsonObject.toString());
    }

    /**
     * Reports the full display size from the window manager in dp; if the service is missing, an
     * empty JSON object is sent, and any failure while reading metrics is logged.
     */
    private void fireSetScreenSize() {
        final WindowManager windowManager = (WindowManager)this.getContext().getSystemService("window");
        final JSONObject jsonObject = new JSONObject();
        if (windowManager != null) {
            try {
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                final int widthPixels = displayMetrics.widthPixels;
                final int heightPixels = displayMetrics.heightPixels;
                jsonObject.put("width", AdCoreMraidUtils.pixelToDp(widthPixels, this.mDensity));
                jsonObject.put("height", AdCoreMraidUtils.pixelToDp(heightPixels, this.mDensity));
            }
            catch (Throwable t) {
                AdLogger.e(t.getMessage());
            }
        }
        this.mraidBridge.firePropertyEvent("setScreenSize", jsonObject.toString());
    }

    /**
     * Tells the page the ticker time and index supplied by the controller; called from
     * initMraidBridge only when both are above -1.
     */
    private void fireSetTickerInfo(final int time, final int index) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", time);
            jsonObject.put("index", index);
        }
        catch (JSONException ex) {
            AdLogger.e("AdCoreMraidAdView", ex);
        }
        this.mraidBridge.firePropertyEvent("setTickerInfo", jsonObject.toString());
    }

    /**
     * Returns null when no delegate is set; fireSetSupports then sends nothing and leaves the
     * support flags unchanged.
     */
    private AdCoreMraidAdDelegate.FeatureSupportHandler getFeatureSupportHandler() {
        if (this.mAdDelegate != null) {
            return this.mAdDelegate.getFeatureSupportHandler();
        }
        return null;
    }

    /**
     * Builds the bridge, then the web view with that bridge, then attaches the page-event handler,
     * decides the starting visibility and installs a default delegate. The order matters because
     * the helper's create call needs the bridge.
     */
    private void init(final boolean isSafe, final boolean isSplash, final int webViewType) {
        this.mDensity = AdCoreMraidUtils.getDensity();
        // Captured here and refreshed in onSizeChanged so updateOrientation has a value to restore
        // after expansion.
        this.mOriginalRequestedOrientation = ((this.getContext() instanceof Activity) ? ((Activity)this.getContext()).getRequestedOrientation() : -1);
        this.mraidBridge = new AdCoreMraidJsBridge("mraid", isSafe, this.mraidHandler, this.adServiceHandler);
        if (this.adServiceHandler != null) {
            this.adServiceHandler.registerLoginStatusListener(this.mraidBridge);
        }
        this.webViewHelper = new AdCoreMraidWebViewHelper();
        this.webViewWrapper = this.webViewHelper.create(this.getContext(), isSplash, this.mraidBridge, webViewType);
        this.webViewHelper.handler = this.webViewHandler;
        // Logs the inputs of the visibility decision below; it does not affect the outcome.
        if (this.mRichMediaAdView != null) {
            AdLogger.d("AdCoreMraidAdView", new StringBuilder("check richmedia visibility: isSplash[").append(isSplash).append("]MraidHide[").append(AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TMraidHide)).append("]MiniShow[").append(AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TMiniShow)).append("]isFullScreen[").append(this.mRichMediaAdView.isFullScreen()).append("]").toString());
        }
        // Splash ads are always visible. Otherwise TMraidHide hides the ad, TMiniShow shows it,
        // and without either flag it is shown only when there is no controller or the controller
        // is full screen. A hidden ad becomes visible later when the page calls mraidLoaded.
        if (!isSplash) {
            if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TMraidHide)) {
                if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TMiniShow)) {
                    this.setVisibility(View.VISIBLE);
                }
                else if (this.mRichMediaAdView == null || this.mRichMediaAdView.isFullScreen()) {
                    this.setVisibility(View.VISIBLE);
                }
                else {
                    this.setVisibility(View.GONE);
                }
            }
            else {
                this.setVisibility(View.GONE);
            }
        }
        else {
            this.setVisibility(View.VISIBLE);
        }
        // The delegate is installed through setAdDelegate, so it stays in place because
        // setAdDelegate only fills an empty slot.
        final AdCoreMraidAdDelegate adDelegate = new AdCoreMraidAdDelegate();
        adDelegate.setFeatureSupportHandlerAllTrue();
        this.setAdDelegate(adDelegate);
    }

    /**
     * Measures the same offset as fireSetDefaultPosition, but sends it through
     * fireSetCurrentPosition; when there is no root, both location arrays stay zero, giving x and
     * y of 0.
     */
    private void setCurrentPosition() {
        final View windowRootView = this.getWindowRootView();
        final int[] array = { 0, 0 };
        final int[] array2 = { 0, 0 };
        if (windowRootView != null) {
            windowRootView.getLocationOnScreen(array);
            this.getLocationOnScreen(array2);
        }
        final int x = array2[0] - array[0];
        final int y = array2[1] - array[1];
        final int width = this.getWidth();
        final int height = this.getHeight();
        this.fireSetCurrentPosition(AdCoreMraidUtils.pixelToDp(x, this.mDensity), AdCoreMraidUtils.pixelToDp(y, this.mDensity), AdCoreMraidUtils.pixelToDp(width, this.mDensity), AdCoreMraidUtils.pixelToDp(height, this.mDensity));
    }

    /**
     * Shows or hides a 50 dp close image, built once from an asset and placed with the same
     * gravity value as the resize button's "top-right". Showing requires the image to have no
     * parent; closeExpanded removes it before the next expand.
     */
    private void setDefaultCloseButton(final ViewGroup viewGroup, final boolean show) {
        final int dpToPixel = AdCoreMraidUtils.dpToPixel(50, this.mDensity);
        if (show) {
            if (this.mCloseButton == null) {
                this.mCloseButton = new ImageView(this.getContext());
                this.mCloseButton.setImageBitmap(Bitmap.createScaledBitmap(AdCoreMraidUtils.bitmapFromFile(this.getContext(), "adcore/images/ad_close_normal.png"), dpToPixel, dpToPixel, true));
                this.mCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        AdCoreMraidAdView.this.doMraidClose();
                    }
                });
            }
            viewGroup.addView(this.mCloseButton, new FrameLayout.LayoutParams(dpToPixel, dpToPixel, 53));
        }
        else {
            viewGroup.removeView(this.mCloseButton);
        }
    }

    /**
     * Casts the context to Activity and silently does nothing when that fails. true requests the
     * current configuration orientation, and false restores the orientation saved before
     * expansion.
     */
    private void setOrientationLockEnabled(final boolean enabled) {
        final Context context = this.getContext();
        try {
            final Activity activity = (Activity)context;
            int requestedOrientation;
            if (enabled) {
                requestedOrientation = activity.getResources().getConfiguration().orientation;
            }
            else {
                requestedOrientation = this.mOriginalRequestedOrientation;
            }
            activity.setRequestedOrientation(requestedOrientation);
        }
        catch (ClassCastException ex) {}
    }

    private void showDefaultCloseButton(final ViewGroup viewGroup) {
        this.setDefaultCloseButton(viewGroup, true);
    }

    /**
     * Posts doDestroy to the UI thread so it may be called from any thread.
     */
    @Override
    public void destroy() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdCoreMraidAdView.this.doDestroy();
            }
        });
    }

    /**
     * Routes a key to the page when it registered a callback. Example: callback "onKey" with keys
     * [7]: key 7, action 0 injects onKey(7,0) and returns true, while key 8 is neither sent nor
     * consumed. Without a key list every key is sent and isIntercept is returned. Without a
     * callback the key goes to the web view and mInterceptEventByDefault is returned.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        AdLogger.d("AdCoreMraidAdView", new StringBuilder("ad mraid received keyevent with keycode: ").append(keyEvent.getKeyCode()).append(";action: ").append(keyEvent.getAction()).toString());
        if (!TextUtils.isEmpty(this.keyCallback)) {
            if (this.interceptKeys != null && this.interceptKeys.size() > 0) {
                // The int code is cast to long so it boxes to Long and equals the list elements; a
                // boxed Integer would never match.
                if (this.interceptKeys.indexOf((long)keyEvent.getKeyCode()) > -1) {
                    this.injectJavaScript(new StringBuilder().append(this.keyCallback).append("(").append(keyEvent.getKeyCode()).append(",").append(keyEvent.getAction()).append(")").toString());
                    return true;
                }
                return false;
            }
            else {
                this.injectJavaScript(new StringBuilder().append(this.keyCallback).append("(").append(keyEvent.getKeyCode()).append(",").append(keyEvent.getAction()).append(")").toString());
                return this.isIntercept;
            }
        }
        else {
            // The web view's own result is ignored; the default flag decides whether the event
            // counts as consumed.
            if (this.webViewWrapper != null && this.webViewWrapper.getWebview() != null) {
                this.webViewWrapper.getWebview().dispatchKeyEvent(keyEvent);
            }
            return this.mInterceptEventByDefault;
        }
    }

    /**
     * Tears the ad down: detaches the resize layer, empties and detaches this view, destroys the
     * bridge and the web view, removes the expand container from its parent and unregisters the
     * login listener. Child ad views in a two-part expand are destroyed through this method too.
     */
    public void doDestroy() {
        if (this.resizeLayout != null) {
            final ViewGroup viewGroup = (ViewGroup)this.resizeLayout.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.resizeLayout);
            }
            this.resizeLayout = null;
        }
        this.removeAllViews();
        final ViewGroup viewGroup2 = (ViewGroup)this.getParent();
        if (viewGroup2 != null) {
            viewGroup2.removeView(this);
        }
        if (this.mraidBridge != null) {
            this.mraidBridge.destory();
        }
        if (this.webViewWrapper != null) {
            this.webViewWrapper.clearHistory();
            // The blank page replaces the ad content before the web view is destroyed.
            this.webViewWrapper.loadUrl("about:blank");
            this.webViewWrapper.destroy();
        }
        // Removes the whole expand container from its own parent, not just the overlay placed in
        // it.
        if (this.expandContainer != null && this.expandContainer.getParent() != null) {
            ((ViewGroup)this.expandContainer.getParent()).removeView(this.expandContainer);
        }
        if (this.adServiceHandler != null) {
            this.adServiceHandler.unregisterLoginStatusListener(this.mraidBridge);
        }
    }

    /**
     * Expands to width and height in dp, where -1 passes through unchanged as full size. The state
     * is set before updateOrientation so a forced orientation applies. A URL loads a second ad
     * view into an overlay, while no URL moves this view itself. The default close button is added
     * unless the page asked for a custom close.
     */
    public void doExpand(final int width, final int height, final boolean useCustomClose, final boolean isModal, final String url) {
        this.mViewState = ViewState.EXPANDED;
        this.updateOrientation();
        // With no container given at construction, the current parent hosts the overlay.
        if (this.expandContainer == null) {
            this.expandContainer = (ViewGroup)this.getParent();
        }
        int widthPx;
        if (width == -1) {
            widthPx = -1;
        }
        else {
            widthPx = AdCoreMraidUtils.dpToPixel(width, this.mDensity);
        }
        int heightPx;
        if (height == -1) {
            heightPx = -1;
        }
        else {
            heightPx = AdCoreMraidUtils.dpToPixel(height, this.mDensity);
        }
        if (url != null) {
            this.isTwoPartExpand = true;
            this.expandedView = this.doTwoPartExpand(widthPx, heightPx, url);
        }
        else {
            this.isTwoPartExpand = false;
            this.doOnePartExpand(widthPx, heightPx);
            this.expandedView = this;
        }
        // For a two-part expand the button is added to the overlay frame, not to the child ad
        // view.
        if (!useCustomClose) {
            this.showDefaultCloseButton(this.expandedView);
        }
        this.mraidBridge.fireStateChange(this.mViewState.getValue());
    }

    /**
     * Closes according to placement: an interstitial dismisses its dialog and becomes HIDDEN.
     * Inline ads undo a resize or expand and return to DEFAULT, and from any other state only the
     * state and size events are sent. updateOrientation runs after the new state is set, so a
     * closed ad restores the saved orientation.
     */
    public void doMraidClose() {
        if (this.mPlacementType == PlacementType.INTERSTITIAL) {
            this.closeInterstitial();
            this.mViewState = ViewState.HIDDEN;
        }
        else {
            switch (this.mViewState) {
                case RESIZED: {
                    this.closeResized();
                    break;
                }
                case EXPANDED: {
                    this.closeExpanded();
                    break;
                }
                default:
                    break;
            }
            this.mViewState = ViewState.DEFAULT;
            this.fireSizeChange();
        }
        this.updateOrientation();
        this.mraidBridge.fireStateChange(this.mViewState.getValue());
    }

    /**
     * Resizes the web view into a layer on the window placed at this view's screen position plus
     * the dp offset. Unless off-screen is allowed, the position is clamped into 0..max minus size.
     * Example in pixels: max width 1080, width 600, left 700 gives 700+600 > 1080, so left becomes
     * 480. mraidResize has already rejected sizes larger than the maximum.
     */
    public void doResize(final int width, final int height, final int offsetX, final int offsetY, final String closePosition, final boolean allowOffscreen) {
        this.mViewState = ViewState.RESIZED;
        final int dpToPixel = AdCoreMraidUtils.dpToPixel(width, this.mDensity);
        final int dpToPixel2 = AdCoreMraidUtils.dpToPixel(height, this.mDensity);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPixel, dpToPixel2);
        final int[] array = { 0, 0 };
        this.getLocationOnScreen(array);
        int left = AdCoreMraidUtils.dpToPixel(offsetX, this.mDensity) + array[0];
        int top = AdCoreMraidUtils.dpToPixel(offsetY, this.mDensity) + array[1];
        if (!allowOffscreen) {
            final int viewWidth = this.maxWidth;
            final int viewHeight = this.maxHeight;
            if (left < 0) {
                left = 0;
            }
            if (top < 0) {
                top = 0;
            }
            if (left + dpToPixel > viewWidth) {
                left = viewWidth - dpToPixel;
            }
            if (top + dpToPixel2 > viewHeight) {
                top = viewHeight - dpToPixel2;
            }
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        // The first resize moves the web view out of this view into a new layer with a close
        // button on the window's top-level view and brings it to the front. This path casts the
        // context to Activity.
        if (this.resizeLayout == null) {
            if (this.webViewWrapper != null) {
                final View webview = this.webViewWrapper.getWebview();
                if (webview != null) {
                    final ViewGroup viewGroup = (ViewGroup)webview.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(webview);
                    }
                    final ViewGroup viewGroup2 = (ViewGroup)ColorParser.getDecorView(((Activity)this.getContext()).getWindow());
                    (this.resizeLayout = new FrameLayout(this.getContext())).addView(webview);
                    this.resizeCloseButton = this.createResizeCloseButton(closePosition);
                    this.resizeLayout.addView(this.resizeCloseButton);
                    viewGroup2.addView(this.resizeLayout, layoutParams);
                    viewGroup2.bringChildToFront(this.resizeLayout);
                }
            }
        }
        else {
            this.resizeLayout.setLayoutParams(layoutParams);
            this.resizeLayout.requestLayout();
            this.resizeLayout.removeView(this.resizeCloseButton);
            this.resizeCloseButton = this.createResizeCloseButton(closePosition);
            this.resizeLayout.addView(this.resizeCloseButton);
        }
        this.mraidBridge.fireStateChange(this.mViewState.getValue());
        this.fireSizeChange();
    }

    /**
     * Creates a second inline ad view with expansion enabled and no expand container, loads the
     * URL into it, and hosts it at the given pixel size inside a full-screen transparent overlay
     * with id 100. Because its expand type is ENABLED, the child reports EXPANDED once its page is
     * ready. Requires expandContainer to be set, which doExpand ensures.
     */
    protected ViewGroup doTwoPartExpand(final int width, final int height, final String url) {
        final AdCoreMraidAdView adCoreMraidAdView = new AdCoreMraidAdView(this.getContext(), this.mRichMediaAdView, null, this.adServiceHandler, this.isSafe, this.isSplashMraid, PlacementType.INLINE, ExpandType.ENABLED);
        adCoreMraidAdView.setAdDelegate(this.mAdDelegate);
        adCoreMraidAdView.loadRichAdUrl(url);
        final FrameLayout.LayoutParams expandParams = new FrameLayout.LayoutParams(width, height);
        final FrameLayout frameLayout = new FrameLayout(this.getContext());
        // The overlay swallows every touch so content behind the expanded ad stays inactive.
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                return true;
            }
        });
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setBackgroundColor(0);
        frameLayout.setId(100);
        frameLayout.addView(adCoreMraidAdView, expandParams);
        this.expandContainer.addView(frameLayout, layoutParams);
        return frameLayout;
    }

    /**
     * Sends the bridge's supported API names to the page as one comma-separated string.
     */
    protected void fireSetApiSupports() {
        this.mraidBridge.firePropertyEvent("setApiSupports", TextUtils.join(",", this.mraidBridge.getSupportedApis()));
    }

    /**
     * Copies each feature answer from the delegate's handler into the support flags, which later
     * gate the matching requests, and sends them to the page under the keys the page expects.
     * Nothing is sent when there is no handler.
     */
    protected void fireSetSupports() {
        final AdCoreMraidAdDelegate.FeatureSupportHandler featureSupportHandler = this.getFeatureSupportHandler();
        if (featureSupportHandler != null) {
            this.mShouldSupportSMS = featureSupportHandler.shouldSupportSMS();
            this.mShouldSupportPhone = featureSupportHandler.shouldSupportPhone();
            this.mShouldSupportCalendar = featureSupportHandler.shouldSupportCalendar();
            this.mShouldSupportStorePicture = featureSupportHandler.shouldSupportStorePicture();
            this.mShouldShouldPlayVideo = featureSupportHandler.shouldShouldPlayVideo();
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sms", this.mShouldSupportSMS);
                jsonObject.put("tel", this.mShouldSupportPhone);
                jsonObject.put("calendar", this.mShouldSupportCalendar);
                jsonObject.put("storePicture", this.mShouldSupportStorePicture);
                jsonObject.put("inlineVideo", this.mShouldShouldPlayVideo);
            }
            catch (JSONException ex) {
                AdLogger.e(ex.getMessage());
            }
            this.mraidBridge.firePropertyEvent("setSupports", jsonObject.toString());
        }
    }

    /**
     * Sends the current position first and then the view size in dp, so the page sees matching
     * values.
     */
    public void fireSizeChange() {
        this.setCurrentPosition();
        this.mraidBridge.fireSizeChange(AdCoreMraidUtils.pixelToDp(this.getWidth(), this.mDensity), AdCoreMraidUtils.pixelToDp(this.getHeight(), this.mDensity));
    }

    /**
     * Returns the activity's content view, used as the reference frame for positions and the
     * maximum size. It returns null for a non-Activity context, a missing window or view, or any
     * exception.
     */
    protected View getWindowRootView() {
        if (this.getContext() instanceof Activity) {
            try {
                final Window window = ((Activity)this.getContext()).getWindow();
                if (window == null) {
                    return null;
                }
                final View decorView = ColorParser.getDecorView(window);
                if (decorView == null) {
                    return null;
                }
                final View rootView = decorView.getRootView();
                if (rootView == null) {
                    return null;
                }
                return rootView.findViewById(android.R.id.content);
            }
            catch (Exception ex) {
                AdLogger.e("AdCoreMraidAdView", ex);
                return null;
            }
        }
        return null;
    }

    /**
     * Pushes everything the page needs before the ready event: placement, feature and API support,
     * app context, ticker info, network status, positions and sizes, then the start state. Only
     * after that are ready and viewable fired. It is called from webViewPageFinished when the
     * bridge reports ready.
     */
    protected void initMraidBridge() {
        // Locale.ROOT keeps the lowercase names as "inline" and "interstitial" whatever the device
        // locale is.
        this.mraidBridge.firePropertyEvent("placementType", this.mPlacementType.toString().toLowerCase(Locale.ROOT));
        this.fireSetSupports();
        this.fireSetApiSupports();
        this.mraidBridge.fireSetAppContext(this.getContext());
        if (this.mRichMediaAdView != null) {
            if (this.mRichMediaAdView.getTickerTime() > -1 && this.mRichMediaAdView.getTickerIndex() > -1) {
                this.fireSetTickerInfo(this.mRichMediaAdView.getTickerTime(), this.mRichMediaAdView.getTickerIndex());
            }
        }
        this.onNetworkStatusChange(DeviceInfoUtil.getNetworkStatusOrOffline(this.getContext()));
        this.updateSizeChanged();
        if (this.mExpandType == ExpandType.DISABLED) {
            this.mViewState = ViewState.DEFAULT;
        }
        else {
            this.mViewState = ViewState.EXPANDED;
        }
        // The interstitial dialog is shown before the state event, so the page already sits full
        // screen when it is told its state.
        if (this.mPlacementType == PlacementType.INTERSTITIAL) {
            this.showInterstital();
        }
        this.mraidBridge.fireStateChange(this.mViewState.getValue());
        this.mraidBridge.fireReadyEvent();
        this.mraidBridge.fireViewableChange(true);
    }

    /**
     * Does nothing until the web view wrapper exists or after it is gone.
     */
    @Override
    public void injectJavaScript(final String script) {
        if (this.webViewWrapper != null) {
            JavaScriptUtils.injectJavaScript(this.webViewWrapper, script);
        }
    }

    /**
     * Fetching happens in LoadUrlTask on a background thread; its result comes back through
     * onPostExecute and renderAd.
     */
    @Override
    public void loadRichAdUrl(final String url) {
        AdLogger.d("AdCoreMraidAdView", new StringBuilder("loadRichAdUrl: ").append(url).toString());
        new LoadUrlTask().execute(new String[] { url });
    }

    /**
     * Clears one inactivity reason and tells the page the app is active only when that reason was
     * recorded and none remain. Example: resign for LANDING_PAGE then BACKGROUND records both;
     * becoming visible clears BACKGROUND but no event fires, and closing the landing page clears
     * the last reason and fires it.
     */
    @Override
    public void onApplicationBecomeActive(final Enum<ActiveType> activeType) {
        AdLogger.d("AdCoreMraidAdView", "onApplicationBecomeActive");
        if (this.activeMap == null) {
            return;
        }
        // Returning from the background resumes the web view, and when the screen is on, a
        // recorded screen-lock reason is cleared as well, since the lock has clearly ended.
        if (activeType == ActiveType.BACKGROUND) {
            if (this.webViewWrapper != null) {
                this.webViewWrapper.onResume();
            }
            AdLogger.d("AdCoreMraidAdView", "onApplicationBecomeActive1");
            try {
                final PowerManager powerManager = (PowerManager)this.getContext().getSystemService("power");
                AdLogger.d("AdCoreMraidAdView", new StringBuilder("onApplicationBecomeActive2:").append(powerManager.isScreenOn()).toString());
                if (powerManager.isScreenOn()) {
                    final ActiveType screenLock = ActiveType.SCREEN_LOCK;
                    if (this.activeMap.containsKey(screenLock.ordinal())) {
                        AdLogger.d("AdCoreMraidAdView", "onApplicationBecomeActive3");
                        this.activeMap.remove(Integer.valueOf(screenLock.ordinal()));
                    }
                }
            }
            catch (Exception ex) {
                AdLogger.e("AdCoreMraidAdView", ex);
            }
        }
        // remove returns null for a reason that was never recorded, so a duplicate or unmatched
        // call fires nothing.
        if (this.activeMap.remove(Integer.valueOf(activeType.ordinal())) != null && this.activeMap.size() == 0 && this.mraidBridge != null) {
            AdLogger.d("AdCoreMraidAdView", "onApplicationBecomeActive");
            this.mraidBridge.fireApplicationBecomeActive();
        }
    }

    /**
     * Records a reason why the app is inactive; the page hears about it only for the first reason,
     * when the map is still empty. A repeated reason overwrites its own entry and fires nothing.
     */
    @Override
    public void onApplicationResignActive(final Enum<ActiveType> activeType) {
        AdLogger.d("AdCoreMraidAdView", "onApplicationResignActive");
        if (this.activeMap == null) {
            return;
        }
        if (ActiveType.BACKGROUND == activeType && this.webViewWrapper != null) {
            this.webViewWrapper.onPause();
        }
        if (this.activeMap.size() == 0 && this.mraidBridge != null) {
            AdLogger.d("AdCoreMraidAdView", "onApplicationResignActive1");
            this.mraidBridge.fireApplicationResignActive();
        }
        this.activeMap.put(activeType.ordinal(), activeType.ordinal());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Tells the page the landing page was dismissed, registers the bridge for login updates again
     * and clears the LANDING_PAGE inactivity reason.
     */
    @Override
    public void onLandingPageClosed() {
        if (this.mraidBridge != null) {
            this.mraidBridge.fireLandingPageDismiss();
        }
        if (this.adServiceHandler != null) {
            this.adServiceHandler.registerLoginStatusListener(this.mraidBridge);
        }
        this.onApplicationBecomeActive(ActiveType.LANDING_PAGE);
    }

    @Override
    public void onNetworkStatusChange(final String networkStatus) {
        this.mraidBridge.fireNetworkStatusChanged(networkStatus);
    }

    /**
     * The pre-expansion orientation is refreshed only while the ad is inline and not expanded, so
     * resizing during expansion cannot overwrite the value to restore. The position and size
     * updates are posted to the UI thread.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        if (this.mViewState != ViewState.EXPANDED && this.mPlacementType != PlacementType.INTERSTITIAL) {
            this.mOriginalRequestedOrientation = ((this.getContext() instanceof Activity) ? ((Activity)this.getContext()).getRequestedOrientation() : -1);
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdCoreMraidAdView.this.updateSizeChanged();
            }
        });
    }

    /**
     * Both touch entry points share the rectangle test below.
     */
    @Override
    public boolean onTouchEvent(final View view, final MotionEvent motionEvent) {
        return this.onTouchEvent(motionEvent);
    }

    /**
     * Passes a touch to the web view and consumes it only when it falls strictly inside touchRect,
     * so edge points are rejected. Example: area (10,20,100,50) at density 2 gives left 20, right
     * 220, top 40, bottom 140, so a touch at (21,41) is passed on while one at (20,50) is not.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        if (this.touchRect != null) {
            AdLogger.i("MraidAdView", new StringBuilder("Motion event with x: ").append(motionEvent.getX()).append(" & y: ").append(motionEvent.getY()).append("& touch area: left: ").append(this.touchRect.left).append(" right:").append(this.touchRect.right).append(" top:").append(this.touchRect.top).append(" bottom: ").append(this.touchRect.bottom).toString());
            if (motionEvent.getX() > this.touchRect.left && motionEvent.getX() < this.touchRect.right && motionEvent.getY() > this.touchRect.top && motionEvent.getY() < this.touchRect.bottom) {
                if (this.webViewWrapper != null && this.webViewWrapper.getWebview() != null) {
                    this.webViewWrapper.getWebview().onTouchEvent(motionEvent);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onVideoClosed() {
    }

    /**
     * Forwards the new video duration to the page when the bridge exists.
     */
    @Override
    public void onVideoDurationChanged(final int duration) {
        if (this.mraidBridge != null) {
            this.mraidBridge.fireVideoDurationChange(duration);
        }
    }

    /**
     * Treats this view becoming invisible (value 4) as going to the background and becoming
     * visible (value 0) as coming back; other visibility values are ignored.
     */
    @Override
    protected void onVisibilityChanged(final View view, final int visibility) {
        super.onVisibilityChanged(view, visibility);
        AdLogger.d("AdCoreMraidAdView", new StringBuilder("onVisibilityChanged visibility: ").append(visibility).toString());
        if (visibility == 4) {
            this.onApplicationResignActive(ActiveType.BACKGROUND);
        }
        else if (visibility == 0) {
            this.onApplicationBecomeActive(ActiveType.BACKGROUND);
        }
    }

    /**
     * Posts renderRichMedia to the UI thread so it may be called from LoadUrlTask or any other
     * thread.
     */
    public void renderAd(final String baseUrl, final String content) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdCoreMraidAdView.this.renderRichMedia(baseUrl, content);
            }
        });
    }

    /**
     * Attaches the web view, starts a fresh inactivity map and loads the fetched page. When the
     * parent cannot take focus, the web view is made non-focusable too, which webViewPageFinished
     * relies on.
     */
    public void renderRichMedia(final String baseUrl, final String content) {
        AdLogger.d("AdCoreMraidAdView", new StringBuilder("renderRichMedia: ").append(baseUrl).append(" content: ").append(content).toString());
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (this.webViewWrapper != null && this.webViewWrapper.getWebview() != null) {
            this.addContentView(this.webViewWrapper.getWebview(), layoutParams);
        }
        // A new map turns on activity tracking and drops any reasons recorded for earlier content.
        this.activeMap = new HashMap<Integer, Integer>();
        this.webViewHelper.loadFragment(baseUrl, content);
        if (this.getParent() != null && !((View)this.getParent()).isFocusable()) {
            if (this.webViewWrapper == null) {
                return;
            }
            if (this.webViewWrapper.getWebview() == null) {
                return;
            }
            this.webViewWrapper.getWebview().setFocusable(false);
        }
    }

    /**
     * Reverses doOnePartExpand using ids 101 (placeholder) and 100 (overlay). This view is
     * inserted at mIndex with the placeholder's layout params, which pushes the placeholder one
     * slot later, and then the placeholder is removed. Example: placeholder at 2, this view goes
     * in at 2, the placeholder moves to 3 and is removed.
     */
    public void resetContents() {
        final FrameLayout frameLayout = (FrameLayout)this.getRootView().findViewById(101);
        final FrameLayout frameLayout2 = (FrameLayout)this.getRootView().findViewById(100);
        final ViewGroup viewGroup = (ViewGroup)frameLayout.getParent();
        frameLayout2.removeView(this);
        ((ViewGroup)frameLayout2.getParent()).removeView(frameLayout2);
        viewGroup.addView(this, this.mIndex, frameLayout.getLayoutParams());
        viewGroup.removeView(frameLayout);
        viewGroup.invalidate();
    }

    /**
     * Wraps the task so exceptions are logged instead of crashing. Activity contexts use
     * Activity.runOnUiThread, which runs at once when already on the UI thread; other contexts
     * post to this view's queue and also log an error line.
     */
    protected final void runOnUiThread(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        final Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                }
                catch (Exception ex) {
                    AdLogger.e("AdCoreMraidAdView", ex);
                }
            }
        };
        final Context context = this.getContext();
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(uiRunnable);
        }
        else {
            try {
                this.post(uiRunnable);
            }
            catch (Exception ex) {}
            AdLogger.e("AdCoreMraidAdView", "cannot run on ui thread because ctx is not activity.");
        }
    }

    /**
     * Only the first delegate is kept; later calls leave it unchanged.
     */
    public void setAdDelegate(final AdCoreMraidAdDelegate mAdDelegate) {
        if (this.mAdDelegate == null) {
            this.mAdDelegate = mAdDelegate;
        }
    }

    /**
     * Controls what dispatchKeyEvent returns when the page has no key callback.
     */
    public void setInterceptEventByDefault(final boolean mInterceptEventByDefault) {
        this.mInterceptEventByDefault = mInterceptEventByDefault;
    }

    /**
     * Posted so it may be called from bridge callbacks such as mraidLoaded.
     */
    public void show() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdCoreMraidAdView.this.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Adds the default close button to this view unless the page asked for custom close, then
     * shows this view inside a full-screen dialog that closeInterstitial dismisses later.
     */
    protected void showInterstital() {
        if (!this.mUseCustomClose) {
            this.showDefaultCloseButton(this);
        }
        (this.fullScreenDialog = this.createDialog(this)).show();
    }

    /**
     * Forwards a start signal to the page; it is skipped when the bridge is missing.
     */
    public void startPlay(final String what) {
        AdLogger.d("AdCoreMraidAdView", new StringBuilder("start, what: ").append(what).append(", mraidBridge: ").append(this.mraidBridge).toString());
        if (this.mraidBridge != null) {
            this.mraidBridge.fireStartPlay(what);
        }
    }

    /**
     * Dropping the controller reference turns every MraidHandler forwarding call into a no-op that
     * returns its default.
     */
    @Override
    public void stop() {
        this.mRichMediaAdView = null;
        if (this.mraidBridge != null) {
            this.mraidBridge.stop();
        }
    }

    /**
     * While expanded, or while an interstitial is not hidden, applies the page's orientation
     * wishes. A forced PORTRAIT or LANDSCAPE is requested when changes are not allowed, NONE
     * leaves the orientation alone, and allowing changes requests a fixed free-rotation value. In
     * every other state the saved orientation is restored. The first branch casts the context to
     * Activity.
     */
    public void updateOrientation() {
        if (this.mViewState == ViewState.EXPANDED || (this.mPlacementType == PlacementType.INTERSTITIAL && this.mViewState != ViewState.HIDDEN)) {
            AdLogger.d("AdCoreMraidAdView", new StringBuilder("mraid mAllowOrientationChange: ").append(this.mAllowOrientationChange).append(", mForceOrientation: ").append(this.mForceOrientation).toString());
            if (!this.mAllowOrientationChange) {
                switch (this.mForceOrientation) {
                    case PORTRAIT: {
                        ((Activity)this.getContext()).setRequestedOrientation(1);
                        break;
                    }
                    case LANDSCAPE: {
                        ((Activity)this.getContext()).setRequestedOrientation(0);
                        break;
                    }
                    default:
                        break;
                }
            }
            else {
                ((Activity)this.getContext()).setRequestedOrientation(4);
            }
        }
        else {
            AdLogger.d("AdCoreMraidAdView", new StringBuilder("mraid mViewState: ").append(this.mViewState).toString());
            this.setOrientationLockEnabled(false);
        }
    }

    /**
     * fireSetMaxSize also refreshes maxWidth and maxHeight, which the expand and resize limits in
     * MraidHandler read.
     */
    protected void updateSizeChanged() {
        this.fireSetDefaultPosition();
        this.fireSetScreenSize();
        this.fireSetMaxSize();
        this.setCurrentPosition();
    }

    /**
     * Touch area in pixels local to this view, compared against MotionEvent getX and getY; it is
     * built by mraidRichMediaArea.
     */
    static class TouchRect
    {
        float left;
        float right;
        float top;
        float bottom;

        TouchRect() {
            this.left = 0.0f;
            this.right = 0.0f;
            this.top = 0.0f;
            this.bottom = 0.0f;
        }
    }

    /**
     * Receives page lifecycle events from the web view helper and decides how links leave the
     * page.
     */
    private class WebViewHandler implements AdCoreMraidWebViewHelper.Handler
    {
        /**
         * Initializes the bridge only if the page's script reported ready, always tells the
         * controller the page loaded, and gives the web view focus when the parent can take focus.
         */
        @Override
        public void webViewPageFinished(final AdWebViewWrapper wrapper) {
            if (AdCoreMraidAdView.this.mraidBridge.isMraidReady()) {
                AdCoreMraidAdView.this.initMraidBridge();
            }
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.onRichMediaPageLoaded();
            }
            if (AdCoreMraidAdView.this.webViewWrapper != null && AdCoreMraidAdView.this.webViewWrapper.getWebview() != null && AdCoreMraidAdView.this.getParent() != null && ((View)AdCoreMraidAdView.this.getParent()).isFocusable()) {
                AdCoreMraidAdView.this.webViewWrapper.getWebview().setFocusableInTouchMode(true);
                AdCoreMraidAdView.this.webViewWrapper.getWebview().requestFocus();
            }
        }

        /**
         * Any load error destroys the whole ad view on the UI thread.
         */
        @Override
        public void webViewReceivedError(final AdWebViewWrapper wrapper, final int errorCode, final String description, final String failingUrl) {
            AdCoreMraidAdView.this.destroy();
        }

        /**
         * Never lets the web view navigate: it always returns true and hands the link to another
         * app. The decoded URL is used for scheme checks and for parsing sms links, while tel and
         * view intents use the raw URI. tel: and sms: links whose support flag is off fall through
         * to the generic view intent, and any failure is swallowed.
         */
        @Override
        public boolean webViewShouldOverrideUrlLoading(final AdWebViewWrapper wrapper, final String url) {
            try {
                final String decodedUrl = URLDecoder.decode(url, "UTF-8");
                final Uri uri = Uri.parse(url);
                if (decodedUrl.startsWith("tel:") && AdCoreMraidAdView.this.mShouldSupportPhone) {
                    final Intent intent = new Intent("android.intent.action.DIAL", uri);
                    intent.addFlags(268435456);
                    ContextOptimizer.startActivity(AdCoreMraidAdView.this.getContext(), intent);
                }
                else if (decodedUrl.startsWith("sms:") && AdCoreMraidAdView.this.mShouldSupportSMS) {
                    // Example: "sms:12345?body=hi" has "?" at 9, so the number is "12345";
                    // "?body=" also starts at 9, so the body starts at 15, and length 17 is
                    // greater, giving "hi". A "?" without "?body=" leaves the body empty.
                    final int queryIndex = decodedUrl.indexOf("?");
                    String body = "";
                    String phoneNumber;
                    if (queryIndex > 0) {
                        phoneNumber = decodedUrl.substring(4, queryIndex);
                        int bodyIndex = decodedUrl.indexOf("?body=");
                        if (bodyIndex != -1) {
                            final int length = decodedUrl.length();
                            bodyIndex += 6;
                            if (length > bodyIndex) {
                                body = decodedUrl.substring(bodyIndex);
                            }
                        }
                    }
                    else {
                        phoneNumber = decodedUrl.substring(4);
                    }
                    final Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("smsto", phoneNumber, null));
                    intent.putExtra("sms_body", body);
                    intent.addFlags(268435456);
                    ContextOptimizer.startActivity(AdCoreMraidAdView.this.getContext(), intent);
                }
                else {
                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    intent.addFlags(268435456);
                    ContextOptimizer.startActivity(AdCoreMraidAdView.this.getContext(), intent);
                }
            }
            catch (Exception ex) {}
            return true;
        }

        @Override
        public void webViewPageStarted(final AdWebViewWrapper wrapper) {
        }
    }

    /**
     * Handles calls from the page's script. Methods that forward to the controller return 0, 0f,
     * an empty string or false when it is null, for example after stop.
     */
    private class MraidHandler implements AdCoreMraidJsBridge.Handler
    {
        @Override
        public int adGetPlayedPosition() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                return AdCoreMraidAdView.this.mRichMediaAdView.getPlayedPosition();
            }
            return 0;
        }

        @Override
        public float adGetProgress() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                return AdCoreMraidAdView.this.mRichMediaAdView.getVideoPlayedProgress();
            }
            return 0.0f;
        }

        @Override
        public void adGetUrlsForVids(final String[] vids, final String callback) {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.getUrlsForVids(vids, callback);
            }
        }

        @Override
        public void adPauseVideo() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.pause();
            }
        }

        @Override
        public void adRemoveRichAd() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.removeRichAd();
            }
        }

        @Override
        public void adResumeVideo() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.resume();
            }
        }

        @Override
        public void adSetRichmediaVideoPlaying(final boolean playing) {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.setRichmediaVideoPlaying(playing);
            }
        }

        @Override
        public void adVideoSeek(final int position) {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.seekVideo(position);
            }
        }

        /**
         * Null when the view was not created with an Activity context.
         */
        @Override
        public Activity getActivity() {
            if (AdCoreMraidAdView.this.getContext() instanceof Activity) {
                return (Activity)AdCoreMraidAdView.this.getContext();
            }
            return null;
        }

        @Override
        public String getParams() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                return AdCoreMraidAdView.this.mRichMediaAdView.getParams();
            }
            return "";
        }

        @Override
        public String getRequestId() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                return AdCoreMraidAdView.this.mRichMediaAdView.getRequestId();
            }
            return "";
        }

        @Override
        public String getUserKey() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                return AdCoreMraidAdView.this.mRichMediaAdView.getUserKey();
            }
            return "";
        }

        /**
         * Lets the service handler open intent URIs for the page; false when there is no handler.
         */
        @Override
        public boolean handleIntentUri(final String uri) {
            if (AdCoreMraidAdView.this.adServiceHandler != null) {
                return AdCoreMraidAdView.this.adServiceHandler.handleIntentUri(AdCoreMraidAdView.this.getContext(), uri);
            }
            return false;
        }

        @Override
        public boolean isFullScreen() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                return AdCoreMraidAdView.this.mRichMediaAdView.isFullScreen();
            }
            return false;
        }

        @Override
        public void mraidCancelSplashAdCountdown() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.cancelSplashAdCountdown();
            }
        }

        /**
         * Closing changes the view hierarchy, so it is posted to the UI thread.
         */
        @Override
        public void mraidClose() {
            AdCoreMraidAdView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdCoreMraidAdView.this.doMraidClose();
                }
            });
        }

        /**
         * Refused with an error to the page unless calendar support is on; otherwise opens an
         * event editor with parsed start and end times. Parse or launch failures are reported to
         * the page as an error rather than thrown.
         */
        @Override
        public void mraidCreateCalendarEvent(final String description, final String title, final String location, final String start, final String end) {
            if (!AdCoreMraidAdView.this.mShouldSupportCalendar) {
                AdCoreMraidAdView.this.mraidBridge.sendErrorMessage("createCalendarEvent not supported.", "createCalendarEvent");
                return;
            }
            try {
                final Intent intent = new Intent("android.intent.action.EDIT");
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", AdCoreMraidUtils.parseDateString(start));
                intent.putExtra("endTime", AdCoreMraidUtils.parseDateString(end));
                intent.putExtra("title", title);
                intent.putExtra("eventLocation", location);
                intent.putExtra("description", description);
                ContextOptimizer.startActivity(AdCoreMraidAdView.this.getContext(), intent);
            }
            catch (Exception ex) {
                AdCoreMraidAdView.this.mraidBridge.sendErrorMessage("Error creating calendar: " + ex.getMessage(), "createCalendarEvent");
            }
        }

        /**
         * Checks the requested size, converted to pixels, against the maximum from fireSetMaxSize
         * and checks an optional URL before posting doExpand to the UI thread. The checks run on
         * the calling thread, and each failure is reported to the page under the action name
         * "expand".
         */
        @Override
        public void mraidExpand(final int width, final int height, final boolean useCustomClose, final boolean isModal, final String url) {
            if (AdCoreMraidUtils.dpToPixel(width, AdCoreMraidAdView.this.mDensity) <= AdCoreMraidAdView.this.maxWidth && AdCoreMraidUtils.dpToPixel(height, AdCoreMraidAdView.this.mDensity) <= AdCoreMraidAdView.this.maxHeight) {
                if (url != null && !URLUtil.isValidUrl(url)) {
                    AdCoreMraidAdView.this.mraidBridge.sendErrorMessage("URL passed to expand() was invalid.", "expand");
                    return;
                }
                AdCoreMraidAdView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdCoreMraidAdView.this.doExpand(width, height, useCustomClose, isModal, url);
                    }
                });
                return;
            }
            AdCoreMraidAdView.this.mraidBridge.sendErrorMessage("width or height should not be larger than maxSize.", "expand");
        }

        /**
         * Reveals an ad that init kept hidden once the page says it has loaded.
         */
        @Override
        public void mraidLoaded() {
            if (AdCoreMraidAdView.this.getVisibility() != View.VISIBLE) {
                AdCoreMraidAdView.this.show();
            }
        }

        /**
         * Opens the URL in another app; launch failures go back to the page as an error.
         */
        @Override
        public void mraidOpen(final String url) {
            try {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(268435456);
                ContextOptimizer.startActivity(AdCoreMraidAdView.this.getContext(), intent);
            }
            catch (Exception ex) {
                AdCoreMraidAdView.this.mraidBridge.sendErrorMessage("Not support due to device problem.", "open");
            }
        }

        /**
         * Refused unless inline video support is on; the URI is tagged as mp4 video so a video
         * player handles it, and a missing handler is reported to the page.
         */
        @Override
        public void mraidPlayVideo(final String url) {
            if (!AdCoreMraidAdView.this.mShouldShouldPlayVideo) {
                AdCoreMraidAdView.this.mraidBridge.sendErrorMessage("playVideo not supported.", "playVideo");
                return;
            }
            try {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.setDataAndType(uri, "video/mp4");
                ContextOptimizer.startActivity(AdCoreMraidAdView.this.getContext(), intent);
            }
            catch (Exception ex) {
                AdCoreMraidAdView.this.mraidBridge.sendErrorMessage("No video playback handler found.", "playVideo");
            }
        }

        /**
         * Same size limit as mraidExpand; offsets and close position go to doResize on the UI
         * thread unchanged.
         */
        @Override
        public void mraidResize(final int width, final int height, final int offsetX, final int offsetY, final String closePosition, final boolean allowOffscreen) {
            if (AdCoreMraidUtils.dpToPixel(width, AdCoreMraidAdView.this.mDensity) <= AdCoreMraidAdView.this.maxWidth && AdCoreMraidUtils.dpToPixel(height, AdCoreMraidAdView.this.mDensity) <= AdCoreMraidAdView.this.maxHeight) {
                AdCoreMraidAdView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdCoreMraidAdView.this.doResize(width, height, offsetX, offsetY, closePosition, allowOffscreen);
                    }
                });
                return;
            }
            AdCoreMraidAdView.this.mraidBridge.sendErrorMessage("width or height should not be larger than maxSize.", "resize");
        }

        /**
         * Converts the page's area from dp to pixels using AdCoreUtils.sDensity. Example: x 10, y
         * 20, width 100, height 50 at density 2 gives left 20, right 220, top 40, bottom 140.
         */
        @Override
        public void mraidRichMediaArea(final float x, final float y, final float width, final float height) {
            final float density = AdCoreUtils.sDensity;
            final TouchRect rect = new TouchRect();
            rect.left = x * density;
            rect.right = (x + width) * density;
            rect.top = y * density;
            rect.bottom = (y + height) * density;
            AdCoreMraidAdView.this.touchRect = rect;
        }

        @Override
        public void mraidRichMediaClickPing(final boolean clicked) {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.richMediaClickPing(clicked);
            }
        }

        @Override
        public void mraidRichMediaViewPing() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.richMediaViewPing();
            }
        }

        /**
         * The allow flag is always updated, while an unrecognized forceOrientation string keeps
         * the previous value; updateOrientation applies the result at once.
         */
        @Override
        public void mraidSetOrientationProperties(final boolean allowOrientationChange, final String forceOrientation) {
            AdCoreMraidAdView.this.mAllowOrientationChange = allowOrientationChange;
            if (forceOrientation.equalsIgnoreCase("portrait")) {
                AdCoreMraidAdView.this.mForceOrientation = ForceOrientation.PORTRAIT;
            }
            else if (forceOrientation.equalsIgnoreCase("landscape")) {
                AdCoreMraidAdView.this.mForceOrientation = ForceOrientation.LANDSCAPE;
            }
            else if (forceOrientation.equalsIgnoreCase("none")) {
                AdCoreMraidAdView.this.mForceOrientation = ForceOrientation.NONE;
            }
            AdCoreMraidAdView.this.updateOrientation();
        }

        @Override
        public void mraidSkipAd() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.onH5SkipAd();
            }
        }

        @Override
        public void mraidStageReady() {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.onH5StageReady();
            }
        }

        /**
         * Refused unless picture storing is on; the download and save run on a new background
         * thread, and the lock only covers starting that thread.
         */
        @Override
        public void mraidStorePicture(final String url) {
            if (!AdCoreMraidAdView.this.mShouldSupportStorePicture) {
                AdCoreMraidAdView.this.mraidBridge.sendErrorMessage("storePicture not supported.", "storePicture");
                return;
            }
            synchronized (this) {
                ThreadOptimizer.start(new Thread() {
                    @Override
                    public void run() {
                        AdCoreMraidUtils.storePicture(AdCoreMraidAdView.this.getContext(), url);
                    }
                }, "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar", "com.tencent.adcore.mraid.AdCoreMraidAdView$MraidHandler", "mraidStorePicture", "()V");
            }
        }

        /**
         * Read later by showInterstital; it has no effect on expand, which takes its own flag.
         */
        @Override
        public void mraidUseCustomClose(final Boolean useCustomClose) {
            AdCoreMraidAdView.this.mUseCustomClose = useCustomClose;
        }

        @Override
        public void openCanvasAd(final String param) {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.openCanvasAd(param);
            }
        }

        /**
         * Stores the callback name and intercept flag; the keys are copied into a new list, and a
         * null or empty array clears the filter so every key is forwarded.
         */
        @Override
        public void requestDeliverKeyEvent(final String keyCallback, final boolean isIntercept, final Long[] keys) {
            AdCoreMraidAdView.this.keyCallback = keyCallback;
            AdCoreMraidAdView.this.isIntercept = isIntercept;
            if (keys != null && keys.length > 0) {
                AdCoreMraidAdView.this.interceptKeys = new ArrayList<Long>(Arrays.asList(keys));
            }
            else {
                AdCoreMraidAdView.this.interceptKeys = null;
            }
        }

        @Override
        public void setObjectViewable(final int objectId, final boolean viewable) {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.setObjectViewable(objectId, viewable);
            }
        }

        @Override
        public void viewMore(final String url) {
            if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdCoreMraidAdView.this.mRichMediaAdView.viewMore(url);
            }
        }

        /**
         * These four callbacks have no action in this view.
         */
        @Override
        public void callbackShareStatus(final AdServiceListener.ShareAction action, final AdServiceListener.ShareItem item) {
        }

        @Override
        public void notifyPageReady() {
        }

        @Override
        public void onGetWechatCoupon() {
        }

        @Override
        public void updateLoginCookie(final String cookie) {
        }
    }

    /**
     * Downloads the ad page as text in the background; the base URL worked out in doInBackground
     * is read again in onPostExecute to render the content.
     */
    private class LoadUrlTask extends AsyncTask<String, Void, String>
    {
        private String baseUrl;

        @Override
        protected String doInBackground(final String... urls) {
            // Only the first URL argument is used.
            final String s = urls[0];
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            this.baseUrl = AdCoreMraidUtils.parseBaseUrl(s);
            InputStream openStream = null;
            try {
                final URL url = new URL(s);
                url.getFile();
                if (s.startsWith("file:///android_asset/")) {
                    openStream = AdCoreMraidAdView.this.getContext().getAssets().open(s.replace("file:///android_asset/", ""));
                }
                else {
                    openStream = url.openStream();
                }
                if (openStream != null) {
                    // Reads in 4096-byte chunks until end of stream; the bytes are turned into
                    // text with the platform default charset.
                    final byte[] buffer = new byte[4096];
                    while (true) {
                        final int read = openStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                }
                return byteArrayOutputStream.toString();
            }
            catch (Exception ex) {
                AdLogger.e("AdCoreMraidAdView", "LoadUrlTask error.", ex);
            }
            finally {
                if (openStream != null) {
                    try {
                        openStream.close();
                    }
                    catch (Throwable t) {}
                }
                try {
                    byteArrayOutputStream.close();
                }
                catch (Throwable t2) {}
            }
            // Reached only after an exception, for example a malformed URL, and returns whatever
            // was read before it, which may be an empty string.
            return byteArrayOutputStream.toString();
        }

        /**
         * Renders content that is non-empty and either belongs to a splash ad or contains the
         * bridge's import key according to the indexOf test. Otherwise the controller is told the
         * page loaded so it can continue without rich media.
         */
        @Override
        protected void onPostExecute(final String s) {
            if (s != null && s.length() > 0 && (AdCoreMraidAdView.this.mIsSplashMraid || s.indexOf(AdCoreMraidAdView.this.mraidBridge.getImportKey()) > 0)) {
                AdCoreMraidAdView.this.renderAd(this.baseUrl, s);
            }
            else if (AdCoreMraidAdView.this.mRichMediaAdView != null) {
                AdLogger.i("onRichMediaPageLoaded");
                AdCoreMraidAdView.this.mRichMediaAdView.onRichMediaPageLoaded();
            }
        }
    }

    /**
     * Selects the start state that initMraidBridge reports: DEFAULT for DISABLED, EXPANDED for
     * ENABLED.
     */
    public enum ExpandType
    {
        ENABLED, 
        DISABLED;
    }

    /**
     * Set by mraidSetOrientationProperties and applied by updateOrientation only while orientation
     * changes are disallowed.
     */
    public enum ForceOrientation
    {
        PORTRAIT, 
        LANDSCAPE, 
        NONE;
    }

    public enum PlacementType
    {
        INLINE, 
        INTERSTITIAL;
    }

    /**
     * getValue gives the lowercase string sent to the page with each state change.
     */
    public enum ViewState
    {
        LOADING("loading"), 
        DEFAULT("default"), 
        EXPANDED("expanded"), 
        RESIZED("resized"), 
        HIDDEN("hidden");

        private final String value;

        private ViewState(final String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
