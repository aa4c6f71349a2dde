/*
 * Shows a full-screen, bottom-anchored dialog holding one horizontal row of buttons taken from a
 * ZdataTemp.Style, and turns clicks into actions dispatched through Midelia. The Builder passes
 * the style, owner activity, page type, animation flag and preselected id through setters, which
 * must all be set before the first show: show triggers onCreate, which inflates the layout, finds
 * the views and binds the adapter. A spring then slides the content up and fades the window in.
 * When the spring reaches 1, the dialog reloads its buttons if the owner's page type has changed
 * and reports the show. Key, click and focus handlers report close, click and focus events; focus
 * reports are debounced by 500 ms on a main-thread handler.
 */
package com.tencent.qqlivetv.midelia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.widget.BaseDialog;
import com.tencent.qqlivetv.midelia.PageNameFinder;
import com.tencent.qqlivetv.midelia.Midelia;
import com.tencent.qqlivetv.midelia.adapter.OnZRecyclerViewListener;
import com.tencent.qqlivetv.midelia.adapter.ZbuttonAdapter;
import com.tencent.qqlivetv.midelia.data.ZdataTemp;
import com.tencent.qqlivetv.midelia.data.ZvipInfo;
import com.tencent.qqlivetv.midelia.report.ReportFocusDelayRunnable;
import com.tencent.qqlivetv.midelia.report.MideliaReporter;

public class Zdialog extends BaseDialog implements OnZRecyclerViewListener {
    public static final String TAG = "zsc-Zdialog";

    /**
     * Shared spring tuning for every dialog: Origami tension 40 and friction 8.
     */
    private static final SpringConfig ORIGAMI_SPRING_CONFIG = SpringConfig.fromOrigamiTensionAndFriction(40, 8.0);

    private Context mContext;
    private Activity mOwnActivity;
    private ViewGroup mContentLayout;
    private BoundAnimHorizontalGridView mCenterRecyclerView;

    private ZbuttonAdapter mCenterAdapter;

    private Handler mHandler;
    private ReportFocusDelayRunnable mReportFocusDelayRunnable;

    private Spring mShowUpSpring;
    private int mPageType;
    //选中的按钮的id，如果值为-1表示选中配置文件中的id
    private int mSelectedId = -1;
    //是否需要播放动画
    private boolean mIsNeedAnim = true;
    private ZdataTemp.Style mZstyle;

    public void setSelectedId(int selectedId) {
        mSelectedId = selectedId;
    }

    public void setNeedAnim(boolean needAnim) {
        mIsNeedAnim = needAnim;
    }

    public void setOwnActivity(Activity activity) {
        mOwnActivity = activity;
    }

    public void setZstyle(ZdataTemp.Style style) {
        mZstyle = style;
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }

    public Zdialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Zdialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Errors from dismissal are caught and logged, not thrown; Midelia's record of the dialog is
     * cleared only when super.dismiss returns normally.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            TVCommonLog.d(TAG, "dismiss");
            Midelia.getInstance().clearDialog();
        } catch (Throwable th) {
            TVCommonLog.e(TAG, "dismiss " + th.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TVCommonLog.d(TAG, "onCreate start");
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at run time. initView must run before initData,
        // because initData and the padding code use the views it finds.
        setContentView(ResHelper.getLayoutResIDByName(mContext, "midelia_dialog"));
        initView();
        initData();
        TVCommonLog.d(TAG, "onCreate end");
    }

    /**
     * Spring values run from 0 (hidden) to 1 (shown); the listener turns each value into a slide
     * of the content and a fade of the window.
     */
    private void init(Context context) {
        mContext = context;

        mShowUpSpring = SpringSystem.create().createSpring()
                .setSpringConfig(ORIGAMI_SPRING_CONFIG)
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        if (mContentLayout != null) {
                            double currentValue = mShowUpSpring.getCurrentValue();
                            // The slide maps 0 to the full content height and 1 to 0: for a 400 px
                            // tall layout, a value of 0.25 puts the content 300 px down.
                            float translationY = (float) SpringUtil.mapValueFromRangeToRange(
                                    currentValue, 0, 1, mContentLayout.getHeight(), 0);
                            // Maps 0..1 onto the 0..1 view alpha range, so the window fades in
                            // with the slide.
                            float alpha = (float) SpringUtil.mapValueFromRangeToRange(
                                    currentValue, 0, 1, 0, 1);
                            getWindow().getDecorView().setAlpha(alpha);
                            mContentLayout.setTranslationY(translationY);
                            // Only an exact value of 1 while the dialog is showing triggers the
                            // page check and the show report, so the slide back to 0 never
                            // reports.
                            if (currentValue == 1 && isShowing()) {
                                reloadIfNecessary();
                                String curPageName = PageNameFinder.getCurPageName(mOwnActivity);
                                MideliaReporter.reportShortcutLayerShow(curPageName);
                            }
                        }
                    }
                });
    }

    @Override
    public void show() {
        // mOwnActivity must be set before show is called, as the Builder does.
        if (!mOwnActivity.isFinishing()) {
            super.show();
            // mContentLayout is non-null only after super.show has run onCreate, so the spring
            // starts after the views exist. A fresh spring's end value is 0, so the first call
            // slides the content in; a call while the end value is 1 targets 0 and slides it back
            // down. With animation off the spring is never driven, so its listener's reload check
            // and show report do not run.
            if (mIsNeedAnim && mContentLayout != null) {
                if (mShowUpSpring.getEndValue() == 0) {
                    mShowUpSpring.setEndValue(1);
                } else {
                    mShowUpSpring.setEndValue(0);
                }
            }
        }
    }

    private void initView() {
        TVCommonLog.d(TAG, "initView start");
        initWindowParams();
        mCenterRecyclerView = (BoundAnimHorizontalGridView)
                findViewById(ResHelper.getIdResIDByName(mContext, "id_center_recyclerview"));
        mContentLayout = (ViewGroup)
                findViewById(ResHelper.getIdResIDByName(mContext, "blurLayout"));
        if (mCenterRecyclerView != null) {
            mCenterRecyclerView.setFocusScrollStrategy(1);
            mCenterRecyclerView.setBoundaryEnabled(true, true, true, true);
        }
        TVCommonLog.d(TAG, "initView end");
    }

    private void initWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        params.copyFrom(window.getAttributes());
        // Copies the current attributes first so that only size and gravity change. The window
        // fills the screen and anchors its content to the bottom edge, and the decor behind it is
        // tinted about 60 percent opaque black.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // 0x99 alpha is 153.
        window.getDecorView().setBackgroundColor(0x99000000);
    }

    private void initData() {
        // Without a style nothing is bound and the padding step is skipped, so the grid keeps
        // whatever it showed before.
        if (mZstyle == null) {
            TVCommonLog.e(TAG, "initData null");
            return;
        }
        // The first call creates and attaches the adapter; later calls, from reloadIfNecessary,
        // swap in the new button list and refresh the existing adapter.
        if (mCenterAdapter == null) {
            mCenterAdapter = new ZbuttonAdapter(mContext, mZstyle.centerBtns);
            mCenterRecyclerView.setAdapter(mCenterAdapter);
            mCenterAdapter.setOnRecyclerViewListener(this);
        } else {
            mCenterAdapter.setButtonList(mZstyle.centerBtns);
            mCenterAdapter.notifyDataSetChanged();
        }
        // An empty button list hides the grid with GONE, so it takes no space.
        if (mCenterAdapter.getItemCount() == 0) {
            mCenterRecyclerView.setVisibility(View.GONE);
        } else {
            mCenterRecyclerView.setVisibility(View.VISIBLE);
        }
        relayoutRecyclerViewPadding();
    }

    private void relayoutRecyclerViewPadding() {
        if (mContext == null || mContentLayout == null) {
            TVCommonLog.e(TAG, "relayoutRecyclerViewPadding context is null.");
            return;
        }

        Resources resources = mContext.getResources();
        int itemGapId = ResHelper.getDimenResIDByName(mContext, "span_60");
        final int itemGapPx = resources.getDimensionPixelSize(itemGapId);
        // Usable width is the display width minus one gap on each side; the item gap inside the
        // row is fixed at 0.
        int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels - itemGapPx * 2;
        int itemWidthId = ResHelper.getDimenResIDByName(mContext, "zdialog_item_width_264");
        int itemWidthPx = resources.getDimensionPixelSize(itemWidthId);
        final int itemGapPx2 = 0;
        final int minIconItemPaddingPx = resources.getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "dimen_100"));
        TVCommonLog.d(TAG, "relayoutRecyclerViewPadding:widthPixels=" + widthPixels
                + ",itemWidthPx=" + itemWidthPx + ",itemGapPx=" + itemGapPx2);

        if (mCenterAdapter == null || mCenterRecyclerView == null) {
            return;
        }
        int itemCount = mCenterAdapter.getItemCount();
        if (itemCount > 0) {
            // Pads both sides equally to centre the row, never below the minimum padding. Suppose
            // a 1920 px display, a 60 px gap, 264 px items and a 100 px minimum: 4 items give
            // (1800 - 1056) / 2 = 372 px on each side, while 8 items need 2112 px, the half goes
            // negative, and the padding falls back to 100 px. With no items the padding is left
            // unchanged.
            int totalW = itemWidthPx * itemCount + (itemCount - 1) * itemGapPx2;
            int itemPaddingPx = Math.max((widthPixels - totalW) / 2, minIconItemPaddingPx);
            mCenterRecyclerView.setPadding(itemPaddingPx, 0, itemPaddingPx, 0);
        }
        // Selection waits for the next layout pass so the grid has laid out its children. The
        // listener removes itself first, so each call selects once; below API 16 it uses the older
        // removal method.
        mCenterRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                                    ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                        @SuppressWarnings("deprecation")
                                                                                        @Override
                                                                                        public void onGlobalLayout() {
                                                                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                                                                mCenterRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                                            } else {
                                                                                                mCenterRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                            }
                                                                                            // A caller-chosen id is used only when animation is
                                                                                            // off; otherwise, or when no id was given, the
                                                                                            // style's configured selectId decides. An id not
                                                                                            // found in the adapter leaves the selection as it
                                                                                            // is.
                                                                                            if (!mIsNeedAnim && mSelectedId != -1) {
                                                                                                int selectPos = mCenterAdapter.tryFindPositionByZbuttonId(mSelectedId);
                                                                                                if (selectPos != -1) {
                                                                                                    mCenterRecyclerView.setSelectedPosition(selectPos);
                                                                                                }
                                                                                                TVCommonLog.i(TAG, "relayoutRecyclerViewPadding:selectPos=" + selectPos);
                                                                                            } else {
                                                                                                int selectPos = mCenterAdapter.tryFindPositionByZbuttonId(mZstyle.selectId);
                                                                                                if (selectPos != -1) {
                                                                                                    mCenterRecyclerView.setSelectedPosition(selectPos);
                                                                                                }
                                                                                                TVCommonLog.i(TAG, "relayoutRecyclerViewPadding: use config id,selectPos=" + selectPos);
                                                                                            }
                                                                                        }
                                                                                    });
    }

    /**
     * Runs when the show animation settles. It compares Midelia's current page type for the owner
     * with the one the dialog was built for; on a mismatch the dialog takes that page's style and
     * rebinds its buttons in place without closing.
     */
    private void reloadIfNecessary() {
        // A missing or finishing owner dismisses the dialog and skips the page-type check below.
        if (mOwnActivity == null || mOwnActivity.isFinishing()) {
            dismiss();
            return;
        }
        int currentPageType = Midelia.getInstance().getCurrentPageType(mOwnActivity);
        TVCommonLog.i(TAG, "reloadIfNecessary:currentPageType=" + currentPageType + ",mPageType=" + mPageType);
        if (currentPageType != mPageType) {
            TVCommonLog.i(TAG, "reinit data");
            setPageType(currentPageType);
            setZstyle(Midelia.getInstance().getZstyle(currentPageType));
            initData();
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // zshortcut统计时，分开统计上报2种关闭事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            String curPageName = PageNameFinder.getCurPageName(mOwnActivity);
            MideliaReporter.reportShortcutLayerClose(curPageName, "return_closed", curPageName, null);
        }

        if (Midelia.getInstance().getEasterEggsHelper() != null) {
            Midelia.getInstance().getEasterEggsHelper().isRecordTag(event);
            Midelia.getInstance().getEasterEggsHelper().isStartEggs(mOwnActivity, event);
        }
        final boolean result;

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            String curPageName = PageNameFinder.getCurPageName(mOwnActivity);
            MideliaReporter.reportShortcutLayerClose(curPageName, "menu_closed", curPageName, null);
            dismiss();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public void onItemClick(View view, int position, ZdataTemp.Button button) {
        if (button != null) {
            Midelia.getInstance().rememberCurrentSelectId(button.id);
        }
        dismiss();
        if (button != null) {
            String curPageName = PageNameFinder.getCurPageName(mOwnActivity);
            // For the platform or channel tested here, action id 48 is rewritten to 194 with type
            // 1 before the report and dispatch. The change is made on the button object itself, so
            // it persists for later clicks on the same data.
            if ((TvBaseHelper.getPt().equals("ICNKTTV") || TvBaseHelper.getChannelID() == 16076)
                    && (button.action.actionid == 48)) {
                button.action.actionid = 194;
                button.action.type = 1;
            }
            MideliaReporter.reportShortcutLayerClick(curPageName, getLine(view), position, button, null);
            Midelia.getInstance().dispatchAction(button.action, mOwnActivity);
        } else {
            TVCommonLog.e(TAG, "onItemClick:button is null");
        }
    }

    private int getLine(View view) {
        int line = 0;
        if (view != null) {
            TVCommonLog.d(TAG, "getLine:isCenter=" + (view.getParent() == mCenterRecyclerView));
        }
        return line;
    }

    @Override
    public void onAccountItemClick(View view, int position, ZdataTemp.Button data, ZvipInfo zvipInfo) {
        String curPageName = PageNameFinder.getCurPageName(mOwnActivity);
        MideliaReporter.reportShortcutLayerClick(curPageName, getLine(view), position, data, zvipInfo);
        // For a logged-in user the VIP info handles the jump, and the dialog closes only if jumpTo
        // returns true; otherwise the button's own action is dispatched and the dialog closes.
        if (zvipInfo != null && zvipInfo.isLogin) {
            if (zvipInfo.jumpTo()) {
                dismiss();
            }
        } else {
            Midelia.getInstance().dispatchAction(data.action, mOwnActivity);
            dismiss();
        }
    }

    @Override
    public void onItemFocus(View view, boolean hasFocus, final int position, final ZdataTemp.Button data) {
        // Focus reports are debounced: each new focus cancels the pending report and schedules
        // another after 500 ms, so only an item that keeps focus that long is reported. Losing
        // focus schedules nothing and leaves any pending report in place.
        if (hasFocus) {
            final String pageName = PageNameFinder.getCurPageName(mOwnActivity);
            final int line = getLine(view);
            getHandler().removeCallbacks(mReportFocusDelayRunnable);
            mReportFocusDelayRunnable = new ReportFocusDelayRunnable() {
                @Override
                public void run() {
                    if (recordPos == position && recordLine == line) {
                        MideliaReporter.reportShortcutLayerFocus(pageName, line, position, data);
                    }
                }
            };
            mReportFocusDelayRunnable.recordLine = line;
            mReportFocusDelayRunnable.recordPos = position;
            getHandler().postDelayed(mReportFocusDelayRunnable, 500);
        }
    }

    public Handler getHandler() {
        // Created lazily on the main looper of the dialog's context and then reused, so
        // removeCallbacks targets the same queue that postDelayed used.
        if (mHandler == null) {
            mHandler = new Handler(getContext().getMainLooper());
        }
        return mHandler;
    }

    /**
     * Collects settings for one dialog; create copies them onto a new Zdialog through its setters
     * before anything is shown, since onCreate and show depend on them.
     */
    public static final class Builder {
        private int style = 0;
        private Activity mOwnActivity;
        private int mPageType;
        private boolean mIsNeedAnim = true;
        private ZdataTemp.Style mZstyle;
        private int mSelectedId = -1;

        public Builder(Activity activity) {
            this.mOwnActivity = activity;
            // The dialog theme is looked up by resource name through the owner activity.
            this.style = ResHelper.getStyleResIDByName(mOwnActivity, "mideliaDialog");
        }

        public Builder zstyle(ZdataTemp.Style zstyle) {
            this.mZstyle = zstyle;
            return this;
        }

        public Builder pageType(int pageType) {
            this.mPageType = pageType;
            return this;
        }

        public Builder isNeedAnim(boolean needAnim) {
            this.mIsNeedAnim = needAnim;
            return this;
        }

        public Builder selectedId(int id) {
            this.mSelectedId = id;
            return this;
        }

        public Zdialog create() {
            Zdialog zdialog = new Zdialog(mOwnActivity, style);
            zdialog.setZstyle(mZstyle);
            zdialog.setOwnActivity(mOwnActivity);
            zdialog.setPageType(mPageType);
            zdialog.setNeedAnim(mIsNeedAnim);
            zdialog.setSelectedId(mSelectedId);
            return zdialog;
        }
    }

}
