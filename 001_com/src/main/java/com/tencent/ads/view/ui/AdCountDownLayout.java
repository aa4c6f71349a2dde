/*
 * Draws a countdown badge in the top corner of a video ad and keeps its hint texts, the
 * remaining-seconds counter and an optional phone-push entry in step with the ad's display mode.
 * The owner sets the flags (setModeFlags, setRightKeySkip, setSkipOffset, setDurationMs) before
 * createViews, because view creation reads them. It then calls applyMode on each mode change, once
 * the layout has a parent and a grandparent, and updateCountdownValue on each tick. Hint texts
 * come either from built-in spans or, when AdServiceConfig allows it, from JSON strings in the
 * handler's config map, which fall back to the built-ins when absent or unparsable. Phone binding
 * and pushing are asynchronous, and handler callbacks are posted back to the UI thread before any
 * view or flag changes.
 */
package com.tencent.ads.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.videoad.VideoAdView;
import com.tencent.ads.view.RoundedBitmapDrawable;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.DrawableHelper;
import com.tencent.tads.utility.ViewIdManager;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.interfaces.javabean.PhoneUserInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import jq.ColorParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Countdown overlay shown on top of a video ad, with the skip hints and the
 * entry for pushing the ad to a bound phone.
 */
public class AdCountDownLayout extends RelativeLayout {
    private static final String TAG = "CountDown";
    /**
     * View-tag key that marks a phone entry view whose first display has already been reported, so
     * the report in applyPhoneBindView fires once per view.
     */
    public static final int tagKey = ViewIdManager.nextViewId();
    /**
     * Id given to the countdown container; the marquee strip and the OK send button anchor LEFT_OF
     * it, so the container must carry it before they are laid out.
     */
    public static final int layoutId = ViewIdManager.nextViewId();
    private final Context context;
    private TextView trueViewText;
    private TextView separatorText;
    private TextView spacerText;
    private TextView marqueeText;
    private LinearLayout containerLayout;
    private TextView skipText;
    private GradientTextStyle roundBgSpan;
    private StyleSpan boldSpan;
    private Drawable rightArrowIcon;
    /**
     * Number of leading characters in countdownText that hold the time digits: 2 below 100 and 3
     * from 100 on. buildCountdownText replaces exactly that many on each tick.
     */
    private int digitCount;
    /**
     * Cached countdown label, built once as "00 " plus a unit and then edited in place; null
     * forces a rebuild, which setRewardInspire uses to switch the unit.
     */
    private SpannableStringBuilder countdownText;
    /**
     * Seconds the trueView texts report; set from outside and read only when those texts are
     * rebuilt.
     */
    private int remainingSeconds;
    /**
     * Total ad duration in milliseconds; together with the tick value it yields the elapsed
     * seconds for the right-key skip countdown.
     */
    private int durationMs;
    /**
     * Seconds of play after which the right key may close the ad; also the value shown when
     * applyMode redraws the right-key hint.
     */
    private int skipOffset;
    /**
     * Reference width for sizing; zero until computeWidth first falls back to AdCoreUtils.sWidth.
     */
    private int viewWidth;
    private final int fixedMode = 1;
    /**
     * Current display mode: 0 uses the "Full" texts and shows the phone entry, while 1 and 2 use
     * the "Mini" texts and hide it. Any other value gets the neutral fallbacks.
     */
    private int mode = 1;
    private boolean isVip;
    private boolean canSkip = true;
    private boolean rightKeySkip;
    private boolean isRewardInspire;
    private boolean isLoginMode;//ad has login text
    private boolean trueView;
    private boolean isNewTvVip = false;
    /**
     * True after a push to the bound user succeeded for the ad still shown; further pushes then
     * only repeat pushedMessage as a toast.
     */
    private boolean pushedToPhone;
    /**
     * True only when the bind reply produced a user info view (code 1); it selects the per-user
     * push path and enables toasts.
     */
    private boolean usesPhoneBind;
    /**
     * Blocks a second push request while one is in flight; handlePushResult clears it.
     */
    private boolean isPushing;
    // Set once the sponsor tv tip beside the countdown has been shown.
    private boolean tvTipShown;
    private String pushedMessage;
    private PhoneUserInfo phoneUserInfo;
    private View phoneBindView;

    /**
     * canSkip is fixed here because createCountdownViews and every skip text read it, and no
     * setter changes it later.
     */
    public AdCountDownLayout(Context context, boolean canSkip) {
        super(context);
        this.context = context;
        this.canSkip = canSkip;
    }

    /**
     * Drops the phone entry together with its push result, so a later requestPhoneBind is no
     * longer blocked and can build a fresh entry.
     */
    private void removePhoneBindView() {
        if (phoneBindView != null) {
            removeView(phoneBindView);
            phoneBindView = null;
            pushedToPhone = false;
            pushedMessage = null;
        }
    }

    public boolean hasSkipText() {
        return skipText != null;
    }

    /**
     * Asks the host handler for the bound phone; it returns at once if an entry already exists or
     * no handler is set. The answer arrives through showPhoneBindOnUi on the UI thread.
     */
    public void requestPhoneBind() {
        AppAdConfig appAdConfig = AppAdConfig.getInstance();
        CommonAdServiceHandler handler = appAdConfig.getAdServiceHandler();
        if (phoneBindView != null || handler == null) {
            return;
        }
        AdLogger.i(TAG, "start requestBindPhone");
        handler.requestBindPhone((code, result) -> showPhoneBindOnUi(code, result));

    }

    /**
     * Posts the removal to the UI thread, so callers on other threads can use it.
     */
    public void removePhoneBindViewOnUi() {
        AdTaskMgr.runOnUIThread(AdCountDownLayout.this::removePhoneBindView);
    }

    public boolean hasPhoneBindView() {
        return phoneBindView != null;
    }

    /**
     * Calls super for normal handling but always returns true, so this layout consumes every touch
     * and none reach the views below it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Posts the push to the UI thread, where the guard flags and handlePushResult are also
     * handled.
     */
    private void pushAdOnUi(final AdItem adItem) {
        AdTaskMgr.runOnUIThread(() -> pushAdToSingleUser(adItem));
    }

    /**
     * Checks run in order. A finished push only re-shows its message, a push in flight is ignored,
     * and nothing happens without an ad or a phone entry. Otherwise it marks isPushing, sends the
     * ad's push URL with the "__ACT_TYPE__" placeholder replaced by "1050", and records code
     * 22068. The result comes back through onPushCallback.
     */
    private void pushAdToSingleUser(AdItem adItem) {
        if (pushedToPhone) {
            AdLogger.i(TAG, "already push ad to phone");
            showToast(pushedMessage);
            return;
        }
        if (isPushing) {
            AdLogger.i(TAG, "isPushingAdToPhone");
            return;
        }
        AdLogger.i(TAG, "pushToSingleUser");
        if (adItem == null || phoneBindView == null) {
            return;
        }
        AdLogger.i(TAG, "valid pushToSingleUser");
        isPushing = true;
        CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
        if (adServiceHandler != null) {
            String url = adItem.getMobilePushUrl();
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("__ACT_TYPE__", "1050");
            }
            adServiceHandler.pushAdToMobile(url, "发来一条广告", adItem.getMobilePushParams(), phoneUserInfo, (status, ret, msg) -> onPushCallback(adItem, status, ret, msg));
            SplashReporter.getInstance2().fillErrorCode(22068);
        }
    }

    /**
     * Must run before createViews: trueView and isVip decide which children createCountdownViews
     * builds, while isLoginMode and isRewardInspire pick the hint text and the time unit.
     */
    public void setModeFlags(boolean trueView, boolean isVip, boolean isLoginMode, boolean isRewardInspire) {
        this.trueView = trueView;
        this.isVip = isVip;
        this.isLoginMode = isLoginMode;
        this.isRewardInspire = isRewardInspire;
    }

    /**
     * Returns the "trueViewMini" config span, else the built-in text that modes 1 and 2 also use.
     */
    private CharSequence getTrueViewMiniText(Map<String, String> map) {
        SpannableString parsed = parseConfiguredSpan(map, "trueViewMini");
        return parsed != null ? parsed : "全屏下可关闭该广告";
    }

    //After x seconds can close the ad
    private void updateRightKeySkipText(int seconds) {
        if (skipText == null) {
            return;
        }
        // At zero or below, the text only says to press the right key, and the highlight covers
        // 【右键】 at 1..5. For positive seconds "%02d" pads to two digits, so with 5 the text starts
        // "05秒后按" and 【右键】 sits at 5..9.
        String text;
        int start, end;
        //Update skip ads text
        if (seconds <= 0) {
            text = "按【右键】关闭广告";
            start = 1;
            end = 5;
        } else {
            text = String.format("%02d秒后按【右键】关闭广告", seconds);
            start = 5;
            end = 9;
        }

        // Sizing takes the grandparent's height as its reference width; without a laid-out
        // grandparent the previous text stays.
        if (getParent() == null || !(getParent().getParent() instanceof View)) {
            return;
        }
        int width = ((View) getParent().getParent()).getHeight();
        if (width <= 0) {
            return;
        }

        // The corner size scales 30 at 1080P to that reference; the gradient span gets a box twice
        // that wide and 1.155 times that tall.
        int round = AdCoreUtils.getValueRelativeTo1080P(width, 30);
        SpannableString spStr = new SpannableString(text);
        try {
            if (roundBgSpan == null) {
                roundBgSpan = new GradientTextStyle(0xFFFF8340, 0xFFFF4433);
            }
            roundBgSpan.setEndX(round * 2);
            roundBgSpan.setEndY((int) (round * 1.155f));
            // 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The gradient and bold spans are created
            // once and attached to each new string.
            spStr.setSpan(roundBgSpan, start, end, 33);

            if (boldSpan == null) {
                boldSpan = new StyleSpan(Typeface.BOLD);
            }
            spStr.setSpan(boldSpan, start, end, 33);
        } catch (Exception e) {
            e.printStackTrace();
        }
        skipText.setText(spStr);
    }

    /**
     * Returns the current ad only while the direct parent is a VideoAdView, else null.
     * handlePushResult compares against this to ignore results for an ad that has been replaced.
     */
    public AdItem getAdItem() {
        if (getParent() instanceof VideoAdView) {
            return ((VideoAdView) getParent()).getCurrentAdItem();
        }
        return null;
    }

    /**
     * Chooses by mode alone: mode 0 gets the full-screen close text that counts remainingSeconds,
     * and any other mode gets the mini text.
     */
    private void updateTrueViewConfigText(Map<String, String> map) {
        CharSequence value;

        AdLogger.d(TAG, "updateTrueViewConfigText: mode =" + mode + ",time=" + remainingSeconds);
        if (mode == 0) {
            value = getTrueViewFullCloseText(map);
        } else {
            value = getTrueViewMiniText(map);
        }
        trueViewText.setText(value);
    }

    private void sendAdToMobileOnUi(final AdItem item) {
        AdTaskMgr.runOnUIThread(() -> sendAdToMobile(item));
    }

    /**
     * Path used when no user info view exists. It does the same URL rewrite and records the same
     * code as pushAdToSingleUser, but sends no user info and no callback, and skips the busy
     * guard.
     */
    private static void sendAdToMobile(AdItem adItem) {
        if (adItem == null) {
            return;
        }
        AppAdConfig appAdConfig = AppAdConfig.getInstance();
        CommonAdServiceHandler adServiceHandler = appAdConfig.getAdServiceHandler();
        if (adServiceHandler != null) {
            String url = adItem.getMobilePushUrl();
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("__ACT_TYPE__", "1050");
            }
            adServiceHandler.pushAdToMobile(url, "发来一条广告", adItem.getMobilePushParams(), null, null);
            SplashReporter.getInstance2().fillErrorCode(22068);
        }
    }

    /**
     * Does nothing until the layout sits under a parent and a grandparent, because all sizes
     * derive from the grandparent. Otherwise it stores mode and rescales every child from one
     * reference width: text 36, corners 40, heights 80 and side padding 30, each relative to
     * 1080P.
     */
    public void applyMode(int mode) {
        if (getParent() == null || getParent().getParent() == null) {
            AdLogger.i(TAG, "resize: no parent");
            return;
        }
        this.mode = mode;
        int width = computeWidth(mode);
        float textSize = AdCoreUtils.getValueRelativeTo1080P(width, 36);
        int round = AdCoreUtils.getValueRelativeTo1080P(width, 40);

        AdLogger.d(TAG, "resize: " + textSize + ",round=" + round);

        if (spacerText != null) {
            spacerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (containerLayout != null && containerLayout.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) containerLayout.getLayoutParams();
            params.height = AdCoreUtils.getValueRelativeTo1080P(width, 80);
            containerLayout.setBackgroundDrawable(DrawableHelper.createRoundRectDrawable(0x88000000, round));
            int paddingLR = AdCoreUtils.getValueRelativeTo1080P(width, 30);
            int paddingTop = containerLayout.getPaddingTop();
            int paddingBottom = containerLayout.getPaddingBottom();
            containerLayout.setPadding(paddingLR, paddingTop, paddingLR, paddingBottom);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(ALIGN_PARENT_TOP);
        }

        // Shows or hides the phone entry for this mode before the texts are rebuilt.
        applyPhoneBindView(phoneBindView, mode, width);

        // The arrow is loaded once, on the first applyMode, at 1.3 times the 36-at-1080P size of
        // viewWidth. Every span builder that draws the right-key arrow shares it.
        if (rightArrowIcon == null) {
            rightArrowIcon = DrawableHelper.loadScaledDrawable("images/ad_right_normal.png", 1.0f);
            int iconWidth = AdCoreUtils.getValueRelativeTo1080P(viewWidth, 36);
            iconWidth = (int) (1.3f * iconWidth);
            if (rightArrowIcon != null) {
                rightArrowIcon.setBounds(0, 0, iconWidth, iconWidth);
            }
        }
        if (trueViewText != null) {
            trueViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            refreshTrueViewText();
        }

        if (skipText != null) {
            skipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Right-key skip overrides the VIP and login hints; otherwise the config flag chooses
            // between map-driven and built-in texts.
            if (rightKeySkip) {
                updateRightKeySkipText(skipOffset);//Force update prompt text
            } else {
                if (AdServiceConfig.getInstance().isCountDownTextConfigurable()) {
                    updateSkipTextByMode(mode);
                } else {
                    updateSkipText(mode);
                }
            }
        }

        if (separatorText != null && separatorText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) separatorText.getLayoutParams();
            params.leftMargin = AdCoreUtils.getValueRelativeTo1080P(width, 12);
            params.rightMargin = params.leftMargin;
            separatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (marqueeText != null) {
            marqueeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ViewGroup.LayoutParams params = marqueeText.getLayoutParams();
            if (params != null && params instanceof LinearLayout.LayoutParams) {
                params.height = AdCoreUtils.getValueRelativeTo1080P(width, 80);
            }
        }

        // Margins apply only when this view sits in a FrameLayout. Mode 0 uses the safe-area
        // margins and modes 1 and 2 use fixed 20 and 18 at 1080P; any other mode resets them to 0.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            int margin_lr = 0;
            int margin_top = 0;
            if (mode == 0) {
                margin_top = AdCoreUtils.getVerticalSafeMargin(width);
                margin_lr = AdCoreUtils.getHorizontalSafeMargin(width);
            } else if (mode == 1) {
                margin_top = AdCoreUtils.getValueRelativeTo1080P(width, 20);
                margin_lr = AdCoreUtils.getValueRelativeTo1080P(width, 20);
            } else if (mode == 2) {
                margin_top = AdCoreUtils.getValueRelativeTo1080P(width, 18);
                margin_lr = AdCoreUtils.getValueRelativeTo1080P(width, 18);
            }

            params.topMargin = Math.round(margin_top);
            params.rightMargin = Math.round(margin_lr);
            params.leftMargin = Math.round(margin_lr);
        }

    }

    /**
     * A NewTV VIP always gets the built-in span and ignores "vipFull"; otherwise the config span
     * wins when present.
     */
    private SpannableString getVipFullText(Map<String, String> map) {
        if (isNewTvVip) {
            return buildVipSpan();
        }
        SpannableString parsed = parseConfiguredSpan(map, "vipFull");
        return parsed != null ? parsed : buildVipSpan();
    }

    // Pushes through the bound phone view when present, otherwise sends directly.
    public void pushAdToPhone(AdItem adItem) {
        if (usesPhoneBind) {
            pushAdOnUi(adItem);
        } else {
            sendAdToMobileOnUi(adItem);
        }
    }

    /**
     * Compares the grandparent height h with viewWidth. With viewWidth 1920: h 500 is under 576
     * and gives 1075; h 1000 is under 1344 and gives 1344; h 1400 gives 1920. Without a
     * grandparent View it returns AdCoreUtils.sWidth. The mode argument is only logged.
     */
    private int computeWidth(int mode) {
        int width;
        if (getParent() == null || !(getParent().getParent() instanceof View)) {
            return AdCoreUtils.sWidth;
        }
        final int h = ((View) getParent().getParent()).getHeight();
        if (viewWidth <= 0) {
            viewWidth = AdCoreUtils.sWidth;
        }
        AdLogger.d(TAG, "resize:" + viewWidth + ",h=" + h + "," + mode);
        if (h < viewWidth * 0.3f) {
            width = (int) (viewWidth * 0.56f);
        } else if (h < viewWidth * 0.7f) {
            width = (int) (viewWidth * 0.7f);
        } else {
            width = viewWidth > 0 ? viewWidth : h;
        }
        return width;
    }

    /**
     * Phone entry for bind code 2: a red text button placed left of the countdown container and
     * vertically centred. styleButton resizes it in mode 0.
     */
    private TextView createOkSendButton() {
        TextView button = new TextView(context);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(0xFFFF0000);
        button.setText("按【OK键】发送到手机");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(LEFT_OF, layoutId);
        lp.addRule(CENTER_VERTICAL);
        addView(button, lp);
        return button;
    }

    /**
     * Builds a translucent black strip holding a single-line marquee of the configured toast text,
     * padded by 4 and 6 density-scaled pixels.
     */
    private void addMarqueeToast() {
        int paddingTB = (int) (4 * AdCoreUtils.sDensity);
        int paddingLR = (int) (6 * AdCoreUtils.sDensity);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        linearLayout.setId(0);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(0x88000000);

        marqueeText = new FocusedTextView(context);
        marqueeText.setTextColor(0xFFFFFFFF);
        marqueeText.setText(AdConfig2.getInstance().getAdToast());
        marqueeText.setSingleLine();
        marqueeText.setGravity(Gravity.CENTER);
        marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        linearLayout.addView(marqueeText);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The marquee sits to the left of the countdown container, id layoutId, when children
        // exist. That assumes createCountdownViews ran first and set that id.
        if (getChildCount() > 0) {
            params.addRule(LEFT_OF, layoutId);
            params.addRule(ALIGN_BOTTOM, layoutId);
        } else {
            // With no sibling to anchor to, the strip uses its vertical padding as top and bottom
            // margin.
            params.topMargin = paddingTB;
            params.bottomMargin = paddingTB;
        }
        params.rightMargin = Math.round(5 * AdCoreUtils.sDensity);

        addView(linearLayout, params);
    }

    /**
     * Built-in skip hints. Without skip rights, or for VIP users, it shows only a prefix that runs
     * straight into the countdown digits, because no separator was added. Mode 0 offers the
     * right-key login or SVIP text with the arrow, and modes 1 and 2 the short login or SVIP text.
     * Any other mode leaves the text unchanged.
     */
    private void updateSkipText(int mode) {
        if (skipText == null) {
            return;
        }
        if (!canSkip || isVip) {
            skipText.setText("广告剩余: ");
            return;
        }

        SpannableString ss;
        if (mode == 0) {
            if (isLoginMode) {
                ss = new SpannableString("按右键登录账号关闭该广告");
                try {
                    int color = Color.argb(0xFF, 0xFF, 0xCC, 0x33);
                    // In "按右键登录账号关闭该广告", 3..7 colours 登录账号 and 1..2 draws the 右 as the arrow
                    // image.
                    ss.setSpan(new ForegroundColorSpan(color), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //Arrow
                    ss.setSpan(new CenteredImageSpan(rightArrowIcon), 1, 2, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ss = buildVipSpan();
            }
            skipText.setText(ss);

        } else if (mode == 1) {
            if (isLoginMode) {
                ss = new SpannableString("登录可关闭该广告");
                try {
                    int color = Color.argb(0xFF, 0xFF, 0xCC, 0x33);
                    ss.setSpan(new ForegroundColorSpan(color), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ss = new SpannableString(buildVipOnlySpan());
            }
            skipText.setText(ss);
        } else if (mode == 2) {
            if (isLoginMode) {
                ss = new SpannableString("登录可关闭该广告");
                ss.setSpan(new ForegroundColorSpan(Color.argb(0xFF, 0xFF, 0xCC, 0x33)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss = new SpannableString(buildVipOnlySpan());
            }
            skipText.setText(ss);
        }
    }

    /**
     * Short login hint with 登录 (0..2) coloured; this is the fallback for "loginMini".
     */
    private SpannableString buildLoginCloseSpan() {
        SpannableString boldOnly = new SpannableString("登录可关闭该广告");
        try {
            int color = Color.argb(0xFF, 0xFF, 0xCC, 0x33);
            boldOnly.setSpan(new ForegroundColorSpan(color), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boldOnly;
    }

    /**
     * Right-key VIP hint. In "按右键开通SVIP关闭该广告" the colour covers 开通SVIP (3..9) and the bold covers
     * SVIP (5..9). The NewTV text is coloured over 3..15, with NewTV (5..10) and VIP (12..15) in
     * bold. Index 1, the 右, is drawn as the arrow.
     */
    private SpannableString buildVipSpan() {
        String guide = "按右键开通SVIP关闭该广告";
        if (isNewTvVip) {
            guide = "按右键开通NewTV少儿VIP关闭该广告";
        }
        SpannableString boldOnly = new SpannableString(guide);
        try {
            int color = Color.argb(0xFF, 0xFF, 0xCC, 0x33);
            int end = isNewTvVip ? 15 : 9;
            boldOnly.setSpan(new ForegroundColorSpan(color), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //Arrow
            boldOnly.setSpan(new CenteredImageSpan(rightArrowIcon), 1, 2, 1);
            //Bold
            if (isNewTvVip) {
                boldOnly.setSpan(new StyleSpan(Typeface.BOLD), 5, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                boldOnly.setSpan(new StyleSpan(Typeface.BOLD), 12, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                boldOnly.setSpan(new StyleSpan(Typeface.BOLD), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return boldOnly;
    }

    /**
     * Short VIP hint. "SVIP" fills 0..4; in the NewTV text the colour covers 0..10, with NewTV
     * (0..5) and VIP (7..10) in bold.
     */
    private SpannableString buildVipOnlySpan() {
        String guide = "SVIP可关闭该广告";
        if (isNewTvVip) {
            guide = "NewTV少儿VIP可关闭该广告";
        }
        SpannableString boldOnly = new SpannableString(guide);
        try {
            int color = Color.argb(0xFF, 0xFF, 0xCC, 0x33);
            int end = isNewTvVip ? 10 : 4;
            boldOnly.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //Bold
            if (isNewTvVip) {
                boldOnly.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                boldOnly.setSpan(new StyleSpan(Typeface.BOLD), 7, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                boldOnly.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boldOnly;
    }

    /**
     * Config-driven texts are used only when AdServiceConfig enables them, and the map is fetched
     * fresh on each call. A missing handler passes null, so every lookup falls back to the
     * built-ins.
     */
    private void refreshTrueViewText() {
        if (AdServiceConfig.getInstance().isCountDownTextConfigurable()) {
            AppAdConfig appAdConfig = AppAdConfig.getInstance();
            CommonAdServiceHandler adServiceHandler = appAdConfig.getAdServiceHandler();
            Map<String, String> map = null;
            if (adServiceHandler != null) {
                map = adServiceHandler.getVideoAdCountDownConfigText();
            }
            updateTrueViewConfigText(map);
        } else {
            updateTrueViewByMode();
        }
    }

    /**
     * Mode 0 shows the live countdown span; every other mode shows one fixed text.
     */
    private void updateTrueViewByMode() {
        CharSequence text;
        AdLogger.d(TAG, "updateTrueView: mode =" + mode + ",time=" + remainingSeconds);
        if (mode == 0) {
            text = buildCountdownSpan();
            trueViewText.setText(text);
        } else if (mode == 1) {
            text = "全屏下可关闭该广告";
            trueViewText.setText(text);
        } else if (mode == 2) {
            text = "全屏下可关闭该广告";
            trueViewText.setText(text);
        } else {
            text = "全屏下可关闭该广告";
            trueViewText.setText(text);
        }
    }

    /**
     * With remainingSeconds 8 the text is " 8 秒后可按右键关闭该广告", and the 右 at index 7 becomes the arrow
     * image. At zero or below, the text drops the count.
     */
    private SpannableString buildCountdownSpan() {
        String text = remainingSeconds > 0 ? String.format(" %d 秒后可按右键关闭该广告", remainingSeconds) : "可按右键关闭该广告";
        SpannableString result = new SpannableString(text);

        int start = text.indexOf("右");
        if (start >= 0) {
            int end = start + 1;
            CenteredImageSpan imageSpan = new CenteredImageSpan(rightArrowIcon);
            try {
                result.setSpan(imageSpan, start, end, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Nulling the cache makes the next buildCountdownText rebuild the label with the current unit.
     */
    private void clearCountdownText() {
        countdownText = null;
        AdLogger.i(TAG, "rewardInspireVideo:" + isRewardInspire + ", update countdownText to null");
    }

    /**
     * Children go left to right into a horizontal container. In trueView that is trueViewText and
     * a separator. Otherwise, when no marquee is shown, it is skipText plus a separator, the
     * separator only for skippable non-VIP ads. The countdown digits always come last, and the
     * container gets layoutId so siblings can anchor to it.
     */
    private void createCountdownViews(boolean showMode1) {
        containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        spacerText = new TextView(context);
        spacerText.setTextColor(0xFFFFFFFF);
        spacerText.setText("  ");
        spacerText.setId(1);
        spacerText.setGravity(Gravity.CENTER);

        if (trueView) {
            trueViewText = new TextView(context);
            trueViewText.setTextColor(0xFFFFFFFF);
            trueViewText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams1.gravity = Gravity.CENTER_VERTICAL;
            containerLayout.addView(trueViewText, layoutParams1);

            separatorText = new TextView(context);
            separatorText.setTextColor(0x4CFFFFFF);
            separatorText.setText("|");
            separatorText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams2.gravity = Gravity.CENTER_VERTICAL;
            containerLayout.addView(separatorText, layoutParams2);
        } else if (!showMode1) {
            skipText = new TextView(context);
            skipText.setMaxLines(1);
            skipText.setEllipsize(TextUtils.TruncateAt.END);
            skipText.setTextColor(0xFFFFFFFF);
            skipText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            textParams.gravity = Gravity.CENTER_VERTICAL;
            containerLayout.addView(skipText, textParams);
            if (canSkip && !isVip) {
                separatorText = new TextView(context);
                separatorText.setTextColor(0x4CFFFFFF);
                separatorText.setText("|");
                separatorText.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                sepParams.gravity = Gravity.CENTER_VERTICAL;
                containerLayout.addView(separatorText, sepParams);
            }
        }

        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        spacerParams.gravity = Gravity.CENTER_VERTICAL;
        containerLayout.addView(spacerText, spacerParams);

        containerLayout.setId(layoutId);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(containerLayout, relativeParams);
    }

    /**
     * The first call builds "00 " plus the unit ("秒" or the reward unit), colouring and bolding
     * the digits unless right-key skip is on. Each call then replaces the first digitCount
     * characters: time 120 on "05 秒" gives "120 秒" and digitCount 3, and then 99 replaces those
     * three characters to give "99 秒".
     */
    private SpannableStringBuilder buildCountdownText(int time) {
        if (countdownText == null) {
            String timeStr = isRewardInspire ? AdServiceConfig.getInstance().getRewardCountDownUnit() : "秒";
            String text = "00 " + timeStr;
            countdownText = new SpannableStringBuilder(text);
            if (!rightKeySkip) {
                try {
                    int color = Color.argb(0xFF, 0xFF, 0xCC, 0x33);
                    countdownText.setSpan(new ForegroundColorSpan(color), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    countdownText.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ex) {
                    AdLogger.e("getCountdownText", ex);
                }
            }
            digitCount = 2;
        }

        if (countdownText != null) {
            countdownText.replace(0, digitCount, String.format("%02d", time));
            if (time >= 100) {
                digitCount = 3;
            } else {
                digitCount = 2;
            }
            AdLogger.d("CountDown", "countdownText:" + countdownText);
        }
        return countdownText;
    }

    /**
     * Ignores the reply if an entry already exists. Code 1 builds a user info view and switches to
     * per-user pushing, code 2 builds the OK send button, and other codes leave no entry. The
     * entry is then sized for the parent's current display mode, or for -1, which hides it,
     * outside a VideoAdView.
     */
    private void showPhoneBind(int code, PhoneUserInfo userInfo) {
        AdLogger.i(TAG, "requestBindPhone code:" + code);
        if (phoneBindView != null) {
            return;
        }
        this.phoneUserInfo = userInfo;
        int mode = -1;
        if (getParent() instanceof VideoAdView) {
            mode = ((VideoAdView) getParent()).getDisplayMode();
        }
        int w = computeWidth(mode);
        if (code == 1) {
            phoneBindView = new PhoneUserInfoView(getContext(), userInfo, AdCountDownLayout.this);
            usesPhoneBind = true;
        } else if (code == 2) {
            phoneBindView = createOkSendButton();
        }
        applyPhoneBindView(phoneBindView, mode, w);
    }

    private void showPhoneBindOnUi(int code, PhoneUserInfo userInfo) {
        AdTaskMgr.runOnUIThread(() -> showPhoneBind(code, userInfo));
    }

    /**
     * Only mode 0 shows the entry, and a button there gets 28-at-1080P text and 40 corners. Every
     * other mode makes it INVISIBLE, so it keeps its layout space. The first showing of each view
     * records 22067 and tags the view, so later mode switches do not repeat the report.
     */
    private void applyPhoneBindView(View view, int mode, int w) {
        if (view == null) {
            return;
        }
        if (mode == 0) {
            if (view instanceof TextView) {
                float textSize = AdCoreUtils.getValueRelativeTo1080P(w, 28);
                int round = AdCoreUtils.getValueRelativeTo1080P(w, 40);
                styleButton((TextView) view, w, textSize, round);
            } else if (view instanceof PhoneUserInfoView) {
                ((PhoneUserInfoView) view).updateLayoutOnUiThread(w);
            }
            view.setVisibility(View.VISIBLE);
            if (ColorParser.getViewTag(view, tagKey) == null) {
                SplashReporter.getInstance2().fillErrorCode(22067);
                ColorParser.setViewTag(view, tagKey, Boolean.TRUE);
            }
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For non-skippable or VIP ads the whole container goes. Otherwise only the digits and the
     * separator hide, leaving the skip hint.
     */
    public void hideCountdownViews() {
        if (!canSkip || isVip) {
            if (containerLayout != null) {
                containerLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (spacerText != null && spacerText.getVisibility() == View.VISIBLE) {
            spacerText.setVisibility(View.GONE);
        }
        if (separatorText != null && separatorText.getVisibility() == View.VISIBLE) {
            separatorText.setVisibility(View.GONE);
        }
    }


    /**
     * With time left, the "trueViewFull" template is formatted with remainingSeconds; at zero, the
     * "trueViewFullClose" text is used. When either is missing, the built-in countdown span is
     * used.
     */
    private CharSequence getTrueViewFullCloseText(Map<String, String> map) {
        SpannableString config = null;

        if (remainingSeconds > 0) {
            config = getTrueViewFullText(map);
            if (!TextUtils.isEmpty(config)) {
                return config;
            }
        } else {
            SpannableString parsed = parseConfiguredSpan(map, "trueViewFullClose");
            if (parsed != null) {
                return parsed;
            }
        }

        return buildCountdownSpan();
    }

    /**
     * Shows a toast only in per-user mode and only for a non-empty message.
     */
    private void showToast(String msg) {
        if (!usesPhoneBind || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True while the skip text offers the VIP (or login) close on the right key: it is built and
     * shown, the user may skip and is not VIP yet.
     */
    public boolean isVipTipVisible() {
        return skipText != null && skipText.getVisibility() == View.VISIBLE
                && containerLayout != null && containerLayout.getVisibility() == View.VISIBLE
                && canSkip && !isVip;
    }

    /**
     * The ad view shows its sponsor tv tip (fading in); the countdown keeps that it is shown.
     */
    public void onTvTipShow() {
        tvTipShown = true;
    }

    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * Countdown views are made first so that addMarqueeToast finds children and anchors to
     * layoutId. showMode1 both suppresses skipText and adds the marquee.
     */
    public void createViews(boolean showCountdown, boolean showMode1) {
        AdLogger.v("CountDown", "createUI: trueView=" + trueView + ",isvip=" + isVip);

        if (showCountdown) {
            createCountdownViews(showMode1);
        }

        if (showMode1) {
            addMarqueeToast();
            AdLogger.d(TAG, "addWannerToast");
        }
    }

    /**
     * Requires RelativeLayout params, which addView set in createOkSendButton. It sets a 343 by 80
     * size and a 30 right margin at 1080P, plus a rounded orange-red gradient that is applied only
     * when RoundedBitmapDrawable.fromDrawable returns that type.
     */
    private void styleButton(TextView view, int width, float textSize, int round) {
        if (view == null || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height = AdCoreUtils.getValueRelativeTo1080P(width, 80);
        params.width = AdCoreUtils.getValueRelativeTo1080P(width, 343);
        params.rightMargin = AdCoreUtils.getValueRelativeTo1080P(width, 30);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        GradientDrawable normal = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFF8240, 0xFFFF4D3D});
        normal.setSize(params.width, params.height);
        Drawable drawable = RoundedBitmapDrawable.fromDrawable(normal);
        if (drawable instanceof RoundedBitmapDrawable) {
            ((RoundedBitmapDrawable) drawable).setCornerRadius(round);
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Works like parseSpanText, but "text" is a format template that receives remainingSeconds, so
     * "%d秒" with 12 seconds left yields "12秒". A template that fails to format throws inside the
     * try and yields null.
     */
    private SpannableString getTrueViewFullText(Map<String, String> map) {
        SpannableString config = null;

        String key = "trueViewFull";
        if (map != null && map.containsKey(key)) {
            String content = map.get(key);
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject json = new JSONObject(content);
                    String tpl = json.optString("text");
                    if (!TextUtils.isEmpty(tpl)) {
                        String text = String.format(tpl, remainingSeconds);
                        config = new SpannableString(text);
                        JSONArray colors = json.optJSONArray("spans");
                        if (colors != null) {
                            for (int i = 0; i < colors.length(); i++) {
                                applySpanConfig(config, colors.optJSONObject(i));
                            }
                        }
                    }
                } catch (Exception ex) {
                    AdLogger.e(TAG, "getConfigTrueViewText", ex);
                }
            }
        }
        return config;
    }

    /**
     * Returns the "loginFull" config span, else the right-key login span.
     */
    private SpannableString getLoginFullText(Map<String, String> map) {
        SpannableString parsed = parseConfiguredSpan(map, "loginFull");
        return parsed != null ? parsed : buildLoginRightKeySpan();
    }

    /**
     * A NewTV VIP ignores "vipMini" and always gets the built-in span.
     */
    private SpannableString getVipMiniText(Map<String, String> map) {
        if (isNewTvVip) {
            return buildVipOnlySpan();
        }
        SpannableString parsed = parseConfiguredSpan(map, "vipMini");
        return parsed != null ? parsed : buildVipOnlySpan();
    }

    /**
     * Update countdown time
     */
    public void updateCountdownValue(int time) {
        // Times above 999 are dropped, which keeps the digits to at most three characters, as
        // buildCountdownText expects.
        AdLogger.d(TAG, "updateCountDownValue: " + time + ",trueView=" + trueView);
        if (time > 999) {
            return;
        }
        if (trueView && trueViewText != null) {
            refreshTrueViewText();
        }

        if (spacerText != null) {
            SpannableStringBuilder countdownSpan = buildCountdownText(time);
            spacerText.setText(countdownSpan);
        }

        // Elapsed seconds are the duration minus the time left. With durationMs 30000, time 25 and
        // skipOffset 10, elapsed is 5 and left is 5, so the hint reads "05秒后". At time 20 left is
        // 0 and the plain right-key text shows.
        if (rightKeySkip) {
            int now = durationMs / 1000;
            int diff = now - time;
            int left = skipOffset - diff;
            AdLogger.d(TAG, "Can skip ad by right key, time left: " + left);
            updateRightKeySkipText(left);
        }
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    public void setSkipOffset(int skipOffset) {
        this.skipOffset = skipOffset;
    }

    /**
     * Whether can skip ad with the right key
     */
    public void setRightKeySkip(boolean rightKeySkip) {
        this.rightKeySkip = rightKeySkip;
    }

    /**
     * The handler may answer off the UI thread, so the result is posted there before any field or
     * view changes.
     */
    private void onPushCallback(AdItem adItem, boolean status, String ret, String msg) {
        AdTaskMgr.runOnUIThread(() -> handlePushResult(status, adItem, msg, ret));
    }

    /**
     * Always clears the busy flag and shows msg as a toast. The push counts as done only if it
     * succeeded, the same ad is still current and the entry is a user info view, whose title then
     * shows ret.
     */
    private void handlePushResult(boolean status, AdItem adItem, String msg, String ret) {
        isPushing = false;
        if (status && adItem.equals(getAdItem()) && phoneBindView instanceof PhoneUserInfoView) {
            pushedMessage = msg;
            pushedToPhone = true;
            ((PhoneUserInfoView) phoneBindView).setTitle(ret);
        }
        showToast(msg);
    }

    //===== skip prompt===========
    private void updateSkipTextByMode(int mode) {
        if (skipText == null) {
            return;
        }
        AppAdConfig appAdConfig = AppAdConfig.getInstance();
        CommonAdServiceHandler adServiceHandler = appAdConfig.getAdServiceHandler();
        Map<String, String> map = null;
        if (adServiceHandler != null) {
            map = adServiceHandler.getVideoAdCountDownConfigText();
        }
        if (!canSkip || isVip) {
            skipText.setText("广告剩余: ");
            return;
        }

        SpannableString ss;
        if (mode == 0) {
            if (isLoginMode) {
                ss = getLoginFullText(map);
            } else {
                ss = getVipFullText(map);
            }
            skipText.setText(ss);
        } else if (mode == 1 || mode == 2) {
            if (isLoginMode) {
                ss = getLoginMiniText(map);
            } else {
                ss = getVipMiniText(map);
            }
            skipText.setText(ss);
        } else {
            skipText.setText("广告剩余: ");
        }
    }

    /**
     * Fallback for "loginFull": 登录账号 (3..7) is coloured and the 右 at index 1 is drawn as the
     * arrow.
     */
    private SpannableString buildLoginRightKeySpan() {
        String text = "按右键登录账号关闭该广告";
        SpannableString ss = new SpannableString(text);
        try {
            int color = Color.argb(0xFF, 0xFF, 0xCC, 0x33);
            ss.setSpan(new ForegroundColorSpan(color),
                    3, 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //Arrow
            ss.setSpan(new CenteredImageSpan(rightArrowIcon),
                    1, 2,
                    1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * Returns the "loginMini" config span, else the short login text.
     */
    private SpannableString getLoginMiniText(Map<String, String> map) {
        SpannableString parsed = parseConfiguredSpan(map, "loginMini");
        return parsed != null ? parsed : buildLoginCloseSpan();
    }

    /**
     * Returns the span configured under key, or null when it is missing, empty or unparsable.
     */
    private SpannableString parseConfiguredSpan(Map<String, String> map, String key) {
        if (map != null && map.containsKey(key)) {
            String content = map.get(key);
            if (!TextUtils.isEmpty(content)) {
                return parseSpanText(content);
            }
        }
        return null;
    }

    /**
     * This returns null on an empty "text" or on invalid JSON. Callers then use their built-in
     * fallback text.
     */
    private SpannableString parseSpanText(String content) {
        // An exception while spans are applied still returns the text, with the spans set before
        // the failure.
        SpannableString config = null;
        try {
            JSONObject json = new JSONObject(content);
            String text = json.optString("text");
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            config = new SpannableString(text);
            JSONArray colors = json.optJSONArray("spans");
            if (colors != null) {
                for (int i = 0; i < colors.length(); i++) {
                    applySpanConfig(config, colors.optJSONObject(i));
                }
            }
        } catch (Exception ex) {
            AdLogger.e(TAG, "getConfigCountDownText", ex);
        }
        return config;
    }

    /**
     * The cached label holds the old unit, so it is cleared on the UI thread and rebuilt with the
     * new unit at the next tick.
     */
    public void setRewardInspire(boolean isRewardInspire) {
        this.isRewardInspire = isRewardInspire;
        AdTaskMgr.runOnUIThread(AdCountDownLayout.this::clearCountdownText);
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyTag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyFlag {
    }

    /**
     * Applies one span entry with start, end, spanType and typeValue. A missing or negative start
     * becomes 0 and end becomes the text length, so on a 10-character text an entry without bounds
     * covers 0..10. "color" parses typeValue as a colour, "typeface" bolds only for "bold" and
     * "image" loads typeValue from assets. Unknown types are ignored, and out-of-range bounds
     * throw to the caller's try.
     */
    private void applySpanConfig(SpannableString config, JSONObject json) {
        if (TextUtils.isEmpty(config) || json == null) {
            return;
        }
        int start = json.optInt("start", -1);
        if (start < 0) {
            start = 0;
        }
        int end = json.optInt("end", -1);
        if (end < 0) {
            end = config.length();
        }
        String spanType = json.optString("spanType");
        String typeValue = json.optString("typeValue");
        if ("color".equals(spanType)) {
            int color = ColorParser.parseColor(typeValue);
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            config.setSpan(fcs,
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("image".equals(spanType)) {
            if (AdCoreUtils.CONTEXT == null) {
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(
                    AdCoreUtils.CONTEXT.getResources(),
                    Utils.bitmapFromAssets(AdCoreUtils.CONTEXT, typeValue));
            // Image spans get the same 1.3 times 36-at-1080P size as the built-in arrow, taken
            // from the current mode's reference width.
            int iconWidth = AdCoreUtils.getValueRelativeTo1080P(computeWidth(mode), 36);
            iconWidth = (int) (1.3f * iconWidth);
            drawable.setBounds(0, 0, iconWidth, iconWidth);
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            config.setSpan(imageSpan,
                    start, end,
                    1);
        } else if ("typeface".equals(spanType)) {
            int style = "bold".equals(typeValue) ? Typeface.BOLD : Typeface.NORMAL;
            StyleSpan styleSpan = new StyleSpan(style);
            config.setSpan(styleSpan,
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
