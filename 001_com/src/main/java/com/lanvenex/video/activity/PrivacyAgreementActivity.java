/*
 * Shows the privacy agreement screen: a title, scrollable summary text, a wrapping grid of link
 * buttons that open configured targets, and agree and disagree buttons. onCreate loads the
 * agreement config, then builds the link buttons from it. The config is also needed later by the
 * second dialog and by the agree handler. dispatchKeyEvent sends D-pad presses to the handle*Key
 * methods, which move focus between the text, the links and the two main buttons, or play a bounce
 * animation at an edge. Scroll callbacks keep mIsScrollEnd current and addButtons records
 * mFirstButtonView; both steer those focus moves. Agreeing stores the agreement version and
 * finishes with a result, while disagreeing or pressing back opens a second confirmation dialog.
 */
package com.lanvenex.video.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.helper.pmonitor.PMonitorHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.yjview.LogoTextW797H96Component;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.PrivacySecondDialog;
import com.tencent.qqlivetv.widget.TvScrollChangeListener;
import com.tencent.qqlivetv.widget.TvScrollView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

import app.galdazo.GaldaZoParser;
import app.galdazo.OpenPermissionCheck;
import app.galdazo.SchemeUtils;

import h5.CommonDialog;

import app.pair.StringPair;

import app.perf2.PrivacyAgreement;

import page.render.PageRenderReport;

import app.config5.CommonCfgUtils;

public class PrivacyAgreementActivity extends TVActivity implements View.OnClickListener, View.OnFocusChangeListener, TvScrollChangeListener, DrawableSetter {
    private static final String TAG = "PrivacyAgreementActivity";
    /**
     * Class returned by getActivityClass; set by the static initializer, so it is normally
     * non-null before any caller reads it.
     */
    private static Class activityClass;
    /**
     * Built once when the class loads, by prepending the value from HttpHelper.getAPPRequestType()
     * to a fixed image path.
     */
    private static final String backgroundImageUrl = HttpHelper.getAPPRequestType() + "images.example/privacy/background.png";
    public Button mAgreeBtn = null;
    public Button mDisagreeBtn = null;
    public TVCompatTextView mTextTitle;
    public TVCompatTextView mTextView = null;
    public TVCompatView mTvCompatView;
    public TvScrollView mTextScroll = null;
    public AutoFrameLayout mFrameLayout = null;
    public AutoLinearLayout mAutoLinearLayout = null;
    public TvScrollView mButtonScroll = null;
    /**
     * Set by the layout listener: true when the summary text is taller than its scroll viewport.
     */
    public boolean isScrollable = false;
    /**
     * First link button added by addButtons, or null when no item has text; it is the focus target
     * when moving from the text or main buttons into the link area.
     */
    public HiveView mFirstButtonView = null;
    /**
     * True only after onScrollToEnd until the next scroll; handleDownKey needs it before it leaves
     * the text for the links.
     */
    public boolean mIsScrollEnd = false;
    protected PrivacyAgreement agreementInfo;
    protected PrivacySecondDialog secondDialog = null;
    /**
     * Runs after layout, when view heights are known, decides whether the summary needs scrolling,
     * then unregisters itself so it acts once.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // A viewport at least as tall as the text means nothing can scroll, so the hint is
            // hidden and the scroll view drops out of focus traversal.
            if (PrivacyAgreementActivity.this.mTextScroll.getHeight() >= PrivacyAgreementActivity.this.mTextView.getHeight()) {
                PrivacyAgreementActivity.this.isScrollable = false;
                PrivacyAgreementActivity.this.mTvCompatView.setVisibility(View.GONE);
                PrivacyAgreementActivity.this.mTextScroll.setFocusable(false);
            } else {
                PrivacyAgreementActivity.this.isScrollable = true;
                PrivacyAgreementActivity.this.mTvCompatView.setVisibility(View.VISIBLE);
                PrivacyAgreementActivity privacyAgreementActivity = PrivacyAgreementActivity.this;
                // Only scrollable text gets scroll callbacks, which toggle the hint and
                // mIsScrollEnd.
                privacyAgreementActivity.mTextScroll.setOnTvScrollChangeListener(privacyAgreementActivity);
            }
            // Turning off clipping lets buttons scaled up by onFocusChange draw past the scroll
            // view's edges.
            if (PrivacyAgreementActivity.this.mButtonScroll.getHeight() >= PrivacyAgreementActivity.this.mFrameLayout.getHeight()) {
                PrivacyAgreementActivity.this.mButtonScroll.setClipChildren(false);
                PrivacyAgreementActivity.this.mButtonScroll.setClipToPadding(false);
            }
            // removeOnGlobalLayoutListener exists from API 16; older platforms only have the
            // removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT >= 16) {
                PrivacyAgreementActivity.this.mTvCompatView.getViewTreeObserver().removeOnGlobalLayoutListener(PrivacyAgreementActivity.this.globalLayoutListener);
            } else {
                PrivacyAgreementActivity.this.mTvCompatView.getViewTreeObserver().removeGlobalOnLayoutListener(PrivacyAgreementActivity.this.globalLayoutListener);
            }
        }
    };

    static {
        initActivityClass();
    }

    @Override
    protected String getDTReportPageId() {
        return "page_initial_toast";
    }

    /**
     * Returns true when the down press is consumed, false to let the framework's default focus
     * search handle it.
     */
    private boolean handleDownKey() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.DOWN, 1.3f, 0.5f);
            return true;
        } else if (focusView.focusSearch(View.FOCUS_DOWN) == null || focusView.getId() == R.id.agreeButton || focusView.getId() == R.id.disagreeButton) {
            BoundItemAnimator.animate(focusView, BoundItemAnimator.Boundary.DOWN, 1.3f, 0.5f);
            return true;
        } else if (focusView != this.mTextScroll || !this.mIsScrollEnd || focusView.focusSearch(View.FOCUS_DOWN).getParent() != this.mFrameLayout) {
            // A link whose next view down is the disagree button is sent to the agree button
            // instead, so the main row is always entered on agree.
            if (focusView.focusSearch(View.FOCUS_DOWN).getId() != R.id.disagreeButton || focusView.getParent() == null || ((View) focusView.getParent()).getId() != R.id.buttonContainer) {
                return false;
            }
            this.mAgreeBtn.requestFocus();
            return true;
        } else {
            // Falls back to the container itself when addButtons created no buttons.
            ViewGroup viewGroup = this.mFirstButtonView;
            if (viewGroup != null) {
                viewGroup.requestFocus();
            } else {
                this.mFrameLayout.requestFocus();
            }
            return true;
        }
    }

    /**
     * Left edge of the screen, and the disagree button, bounce instead of moving; every other case
     * goes to default focus search.
     */
    private boolean handleLeftKey() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.LEFT, 1.3f, 0.5f);
            return true;
        } else if (focusView.focusSearch(View.FOCUS_LEFT) == null && focusView != this.mTextScroll) {
            BoundItemAnimator.animate(focusView, BoundItemAnimator.Boundary.LEFT, 1.3f, 0.5f);
            return true;
        } else if (focusView.getId() != R.id.disagreeButton) {
            return false;
        } else {
            BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.LEFT, 1.3f, 0.5f);
            return true;
        }
    }

    /**
     * Mirrors handleLeftKey: the agree button is treated as a right edge, and a link with the
     * disagree button to its right is redirected to agree.
     */
    private boolean handleRightKey() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.RIGHT, 1.3f, 0.5f);
            return true;
        } else if (focusView.focusSearch(View.FOCUS_RIGHT) == null) {
            // With nothing to the right the press is always consumed, but the text scroll view
            // gets no bounce animation.
            if (focusView != this.mTextScroll) {
                BoundItemAnimator.animate(focusView, BoundItemAnimator.Boundary.RIGHT, 1.3f, 0.5f);
            }
            return true;
        } else if (focusView.getId() == R.id.agreeButton) {
            BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.RIGHT, 1.3f, 0.5f);
            return true;
        } else if (focusView.focusSearch(View.FOCUS_RIGHT).getId() != R.id.disagreeButton || focusView.getParent() == null || ((View) focusView.getParent()).getId() != R.id.buttonContainer) {
            return false;
        } else {
            this.mAgreeBtn.requestFocus();
            return true;
        }
    }

    /**
     * From either main button, up jumps straight to the first link, skipping whatever default
     * focus search would choose.
     */
    private boolean handleUpKey() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            BoundItemAnimator.animate(getCurrentFocus(), BoundItemAnimator.Boundary.UP, 1.3f, 0.5f);
            return true;
        } else if (focusView.getId() == R.id.agreeButton || focusView.getId() == R.id.disagreeButton) {
            ViewGroup viewGroup = this.mFirstButtonView;
            if (viewGroup != null) {
                viewGroup.requestFocus();
            } else {
                this.mFrameLayout.requestFocus();
            }
            return true;
        } else if (focusView.getParent() == null || ((View) focusView.getParent()).getId() != R.id.buttonContainer || focusView.focusSearch(View.FOCUS_UP) != null || this.mTextScroll.getHeight() < this.mTextView.getHeight()) {
            return false;
        } else {
            BoundItemAnimator.animate(focusView, BoundItemAnimator.Boundary.UP, 1.3f, 0.5f);
            return true;
        }
    }

    /**
     * Uses the same drawable resource as placeholder and as error image, so the window always gets
     * a background even if the download fails; skipped when there is no window.
     */
    protected void loadBackground() {
        ViewGroup page = (ViewGroup) getContentView();
        Window window = getWindow();
        if (window != null) {
            ITVGlideService gService = GlideServiceHelper.getGlideService();
            RequestBuilder<Drawable> into = GlideServiceHelper.getGlideService().with(page).load(backgroundImageUrl);
            int i = R.drawable.privacyBackground;
            gService.into(page, into.placeholder(i).error(i), drawable -> window.setBackgroundDrawable(drawable));
        }
    }

    /**
     * Measures with a default Paint at text size 24 and adds the padding; for example text
     * measuring 100 px with padding 48 gives 148, which addButtons treats as design pixels.
     */
    private int measureButtonWidth(String text, int padding) {
        Paint paint = new Paint();
        paint.setTextSize(24.0f);
        return ((int) paint.measureText(text)) + padding;
    }

    // Lays out the link buttons left to right, wrapping to a new row when a row is full
    private void addButtons() {
        // offset becomes 24 after the first placed button and is never reset, so later row starts
        // still add the 24 gap to the running length.
        int offset = 0;
        int displayLength = 0;
        int startY = 0;
        // Each row is 52 design pixels high; rows are 76 apart (52 plus a 24 gap).
        int itemHeight = AutoDesignUtils.designpx2px(52.0f);
        for (StringPair item : this.agreementInfo.itemDataList) {
            // Items with empty text are skipped entirely and get no button.
            if (!TextUtils.isEmpty(item.getFirst())) {
                int width = measureButtonWidth(item.getFirst(), 48);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AutoDesignUtils.designpx2px(width), itemHeight);
                if (displayLength != 0) {
                    offset = 24;
                }
                int displayLength2 = displayLength + offset + width;
                // Example with widths 600, 600 and 300: the first goes at left 0; the second gives
                // 0+24+600... running length 1224 < 1348 at left 624; the third gives 1548, so it
                // wraps to top 76, left 0, and the running length resets to 300.
                if (displayLength2 < 1348) {
                    params.topMargin = AutoDesignUtils.designpx2px(startY);
                    params.leftMargin = AutoDesignUtils.designpx2px(offset + displayLength);
                } else {
                    startY += 24 + 52;
                    params.topMargin = AutoDesignUtils.designpx2px(startY);
                    params.leftMargin = AutoDesignUtils.designpx2px(0.0f);
                    displayLength2 = width;
                }
                HiveView button = new HiveView(getApplicationContext());
                LogoTextW797H96Component component = new LogoTextW797H96Component();
                // Component and host are bound both ways so the component draws the description
                // inside this HiveView.
                button.bind(component, null);
                component.setHost(button);
                component.setDescription(item.getFirst());
                button.setFocusable(true);
                button.setOnFocusChangeListener(this);
                // Each button captures its own item, so a click opens that item's target.
                button.setOnClickListener(view -> onButtonClicked(item, view));
                if (this.mFirstButtonView == null) {
                    this.mFirstButtonView = button;
                }
                this.mFrameLayout.addView(button, params);
                displayLength = displayLength2;
            }
        }
    }

    private void onButtonClicked(StringPair item, View view) {
        EventCollector.getInstance().onViewClicked(view);
        jumpToTarget(item);
    }

    /**
     * Launcher builds use a different disagree label from other builds.
     */
    private String getDisagreeText() {
        return getResources().getString(TvBaseHelper.isLauncher() ? R.string.disagreeTextLauncher : R.string.disagreeTextDefault);
    }

    /**
     * DrawableSetter callback; like loadBackground, it puts the drawable on the window, not on the
     * content view.
     */
    @Override
    public void setDrawable(Drawable drawable) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Created lazily and reused; needs agreementInfo, so it must not be called before onCreate has
     * loaded the config.
     */
    protected PrivacySecondDialog getSecondDialog() {
        if (this.secondDialog == null) {
            this.secondDialog = new PrivacySecondDialog(this, this.agreementInfo.secondWindowText);
            // When the dialog closes, focus goes back to the agree button.
            this.secondDialog.setOnDismissListener(dialogInterface -> onSecondDialogDismiss(dialogInterface));
        }
        return this.secondDialog;
    }

    /**
     * Does nothing for a null item or empty target; the target is normalized, parsed against the
     * current top activity, and run only when parsing yields an action.
     */
    private void jumpToTarget(StringPair item) {
        if (item != null && !TextUtils.isEmpty(item.getSecond())) {
            String urlStr = SchemeUtils.normalizeScheme(item.getSecond());
            GaldaZoAction jumpAction = GaldaZoParser.parseUrl(FrameManager.getInstance().getTopActivity(), urlStr);
            if (jumpAction != null) {
                TVCommonLog.i(TAG, "GaldaZoLogic open JumpToActivity");
                jumpAction.doAction(true);
            }
        }
    }

    // Resolves the activity class to launch, falling back to this class
    private static void initActivityClass() {
        // The lookup branch runs only for a non-empty class name; a failed lookup is logged and
        // leaves clazz null, which triggers the fallback.
        Class cls;
        Class clazz = null;
        if (!TextUtils.isEmpty("")) {
            try {
                cls = Class.forName("");
            } catch (ClassNotFoundException e) {
                TVCommonLog.e(TAG, "ClassNotFoundException. " + e);
                cls = null;
            }
            clazz = cls;
        }
        if (clazz == null) {
            clazz = PrivacyAgreementActivity.class;
        }
        activityClass = clazz;
    }

    private void onSecondDialogDismiss(DialogInterface dialog) {
        if (!this.mAgreeBtn.hasFocus()) {
            this.mAgreeBtn.requestFocus();
        }
    }

    @Override
    public void onUserInteraction() {
        // Tells the call monitor about the interaction before normal handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys swallowed in launcher mode never reach the handling below; ENTER and ESCAPE are not
        // in that allowed list.
        if (shouldInterceptKey(event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int key = event.getKeyCode();
            // On key down, ENTER skips the switch and goes to the framework.
            if (key != KeyEvent.KEYCODE_ENTER) {
                switch (key) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.hasNoModifiers() && handleUpKey()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.hasNoModifiers() && handleDownKey()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.hasNoModifiers() && handleLeftKey()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.hasNoModifiers() && handleRightKey()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // DPAD_CENTER is left to the framework so the focused button receives the
                        // click.
                        break;
                    default:
                        // Any other key-down, including MENU and volume, is consumed here.
                        return true;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            int key2 = event.getKeyCode();
            // Back is handled on key up, so one press runs onBackPressed once.
            if (key2 == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            } else if (key2 != KeyEvent.KEYCODE_DPAD_CENTER && key2 != KeyEvent.KEYCODE_ENTER) {
                if (key2 != KeyEvent.KEYCODE_ESCAPE) {
                    return true;
                }
                onBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // In launcher mode, swallows every key except navigation, confirm, volume, back and menu
    private boolean shouldInterceptKey(KeyEvent event) {
        if (!TvBaseHelper.isLauncher()) {
            return false;
        }
        int keyCode = event.getKeyCode();
        return keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU;
    }

    @Override
    public int getActionId() {
        // This screen reports no action id.
        return 0;
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedIntanceState) {
        super.onCreate(savedIntanceState);
        // View lookups must follow setContentLayout, because the ids are resolved inside that
        // layout.
        setContentLayout(ResourceIds2.privacyAgreementLayout);
        this.mAgreeBtn = (Button) findViewById(R.id.agreeButton);
        this.mDisagreeBtn = (Button) findViewById(R.id.disagreeButton);
        this.mTextView = (TVCompatTextView) findViewById(R.id.summaryText);
        this.mTextScroll = (TvScrollView) findViewById(R.id.summaryScroll);
        this.mTextTitle = (TVCompatTextView) findViewById(R.id.summaryTitle);
        this.mButtonScroll = (TvScrollView) findViewById(R.id.buttonScroll);
        this.mFrameLayout = (AutoFrameLayout) findViewById(R.id.buttonContainer);
        this.mAutoLinearLayout = (AutoLinearLayout) findViewById(R.id.contentLayout);
        this.mTvCompatView = (TVCompatView) findViewById(R.id.scrollHint);
        loadBackground();
        // Rounded background with 8 design-pixel corners for the content panel.
        Drawable background = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, AutoDesignUtils.designpx2px(8.0f), -14145496);
        ViewCompat.setBackground(this.mAutoLinearLayout, background);
        // Must come before addButtons and the text setup below, which read from agreementInfo.
        this.agreementInfo = CommonCfgUtils.getPrivacyAgreement(this);
        addButtons();
        this.mTextTitle.setText(this.agreementInfo.summaryTitle);
        this.mTextView.setText(this.agreementInfo.summaryText);
        this.mDisagreeBtn.setText(getDisagreeText());
        this.mAgreeBtn.setOnClickListener(this);
        this.mDisagreeBtn.setOnClickListener(this);
        this.mAgreeBtn.setOnFocusChangeListener(this);
        this.mDisagreeBtn.setOnFocusChangeListener(this);
        // Added last, once the text is set, so the first layout pass measures the real summary
        // height.
        this.mTextScroll.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Agree is focused when the window attaches, so the screen opens with agree selected.
        this.mAgreeBtn.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TVCommonLog.i(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TVCommonLog.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        TVCommonLog.i(TAG, "onDestroy");
        // The dialog is dismissed before teardown so it is not left attached to a finishing
        // activity.
        CommonDialog dialog = this.secondDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        this.mAgreeBtn.setOnClickListener(null);
        this.mDisagreeBtn.setOnClickListener(null);
        this.mAgreeBtn.setOnFocusChangeListener(null);
        this.mDisagreeBtn.setOnFocusChangeListener(null);
        // Removes the layout listener in case it never ran, for example when no layout pass
        // happened.
        if (Build.VERSION.SDK_INT >= 16) {
            this.mTvCompatView.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
        } else {
            this.mTvCompatView.getViewTreeObserver().removeGlobalOnLayoutListener(this.globalLayoutListener);
        }
    }

    @Override
    public void onScrollToStart() {
        // Leaving the end shows the scroll hint again and stops down from jumping to the links.
        this.mIsScrollEnd = false;
        this.mTvCompatView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScroll() {
        this.mIsScrollEnd = false;
        this.mTvCompatView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToEnd() {
        // At the end the hint is hidden, and handleDownKey may now move focus into the links.
        this.mIsScrollEnd = true;
        this.mTvCompatView.setVisibility(View.GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus gain scales to 1.1 over 550 ms; focus loss scales back over 300 ms.
        VisibilityAnimator.animateScale(v, hasFocus, 1.1f, hasFocus ? 550 : 300);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (v.getId() == R.id.agreeButton) {
            TVCommonLog.i(TAG, "user click agree privacyagreement");
            // The agreed version is saved under this key, so later checks can compare it with the
            // current agreement version.
            MmkvUtils.setString("privacy_agreement_agree", this.agreementInfo.versionCode);
            OpenPermissionCheck.getInstance().setAgreeSyncAccountData(true);
            PMonitorHelper.setAllowPolicy(true);
            // Schedules the render report 2000 ms later, then returns result -1
            // (Activity.RESULT_OK) and closes the screen.
            PageRenderReport.scheduleReport(getFramekey(), 2000L);
            setResult(-1);
            finish();
        } else if (v.getId() == R.id.disagreeButton) {
            showSecond();
        }
    }

    /**
     * An open dialog takes the back press. Otherwise the first back press moves focus to agree,
     * and a back press on a main button opens the second dialog.
     */
    @Override
    public void onBackPressed() {
        // The getSecondDialog call creates the dialog even when it only checks whether it is
        // showing.
        if (getSecondDialog().isShowing()) {
            getSecondDialog().onBackPressed();
            return;
        }
        View focusView = getCurrentFocus();
        if (focusView == null || !(focusView.getId() == R.id.agreeButton || focusView.getId() == R.id.disagreeButton)) {
            this.mAgreeBtn.requestFocus();
        } else {
            showSecond();
        }
    }

    public void showSecond() {
        // The isShowing check keeps repeated presses from calling show again.
        if (!getSecondDialog().isShowing()) {
            getSecondDialog().show();
        }
    }

    @Override
    public void onPageLoadFinished() {
        TVCommonLog.i(TAG, "onPageLoadFinished");
        // Records a successful render for this page's frame key.
        PageRenderReport.recordLoadSuccess(getFramekey(), false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every window focus change, gained or lost, so the load result can be recorded
        // more than once.
        onPageLoadFinished();
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    public static Class getActivityClass() {
        // Re-runs the lookup if the static field is still unset.
        if (activityClass == null) {
            initActivityClass();
        }
        return activityClass;
    }
}
