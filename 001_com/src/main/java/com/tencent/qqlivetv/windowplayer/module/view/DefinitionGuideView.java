/*
 * Shows a full-screen guide over the player for one of three picture or sound upgrades (DOLBY,
 * HDR10, IMAX), decides which buttons appear from pay need, login and member state, and turns
 * button clicks into GuideListener callbacks or event-bus messages while logging show and click
 * stats. onFinishInflate binds every child view and listener; showDefGuide then makes the root
 * visible and hands off to one panel method, which stores isNeedPay and calls showTypeLayout so
 * only that panel is shown. For the DOLBY panel, setDolbyGuideType, setIsCanDolbyAudioTry and the
 * two button-text setters must be called before showDefGuide, because showDolbyGuide reads them to
 * pick images, text and one of three button layouts. isNeedPay and dolbyGuideType are shared by
 * clicks, key handling and stat reports; hideGuide and hideDolbyGuide undo the show and cancel
 * tagged network requests.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.modules.ott.network.TVNetError;
import com.tencent.qqlivetv.modules.ott.network.TVJsonObjectRequest;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.TVPlayerUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Every child view field stays null until onFinishInflate runs; showDolbyAudioTry,
 * showDolbyAudioConf and the HDR/IMAX show methods call their buttons without null checks, so they
 * rely on inflation having finished with a non-null context.
 */
public class DefinitionGuideView extends TVCompatRelativeLayout implements ModuleView<DefinitionGuideView.GuideListener> {

    /**
     * Set only by the constructor; when it is null, onFinishInflate returns early and no child
     * view is bound.
     */
    private Context context;
    /**
     * Container of the DOLBY panel; its own visibility is what isTypeViewVisible(DOLBY) reports,
     * and DolbyResponseListener checks that before it touches the tag views.
     */
    private RelativeLayout dolbyLayout;

    /**
     * 用于显示标题
     */
    private ImageView dolbyTitleImage;

    /**
     * 用于显示杜比权益宣传图
     */
    private ImageView dolbyContentImage;

    /**
     * 权益宣传文字
     */
    private TextView dolbyDescText;

    /**
     * 杜比权益cgi地址
     */
    private static String dolbyActUrl = HttpHelper.getAPPRequestType()
            + GlobalCompileConfig.getVideoDomain() +"/i-tvbin/pay/get_act?format=json";

    /**
     * 确认按钮
     */
    private Button dolbyConfirmBtn;

    /**
     * 标签布局
     */
    private FrameLayout dolbyTagFrame;
    /**
     * Filled from the "dolby_tag_text" field of the activity response; its frame stays INVISIBLE
     * until a non-empty tag arrives and the background has been sized to it.
     */
    private TextView dolbyTagText;
    private ImageView dolbyTagBg;

    /**
     * One of three button areas in the DOLBY panel: this confirm area, the try-plus-conf pair, or
     * the single conf button. Each show method makes exactly one VISIBLE and the other two
     * INVISIBLE rather than GONE, so their layout space is kept.
     */
    private FrameLayout dolbyConfirmLayout;

    /**
     * Holds audioTryBtn and audioConfBtn side by side; keyListener lets DPAD_RIGHT leave the try
     * button and DPAD_LEFT leave the conf button so focus can move between them.
     */
    private FrameLayout audioTryLayout;

    private FrameLayout singleAudioConfLayout;

    private Button audioTryBtn;
    private Button audioConfBtn;
    private Button singleAudioConfBtn;

    /**
     * Supplied by the caller through the setters below and copied onto the buttons only when
     * showDolbyAudioTry or showDolbyAudioConf runs, so later changes need another show to take
     * effect.
     */
    private String audioTryBtnText;
    private String audioConfBtnText;

    /**
     * Label sets for the try and conf buttons, in plain, while-trying and already-tried variants.
     * They are public and non-final statics, so a change made by any caller is seen by every
     * instance.
     */
    public static String tryListenText = "立即试听(限一次)";
    public static String enableDolbySoundText = "启用VIP杜比音效";
    public static String openVipDolbyText = "开通VIP尊享杜比";
    public static String buySingleFullText = "购买单片看完整版";
    public static String memberCouponFullText = "会员用券看完整版";

    public static String listeningOpenVipDolbyText = "试听中，开通VIP尊享杜比";
    public static String listeningBuySingleFullText = "试听中，购买单片看完整版";
    public static String listeningMemberCouponFullText = "试听中，会员用券看完整版";

    public static String watchedOpenVipDolbyText = "该片已试听，开通VIP尊享杜比";
    public static String watchedBuySingleFullText = "该片已试听，购买单片看完整版";
    public static String watchedMemberCouponFullText = "该片已试听，会员用券看完整版";

    /**
     * Tags passed to cancelAll in hideDolbyGuide; in this class only dolbyActionKey is attached to
     * a request, in refreshView.
     */
    private static String dolbyTitleKey = "dolbyTitle"; // 标题请求的tag

    private static String dolbyContentKey = "dolbyContent"; // 内容图请求的tag

    private static String dolbyActionKey = "dolbyAction"; // 权益活动请求的tag

    /**
     * Chosen by loadDolbyTypeConfig for the vision type; in that path refreshView may then replace
     * it with the configured "dolby_description" text.
     */
    private static String visionDescription =
            "1. 杜比致力于推进视觉和听觉科学的进步，腾讯视频为您创造更佳的视听体验。\n"
                    + "2. 杜比视界（Dolby Vision）通过创新的高动态范围（HDR）和广色域影像技术，实现令人惊艳的亮度、无以伦比的对比度和引人入胜的色彩 。腾讯视频将带您走进栩栩如生的视听体验。";

    private static String audioDescription =
            "1. 杜比致力于推进视觉和听觉科学的进步，腾讯视频为您创造更佳的视听体验。\n"
            + "2. 杜比音效（Dolby Audio）能够提升对白的清晰度，让声音丰富细腻，震撼的环绕声让你在欣赏影视内容时获得更具震撼力的体验。";


    private static String atmosDescription =
            "1. 杜比致力于推进视觉和听觉科学的进步，腾讯视频为您创造更佳的视听体验。\n"
            + "2. 杜比全景声(Dolby Atmos)是杜比在声音领域的最新创新，能够让声音准确定位在你周围甚至头顶上方，提供栩栩如生、身临其境般的动人音效体验。";
    /**
     * 杜比权益描述文字
     */
    private String dolbyDescription = "";
    /**
     * Read from ConfigHelper under a per-type key each time loadDolbyTypeConfig matches a type,
     * and used as the load source for the content image in showDolbyGuide.
     */
    private String contentPicUrl;

    /**
     * A value of 0 makes showDolbyGuide skip the content image load. loadDolbyTypeConfig does not
     * reset this field, titleResId, dolbyDescription or contentPicUrl when the type matches none
     * of its branches, so values from an earlier show stay in place.
     */
    private int contentPlaceholderResId = 0;

    /**
     * 标题资源ID
     */
    private int titleResId = 0;

    /**
     * 权益类型：杜比视界，杜比音效，杜比全景声
     */
    private int dolbyGuideType = DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION;

    /**
     * 是否可以显示杜比试听的提示图层
     */
    private boolean canDolbyAudioTry = false;

    /**
     * The primary button is shown only on the pay path when hasEnoughMember is true and leads to
     * onMemberRightUsed; the secondary button is never hidden by this class and leads to
     * onPayRequested or onSwitchRequested depending on isNeedPay.
     */
    private Button hdrPrimaryBtn;
    private Button hdrSecondaryBtn;

    private TextView hdrTitleText;

    private TextView hdrContentText;

    /**
     * Its background comes from the "hdr_bg" config through setHdrBackground, started once in
     * onFinishInflate.
     */
    private RelativeLayout hdrLayout;

    /**
     * Shown or hidden only by showTypeLayout and hideImaxLayout; isTypeViewVisible(IMAX) reads its
     * visibility.
     */
    private RelativeLayout imaxLayout;

    private Button imaxPrimaryBtn;
    private Button imaxSecondaryBtn;

    private TextView imaxTitleText;

    /**
     * 是否需要开通VIP才能体验权益
     */
    private boolean isNeedPay = false;

    /**
     * Stored by setPresenter and returned by getPresenter.
     */
    private Presenter presenter;
    /**
     * Receives every outbound action; each use is null-checked, and dispatchKeyEvent returns false
     * for every key while it is null.
     */
    private DefinitionGuideView.GuideListener moduleListener;



    /**
     * Set on the secondary HDR/IMAX button: the member-right text when the user is logged in and
     * no payment is needed, the open-VIP text in every other case.
     */
    public static String hdrMemberRightText = "启用HDR会员特权";
    public static String imaxMemberRightText = "启用IMAX会员特权";

    public static String openVipHdrText = "开通VIP尊享HDR";
    public static String openVipImaxEnhancedText = "开通VIP尊享IMAX Enhanced";

    /**
     * Selects which panel showDefGuide builds and showTypeLayout makes visible; isTypeViewVisible
     * and requestViewFocus take the same value.
     */
    public enum DefGuideViewType {
        IMAX,
        DOLBY,
        HDR10
    }

    /**
     * Only the XML inflation constructor is declared; child views are bound later, in
     * onFinishInflate.
     */
    public DefinitionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Read by showDolbyGuide, so it must be set before showDefGuide(DOLBY); keyListener, the click
     * handler and the stat methods read it again afterwards. Defaults to the vision type.
     */
    public void setDolbyGuideType(int type) {
        this.dolbyGuideType = type;
    }

    /**
     * Maps the guide type to a description, a bundled content placeholder, a config key for the
     * remote content picture and a bundled title drawable. For example AUDIO_ATMOS gives
     * atmosDescription, R.drawable.dolby_atmos_guide_content and the URL stored under
     * "dolby_atmos_guide_content_pic_item".
     */
    private void loadDolbyTypeConfig(Context context, int type) {
        if (DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION == type) {
            this.dolbyDescription = visionDescription;
            this.contentPlaceholderResId = R.drawable.dolby_guide_content;
            this.contentPicUrl = ConfigHelper.getInstance().getConfig("dolby_guide_content_pic_item");
            this.titleResId = R.drawable.dolby_guide_title;
        } else if (DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND == type) {
            this.dolbyDescription = audioDescription;
            this.contentPlaceholderResId = R.drawable.dolby_audio_guide_content;
            this.contentPicUrl = ConfigHelper.getInstance().getConfig("dolby_audio_guide_content_pic_item");
            this.titleResId = R.drawable.dolby_audio_guide_title;
        } else if (DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS == type) {
            this.dolbyDescription = atmosDescription;
            this.contentPlaceholderResId = R.drawable.dolby_atmos_guide_content;
            this.contentPicUrl = ConfigHelper.getInstance().getConfig("dolby_atmos_guide_content_pic_item");
            this.titleResId = R.drawable.dolby_atmos_guide_title;
        }
    }

    /**
     * Only read for non-vision types, where true shows the try-plus-conf pair and false shows the
     * single conf button.
     */
    public void setIsCanDolbyAudioTry(boolean b) {
        this.canDolbyAudioTry = b;
    }

    public boolean isCanDolbyAudioTry() {
        return canDolbyAudioTry;
    }

    /**
     * Reached only for the vision type. It switches to the confirm area, labels the button from a
     * string resource chosen by isNeedPay, focuses it and then lets refreshView overlay configured
     * images and text.
     */
    private void showDolbyConfirm(Context context) {
        if (audioTryLayout != null) {
            audioTryLayout.setVisibility(View.INVISIBLE);
        }

        if (singleAudioConfLayout != null) {
            singleAudioConfLayout.setVisibility(View.INVISIBLE);
        }

        if (dolbyConfirmLayout != null) {
            dolbyConfirmLayout.setVisibility(View.VISIBLE);
        }


        // The label depends on isNeedPay, which showDolbyGuide has already stored, so the pay and
        // non-pay flows show different wording on the same button.
        String defaultText;
        if (isNeedPay) {
            defaultText = context.getString(R.string.dolby_guide_confirm_need_pay);
        } else {
            defaultText = context.getString(R.string.dolby_guide_confirm_text);
        }
        if (dolbyConfirmBtn != null) {
            if (!TextUtils.isEmpty(defaultText)) {
                dolbyConfirmBtn.setText(defaultText);
            }

            // Focus and the show stat happen only when the button exists; reportGuideDialogStat
            // reads isNeedPay to choose between the open-VIP and start-using stat names.
            dolbyConfirmBtn.requestFocus();
            reportGuideDialogStat(true, "dolby");
        }

        // Runs after the local label and description are set, so a non-empty configured
        // description replaces dolbyDescription; it also starts the tag request when payment is
        // needed.
        refreshView();
    }

    /**
     * 只有单按钮显示
     */
    private void showDolbyAudioConf() {
        // Hides the other two button areas so that only the single conf button can take focus.
        if (audioTryLayout != null) {
            audioTryLayout.setVisibility(View.INVISIBLE);
        }

        if (dolbyConfirmLayout != null) {
            dolbyConfirmLayout.setVisibility(View.INVISIBLE);
        }

        if (singleAudioConfLayout != null) {
            singleAudioConfLayout.setVisibility(View.VISIBLE);
        }

        // Uses the text given to setAudioConfBtnText; the show stat goes out before focus is
        // requested.
        singleAudioConfBtn.setText(this.getAudioConfBtnText());
        reportDolbyVipShow(dolbyGuideType);
        singleAudioConfBtn.requestFocus();
    }

    /**
     * Shows the try-plus-conf pair, gives focus to the try button and sends three show reports:
     * the look-button show, the VIP show with the guide type as voice, and a help-page show.
     */
    private void showDolbyAudioTry() {
        if (dolbyConfirmLayout != null) {
            dolbyConfirmLayout.setVisibility(View.INVISIBLE);
        }

        // 把单个按钮的状态隐藏掉
        if (singleAudioConfLayout != null) {
            singleAudioConfLayout.setVisibility(View.INVISIBLE);
        }

        if (audioTryLayout != null) {
            audioTryLayout.setVisibility(View.VISIBLE);
        }

        // The try button takes focus, so a left/right press moves to the conf button through the
        // keyListener exception for this pair.
        audioTryBtn.setText(this.getAudioTryBtnText());
        audioTryBtn.requestFocus();
        reportLookBtnShow();

        audioConfBtn.setText(this.getAudioConfBtnText());
        reportDolbyVipShow(dolbyGuideType);

        // 杜比音效帮助数据上报
        Map<String, String> params = new LinkedHashMap<>();
        // The params map holds only the action value; the same event and action string also go as
        // separate arguments to playerReport.
        params.put("action", "show");
        PlayerReport.playerReport("PlayerActivity", "dolbysoundhelp_show", params, "show", null);
    }

    public void setAudioTryBtnText(String text) {
        this.audioTryBtnText = text;
    }

    public String getAudioTryBtnText() {
        return this.audioTryBtnText;
    }


    public void setAudioConfBtnText(String text) {
        this.audioConfBtnText = text;
    }


    public String getAudioConfBtnText() {
        return this.audioConfBtnText;
    }


    /**
     * Only logs focus changes; it changes no state.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            TVCommonLog.i("DefinitionGuideView", "### onFocusChange:" + b + ", view: " + view);
        }
    };

    /**
     * Attached to dolbyLayout and the four DOLBY buttons only; HDR and IMAX buttons get click
     * listeners but not this one.
     */
    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            TVCommonLog.i("DefinitionGuideView", "### onKey:" + keyCode + " action:" + event.getAction() + ", view: " + view);
            // Down and up events both arrive here; acting only on ACTION_UP sends one hide event
            // per BACK press, and the BACK down event falls through to the final return, which
            // yields false for BACK.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (moduleListener != null) {
                        moduleListener.notifyEventBus("def_guide_hide");
                    }
                    return true;
                }
            }

            // With the try pair shown, DPAD_RIGHT from the try button and DPAD_LEFT from the conf
            // button return false so normal focus search can move between them; every other
            // direction is consumed below.
            if (DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION != dolbyGuideType && isCanDolbyAudioTry()) {
                if (audioTryBtn.isFocused() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return false;
                }

                if (audioConfBtn.isFocused() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return false;
                }
            }

            // 除返回和确认键外，其他按键直接消耗掉，不传递上去
            return keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER;
        }
    };

    /**
     * Routes each button id to its action and stat report; an unknown id does nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // notifyDefPayHide sends the defpay or switchdef hide event depending on
                // isNeedPay, and the click stat uses the same flag to pick its name.
                case R.id.dolby_guide_confirm_btn:
                    TVCommonLog.i("DefinitionGuideView", "### dolby_guide_confirm_btn onClick");
                    notifyDefPayHide("dolby");

                    reportGuideDialogStat(false, "dolby");
                    break;
                // The try click sends its event first, then a look-button click stat with voice
                // "dolbyatmos" or "dolbyaudio", or def "dolby" for any other type, then a
                // help-click report.
                case R.id.dolby_guide_audio_try_btn:
                    TVCommonLog.i("DefinitionGuideView", "### dolby guide audio try btn onClick");
                    if (moduleListener != null) {
                        moduleListener.notifyEventBus("dolby_guide_hide_switchaudio_try");
                    }
                    if (dolbyGuideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS) {
                        reportLookBtnStat(false, "", "dolbyatmos");
                    } else if (dolbyGuideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND) {
                        reportLookBtnStat(false, "", "dolbyaudio");
                    } else {
                        reportLookBtn(false, "dolby");
                    }

                    // 杜比音效帮助数据上报
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("action", "click");
                    PlayerReport.playerReport("PlayerActivity", "dolbysoundhelp_try_click", params, "click", null);
                    break;
                // The paired conf button and the single conf button send the same event and the
                // same VIP click stat.
                case R.id.dolby_guide_audio_conf_btn:
                    TVCommonLog.i("DefinitionGuideView", "### dolby guide audio conf btn onClick");
                    if (moduleListener != null) {
                        moduleListener.notifyEventBus("dolby_guide_hide_audio_playpay");
                    }
                    reportDolbyVipClick(dolbyGuideType);
                    break;
                case R.id.dolby_guide_audio_conf_single_btn:
                    TVCommonLog.i("DefinitionGuideView", "### dolby guide audio single conf btn onClick");

                    if (moduleListener != null) {
                        moduleListener.notifyEventBus("dolby_guide_hide_audio_playpay");
                    }
                    reportDolbyVipClick(dolbyGuideType);
                    break;
                // When isNeedPay is true the click asks for payment; otherwise it asks to switch
                // to HDR10. The stat is sent inside the null check, so nothing is reported while
                // the listener is missing.
                case R.id.hdr_secondary_btn:
                    if (moduleListener != null) {
                        if (isNeedPay) {
                            moduleListener.onPayRequested("hdr10");
                        } else {
                            moduleListener.onSwitchRequested("hdr10");
                        }
                        reportGuideDialogStat(false, "hdr10");
                    }
                    break;
                // The primary button is visible only on the pay path with hasEnoughMember, so this
                // path reports the member right being used.
                case R.id.hdr_primary_btn:
                    if (moduleListener != null) {
                        moduleListener.onMemberRightUsed("hdr10");

                        reportLookBtn(false, "hdr10");
                    }
                    break;
                case R.id.imax_secondary_btn:
                    if (moduleListener != null) {
                        if (isNeedPay) {
                            moduleListener.onPayRequested("imax");
                        } else {
                            moduleListener.onSwitchRequested("imax");
                        }

                        reportGuideDialogStat(false, "imax");
                    }
                    break;
                case R.id.imax_primary_btn:
                    if (moduleListener != null) {
                        moduleListener.onMemberRightUsed("imax");
                        reportLookBtn(false, "imax");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds every child view and attaches listeners once after inflation, then starts the poster
     * and background loads for the HDR and IMAX panels whichever panel is later shown.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (context == null) {
            return;
        }

        // The whole guide starts GONE and stays hidden until showDefGuide is called.
        setVisibility(View.GONE);

        dolbyLayout = findViewById(R.id.dolby_guide_layout);
        dolbyLayout.setOnKeyListener(keyListener);

        dolbyTitleImage = findViewById(R.id.dolby_guide_title_image_iv);

        // 杜比权益预览图
        dolbyContentImage = findViewById(R.id.dolby_guide_content_image_iv);

        dolbyDescText = findViewById(R.id.dolby_guide_desc_tv);

        dolbyConfirmBtn = findViewById(R.id.dolby_guide_confirm_btn);
        dolbyConfirmBtn.setOnClickListener(clickListener);
        dolbyConfirmBtn.setOnFocusChangeListener(focusChangeListener);
        dolbyConfirmBtn.setOnKeyListener(keyListener);

        dolbyTagFrame = findViewById(R.id.dolby_guide_tag_frame);
        dolbyTagBg = findViewById(R.id.dolby_guide_tag_bg_iv);
        dolbyTagText = findViewById(R.id.dolby_guide_tag_text_tv);
        // The tag frame is hidden until DolbyResponseListener receives a non-empty tag.
        dolbyTagFrame.setVisibility(View.INVISIBLE);

        dolbyConfirmLayout = findViewById(R.id.dolby_guide_confirm_layout);

        audioTryLayout = findViewById(R.id.dolby_guide_audio_try_layout);

        singleAudioConfLayout = findViewById(R.id.dolby_guide_audio_conf_single_layout);

        audioTryBtn = findViewById(R.id.dolby_guide_audio_try_btn);
        audioTryBtn.setOnClickListener(clickListener);
        audioTryBtn.setOnFocusChangeListener(focusChangeListener);
        audioTryBtn.setOnKeyListener(keyListener);

        audioConfBtn = findViewById(R.id.dolby_guide_audio_conf_btn);
        audioConfBtn.setOnClickListener(clickListener);
        audioConfBtn.setOnFocusChangeListener(focusChangeListener);
        audioConfBtn.setOnKeyListener(keyListener);

        singleAudioConfBtn = findViewById(R.id.dolby_guide_audio_conf_single_btn);
        singleAudioConfBtn.setOnClickListener(clickListener);
        singleAudioConfBtn.setOnFocusChangeListener(focusChangeListener);
        singleAudioConfBtn.setOnKeyListener(keyListener);

        hdrLayout = findViewById(R.id.hdr_guide_layout);

        hdrPrimaryBtn = findViewById(R.id.hdr_primary_btn);
        hdrSecondaryBtn = findViewById(R.id.hdr_secondary_btn);

        hdrTitleText = findViewById(R.id.hdr_title_tv);
        hdrContentText = findViewById(R.id.hdr_content_tv);

        hdrPrimaryBtn.setOnClickListener(clickListener);
        hdrSecondaryBtn.setOnClickListener(clickListener);

        imaxLayout = findViewById(R.id.imax_guide_layout);

        imaxTitleText = findViewById(R.id.imax_title_tv);
        imaxPrimaryBtn = findViewById(R.id.imax_primary_btn);
        imaxSecondaryBtn = findViewById(R.id.imax_secondary_btn);

        imaxPrimaryBtn.setOnClickListener(clickListener);
        imaxSecondaryBtn.setOnClickListener(clickListener);


        // The IMAX poster comes from config with the bundled poster as placeholder and error
        // image; the loaded drawable is applied by the callback.
        ImageView ivImaxPoster = findViewById(R.id.img_imax_poster);
        TvGlide.setDrawableToTarget(ivImaxPoster, TvGlide.getViewRequestManager(ivImaxPoster)
                .load(ConfigHelper.getInstance().getConfig("imax_window_poster_pic"))
                .placeholder(R.drawable.play_defpay_imax_poster)
                .error(R.drawable.play_defpay_imax_poster), drawable -> ivImaxPoster.setImageDrawable(drawable));

        ImageView ivHrdPoster = findViewById(R.id.img_hdr_poster);
        TvGlide.setDrawableToTarget(ivHrdPoster, TvGlide.getViewRequestManager(ivHrdPoster)
                .load(ConfigHelper.getInstance().getConfig("hdr_window_poster_pic"))
                .placeholder(R.drawable.play_defpay_hdr_poster)
                .error(R.drawable.play_defpay_hdr_poster), drawable -> ivHrdPoster.setImageDrawable(drawable));

        // The target is a layout rather than an ImageView, so the drawable is applied as a
        // background through setHdrBackground.
        TvGlide.setDrawableToTarget(hdrLayout, TvGlide.getViewRequestManager(hdrLayout)
                .load(ConfigHelper.getInstance().getConfig("hdr_bg"))
                .placeholder(R.drawable.player_bg)
                .error(R.drawable.player_bg), drawable -> setHdrBackground(drawable));
    }

    /**
     * ViewCompat.setBackground applies the drawable as the background on every API level.
     */
    private void setHdrBackground(Drawable drawable) {
        ViewCompat.setBackground(hdrLayout, drawable);
    }

    /**
     * Reached only from the vision confirm path. It reads three values of the "dolby_guide_cfg"
     * config, each defaulting to an empty string, and applies only the non-empty ones; when
     * payment is needed it also requests the activity tag.
     */
    private void refreshView() {
        TVCommonLog.i("DefinitionGuideView", "### refreshView");
        String dolbyTitlePic = ConfigManager.getInstance()
                .getConfigWithFlag("dolby_guide_cfg", "title_pic_url", "");
        if (dolbyTitleImage != null) {
            if (!TextUtils.isEmpty(dolbyTitlePic)) {
                // The target is the title image view and the drawable is set through the
                // callback, so the loaded title replaces the resource set in showDolbyGuide.
                TvGlide.setDrawableToTarget(dolbyTitleImage, TvGlide.getViewRequestManager(dolbyTitleImage)
                        .load(dolbyTitlePic)
                        .override(SimpleTarget.SIZE_ORIGINAL)
                        .placeholder(titleResId)
                        .error(titleResId), drawable -> setDolbyTitleImage(drawable));
            } else {
                TvGlide.recycleView(dolbyTitleImage);
            }
        }

        String dolbyContentPic = ConfigManager.getInstance()
                .getConfigWithFlag("dolby_guide_cfg", "content_pic_url", "");
        // When no content URL is configured, the image started by showDolbyGuide is left in place.
        // When one is, the single placeholder shows during the load and the type-specific
        // placeholder shows on error.
        if (dolbyContentImage != null && !TextUtils.isEmpty(dolbyContentPic)) {
            TvGlide.setDrawableToTarget(dolbyContentImage, TvGlide.getViewRequestManager(dolbyContentImage)
                    .load(dolbyContentPic)
                    .override(SimpleTarget.SIZE_ORIGINAL)
                    .placeholder(R.drawable.dolby_guide_content_single)
                    .error(contentPlaceholderResId), drawable -> setDolbyContentImage(drawable));
        }


        String descLocal = ConfigManager.getInstance()
                .getConfigWithFlag("dolby_guide_cfg", "dolby_description", "");
        if (!TextUtils.isEmpty(descLocal) && dolbyDescText != null) {
            dolbyDescText.setText(descLocal);
        }

        // The request URL is dolbyActUrl plus "&scene=dolby&hv=1&" and the common suffix. The
        // request is tagged with dolbyActionKey so hideDolbyGuide can cancel it, and its listeners
        // hold no strong reference to this view.
        if (isNeedPay) {
            StringBuilder url = new StringBuilder(dolbyActUrl);
            url.append("&scene=dolby&hv=1&");
            url.append(TenVideoGlobal.getCommonUrlSuffix());
            DolbyResponseListener actionListener = new DolbyResponseListener(dolbyActionKey, DefinitionGuideView.this);
            DefinitionErrorListener errorListener = new DefinitionErrorListener(dolbyActionKey);
            TVJsonObjectRequest request = new TVJsonObjectRequest(url.toString(), null, actionListener, errorListener);
            request.setTag(dolbyActionKey);
            InterfaceTools.netWorkService().get(request);
        }

    }

    /**
     * Null-checked because the load callback can arrive at any time after the load starts.
     */
    private void setDolbyTitleImage(Drawable drawable) {
        if (dolbyTitleImage != null) {
            dolbyTitleImage.setImageDrawable(drawable);
        }
    }

    private void setDolbyContentImage(Drawable drawable) {
        if (dolbyContentImage != null) {
            dolbyContentImage.setImageDrawable(drawable);
        }
    }

    /**
     * Static nested class holding the view through a WeakReference, so a pending request does not
     * keep the view reachable. The response is dropped when the view is gone or the DOLBY panel is
     * no longer VISIBLE.
     */
    private static class DolbyResponseListener implements TVResponse.Listener<JSONObject> {

        private WeakReference<DefinitionGuideView> viewRef;
        private String mTag;

        public DolbyResponseListener(String tag, DefinitionGuideView view) {
            this.mTag = tag;
            if (view != null) {
                viewRef = new WeakReference<>(view);
            }
        }

        @Override
        public void onResponse(JSONObject response, boolean fromCache) {
            DefinitionGuideView guideView = null;
            if (viewRef != null) {
                guideView = viewRef.get();
            }
            if (guideView == null || !guideView.isTypeViewVisible(DefGuideViewType.DOLBY)) {
                TVCommonLog.i("DefinitionGuideView", "### onResponse dolbyViewRef null or invisible, mTag:" + mTag);
                return;
            }

            TVCommonLog.i("DefinitionGuideView", "### onResponse tag:" + mTag + ", fromCache:" + fromCache + ", response : " + response);
            // optString gives an empty string when the field is missing, and the tag then stays
            // hidden.
            String tag = response.optString("dolby_tag_text");
            if (!TextUtils.isEmpty(tag)) {
                if (guideView.dolbyTagText != null && guideView.dolbyTagBg != null && guideView.dolbyTagFrame != null) {
                    guideView.dolbyTagText.setText(tag);

                    // Measures the text with no size limit to get its natural width. The
                    // background width is that width plus the text's left and right margins; for
                    // example 120 px of text with 10 px margins on each side gives a 140 px
                    // background.
                    int measureSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
                    guideView.dolbyTagText.measure(measureSpec,measureSpec);
                    int textWidth = guideView.dolbyTagText.getMeasuredWidth();

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideView.dolbyTagText.getLayoutParams();
                    int textBgWidth = layoutParams != null ? textWidth + layoutParams.leftMargin + layoutParams.rightMargin : textWidth;
                    TVCommonLog.i("DefinitionGuideView", "### textWidth: " + textWidth + ", TextBgWidth: " + textBgWidth);
                    FrameLayout.LayoutParams bgLayoutParams = (FrameLayout.LayoutParams) guideView.dolbyTagBg.getLayoutParams();
                    if (bgLayoutParams != null) {
                        bgLayoutParams.width = textBgWidth;
                    }
                    // Setting the params again makes the new width take effect before the frame is
                    // revealed below.
                    guideView.dolbyTagBg.setLayoutParams(bgLayoutParams);
                    guideView.dolbyTagFrame.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Logs the failure only; on error the tag frame stays hidden.
     */
    private static class DefinitionErrorListener implements TVResponse.ErrorListener {

        private String tag;

        public DefinitionErrorListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onErrorResponse(TVNetError tvNetError) {
            TVCommonLog.i("DefinitionGuideView", "### onErrorResponse tag:" + tag + ", volleyError : " + tvNetError.toString());
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Each click, hide event and key event goes to this listener; until it is set, clicks do
     * nothing and dispatchKeyEvent returns false.
     */
    @Override
    public void setModuleListener(GuideListener listener) {
        this.moduleListener = listener;
    }

    /**
     * In this class jumpType is always "hdr10" or "imax"; DOLBY actions go through notifyEventBus
     * instead.
     */
    public interface GuideListener extends PlayerModuleListener {
        void onPayRequested(String jumpType);
        void onMemberRightUsed(String jumpType);
        void onSwitchRequested(String jumpType);
    }

    /**
     * Uses the same type branching as the try-button click, so show and click stats for one guide
     * carry the same def or voice values.
     */
    private void reportLookBtnShow() {
        if (dolbyGuideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS) {
            reportLookBtnStat(true, "", "dolbyatmos");
        } else if (dolbyGuideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND) {
            reportLookBtnStat(true, "", "dolbyaudio");
        } else {
            reportLookBtn(true, "dolby");
        }
    }

    /**
     * Adds a "voice" value only for atmos and surround; the vision type sends just the fixed
     * source1 value.
     */
    private static void reportDolbyVipClick(int dolbyGuideType) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties props = new Properties();
        if (dolbyGuideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS) {
            props.put("voice", "dolbyatmos");
        } else if (dolbyGuideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND) {
            props.put("voice", "dolbyaudio");
        }
        props.put("source1", "745");
        statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_open_vip_click");
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Same shape as reportDolbyVipClick but with the show element name and the "show" action.
     */
    private void reportDolbyVipShow(int dolbyGuideType) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties props = new Properties();
        if (dolbyGuideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS) {
            props.put("voice", "dolbyatmos");
        } else if (dolbyGuideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND) {
            props.put("voice", "dolbyaudio");
        }
        props.put("source1", "745");
        statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_open_vip_show");
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * The reason goes to the event bus as an extra argument alongside the event name chosen by
     * isNeedPay.
     */
    private void notifyDefPayHide(String reason) {
        if (isNeedPay) {
            if (moduleListener != null) {
                moduleListener.notifyEventBus("dolby_guide_hide_defpay", reason);
            }
        } else {
            if (moduleListener != null) {
                moduleListener.notifyEventBus("dolby_guide_hide_switchdef", reason);
            }
        }
    }

    /**
     * A null type does nothing. For DOLBY the first VISIBLE area wins in the order confirm, try
     * pair, single conf; for HDR10 and IMAX the primary button wins over the secondary one.
     */
    public void requestViewFocus(DefGuideViewType type) {
        TVCommonLog.i("DefinitionGuideView", "### requestViewFocus");
        if (type == null) {
            return;
        }

        if (type == DefGuideViewType.DOLBY) {
            if (dolbyConfirmBtn != null && dolbyConfirmLayout != null && dolbyConfirmLayout.getVisibility() == View.VISIBLE) {
                dolbyConfirmBtn.requestFocus();
            } else if (audioTryBtn != null && audioTryLayout != null && audioTryLayout.getVisibility() == View.VISIBLE) {
                audioTryBtn.requestFocus();
            } else if (singleAudioConfBtn != null && singleAudioConfLayout != null
                    && singleAudioConfLayout.getVisibility() == View.VISIBLE) {
                singleAudioConfBtn.requestFocus();
            }
        } else if (type == DefGuideViewType.HDR10) {
            if (hdrPrimaryBtn != null && hdrPrimaryBtn.getVisibility() == View.VISIBLE) {
                hdrPrimaryBtn.requestFocus();
            } else if (hdrSecondaryBtn != null && hdrSecondaryBtn.getVisibility() == View.VISIBLE) {
                hdrSecondaryBtn.requestFocus();
            }
        } else if (type == DefGuideViewType.IMAX) {
            if (imaxPrimaryBtn != null && imaxPrimaryBtn.getVisibility() == View.VISIBLE) {
                imaxPrimaryBtn.requestFocus();
            } else if (imaxSecondaryBtn != null && imaxSecondaryBtn.getVisibility() == View.VISIBLE) {
                imaxSecondaryBtn.requestFocus();
            }
        }
    }

    /**
     * Checks only the panel's own visibility, not the root view's; an unknown or null type returns
     * false.
     */
    public boolean isTypeViewVisible(DefGuideViewType type) {

        if (type == DefGuideViewType.DOLBY) {
            return dolbyLayout != null ? dolbyLayout.getVisibility() == View.VISIBLE : false;
        } else if (type == DefGuideViewType.HDR10) {
            return hdrLayout != null ? hdrLayout.getVisibility() == View.VISIBLE : false;
        }

        else if (type == DefGuideViewType.IMAX) {
            return imaxLayout != null ? imaxLayout.getVisibility() == View.VISIBLE : false;
        }

        return false;
    }

    /**
     * The root is made visible and focused before the panel method runs, so the panel's focus
     * requests happen inside a visible parent. hasEnoughMember is ignored for DOLBY.
     */
    public void showDefGuide(DefGuideViewType viewType, boolean isNeedPay, boolean hasEnoughMember) {

        setVisibility(VISIBLE);
        requestFocus();

        if (viewType == DefGuideViewType.DOLBY) {
            showDolbyGuide(isNeedPay);
        } else if (viewType == DefGuideViewType.HDR10) {
            showHdrGuide(isNeedPay, hasEnoughMember);
        } else if (viewType == DefGuideViewType.IMAX) {
            showImaxGuide(isNeedPay, hasEnoughMember);
        }
    }


    /**
     * Leaves exactly one of the three panels visible. The DOLBY panel is hidden through
     * hideDolbyGuide, so switching away from it also clears focus on its buttons and cancels the
     * tagged requests.
     */
    private void showTypeLayout(DefGuideViewType viewType) {
        setVisibility(VISIBLE);


        hdrLayout.setVisibility(viewType == DefGuideViewType.HDR10 ? VISIBLE : GONE);
        imaxLayout.setVisibility(viewType == DefGuideViewType.IMAX ? VISIBLE : GONE);

        if (viewType == DefGuideViewType.DOLBY) {
            dolbyLayout.setVisibility(VISIBLE);
        } else {
            hideDolbyGuide();
        }
    }

    /**
     * On the logged-in, no-pay path only the secondary button shows, with the member-right text.
     * Any other case shows the open-VIP text and adds the primary button when hasEnoughMember is
     * true; for example logged out with enough member gives focus to the primary button.
     */
    private void showImaxGuide(boolean isNeedPay, boolean hasEnoughMember) {
        if (imaxLayout == null) {
            return;
        }

        // Stored before the layout switch so that the clicks and stats that follow read the value
        // for this showing.
        this.isNeedPay = isNeedPay;
        showTypeLayout(DefGuideViewType.IMAX);

        String title = context.getString(R.string.imax_title);

        imaxTitleText.setText(title);

        // In this branch only the start-using dialog stat is sent, because isNeedPay is false.
        if (AccountProxy.isLoginNotExpired() && !isNeedPay) {
            imaxPrimaryBtn.setVisibility(GONE);
            imaxSecondaryBtn.setText(imaxMemberRightText);
            imaxSecondaryBtn.requestFocus();
            reportGuideDialogStat(true, "imax");
        } else {
            imaxSecondaryBtn.setText(openVipImaxEnhancedText);

            if (hasEnoughMember) {
                imaxPrimaryBtn.setVisibility(VISIBLE);
                imaxPrimaryBtn.requestFocus();
            } else {
                imaxPrimaryBtn.setVisibility(GONE);
                imaxSecondaryBtn.requestFocus();
            }
            reportLookBtn(true, "imax");
            reportGuideDialogStat(true, "imax");
        }
    }

    /**
     * Same button rules as showImaxGuide, plus a content text; the title and content come from
     * string resources rather than config.
     */
    private void showHdrGuide(boolean isNeedPay, boolean hasEnoughMember) {
        if (hdrLayout == null) {
            return;
        }

        this.isNeedPay = isNeedPay;
        showTypeLayout(DefGuideViewType.HDR10);

        String title = context.getString(R.string.hdr_guide_title);
        String content = context.getString(R.string.hdr_guide_content);
        hdrTitleText.setText(title);
        hdrContentText.setText(content);



        // Logged in with no pay needed: the primary button is hidden, the secondary button shows
        // the member-right text and takes focus.
        if (AccountProxy.isLoginNotExpired() && !isNeedPay) {
            hdrPrimaryBtn.setVisibility(GONE);
            hdrSecondaryBtn.setText(hdrMemberRightText);
            hdrSecondaryBtn.requestFocus();
            reportGuideDialogStat(true, "hdr10");
        } else {
            hdrSecondaryBtn.setText(openVipHdrText);

            if (hasEnoughMember) {
                hdrPrimaryBtn.setVisibility(VISIBLE);
                hdrPrimaryBtn.requestFocus();
            } else {
                hdrPrimaryBtn.setVisibility(GONE);
                hdrSecondaryBtn.requestFocus();
            }
            reportLookBtn(true, "hdr10");
            reportGuideDialogStat(true, "hdr10");
        }
    }


    /**
     * Sends an empty voice value, which separates HDR, IMAX and vision clicks from the atmos and
     * surround reports.
     */
    private void reportLookBtn(boolean isShow, String def) {
        reportLookBtnStat(isShow, def, "");
    }

    /**
     * isShow picks both the element name and the action string; def and voice are always added,
     * even when empty.
     */
    private void reportLookBtnStat(boolean isShow, String def, String voice) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties props = new Properties();
        props.put("def", def);
        props.put("voice", voice);
        if (isShow) {
            statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_look_btn_show");
            StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        } else {
            statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_look_btn_click");
            StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        }
        StatUtil.reportUAStream(statData);
    }

    /**
     * Reads the isNeedPay field, so it must run after a show method has stored the flag. With
     * payment needed, a fixed "from" value is added for hdr10, imax or dolby; any other def gets
     * none.
     */
    private void reportGuideDialogStat(boolean isShow, String def) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties props = new Properties();
        props.put("def", def);

        if (isNeedPay) {
            if (TextUtils.equals(def, "hdr10")) {
                props.put("from", "763");
            } else if (TextUtils.equals(def, "imax")) {
                props.put("from", "768");
            } else if (TextUtils.equals(def, "dolby")) {
                props.put("from", "744");
            }
            if (isShow) {
                statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_open_vip_show");
                StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            } else {
                statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_open_vip_click");
                StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            }
        } else {
            if (isShow) {
                statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_start_using_show");
                StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            } else {
                statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_start_using_click");
                StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            }
        }
        StatUtil.reportUAStream(statData);
    }

    /**
     * 显示杜比视界/音效/全景声引导界面
     */
    private void showDolbyGuide(boolean isNeedPay) {
        TVCommonLog.i("DefinitionGuideView", "### showDolbyGuidView mIsNeedPay:" + isNeedPay + ",mViewTitleViewResID=" + titleResId);
        // Stored before the null check, unlike the HDR and IMAX paths, so the flag changes even
        // when the DOLBY panel is missing.
        this.isNeedPay = isNeedPay;
        if (dolbyLayout == null) {
            return;
        }

        showTypeLayout(DefGuideViewType.DOLBY);

        // Runs after showTypeLayout, using whatever dolbyGuideType was last set, and fills the
        // fields read by the steps below.
        loadDolbyTypeConfig(context, dolbyGuideType);

        // 标题图像
        if (titleResId != 0) {
            // Shows the bundled title at once; refreshView may later replace it with a configured
            // title picture.
            if (dolbyTitleImage != null) {
                dolbyTitleImage.setImageResource(titleResId);
            }
        }

        // Loads the type's remote content picture with the bundled image as placeholder and error
        // image; on the vision path refreshView may start a second load on the same target.
        if (contentPlaceholderResId != 0) {
            if (dolbyContentImage != null) {
                TvGlide.setDrawableToTarget(dolbyContentImage, TvGlide.getViewRequestManager(dolbyContentImage)
                        .load(contentPicUrl)
                        .placeholder(contentPlaceholderResId)
                        .error(contentPlaceholderResId), drawable -> setDolbyContentDrawable(drawable));
            }
        }

        // 权益描述
        if (!TextUtils.isEmpty(dolbyDescription)) {
            if (dolbyDescText != null) {
                dolbyDescText.setText(dolbyDescription);
            }
        }

        // Vision always gets the confirm button. Other types get the try pair when audio try is
        // allowed and the single conf button otherwise; for example ATMOS with try allowed calls
        // showDolbyAudioTry.
        if (DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION != dolbyGuideType) {
            if (isCanDolbyAudioTry()) {
                showDolbyAudioTry();
            } else {
                showDolbyAudioConf();
            }
        } else {
            showDolbyConfirm(context);
        }

    }

    /**
     * Called only from a load started after dolbyContentImage was checked for null.
     */
    private void setDolbyContentDrawable(Drawable drawable) {

        dolbyContentImage.setImageDrawable(drawable);
    }

    /**
     * 隐藏引导容器
     */
    public void hideGuide() {
        // The root is hidden first, then only the first visible panel is hidden; showTypeLayout
        // leaves at most one panel visible, so one branch is enough.
        setVisibility(View.GONE);
        if (isTypeViewVisible(DefGuideViewType.DOLBY)) {
            hideDolbyGuide();
        } else if (isTypeViewVisible(DefGuideViewType.HDR10)) {
            hideHdrLayout();
        } else if (isTypeViewVisible(DefGuideViewType.IMAX)) {
            hideImaxLayout();
        }
    }

    private void hideImaxLayout() {
        imaxLayout.setVisibility(GONE);
    }

    private void hideHdrLayout() {
        hdrLayout.setVisibility(GONE);
    }

    /**
     * 隐藏杜比内容
     */
    public void hideDolbyGuide() {
        TVCommonLog.i("DefinitionGuideView", "### hideDolbyGuidView");
        // Clears focus on all four buttons before hiding, so none of them keeps focus inside a
        // GONE layout.
        if (dolbyLayout != null) {

            if (dolbyConfirmBtn != null) {
                dolbyConfirmBtn.clearFocus();
            }

            if (audioTryBtn != null) {
                audioTryBtn.clearFocus();
            }

            if (audioConfBtn != null) {
                audioConfBtn.clearFocus();
            }

            if (singleAudioConfBtn != null) {
                singleAudioConfBtn.clearFocus();
            }

            dolbyLayout.setVisibility(View.GONE);
        }
        // These cancels run even when dolbyLayout is null, and they also run each time
        // showTypeLayout switches to the HDR or IMAX panel.
        InterfaceTools.netWorkService().cancelAll(dolbyTitleKey);
        InterfaceTools.netWorkService().cancelAll(dolbyContentKey);
        InterfaceTools.netWorkService().cancelAll(dolbyActionKey);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener sees every key first. ENTER and DPAD_CENTER, and DPAD_LEFT or DPAD_RIGHT
        // down events, then go through normal dispatch with the listener's result ignored. All
        // other keys, including BACK and left/right up events, return the listener's result
        // without reaching child views.
        if (moduleListener != null) {
            boolean ret = moduleListener.onKeyEvent(event);
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                return super.dispatchKeyEvent(event);
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return super.dispatchKeyEvent(event);
            }

            return ret;
        }

        // With no listener nothing is dispatched to child views and false is returned, so buttons
        // receive no keys.
        TVCommonLog.w("DefinitionGuideView", "dispatchKeyEvent: mModuleListener is NULL");
        return false;
    }

    /**
     * Window type changes need no work in this view.
     */
    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }
}
