/*
 * Shows a recommendation panel over the player, with a title, a horizontal grid of recommended
 * videos or a single picture, and exit and cancel buttons. prepareRecommendatonDatas sends a
 * request through the app engine, and the inner response handler fills the shared data, video
 * list, adapter and grid padding, then sets isDataPrepared. A later setVisibilityAndTemplet call
 * records the show time and posts a message to the main-looper handler. That message builds either
 * the list layout from the prepared data or the fallback picture layout, and reports a show event.
 * Button clicks, back presses and item clicks report click events with a position code and the
 * time since the panel was shown; item clicks can also open a cover page, a topic page or the
 * player.
 */
package com.tencent.qqlivetv.model.recommendationview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RequestHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.abtest.ABTestUtil;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.BlackListManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Properties;

public class RecommendationView extends FrameLayout {

    /**
     * Message codes handled by mUiCallback; any code not matched there also falls back to the
     * picture layout.
     */
    private static final int UPDATE_RECOMMENDATION_VIEW = 0x0001_0001;
    private static final int PREPARE_RECOMMENDATION_DATA = 0x0001_0002;

    private static final int SHOW_RECOMMENDATION_DEFAULT = 0x0001_0003;
    /**
     * Set by the response handler from the data type: 1 gives LONG_VIDEO and 2 gives SHORT_VIDEO.
     * It is passed to the adapter and decides whether the item count and padding are adjusted.
     */
    RecommendationViewAdapter.VideoType mVideoType;
    private LinearLayout mButtonGroup;
    private TextView mTitle;
    private Button mCancleButton;
    private Button mExitButton;
    private HorizontalGridView mRecyclerView;
    private RecommendationViewAdapter mRecommendationVideosAdapter;
    private ArrayList<RecommendationVideo> mRecommendationVideos;
    /**
     * The stub is inflated lazily by showDefaultRecommendation; mAdPicture stays null until then,
     * which is how the code tells whether inflation has happened.
     */
    private ViewStub mAdView;
    private AsyncCachedImageView mAdPicture;
    /**
     * Becomes "active" when the panel is shown with the cancel button and "passive" without it. It
     * is empty before the first show and is reported as show_action.
     */
    private String mShownActive = "";
    private Context mContext;
    // data section
    private String mCid;
    private String mVid;
    private RecommendationData mRecommendationData;
    /**
     * Reported as "type": "c" for long videos, "v" for short videos, "ad_p" for a picture from
     * data type 3, and "p" for any other data type.
     */
    private String videoType = "";
    private Handler mUiHandler;
    private RequestHandler<RecommendationData> mRecommendationReq;

    /**
     * True only after a response with a non-null video list; prepareRecommendatonDatas,
     * clearRecommendationDatas and onFailure reset it to false.
     */
    private Boolean isDataPrepared = false;
    /**
     * Epoch milliseconds of the last setVisibilityAndTemplet call; getTimeSpan measures from here.
     */
    private long mShowTime;
    private OnButtonClickListener mOnButtonClickListener;
    /**
     * Chosen from the A/B result on each list response (data type 1 or 2); it controls item size,
     * item count and grid padding.
     */
    private ABTEST_POLICY mAbtestPolicy;

    /**
     * SMALL_LIST keeps the adapter's default item size, and the other three use the big item
     * dimensions. BIG_FOUR and BIG_THREE also cap long-video lists at four or three items and
     * apply their own centring padding.
     */
    private enum ABTEST_POLICY {
        SMALL_LIST,
        BIG_LIST,
        BIG_FOUR,
        BIG_THREE,
    }

    private static final String TAG = "RecommendationView";

    public RecommendationView(Context context) {
        this(context, null);
    }

    public RecommendationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecommendationVideos = new ArrayList<>();
        // mContext must be assigned before initView, because every id, layout and dimension is
        // resolved through it.
        mContext = context;
        initView(context);
    }

    /**
     * A true argument shows the cancel button and marks the show as active. The layout work is
     * posted as a message to the main-looper handler rather than run inline, and the choice
     * between list and picture depends on whether a response has already arrived.
     */
    public void setVisibilityAndTemplet(Boolean isVisable) {
        // Reset on every show, so a later click or back press reports the time elapsed since this
        // particular show.
        mShowTime = System.currentTimeMillis();
        if (isVisable == true) {
            mShownActive = "active";
            mCancleButton.setVisibility(View.VISIBLE);
        } else {
            mCancleButton.setVisibility(View.GONE);
            mShownActive = "passive";
        }
        // A show that comes before the response goes straight to the picture layout; the list is
        // not rebuilt if the data arrives afterwards.
        if (isDataPrepared == false) {
            mUiHandler.sendEmptyMessage(SHOW_RECOMMENDATION_DEFAULT);
        } else {
            mUiHandler.sendEmptyMessage(UPDATE_RECOMMENDATION_VIEW);
        }

        // getHandler returns null while the view is detached, and then no focus request is posted.
        // Otherwise the exit button takes focus 400 ms later.
        if (getHandler() != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFocus();
                }
            }, 400);
        }
    }

    /**
     * Makes the exit button focusable in both key and touch mode before requesting focus, so it
     * can take focus even if the layout marked it otherwise.
     */
    public void getFocus() {
        mExitButton.setFocusable(true);
        mExitButton.setFocusableInTouchMode(true);
        mExitButton.requestFocus();
    }


    /**
     * Clears the prepared flag first, so a show that happens before this request answers uses the
     * picture layout. Each call builds a new request for the given ids, and the handler holds this
     * view only weakly.
     */
    public void prepareRecommendatonDatas(String cid, String vid) {

        isDataPrepared = false;
        Log.d(TAG, "prepareRecommendatonDatas cid-->" + cid + ";vid-->" + vid);
        this.mCid = cid;
        this.mVid = vid;
        mRecommendationReq = new RecommendationRequest(mCid, mVid);
        GlobalManager.getInstance().getAppEngine().get(mRecommendationReq, new RecommendationDataHandler(this));

    }

    /**
     * After this, a show falls back to the picture layout until another response arrives.
     */
    public void clearRecommendationDatas() {
        Log.d(TAG, "clearRecommendationDatas");
        mRecommendationData = null;
        isDataPrepared = false;
    }

    /**
     * Data types 1 and 2 attach the prepared adapter and show the list. Type 3 shows the picture
     * layout with the first video's picture, and any other type shows the picture layout alone. A
     * show event is reported only when data with a video list exists; otherwise the default
     * message is posted and nothing is reported.
     */
    private void updateRecommendationView() {

        if (mRecommendationData != null && mRecommendationData.getVideos() != null) {
            // set title
            mTitle.setText(mRecommendationData.getTips());
            // getVideoType returns null for types other than 1–3, and readjustLayoutAttri then
            // changes nothing; showDefaultRecommendation applies the NO_VIDEO margins afterwards.
            readjustLayoutAttri(getVideoType(mRecommendationData.getDataType()));
            setVisibility(View.VISIBLE);
            if (mRecommendationData.getDataType() == 1 || mRecommendationData.getDataType() == 2) {
                // A non-null mAdPicture means the stub has been inflated, and
                // ViewStub.setVisibility then acts on the inflated picture view. Before inflation
                // there is nothing to hide.
                if (mAdPicture != null) {
                    mAdView.setVisibility(View.GONE);
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mRecommendationVideosAdapter);
                mTitle.setVisibility(View.VISIBLE);
            } else if (mRecommendationData.getDataType() == 3) {
                // Set before the show event is reported below, so the report carries the picture
                // type.
                videoType = "ad_p";
                showDefaultRecommendation();
                // For type 3 the handler copied the video list; only its first entry's picture URL
                // and MD5 are used.
                if (mRecommendationVideos.size() > 0) {
                    mAdPicture.showPicture(mRecommendationVideos.get(0).getPicUrl(), mRecommendationVideos.get(0).getMD5());
                }
            } else {
                videoType = "p";
                showDefaultRecommendation();
            }

            reportShowEvent(mCid, mVid, mShownActive, videoType);
        } else {
            mUiHandler.sendEmptyMessage(SHOW_RECOMMENDATION_DEFAULT);
        }
    }

    /**
     * ViewStub.inflate may run only once, so the null check on mAdPicture guards it. The first
     * call also sets the picture cache size and uses the launcher icon as a background.
     */
    private void showDefaultRecommendation() {
        if (mAdPicture == null) {
            mAdView.inflate();
            mAdPicture = (AsyncCachedImageView) findViewById(ResHelper.getIdResIDByName(mContext, "ad_pic"));
            mAdPicture.setDefaultPicCacheNum(5);
            mAdPicture.setBackgroundResource(ResHelper.getDrawableResIDByName(mContext, "ic_launcher"));
        }
        readjustLayoutAttri(RecommendationViewAdapter.VideoType.NO_VIDEO);
        mAdPicture.setVisibility(VISIBLE);
        mAdView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Returns false, so Handler still calls its own handleMessage after this callback.
     */
    private Handler.Callback mUiCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_RECOMMENDATION_VIEW:
                    RecommendationView.this.updateRecommendationView();
                    break;
                case PREPARE_RECOMMENDATION_DATA:
                    // Requests again with the last stored cid and vid.
                    RecommendationView.this.prepareRecommendatonDatas(mCid, mVid);
                    break;
                case SHOW_RECOMMENDATION_DEFAULT:
                    RecommendationView.this.showDefaultRecommendation();
                    break;
                default: {
                    RecommendationView.this.showDefaultRecommendation();
                }
            }
            return false;
        }

    };

    /**
     * Children get the event first. Only an unhandled ACTION_DOWN with a focused child reaches
     * onKeyDown, so a back press is reported once, on key down.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled && getFocusedChild() != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = onKeyDown(event.getKeyCode(), event);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back presses use position -2.
            reportClickEvent(mCid, mVid, mShownActive, videoType, -2, getTimeSpan(), null, null, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Being an inner class, it writes the enclosing view's fields directly. The weak reference
     * lets a pending request outlive the view without keeping it alive.
     */
    class RecommendationDataHandler extends AppResponseHandler {

        private WeakReference<RecommendationView> viewRef;

        public RecommendationDataHandler(RecommendationView runingView) {
            if (runingView != null) {
                this.viewRef = new WeakReference<RecommendationView>(runingView);
            }
        }

        @Override
        public void onSuccess(Object data, boolean fromCache) {
            // The request is typed to RecommendationData, so the response object is cast to it
            // directly.
            handleRecommendationData((RecommendationData) data, fromCache);
        }

        public void handleRecommendationData(RecommendationData data, boolean fromCache) {
            RecommendationView recommendView = null;
            if (viewRef != null) {
                recommendView = viewRef.get();
            }

            // If the view has been collected, nothing is stored and isDataPrepared keeps its
            // earlier value.
            if (recommendView == null) {
                TVCommonLog.w("AppResponseHandler", "RecommendationDataResp onSuccess recommendView is null, return.");
                return;
            }
            // The data is stored even when its video list is null; updateRecommendationView then
            // posts the default message.
            mRecommendationData = data;
            if (mRecommendationData != null && mRecommendationData.getVideos() != null) {
                if (mRecommendationData.getDataType() == 1 || mRecommendationData.getDataType() == 2) {

                    if (mRecommendationData.getDataType() == 1) {
                        mVideoType = RecommendationViewAdapter.VideoType.LONG_VIDEO;
                        videoType = "c";
                    } else {
                        mVideoType = RecommendationViewAdapter.VideoType.SHORT_VIDEO;
                        videoType = "v";
                    }

                    // A/B test result selects the recommendation list layout
                    switch (ABTestUtil.getABTestPolicy(7)) {
                        case 0: {
                            mAbtestPolicy = ABTEST_POLICY.SMALL_LIST;
                            break;
                        }
                        case 1: {
                            mAbtestPolicy = ABTEST_POLICY.BIG_LIST;
                            break;
                        }
                        case 2: {
                            mAbtestPolicy = ABTEST_POLICY.BIG_FOUR;
                            break;
                        }
                        case 3: {
                            mAbtestPolicy = ABTEST_POLICY.BIG_THREE;
                            break;
                        }
                    }
                    TVCommonLog.i("AppResponseHandler", "abtestResult: " + mAbtestPolicy);
                    // Both stay 0 for SMALL_LIST and are read from the big item dimensions for the
                    // other policies.
                    int itemWidth = 0;
                    int itemHeight = 0;

                    if (mAbtestPolicy != ABTEST_POLICY.SMALL_LIST) {
                        itemWidth = recommendView.mContext.getResources().getDimensionPixelSize(
                                        ResHelper.getDimenResIDByName(recommendView.mContext,
                                                        "recommendation_thin_list_item_big_width"));
                        itemHeight = recommendView.mContext.getResources().getDimensionPixelSize(
                                        ResHelper.getDimenResIDByName(recommendView.mContext,
                                                        "recommendation_thin_list_item_big_height"));
                        TVCommonLog.i("AppResponseHandler", "big: itemWidth:  " + itemWidth + "itemHeight" + itemHeight);
                    }
                    // The list is cleared and refilled in place because the adapter and the item
                    // click listener read this same list object.
                    mRecommendationVideos.clear();
                    mRecommendationVideos.addAll(mRecommendationData.getVideos());
                    // Only long videos are capped. For example, a short-video response under
                    // BIG_FOUR still passes 0, as does a long-video response under BIG_LIST.
                    int showCount = 0;
                    if (mVideoType == RecommendationViewAdapter.VideoType.LONG_VIDEO) {
                        switch (mAbtestPolicy) {
                            case BIG_FOUR: {
                                showCount = 4;
                                break;
                            }
                            case BIG_THREE: {
                                showCount = 3;
                                break;
                            }
                        }
                    }

                    // A new adapter is built for each response but attached to the grid only when
                    // updateRecommendationView runs.
                    mRecommendationVideosAdapter = new RecommendationViewAdapter(recommendView.mContext,
                                    mRecommendationVideos, mVideoType, showCount, itemWidth, itemHeight);
                    mRecommendationVideosAdapter.setOnItemClickListener(mRecommendationItemClickLitener);

                    // Left and right padding are set to the same value. Under SMALL_LIST or
                    // BIG_LIST the current left padding is copied to the right, so left 40 and
                    // right 20 become 40 and 40.
                    if (mVideoType == RecommendationViewAdapter.VideoType.LONG_VIDEO) {
                        int paddCenter = recommendView.mRecyclerView.getPaddingLeft();
                        if (mAbtestPolicy == ABTEST_POLICY.BIG_FOUR) {
                            paddCenter = recommendView.mContext.getResources().getDimensionPixelSize(
                                            ResHelper.getDimenResIDByName(recommendView.mContext,
                                                            "recommendation_thin_list_item_horizontal_center_padding_four"));
                        } else if (mAbtestPolicy == ABTEST_POLICY.BIG_THREE) {
                            paddCenter = recommendView.mContext.getResources().getDimensionPixelSize(
                                            ResHelper.getDimenResIDByName(recommendView.mContext,
                                                            "recommendation_thin_list_item_horizontal_center_padding_three"));
                        }
                        TVCommonLog.i("AppResponseHandler", "paddingforcenter: " + paddCenter);
                        recommendView.mRecyclerView.setPadding(paddCenter, recommendView.mRecyclerView.getPaddingTop(),
                                        paddCenter, recommendView.mRecyclerView.getPaddingBottom());
                    }
                } else if (mRecommendationData.getDataType() == 3) {
                    // Type 3 only needs the list for its first picture, so no adapter or policy is
                    // set up.
                    mRecommendationVideos.clear();
                    mRecommendationVideos.addAll(mRecommendationData.getVideos());
                }
                // Set for any response with a video list, including types other than 1–3, which
                // later show the picture layout.
                isDataPrepared = true;
                TVCommonLog.i("AppResponseHandler", "hsh. mRecommendationData onSuccess.");
            }
        }

        @Override
        public void onFailure(RespErrorData errData) {
            // A null error object is logged as code 0.
            int errorCode = (errData != null) ? errData.errCode : 0;
            isDataPrepared = false;
            TVCommonLog.e("AppResponseHandler", "hsh. RecommendationData onFailure errorCode=" + errorCode);
        }
    };

    private void initView(Context context) {
        // The handler runs callbacks on the main looper, so messages posted from any thread update
        // views on the UI thread.
        mUiHandler = new Handler(context.getMainLooper(), mUiCallback);
        // Inflates the named layout with this view as the parent, so the findViewById lookups
        // below search that inflated content.
        inflate(context, ResHelper.getLayoutResIDByName(mContext, "recommendation_view"), this);
        mButtonGroup = (LinearLayout) findViewById(ResHelper.getIdResIDByName(mContext, "buttonGroup"));
        mAdView = (ViewStub) findViewById(ResHelper.getIdResIDByName(mContext, "ad_stub"));
        mExitButton = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "exit_button"));
        mCancleButton = (Button) findViewById(ResHelper.getIdResIDByName(mContext, "cancle_button"));
        mTitle = (TextView) findViewById(ResHelper.getIdResIDByName(mContext, "title"));

        // The listener is used without a null check, so setOnButtonClickListener must be called
        // before the buttons can be clicked. Exit clicks report position -1.
        mExitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnButtonClickListener.onExitButtonClick();
                RecommendationView.reportClickEvent(mCid, mVid, mShownActive, videoType, -1, getTimeSpan(), null, null,
                                null);
                TVCommonLog.d(TAG, "screen width-->" + mContext.getResources().getDisplayMetrics().widthPixels
                                + ";height-->" + mContext.getResources().getDisplayMetrics().heightPixels
                                + ";button width-->" + mExitButton.getMeasuredWidth() + ";height-->"
                                + mExitButton.getMeasuredHeight());
            }
        });

        // Cancel clicks report position -3; the listener is used here without a null check as
        // well.
        mCancleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnButtonClickListener.onCancleButtonClick();
                RecommendationView.reportClickEvent(mCid, mVid, mShownActive, videoType, -3, getTimeSpan(), null, null,
                                null);
            }
        });

        mRecyclerView = (HorizontalGridView) findViewById(ResHelper.getIdResIDByName(mContext,"id_recyclerview_horizontal"));
        mRecyclerView.setFocusDrawingOrderEnabled(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mOnButtonClickListener = listener;
    }

    public String getmShownActive() {
        return mShownActive;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * mShowTime is set when the view is shown, so the span is the time elapsed since then in
     * milliseconds.
     */
    public long getTimeSpan() {
        TVCommonLog.i(TAG, this.mShowTime + " hsh. time =  " + System.currentTimeMillis());
        // If the panel was shown at 1000 and clicked at 4500, the result is 3500. Before any show
        // mShowTime is 0, so the result equals the current epoch time.
        return System.currentTimeMillis() - this.mShowTime;
    }

    /**
     * Maps data types 1, 2 and 3 to LONG_VIDEO, SHORT_VIDEO and NO_VIDEO, and returns null for any
     * other value.
     */
    private RecommendationViewAdapter.VideoType getVideoType(int dataType) {
        RecommendationViewAdapter.VideoType videoType = null;
        switch (dataType) {
            case 1: {
                videoType = RecommendationViewAdapter.VideoType.LONG_VIDEO;
                break;
            }
            case 2: {
                videoType = RecommendationViewAdapter.VideoType.SHORT_VIDEO;
                break;
            }
            case 3: {
                videoType = RecommendationViewAdapter.VideoType.NO_VIDEO;
                break;
            }
        }
        return videoType;
    }

    /**
     * Reads per-type top margins for the title, grid and button group. A value of 0 means "leave
     * unchanged", so NO_VIDEO keeps whatever grid margin was set before. The casts assume all
     * three views sit inside a LinearLayout, and the int casts truncate, so 12.7 px becomes 12.
     */
    private void readjustLayoutAttri(RecommendationViewAdapter.VideoType videoType) {
        int tipsMarginTop = 0;
        int buttonGroupMarginTop = 0;
        int gridViewMarginTop = 0;
        if (videoType != null) {
            switch (videoType) {
                case LONG_VIDEO: {
                    mRecyclerView.setHorizontalMargin((int) mContext.getResources().getDimension(
                                    ResHelper.getDimenResIDByName(mContext, "recommendation_thin_list_inner_margin")));
                    tipsMarginTop = (int) mContext.getResources()
                                    .getDimension(ResHelper.getDimenResIDByName(mContext,
                                                    "recommendation_list_tips_margin_top"));
                    gridViewMarginTop = (int) mContext.getResources()
                                    .getDimension(ResHelper.getDimenResIDByName(mContext,
                                                    "recommendation_thin_list_margin_top"));
                    buttonGroupMarginTop = (int) mContext.getResources().getDimension(
                                    ResHelper.getDimenResIDByName(mContext, "recommendation_thin_list_button_margin_top"));
                }
                    break;
                case SHORT_VIDEO: {
                    mRecyclerView.setHorizontalMargin(-65);
                    tipsMarginTop = (int) mContext.getResources()
                                    .getDimension(ResHelper.getDimenResIDByName(mContext,
                                                    "recommendation_list_tips_margin_top"));
                    gridViewMarginTop = (int) mContext.getResources()
                                    .getDimension(ResHelper.getDimenResIDByName(mContext,
                                                    "recommendation_fat_list_margin_top"));
                    buttonGroupMarginTop = (int) mContext.getResources().getDimension(
                                    ResHelper.getDimenResIDByName(mContext, "recommendation_fat_list_button_margin_top"));
                }
                    break;
                case NO_VIDEO: {
                    tipsMarginTop = (int) mContext.getResources()
                                    .getDimension(ResHelper.getDimenResIDByName(mContext,
                                                    "recommendation_pic_tips_margin_top"));
                    buttonGroupMarginTop = (int) mContext.getResources().getDimension(
                                    ResHelper.getDimenResIDByName(mContext, "recommendation_pic_button_margin_top"));
                }
                    break;
                default:
                    break;

            }
            // Only margins that were read for this type are written back.
            if (tipsMarginTop != 0) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
                p.topMargin = tipsMarginTop;
                mTitle.setLayoutParams(p);
            }
            if (gridViewMarginTop != 0) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                p.topMargin = gridViewMarginTop;
                mRecyclerView.setLayoutParams(p);
            }

            if (buttonGroupMarginTop != 0) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mButtonGroup.getLayoutParams();
                p.topMargin = buttonGroupMarginTop;
                mButtonGroup.setLayoutParams(p);
            }
            TVCommonLog.d(TAG, "type-->" + videoType + "tipsMarginTop-->" + tipsMarginTop + "gridViewMarginTop-->"
                            + gridViewMarginTop + "buttonGroupMarginTop--->" + buttonGroupMarginTop);
        }
    }

    /**
     * onItemClick is called after a cover page or topic page is opened, but not when the player is
     * started directly.
     */
    public static interface OnButtonClickListener {
        public void onExitButtonClick();

        public void onCancleButtonClick();

        public void onItemClick();
    }

    /**
     * Position is -1 for exit, -2 for back, -3 for cancel, or the item index for item clicks.
     * Empty ids are left out, but showAction and videoType are always put, and Properties rejects
     * null values.
     */
    public static void reportClickEvent(String cid, String vid, String showAction, String videoType, int position,
                    long timespan, String targetCid, String targetVid, String targetTid) {
        Properties pro = new Properties();
        if (!TextUtils.isEmpty(cid)) {
            pro.put("cid", cid);
        }
        if (!TextUtils.isEmpty(vid)) {
            pro.put("vid", vid);
        }
        if (!TextUtils.isEmpty(targetCid)) {
            pro.put("target_cid", targetCid);
        }
        if (!TextUtils.isEmpty(targetVid)) {
            pro.put("target_vid", targetVid);
        }
        if (!TextUtils.isEmpty(targetTid)) {
            pro.put("target_tid", targetTid);
        }
        pro.put("show_action", showAction);
        pro.put("type", videoType);
        pro.put("position", "" + position);
        pro.put("timespan", "" + timespan);

        // Each click is sent twice: once to the uniform stream, with the element name
        // "ui_button_cancle" for every kind of click, and once as a custom event.
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        UniformStatConstants.Module.MODULE_RECOMMEND.name, null, "ui_button_cancle",
                        null, null);
        StatUtil.setUniformStatData(data, pro, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(data);

        StatUtil.reportCustomEvent("video_player_quitdialog_click", pro);
    }

    /**
     * Same two-channel report as clicks, without a position, time span or target ids.
     */
    public static void reportShowEvent(String cid, String vid, String showAction, String videoType) {

        Properties pro = new Properties();
        if (!TextUtils.isEmpty(cid)) {
            pro.put("cid", cid);
        }
        if (!TextUtils.isEmpty(vid)) {
            pro.put("vid", vid);
        }
        pro.put("show_action", showAction);
        pro.put("type", videoType);

        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        UniformStatConstants.Module.MODULE_RECOMMEND.name, null, null, null, null);
        StatUtil.setUniformStatData(data, pro, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(data);

        StatUtil.reportCustomEvent("video_player_quitdialog_show", pro);
    }

    /**
     * Reports the click first, then blocks blacklisted items with a toast. Type 1 items open a
     * cover page and type 4 items open a topic page; other types do nothing. Type 2 items, and any
     * item while child mode is on, play directly in the player.
     */
    private RecommendationViewAdapter.OnItemClickListener mRecommendationItemClickLitener = new RecommendationViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            TVCommonLog.i(TAG, "hsh. RecommendationView click postion =  " + position);
            String itemCid = mRecommendationVideos.get(position).getCid();
            String itemVid = mRecommendationVideos.get(position).getVid();
            String itemTid = mRecommendationVideos.get(position).getTid();
            RecommendationView.reportClickEvent(mCid, mVid, mShownActive, videoType, position, getTimeSpan(), itemCid,
                            itemVid, itemTid);
            // Launches happen only when the stored data still has an entry at this position.
            if (mRecommendationData != null && mRecommendationData.getVideos() != null
                            && position < mRecommendationData.getVideos().size()) {
                // The cid takes precedence; the vid is looked up only when the cid is empty. For
                // example, an empty cid with vid "x" checks "x".
                if (!TextUtils.isEmpty(itemCid)) {
                    if (BlackListManager.getRecordById(itemCid) != null) {
                        TvBaseHelper.showToast(mContext.getString(ResHelper.getStringResIDByName(mContext,
                                        "black_list_not_avaliable")));
                        return;
                    }
                } else if (!TextUtils.isEmpty(itemVid)) {
                    if (BlackListManager.getRecordById(itemVid) != null) {
                        TvBaseHelper.showToast(mContext.getString(ResHelper.getStringResIDByName(mContext,
                                        "black_list_not_avaliable")));
                        return;
                    }
                }

                // In child mode the direct-play branch is taken even for cover and topic items.
                if (mRecommendationData.getVideos().get(position).getType() != 2 && MultiModeManager.getInstance().getMode() != MultiModeManager.CHILD_MODE) {
                    if (mRecommendationData.getVideos().get(position).getType() == 1) {
                        // open cover play
                        Intent intent = new Intent(mContext, QQLiveTV.CLASS);
                        TvVideoUtils.setQQLiveTvAction(intent, NativeActivityStackTools.SWITCH_STACK);
                        intent.putExtra("action", 1);
                        intent.putExtra("cover_id", mRecommendationVideos.get(position).getCid());
                        // Episode index -1 is passed with the cover id for cover items.
                        intent.putExtra("episode_idx", -1);
                        TvVideoUtils.setQQLiveTvParams(intent);
                        mContext.startActivity(intent);
                        mOnButtonClickListener.onItemClick();
                    } else if (mRecommendationData.getVideos().get(position).getType() == 4) {
                        // open topic page
                        Intent topicIntent = new Intent(mContext, QQLiveTV.CLASS);
                        TvVideoUtils.setQQLiveTvAction(topicIntent, NativeActivityStackTools.SWITCH_STACK);
                        topicIntent.putExtra("action", 6);
                        topicIntent.putExtra("topic_id", mRecommendationVideos.get(position).getTid());
                        topicIntent.putExtra("action", 6);
                        TvVideoUtils.setQQLiveTvParams(topicIntent);
                        mContext.startActivity(topicIntent);
                        mOnButtonClickListener.onItemClick();
                    }
                } else {
                    // open video play directly
                    Intent intent = new Intent(mContext, TVPlayerActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing player
                    // instance in the task instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("video_id", mRecommendationVideos.get(position).getVid());
                    intent.putExtra("cover_id", mRecommendationVideos.get(position).getCid());
                    intent.putExtra("video_name", mRecommendationVideos.get(position).getTitle());
                    intent.putExtra("from_voice", false);
                    // The intent that setExtraVideo returns is the one started.
                    intent = QQLiveTV.getInstance().setExtraVideo(intent);
                    mContext.startActivity(intent);
                }
            }
        }
    };
}
