/*
 * Drives an overlay on the TV player that promotes a Dolby audio track. It inflates its layout
 * from a ViewStub once. showDolbyGuideView then makes it visible, labels and focuses the confirm
 * button, and calls refreshView to load the title and content images and the description text.
 * When the track needs payment, refreshView also fetches a promotion label from a server. Results
 * come back through static listener classes that hold the guide only weakly and drop anything
 * arriving after it is hidden. Key and click handlers report the user's choice as state strings on
 * the player event bus, and hideDolbyGuideView hides the layout and cancels pending requests by
 * tag.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.JsonObjectRequest;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.jce.BaseImageRequestC;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DolbyGuideView {
    private final static String TAG = "DolbyGuideView";
    /**
     * Event bus on which the key and click handlers post state strings such as dolby_guide_hide.
     */
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private Context mContext;

    /**
     * Each tag marks one kind of request. It is set on the request so hideDolbyGuideView can
     * cancel it, and the image listeners compare it case-insensitively to pick which ImageView
     * receives the result.
     */
    private static String DOLBY_TITLE_TAG = "dolbyTitle";
    private static String DOLBY_CONTENT_TAG = "dolbyContent";
    private static String DOLBY_ACTION_TAG = "dolbyAction";

    private View mRootView;
    private RelativeLayout mLayout;
    private ImageView mTitleView;
    private ImageView mContentView;
    private TextView mContentText;
    private Button mConfirmBtn;
    private FrameLayout mActTag;
    private ImageView mActTextBg;
    private TextView mActText;

    /**
     * Whether the track the guide offers needs payment. It is set on each show and decides the
     * button caption, whether refreshView fetches the promotion label, and which event a click
     * sends.
     */
    private boolean mIsDefNeedPay = false;

    /**
     * Fixed once when the class loads, from the compiled video domain. Because it already holds a
     * query string, refreshView appends further parameters with '&'.
     */
    private static String DOLBY_ACTION_URL_PATH = "http://" + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/pay/get_act?format=json";

    /**
     * If the context or stub is null, every view stays null, and each public method checks mLayout
     * before touching them.
     */
    public DolbyGuideView(Context context, ViewStub stub, TVMediaPlayerMgr tvMediaPlayerViewMgr, TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        mTVMediaPlayerEventBus = tvMediaPlayerEventBus;
        initView(context, stub);
    }

    /**
     * A ViewStub can be inflated only once, so this runs once per instance; view ids are resolved
     * by name at run time rather than through generated constants.
     */
    private void initView(Context context, ViewStub stub) {
        if (context == null || stub == null) {
            TVCommonLog.e(TAG, "### initView fail, context:" + context + " viewStub:" + stub);
            return;
        }

        mContext = context;

        mRootView = stub.inflate();
        mLayout = (RelativeLayout) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_View_layout"));
        // The same key listener sits on both the layout and the button, so Back is handled
        // whichever of them has focus.
        mLayout.setOnKeyListener(mOnKeyListener);
        mTitleView = (ImageView) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_title_pic"));
        mContentView = (ImageView) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_content_pic"));
        mContentText = (TextView) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_content_text"));
        mConfirmBtn = (Button) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_confirm_btn"));
        mConfirmBtn.setOnClickListener(mClickListener);
        mConfirmBtn.setOnFocusChangeListener(mOnButtonFocusChangeListener);
        mConfirmBtn.setOnKeyListener(mOnKeyListener);
        mActTag = (FrameLayout) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_button_act_Tag"));
        mActTextBg = (ImageView) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_button_act_Tag_bg"));
        mActText = (TextView) mRootView.findViewById(ResHelper.getIdResIDByName(mContext, "dolby_guide_button_act"));
        // The promotion label stays hidden until ActResponseListener fills it with non-empty text.
        mActTag.setVisibility(View.INVISIBLE);
    }

    /**
     * Each image view is made INVISIBLE before its request so that an old picture is not shown;
     * the response or error listener makes it VISIBLE again. A key that reads as empty skips its
     * request and leaves that view as it was.
     */
    private void refreshView() {
        TVCommonLog.i(TAG, "### refreshView");

        String titleImgUrl = TvBaseHelper.getStringForKey("title_pic_url", "");
        if (!TextUtils.isEmpty(titleImgUrl) && mTitleView != null) {
            mTitleView.setVisibility(View.INVISIBLE);

            ImageResponseListener titleImgResponse = new ImageResponseListener(titleImgUrl, DOLBY_TITLE_TAG, this);
            ImageErrorListener titleImgErrorListener = new ImageErrorListener(titleImgUrl, DOLBY_TITLE_TAG, this);
            BaseImageRequestC titleImgRequest = new BaseImageRequestC(titleImgUrl, titleImgResponse, titleImgErrorListener, APPCacheType.IMAGES);
            titleImgRequest.setTag(DOLBY_TITLE_TAG);
            GlobalManager.getInstance().getAppEngine().sendCacheRequest(titleImgRequest);
        }

        String contentImgUrl = TvBaseHelper.getStringForKey("content_pic_url", "");
        if (!TextUtils.isEmpty(contentImgUrl) && mContentView != null) {
            mContentView.setVisibility(View.INVISIBLE);

            ImageResponseListener contentImgResponse = new ImageResponseListener(contentImgUrl, DOLBY_CONTENT_TAG, this);
            ImageErrorListener contentImgErrorListener = new ImageErrorListener(contentImgUrl, DOLBY_CONTENT_TAG, this);
            BaseImageRequestC contentImgRequest = new BaseImageRequestC(contentImgUrl, contentImgResponse, contentImgErrorListener, APPCacheType.IMAGES);
            contentImgRequest.setTag(DOLBY_CONTENT_TAG);
            GlobalManager.getInstance().getAppEngine().sendCacheRequest(contentImgRequest);
        }

        // An empty description keeps the text already in the layout.
        String description = TvBaseHelper.getStringForKey("dolby_description", "");
        if (!TextUtils.isEmpty(description) && mContentText != null) {
            mContentText.setText(description);
        }

        // Hidden on every refresh, so a label from an earlier paid showing does not linger when
        // this showing is free or its fetch fails.
        if (mActTag != null) {
            mActTag.setVisibility(View.INVISIBLE);
        }

        // The URL becomes the base ending in get_act?format=json, then &scene=dolby&, then the
        // common suffix. The label appears only if the response arrives while the guide is
        // visible.
        if (mIsDefNeedPay) {
            StringBuilder sb = new StringBuilder(DOLBY_ACTION_URL_PATH).append("&scene=dolby&").append(TenVideoGlobal.getCommonUrlSuffix());
            ActResponseListener AREvent = new ActResponseListener(DOLBY_ACTION_TAG, this);
            ErrorLogListener AErrorListener = new ErrorLogListener(DOLBY_ACTION_TAG);
            JsonObjectRequest actionReq = new JsonObjectRequest(sb.toString(), null, AREvent, AErrorListener);
            actionReq.setTag(DOLBY_ACTION_TAG);
            GlobalManager.getInstance().getRequestQueue().add(actionReq);
        }
    }

    /**
     * The listeners call this to discard results that land after hideDolbyGuideView has set the
     * layout to GONE.
     */
    public boolean isVisible() {
        return mLayout != null && mLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing while the guide is hidden, so callers may invoke it at any time.
     */
    public void requestViewFocus() {
        TVCommonLog.i(TAG, "### requestViewFocus");
        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE) {
            if (mConfirmBtn != null) {
                mConfirmBtn.requestFocus();
            }
        }
    }

    /**
     * The flag is stored before refreshView runs, because refreshView reads it to decide on the
     * promotion request. For example, show(true) sets the paid caption and queues the get_act
     * request, while show(false) sets the free caption and sends none. Calling this again while
     * visible resends every request.
     */
    public void showDolbyGuideView(boolean isNeedPay){
        TVCommonLog.i(TAG, "### showDolbyGuidView mIsNeedPay:" + isNeedPay);

        mIsDefNeedPay = isNeedPay;
        if (mLayout != null) {
            mLayout.setVisibility(View.VISIBLE);
            if (mConfirmBtn != null) {
                if (isNeedPay) {
                    mConfirmBtn.setText(mContext.getString(ResHelper.getStringResIDByName(mContext, "dolby_guide_need_vip_botton")));
                } else {
                    mConfirmBtn.setText(mContext.getString(ResHelper.getStringResIDByName(mContext, "dolby_guide_no_need_vip_botton")));
                }

                mConfirmBtn.requestFocus();
                refreshView();
            }
        }
    }

    public void hideDolbyGuideView(){
        TVCommonLog.i(TAG, "### hideDolbyGuidView");

        if (mLayout != null) {
            if (mConfirmBtn != null) {
                mConfirmBtn.clearFocus();
            }
            mLayout.setVisibility(View.GONE);
        }
        // Runs even when the layout is null and cancels requests carrying these tags on the global
        // request queue. Late results are also ignored by the listeners, since isVisible is now
        // false.
        GlobalManager.getInstance().getRequestQueue().cancelAll(DOLBY_TITLE_TAG);
        GlobalManager.getInstance().getRequestQueue().cancelAll(DOLBY_CONTENT_TAG);
        GlobalManager.getInstance().getRequestQueue().cancelAll(DOLBY_ACTION_TAG);
    }

    /**
     * Only logs focus changes on the confirm button.
     */
    private View.OnFocusChangeListener mOnButtonFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean bFocus) {
            TVCommonLog.i(TAG, "### onFocusChange:" + bFocus + ", view: " + view);
        }
    };

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            TVCommonLog.i(TAG, "### onKey:" + keyCode + " action:" + keyEvent.getAction() + ", view: " + view);
            // Back is acted on at key-up: a press gives a down event that falls through below,
            // then an up event that asks the player to hide the guide.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "dolby_guide_hide");
                return true;
            }
            // Back, center and enter pass through; every other key is consumed
            return !(keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER);
        }
    };

    /**
     * The button id is resolved by name on each click. A paid track reports
     * dolby_guide_hide_defpay and a free one reports dolby_guide_hide_switchdef, leaving the
     * player to act on the choice.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TVCommonLog.i(TAG, "### onClick");
            if (view.getId() == ResHelper.getIdResIDByName(mContext, "dolby_guide_confirm_btn")) {
                if (mIsDefNeedPay) {
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "dolby_guide_hide_defpay");
                } else {
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "dolby_guide_hide_switchdef");
                }
            }
        }
    };

    /**
     * Static, with a weak reference, so a pending image request does not keep the guide and its
     * views reachable. Results for a cleared reference or a hidden guide are only logged.
     */
    private static class ImageResponseListener implements Response.Listener<byte[]> {
        private String tag;
        private String requestUrl;
        private WeakReference<DolbyGuideView> viewRef;
        public ImageResponseListener(String pRequestUrl, String pTag, DolbyGuideView pView) {
            requestUrl = pRequestUrl;
            tag = pTag;

            if (pView != null) {
                viewRef = new WeakReference<>(pView);
            }
        }

        @Override
        public void onResponse(byte[] bytes, boolean b) {
            showImage(bytes, b);
        }

        /**
         * The tag decides which ImageView receives the decoded bitmap. A null or empty payload is
         * only logged, and the view stays INVISIBLE as refreshView left it.
         */
        public void showImage(byte[] pBitmap, boolean pCache) {
            if (pBitmap != null && pBitmap.length > 0) {
                DolbyGuideView dolbyView = (viewRef != null) ? viewRef.get() : null;
                if (dolbyView != null && dolbyView.isVisible()) {
                    TVCommonLog.i(TAG, "### DolbyImageResponse tag:" + tag + ", mRequestUrl : " + requestUrl);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(pBitmap, 0, pBitmap.length);
                    if (DOLBY_TITLE_TAG.equalsIgnoreCase(tag)) {
                        if (dolbyView.mTitleView != null) {
                            dolbyView.mTitleView.setImageBitmap(bitmap);
                            dolbyView.mTitleView.setVisibility(View.VISIBLE);
                        }
                    } else if (DOLBY_CONTENT_TAG.equalsIgnoreCase(tag)) {
                        if (dolbyView.mContentView != null) {
                            dolbyView.mContentView.setImageBitmap(bitmap);
                            dolbyView.mContentView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    TVCommonLog.i(TAG, "### dolbyViewRef null or invisible, mTag:" + tag);
                }
            } else {
                TVCommonLog.i(TAG, "### onResponse tag:" + tag + ", pBitmap empty.");
            }
        }
    }

    /**
     * On failure the image view is still made VISIBLE, showing whatever drawable it already held
     * instead of the downloaded picture.
     */
    private static class ImageErrorListener implements Response.ErrorListener {
        private String tag;
        private String requestUrl;
        private WeakReference<DolbyGuideView> viewRef;

        public ImageErrorListener(String pRequestUrl, String pTag, DolbyGuideView pView) {
            requestUrl = pRequestUrl;
            tag = pTag;
            if (pView != null) {
                viewRef = new WeakReference<>(pView);
            }
        }

        @Override
        public void onErrorResponse(VolleyError pVolleyError) {
            DolbyGuideView dolbyView = (viewRef != null) ? viewRef.get() : null;
            if (dolbyView != null && dolbyView.isVisible()) {
                TVCommonLog.i(TAG, "### onErrorResponse tag:" + tag + ", mRequestUrl : " + requestUrl);
                if (DOLBY_TITLE_TAG.equalsIgnoreCase(tag)) {
                    if (dolbyView.mTitleView != null) {
                        dolbyView.mTitleView.setVisibility(View.VISIBLE);
                    }
                } else if (DOLBY_CONTENT_TAG.equalsIgnoreCase(tag)) {
                    if (dolbyView.mContentView != null) {
                        dolbyView.mContentView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                TVCommonLog.i(TAG, "### onErrorResponse dolbyViewRef null or invisible, mTag:" + tag);
            }
        }
    }

    /**
     * Handles the get_act response. A missing dolby_tag_text yields an empty string through
     * optString, which leaves the label hidden.
     */
    private static class ActResponseListener implements Response.Listener<JSONObject> {
        private String tag;
        private WeakReference<DolbyGuideView> viewRef;
        public ActResponseListener(String pTag, DolbyGuideView pView) {
            tag = pTag;

            if (pView != null) {
                viewRef = new WeakReference<>(pView);
            }
        }

        @Override
        public void onResponse(JSONObject jsonObject, boolean b) {
            showActInfo(jsonObject, b);
        }

        public void showActInfo(JSONObject pJsonObject, boolean pCache) {
            DolbyGuideView dolbyView = (viewRef != null) ? viewRef.get() : null;
            if (dolbyView != null && dolbyView.isVisible()) {
                TVCommonLog.i(TAG, "### onResponse tag:" + tag + ", fromCache:" + pCache + ", response : " + pJsonObject);
                String tagText = pJsonObject.optString("dolby_tag_text");
                if (!TextUtils.isEmpty(tagText) && dolbyView.mActText != null && dolbyView.mActTextBg != null && dolbyView.mActTag != null) {
                    dolbyView.mActText.setText(tagText);
                    // Measuring with UNSPECIFIED gives the text's natural width. The background is
                    // then sized to that width plus the text's left and right margins; for
                    // example, 120 px of text with 8 px margins on each side gives a 136 px
                    // background.
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    dolbyView.mActText.measure(w, w);
                    int textWidth = dolbyView.mActText.getMeasuredWidth();
                    FrameLayout.LayoutParams actTextParam = (FrameLayout.LayoutParams) dolbyView.mActText.getLayoutParams();
                    int actTagWidth = textWidth + actTextParam.leftMargin + actTextParam.rightMargin;
                    TVCommonLog.i(TAG, "### textWidth: " + textWidth +", TextBgWidth: " + actTagWidth);
                    FrameLayout.LayoutParams bgTag = (FrameLayout.LayoutParams) dolbyView.mActTextBg.getLayoutParams();
                    bgTag.width = actTagWidth;
                    dolbyView.mActTextBg.setLayoutParams(bgTag);
                    dolbyView.mActTag.setVisibility(View.VISIBLE);
                }
            } else {
                TVCommonLog.i(TAG, "### onResponse dolbyViewRef null or invisible, mTag:" + tag);
            }

        }
    }

    /**
     * Only logs the error; a failed promotion fetch leaves the label hidden, as refreshView set
     * it.
     */
    private static class ErrorLogListener implements Response.ErrorListener {
        private String tag;
        public ErrorLogListener(String pTag) {
            tag = pTag;
        }

        @Override
        public void onErrorResponse(VolleyError pVolleyError) {
            TVCommonLog.i(TAG, "### onErrorResponse tag:" + tag + ", volleyError : " + pVolleyError.toString());
        }
    }
}
