/*
 * Shows a full-screen guide layer that the player raises before it moves to a premium picture or
 * sound format. The layer has a Dolby panel with vision, surround and atmos variants, plus HDR,
 * IMAX and 3D panels, and showOnlyGuideType keeps only the requested one visible. Callers set
 * guideType, the try-entry flag and the audio button texts, then call showGuide. showGuide stores
 * needPay and chooses the buttons from VIP status, the pay flag and the preview flag, then moves
 * focus and sends exposure reports. Clicks run 20 ms later on the main thread and go to the
 * GuideListener as event-bus names or try/pay/VIP/back callbacks.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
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

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.TVJsonObjectRequest;
import com.tencent.qqlivetv.modules.ott.network.TVNetError;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class DefinitionGuideView extends TVCompatRelativeLayout implements WindowModule<DefinitionGuideView.GuideListener> {

    /**
     * Also used by the static nested listeners below, which have no view instance when they log.
     */
    private static final String TAG = "DefinitionGuideView";

    /**
     * Public, non-final labels shared by every instance; any code holding the class can reassign
     * them at runtime.
     */
    public static String tipPreviewing = "试听中，";
    public static String tipPreviewed = "该片已试听，";
    public static String memberCouponText = "会员用券";
    public static String openVipText = "开通VIP";
    public static String openVipLabel = "开通VIP";
    public static String buySingleText = "购买单片";
    public static String openVipButtonText = "开通VIP";

    public static String unlockEpisodesText = "解锁剧集";
    public static String unlockEpisodesLabel = "解锁剧集";
    public static String unlockEpisodesAltLabel = "解锁剧集";
    public static String unlockEpisodesButtonText = "解锁剧集";

    public static String tryNowOnceText = "立即试听(限一次)";
    public static String enableVipDolbyEffectText = "启用VIP杜比音效";


    /**
     * Only stored and returned through setPresenter/getPresenter in this class.
     */
    private AbstractModulePresenter presenter;
    /**
     * Null until setModuleListener is called. Every click branch and dispatchKeyEvent checks it,
     * so with no listener, clicks do nothing and keys are not handled.
     */
    private GuideListener moduleListener;
    /**
     * Request tags cancelled in hideDolbyGuide. dolbyActionTag is also set on the promotion-label
     * request and passed to its listeners for logging.
     */
    private static String dolbyTitleTag = "dolbyTitle";
    private static String dolbyContentTag = "dolbyContent";
    private static String dolbyActionTag = "dolbyAction";
    private RelativeLayout dolbyGuideView;
    private ImageView dolbyTitlePic;
    private ImageView dolbyContentPic;
    private TextView dolbyContentText;
    private Button dolbyConfirmBtn;
    /**
     * Written by each show method before its buttons are set up. The click handler, refreshView,
     * notifyDolbyHide and reportOpenVipOrStartUsing read it later, so it always reflects the most
     * recently shown guide.
     */
    private boolean needPay = false;
    /**
     * Promotion badge over the Dolby confirm button. It is hidden at inflate and shown only after
     * a response with non-empty label text.
     */
    private FrameLayout dolbyButtonActTag;
    private TextView dolbyButtonActText;
    private ImageView dolbyButtonActTagBg;
    /**
     * Three alternative button rows inside the Dolby panel. Each show method makes one VISIBLE and
     * the other two INVISIBLE, and requestViewFocus picks its target from whichever is visible.
     */
    private FrameLayout dolbyVisionSingleButtonLayout;
    private FrameLayout dolbyAudioTwoButtonLayout;
    private FrameLayout dolbyAudioSingleButtonLayout;
    private Button dolbyAudioTryBtn;
    private Button dolbyAudioConfBtn;
    private Button dolbyAudioSingleConfBtn;

    /**
     * Supplied by the caller before showGuide and copied onto the Dolby audio buttons when an
     * audio layout is shown.
     */
    private String audioTryBtnText;
    private String audioConfBtnText;

    private RelativeLayout hdrGuideView;
    private Button hdrTryWatchBtn;
    private Button hdrVipBtn;

    private RelativeLayout imaxGuideView;
    private Button imaxPreviewBtn;
    private Button imaxVipBtn;
    private Button imaxBackBtn;
    private TextView imaxDescriptionText;

    private RelativeLayout threedGuideView;
    private Button threedTryWatchBtn;
    private Button threedVipBtn;
    private TextView threedDescriptionTitleText;
    private TextView threedDescriptionContentText;

    /**
     * Kept from the constructor. onFinishInflate skips all view lookup when it is null.
     */
    private Context context;

    /**
     * Filled by applyGuideConfig for the current guideType. For a type it does not recognise, the
     * previous values remain (initially null, "", 0 and 0).
     */
    private String dolbyContentPicUrl;
    private String dolbyDescription = "";
    private int dolbyContentPicResId = 0;
    private int dolbyTitleResId = 0;

    /**
     * Chooses between the vision layout and the audio layouts. It also sets the voice value in
     * reports, the menu panel name, and whether left/right keys may leave the audio buttons.
     */
    private int guideType = DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION;

    /**
     * All three descriptions share their first line; applyGuideConfig picks one by guideType and
     * refreshView may later replace it with configured text.
     */
    private static String dolbyVisionDescription =
            "1. 杜比致力于推进视觉和听觉科学的进步，云帆影音为您创造更佳的视听体验。\n"
                    + "2. 杜比视界（Dolby Vision）通过创新的高动态范围（HDR）和广色域影像技术，实现令人惊艳的亮度、无以伦比的对比度和引人入胜的色彩 。云帆影音将带您走进栩栩如生的视听体验。";
    private static String dolbyAudioDescription =
            "1. 杜比致力于推进视觉和听觉科学的进步，云帆影音为您创造更佳的视听体验。\n"
                    + "2. 杜比音效（Dolby Audio）能够提升对白的清晰度，让声音丰富细腻，震撼的环绕声让你在欣赏影视内容时获得更具震撼力的体验。";
    private static String dolbyAtmosDescription =
            "1. 杜比致力于推进视觉和听觉科学的进步，云帆影音为您创造更佳的视听体验。\n"
                    + "2. 杜比全景声(Dolby Atmos)是杜比在声音领域的最新创新，能够让声音准确定位在你周围甚至头顶上方，提供栩栩如生、身临其境般的动人音效体验。";

    /**
     * Button labels: the privilege texts are used when the user is VIP and no payment is needed;
     * the VIP texts are used otherwise.
     */
    private static String hdrPrivilegeText = "启用臻彩视听会员特权";
    private static String imaxEnhancedText = "启用IMAX Enhanced视听体验";
    private static String hdrVipText = "开通VIP尊享臻彩视听";
    private static String imaxVipText = "开通VIP尊享IMAX Enhanced";
    private static String threedVipText = "开通VIP尊享3D";
    private static String threedPrivilegeText = "启用3D会员特权";

    /**
     * Built once at class load from the request scheme and video domain. refreshView appends the
     * scene and common query suffix to it.
     */
    private static String payActUrl =
            HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/i-tvbin/pay/get_act?format=json";

    /**
     * Constructor used for XML inflation. All child lookup and listener wiring waits for
     * onFinishInflate, because children do not exist yet here.
     */
    public DefinitionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only logs focus changes on the Dolby buttons; it does not alter state.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            TVCommonLog.i(TAG, "### onFocusChange:" + hasFocus + ", view: " + v);
        }
    };

    /**
     * Attached to the Dolby panel and its buttons. Returning true consumes the key, so apart from
     * the listed exceptions, focus cannot leave the panel.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            TVCommonLog.i(TAG, "### onKey:" + keyCode + " action:" + event.getAction() + ", view: " + v);
            // BACK is acted on only at key-up, when it asks the listener to hide the guide. At
            // key-down it falls through to the check below and is passed on.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (moduleListener != null) {
                    moduleListener.notifyEventBus("def_guide_hide");
                }
                return true;
            }
            // With both try and pay buttons shown, right from the try button and left from the pay
            // button pass through so focus can move between the two. Any other direction stays
            // consumed.
            if (guideType != DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION) { // 杜比音轨引导层及杜比全景声引导层
                if (isCanDolbyAudioTry()) {
                    // 当试看与付费引导都展示的情况
                    if (dolbyAudioTryBtn.isFocused() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // 试看按钮获取焦点后按压右键不拦截
                        return false;
                    }
                    if (dolbyAudioConfBtn.isFocused() && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // 付费按钮获取焦点后按压左键不拦截
                        return false;
                    }
                }
            }
            // BACK down, DPAD_CENTER and ENTER are left unhandled so the button's normal click
            // handling still fires.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            return true;
        }
    };

    /**
     * The click is recorded for the event collector at once. The actual handling is posted 20 ms
     * later on the main thread, with the clicked view captured for the deferred call.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            EventCollector.getInstance().onViewClicked(view);
            ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    handleClick(view);
                }
            }, 20L);
        }
    };

    /**
     * Branches on the clicked view id. The Dolby branches report and notify on their own and check
     * the listener only around the event-bus call. The HDR, IMAX and 3D branches do nothing, not
     * even report, when no listener is set. HDR and 3D VIP buttons call onPayClick when needPay is
     * true and onVipClick otherwise, while the IMAX VIP button always calls onVipClick.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.dolby_guide_confirm_btn) {
            TVCommonLog.i(TAG, "### dolby_guide_confirm_btn onClick");

            // The hide event name depends on needPay; the "dolby" argument is passed along as its
            // extra value.
            notifyDolbyHide("dolby");
            reportOpenVipOrStartUsing(false, "dolby");
        } else if (id == R.id.dolby_guide_audio_try_btn) {
            TVCommonLog.i(TAG, "### dolby guide audio try btn onClick");

            if (moduleListener != null) {
                moduleListener.notifyEventBus("dolby_guide_hide_switchaudio_try");
            }
            // The look-button click is reported with a voice value for atmos or surround, and with
            // def "dolby" for any other type.
            if (guideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS) { // 杜比全景声引导层“立即试听”按钮
                reportLookButton(false, "", "dolbyatmos");
            } else if (guideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND) { // 杜比音轨引导层“立即试听”按钮
                reportLookButton(false, "", "dolbyaudio");
            } else { // 其他杜比引导层“立即试听”按钮
                reportDefLookButton(false, "dolby");
            }
            Map<String, String> map = new LinkedHashMap<>();
            map.put("action", "click");
            // A second, separate player report of the same click, carrying only action=click.
            PlayerReport.playerReport("PlayerActivity", "dolbysoundhelp_try_click", map, "click", null);
        } else if (id == R.id.dolby_guide_audio_conf_btn) {
            TVCommonLog.i(TAG, "### dolby guide audio conf btn onClick");
            if (moduleListener != null) {
                // The two-button pay button and the single pay button send the same event and the
                // same report.
                moduleListener.notifyEventBus("dolby_guide_hide_audio_playpay");
            }
            reportOpenVipClick(guideType);
        } else if (id == R.id.dolby_guide_audio_single_conf_btn) {
            TVCommonLog.i(TAG, "### dolby guide audio single conf btn onClick");
            if (moduleListener != null) {
                moduleListener.notifyEventBus("dolby_guide_hide_audio_playpay");
            }
            reportOpenVipClick(guideType);
        } else if (id == R.id.btn_try_watch) {
            if (moduleListener != null) {
                moduleListener.onTryClick("hdr10");
                reportDefLookButton(false, "hdr10");
            }
        } else if (id == R.id.btn_vip) {
            if (moduleListener != null) {
                if (needPay) {
                    moduleListener.onPayClick("hdr10");
                } else {
                    moduleListener.onVipClick("hdr10");
                }
                reportOpenVipOrStartUsing(false, "hdr10");
            }
        } else if (id == R.id.btn_imax_preview) {
            if (moduleListener != null) {
                moduleListener.onTryClick("imax");
                reportDefLookButton(false, "imax");
            }
        } else if (id == R.id.btn_imax_vip) {
            if (moduleListener != null) {
                moduleListener.onVipClick("imax");
                reportOpenVipOrStartUsing(false, "imax");
            }
        } else if (id == R.id.btn_try_watch_threed) {
            if (moduleListener != null) {
                moduleListener.onTryClick("3d");
                reportDefLookButton(false, "3d");
            }
        } else if (id == R.id.btn_vip_threed) {
            if (moduleListener != null) {
                if (needPay) {
                    moduleListener.onPayClick("3d");
                } else {
                    moduleListener.onVipClick("3d");
                }
                reportOpenVipOrStartUsing(false, "3d");
            }
        } else if (id == R.id.btn_back) {
            if (moduleListener != null) {
                moduleListener.onBackClick();
            }
        }
    }

    /**
     * Static, so it reads guideType from its argument instead of the field. Only atmos and
     * surround add a voice property; the vision type sends just the fixed source1 value.
     */
    private static void reportOpenVipClick(int guideType) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties prop = new NullableProperties();
        if (guideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS) {
            prop.put("voice", "dolbyatmos");
        } else if (guideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND) {
            prop.put("voice", "dolbyaudio");
        }
        prop.put("source1", "745");
        statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_open_vip_click");
        StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Must be called before showGuide for the Dolby panel, because showDolbyGuide reads it to
     * choose images, text and layout. Later clicks and reports read it too.
     */
    public void setDolbyGuideType(int guideType) {
        this.guideType = guideType;
    }

    // 根据不同的Guide类型，设置不同的config值
    private void applyGuideConfig(Context context, int guideType) {
        // The context parameter is not read here. A guideType that matches none of the three
        // constants leaves every field from the previous call unchanged.
        if (DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION == guideType) {
            dolbyDescription = dolbyVisionDescription;
            dolbyContentPicResId = R.drawable.dolby_guide_content_pic_item_thumbnail;
            dolbyContentPicUrl = ConfigHelper.getInstance().getConfig("dolby_guide_content_pic_item");
            dolbyTitleResId = R.drawable.dolby_guide_title_item;
        } else if (DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND == guideType) {
            dolbyDescription = dolbyAudioDescription;
            dolbyContentPicResId = R.drawable.dolby_audio_guide_content_pic_item_thumbnail;
            dolbyContentPicUrl = ConfigHelper.getInstance().getConfig("dolby_audio_guide_content_pic_item");
            dolbyTitleResId = R.drawable.dolby_audio_guide_title_item;
        } else if (DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS == guideType) {
            dolbyDescription = dolbyAtmosDescription;
            dolbyContentPicResId = R.drawable.dolby_atmos_guide_content_pic_item_thumbnail;
            dolbyContentPicUrl = ConfigHelper.getInstance().getConfig("dolby_atmos_guide_content_pic_item");
            dolbyTitleResId = R.drawable.dolby_atmos_guide_title_item;
        }
    }


    /**
     * Chooses the two-button layout (try + pay) over the single pay layout in showDolbyGuide, and
     * enables the left/right pass-through in keyListener.
     */
    private boolean canDolbyAudioTry = false; // 是否有试看入口

    public void setIsCanDolbyAudioTry(boolean isCanDolbyAudioTry) {
        this.canDolbyAudioTry = isCanDolbyAudioTry;
    }

    public boolean isCanDolbyAudioTry() {
        return canDolbyAudioTry;
    }

    /**
     * Vision variant: shows only the single confirm row and sets its label from needPay, keeping
     * the layout text if the string resource is empty. It then focuses the button, sends the show
     * and exposure reports, and finally calls refreshView. refreshView applies configured
     * overrides and, when payment is needed, starts the promotion-label request. This path is the
     * only one that calls refreshView.
     */
    private void showDolbyVisionGuide(final Context context, PlayerVideoInfo playerVideoInfo) {
        if (dolbyAudioTwoButtonLayout != null) {
            dolbyAudioTwoButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (dolbyAudioSingleButtonLayout != null) {
            dolbyAudioSingleButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (dolbyVisionSingleButtonLayout != null) {
            dolbyVisionSingleButtonLayout.setVisibility(View.VISIBLE);
        }
        String buttonText;
        if (needPay) {
            buttonText = context.getString(R.string.dolby_guide_need_vip_botton);
        } else {
            buttonText = context.getString(R.string.dolby_guide_no_need_vip_botton);
        }
        if (dolbyConfirmBtn != null) {
            if (!TextUtils.isEmpty(buttonText)) {
                dolbyConfirmBtn.setText(buttonText);
            }
            // Focus, show report and exposure all depend on the button existing; without it
            // nothing is focused or reported.
            dolbyConfirmBtn.requestFocus();
            reportOpenVipOrStartUsing(true, "dolby");
            reportButtonExposure(dolbyConfirmBtn, playerVideoInfo);
        }
        refreshView();
    }

    // 单付费入口
    private void showDolbyAudioSingleGuide(PlayerVideoInfo playerVideoInfo) {
        if (dolbyAudioTwoButtonLayout != null) {
            dolbyAudioTwoButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (dolbyVisionSingleButtonLayout != null) {
            dolbyVisionSingleButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (dolbyAudioSingleButtonLayout != null) {
            dolbyAudioSingleButtonLayout.setVisibility(View.VISIBLE);
        }
        dolbyAudioSingleConfBtn.setText(getAudioConfBtnText());

        reportOpenVipShow(guideType);

        dolbyAudioSingleConfBtn.requestFocus();
        reportButtonExposure(dolbyAudioSingleConfBtn, playerVideoInfo);
    }

    // 双入口
    private void showDolbyAudioTwoGuide(PlayerVideoInfo playerVideoInfo) {
        if (dolbyVisionSingleButtonLayout != null) {
            dolbyVisionSingleButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (dolbyAudioSingleButtonLayout != null) {
            dolbyAudioSingleButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (dolbyAudioTwoButtonLayout != null) {
            dolbyAudioTwoButtonLayout.setVisibility(View.VISIBLE);
        }

        dolbyAudioTryBtn.setText(getAudioTryBtnText());
        dolbyAudioTryBtn.requestFocus();
        reportDolbyLookButton();
        dolbyAudioConfBtn.setText(getAudioConfBtnText());
        reportOpenVipShow(guideType);
        reportButtonExposure(dolbyAudioConfBtn, playerVideoInfo);
        // Extra player report marking that the two-button audio guide was shown.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("action", "show");
        PlayerReport.playerReport("PlayerActivity", "dolbysoundhelp_show", map, "show", null);

    }

    public String getAudioTryBtnText() {
        return audioTryBtnText;
    }

    public void setAudioTryBtnText(String audioTryBtnText) {
        this.audioTryBtnText = audioTryBtnText;
    }

    public String getAudioConfBtnText() {
        return audioConfBtnText;
    }

    public void setAudioConfBtnText(String audioConfBtnText) {
        this.audioConfBtnText = audioConfBtnText;
    }

    /**
     * Starts with the whole layer GONE. Dolby buttons get click, focus and key listeners. HDR,
     * IMAX and 3D buttons get only click listeners, so their key handling rests on
     * dispatchKeyEvent. Poster and background images are then requested through the image service
     * with local fallbacks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a context every view field stays null. The null checks in the show, hide and
        // focus methods then skip most work.
        if (context == null) {
            return;
        }
        setVisibility(View.GONE);
        dolbyGuideView = findViewById(R.id.dolby_guide_view);
        dolbyGuideView.setOnKeyListener(keyListener);
        dolbyTitlePic = findViewById(R.id.dolby_guide_title_pic);
        dolbyContentPic = findViewById(R.id.dolby_guide_content_pic);
        dolbyContentText = findViewById(R.id.dolby_guide_content_text);
        dolbyConfirmBtn = findViewById(R.id.dolby_guide_confirm_btn);
        dolbyConfirmBtn.setOnClickListener(clickListener);
        dolbyConfirmBtn.setOnFocusChangeListener(focusChangeListener);
        dolbyConfirmBtn.setOnKeyListener(keyListener);

        dolbyButtonActTag = (FrameLayout) findViewById(R.id.dolby_guide_button_act_Tag);
        dolbyButtonActTagBg = (ImageView) findViewById(R.id.dolby_guide_button_act_Tag_bg);
        dolbyButtonActText = (TextView) findViewById(R.id.dolby_guide_button_act);
        // The promotion badge stays hidden until DolbyTagResponseListener receives label text.
        dolbyButtonActTag.setVisibility(View.INVISIBLE);

        dolbyVisionSingleButtonLayout = findViewById(R.id.dolby_guide_vision_single_button_layout);
        dolbyAudioTwoButtonLayout = findViewById(R.id.dolby_guide_audio_tow_button_layout);
        dolbyAudioSingleButtonLayout = findViewById(R.id.dolby_guide_audio_single_button_layout);

        dolbyAudioTryBtn = findViewById(R.id.dolby_guide_audio_try_btn);
        dolbyAudioTryBtn.setOnClickListener(clickListener);
        dolbyAudioTryBtn.setOnFocusChangeListener(focusChangeListener);
        dolbyAudioTryBtn.setOnKeyListener(keyListener);

        dolbyAudioConfBtn = findViewById(R.id.dolby_guide_audio_conf_btn);
        dolbyAudioConfBtn.setOnClickListener(clickListener);
        dolbyAudioConfBtn.setOnFocusChangeListener(focusChangeListener);
        dolbyAudioConfBtn.setOnKeyListener(keyListener);

        dolbyAudioSingleConfBtn = findViewById(R.id.dolby_guide_audio_single_conf_btn);
        dolbyAudioSingleConfBtn.setOnClickListener(clickListener);
        dolbyAudioSingleConfBtn.setOnFocusChangeListener(focusChangeListener);
        dolbyAudioSingleConfBtn.setOnKeyListener(keyListener);

        hdrGuideView = findViewById(R.id.hdr_guide_view);
        hdrTryWatchBtn = findViewById(R.id.btn_try_watch);
        hdrVipBtn = findViewById(R.id.btn_vip);
        hdrTryWatchBtn.setOnClickListener(clickListener);
        hdrVipBtn.setOnClickListener(clickListener);


        imaxGuideView = (RelativeLayout) findViewById(R.id.imax_guide_view);
        imaxDescriptionText = (TextView) findViewById(R.id.tv_description_imax);
        imaxPreviewBtn = (Button) findViewById(R.id.btn_imax_preview);
        imaxVipBtn = (Button) findViewById(R.id.btn_imax_vip);
        imaxBackBtn = (Button) findViewById(R.id.btn_back);
        imaxPreviewBtn.setOnClickListener(clickListener);
        imaxVipBtn.setOnClickListener(clickListener);
        imaxBackBtn.setOnClickListener(clickListener);

        threedGuideView = findViewById(R.id.threed_guide_view);
        threedTryWatchBtn = findViewById(R.id.btn_try_watch_threed);
        threedVipBtn = findViewById(R.id.btn_vip_threed);
        threedDescriptionTitleText = findViewById(R.id.tv_description_threed_title);
        threedDescriptionContentText = findViewById(R.id.tv_description_threed_content);
        threedTryWatchBtn.setOnClickListener(clickListener);
        threedVipBtn.setOnClickListener(clickListener);

        // 初始化三张海报与HDR引导背景图
        final ImageView imaxPost = findViewById(R.id.iv_imax_postpic);
        // The poster URL is read from config. The local thumbnail shows while loading and again if
        // loading fails, and the callback writes the final drawable into the ImageView.
        GlideServiceHelper.getGlideService().into(imaxPost,
                GlideServiceHelper.getGlideService().with(imaxPost).load(
                        ConfigHelper.getInstance().getConfig("imax_window_poster_pic"))
                        .placeholder(R.drawable.imax_window_poster_pic_thumbnail).error(
                                R.drawable.imax_window_poster_pic_thumbnail),
                (drawable) -> {
                    imaxPost.setImageDrawable(drawable);
                });

        final ImageView hdrPost = findViewById(R.id.iv_hdr_postpic);
        GlideServiceHelper.getGlideService().into(hdrPost, GlideServiceHelper.getGlideService().with(hdrPost).load(
                ConfigHelper.getInstance().getConfig("hdr_window_poster_pic"))
                .placeholder(R.drawable.login_expired_vip_guide_bg_thumbnail).error(
                        R.drawable.login_expired_vip_guide_bg_thumbnail),
                drawable -> hdrPost.setImageDrawable(drawable));
        // The HDR background is loaded into the panel itself, and the result is applied as the
        // panel background rather than an image. A plain colour is used as placeholder and on
        // error.
        GlideServiceHelper.getGlideService().into(hdrGuideView, GlideServiceHelper.getGlideService().with(
                hdrGuideView).load(ConfigHelper.getInstance().getConfig("hdr_bg"))
                .placeholder(R.color.hdr_bg_color).error(R.color.hdr_bg_color),
                d -> setHdrBackground(d));

        final ImageView threedPost = findViewById(R.id.iv_threed_postpic);
        GlideServiceHelper.getGlideService().into(threedPost,
                GlideServiceHelper.getGlideService().with(threedPost).load(
                        ConfigHelper.getInstance().getConfig("threed_window_poster_pic"))
                        .placeholder(R.drawable.threed_window_poster_pic_thumbnail).error(
                                R.drawable.threed_window_poster_pic_thumbnail),
                (drawable) -> {
                    threedPost.setImageDrawable(drawable);
                });
    }

    /**
     * ViewCompat is used because the target is a layout, which takes a background drawable rather
     * than an image.
     */
    private void setHdrBackground(Drawable drawable) {
        ViewCompat.setBackground(hdrGuideView, drawable);
    }

    /**
     * Applies overrides from the "dolby_guide_cfg" config. An empty default means no override, so
     * each step below runs only for a non-empty value. When needPay is true, it also fires the
     * promotion-label request for the confirm button.
     */
    private void refreshView() {
        TVCommonLog.i(TAG, "### refreshView");
        String titlePicUrl = ConfigManager.getInstance().getConfigWithFlag("dolby_guide_cfg", "title_pic_url", "");
        if (dolbyTitlePic != null) {
            // The configured title image uses the per-type resource as both placeholder and error
            // image, so a failed load still shows the title.
            if (!TextUtils.isEmpty(titlePicUrl)) {
                RequestBuilder<Drawable> rb = GlideServiceHelper.getGlideService().with(dolbyTitlePic)
                        .load(titlePicUrl).override(Target.SIZE_ORIGINAL)
                        .placeholder(dolbyTitleResId).error(dolbyTitleResId);
                GlideServiceHelper.getGlideService().into(dolbyTitlePic, rb, d -> setDolbyTitleDrawable(d));
            } else {
                // With no configured URL, any load still bound to the title view is cancelled.
                GlideServiceHelper.getGlideService().cancel(dolbyTitlePic);
            }
        }

        String contentPicUrl = ConfigManager.getInstance().getConfigWithFlag("dolby_guide_cfg", "content_pic_url", "");
        // The content override shows black while loading and falls back to the per-type content
        // resource on error.
        if (dolbyContentPic != null && !TextUtils.isEmpty(contentPicUrl)) {
            RequestBuilder<Drawable> rb = GlideServiceHelper.getGlideService().with(dolbyContentPic)
                    .load(contentPicUrl).override(Target.SIZE_ORIGINAL)
                    .placeholder(R.color.black).error(dolbyContentPicResId);
            GlideServiceHelper.getGlideService().into(dolbyContentPic, rb, d -> setDolbyContentDrawable(d));

        }

        String text = ConfigManager.getInstance().getConfigWithFlag("dolby_guide_cfg", "dolby_description", "");
        // Non-empty configured text replaces the per-type description that showDolbyGuide just
        // set.
        if (!TextUtils.isEmpty(text) && dolbyContentText != null) {
            dolbyContentText.setText(text);
        }
        if (needPay) {
            // The URL is payActUrl followed by "&scene=dolby&hv=1&" and the common URL suffix.
            // hideDolbyGuide can cancel the request through its dolbyActionTag tag.
            StringBuilder url = new StringBuilder(payActUrl);
            url.append("&scene=dolby&hv=1&").append(TenVideoGlobal.getCommonUrlSuffix());
            // The response listener holds only a weak reference to this view, so a slow response
            // does not keep a detached view alive.
            DolbyTagResponseListener dolbyTagResponseListener = new DolbyTagResponseListener(dolbyActionTag, this);
            DolbyTagErrorListener dolbyTagErrorListener = new DolbyTagErrorListener(dolbyActionTag);
            TVJsonObjectRequest request = new TVJsonObjectRequest(url.toString(), null,
                    dolbyTagResponseListener, dolbyTagErrorListener);
            request.setTag(dolbyActionTag);
            InterfaceTools.netWorkService().get(request);
        }
    }

    /**
     * Callback target for the title image load; the null check covers a view lookup that failed at
     * inflate.
     */
    private void setDolbyTitleDrawable(Drawable d) {
        if (dolbyTitlePic != null) {
            dolbyTitlePic.setImageDrawable(d);
        }

    }

    private void setDolbyContentDrawable(Drawable d) {
        if (dolbyContentPic != null) {
            dolbyContentPic.setImageDrawable(d);
        }
    }

    /**
     * Static so it carries no strong reference to the outer view. The view is reached only through
     * dolbyViewRef, which stays null if the constructor received null.
     */
    private static class DolbyTagResponseListener implements TVResponse.Listener {
        private String tag;
        private WeakReference<DefinitionGuideView> dolbyViewRef;

        DolbyTagResponseListener(String tag, DefinitionGuideView view) {
            this.tag = tag;
            if (view != null) {
                dolbyViewRef = new WeakReference<>(view);
            }
        }

        @Override
        public void onResponse(Object response, boolean fromCache) {
            // The network layer delivers the body as Object; this listener expects a JSONObject.
            final JSONObject object = (JSONObject) response;
            handleDolbyTagResponse(object, fromCache);

        }

        public void handleDolbyTagResponse(JSONObject object, boolean fromCache) {
            DefinitionGuideView dolbyGuideView = null;
            if (dolbyViewRef != null) {
                dolbyGuideView = dolbyViewRef.get();
            }

            // A late response is dropped if the view has been collected or the Dolby panel is no
            // longer VISIBLE. This can happen after hideDolbyGuide or a switch to another panel.
            if (dolbyGuideView == null || !dolbyGuideView.isViewVisible(DefGuideViewType.DOLBY)) {
                TVCommonLog.i(TAG, "### onResponse dolbyViewRef null or invisible, mTag:" + tag);
                return;
            }
            TVCommonLog.i(TAG, "### onResponse tag:" + tag + ", fromCache:" + fromCache + ", response : " + object);
            // optString yields an empty string when the key is missing, in which case the badge
            // stays hidden.
            String dolbyButtonText = object.optString("dolby_tag_text");

            if (!TextUtils.isEmpty(dolbyButtonText)) {
                if (dolbyGuideView.dolbyButtonActText != null && dolbyGuideView.dolbyButtonActTagBg != null
                        && dolbyGuideView.dolbyButtonActTag != null) {
                    dolbyGuideView.dolbyButtonActText.setText(dolbyButtonText);

                    // 按文字宽度重新设置背景图的宽度
                    int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    dolbyGuideView.dolbyButtonActText.measure(w, h);
                    int textWidth = dolbyGuideView.dolbyButtonActText.getMeasuredWidth();
                    FrameLayout.LayoutParams textParam =
                            (FrameLayout.LayoutParams) dolbyGuideView.dolbyButtonActText.getLayoutParams();

                    int textBgWidth = textWidth;
                    if (textParam != null) {
                        textBgWidth =
                                textWidth + textParam.leftMargin;
                        textBgWidth =
                                textBgWidth + textParam.rightMargin;
                    }
                    TVCommonLog.i(TAG, "### textWidth: " + textWidth + ", TextBgWidth: " + textBgWidth);
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) dolbyGuideView.dolbyButtonActTagBg.getLayoutParams();
                    if (params != null) {
                        params.width = textBgWidth;
                    }
                    // Only after the background is sized is the badge container made visible, so
                    // the label never shows on a background of the wrong width.
                    dolbyGuideView.dolbyButtonActTagBg.setLayoutParams(params);
                    dolbyGuideView.dolbyButtonActTag.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only logs the failure. The badge remains hidden, so the guide works the same without
     * promotion text.
     */
    private static class DolbyTagErrorListener implements TVResponse.ErrorListener {
        private String tag;

        DolbyTagErrorListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onErrorResponse(TVNetError volleyError) {
            TVCommonLog.i(TAG, "### onErrorResponse tag:" + tag + ", volleyError : " + volleyError.toString());
        }
    }

    /**
     * Stored only; this class never calls back into the presenter itself.
     */
    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * Receives every click callback, event-bus notification and key event from this view, so it
     * should be set before the guide is shown.
     */
    @Override
    public void setModuleListener(GuideListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    /**
     * Show-side counterpart of the try-button click report. Atmos and surround send a voice value,
     * and any other type reports def "dolby".
     */
    private void reportDolbyLookButton() {
        if (guideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS) { // 杜比全景声引导层
            reportLookButton(true, "", "dolbyatmos");
        } else if (guideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND) { // 杜比音轨引导层
            reportLookButton(true, "", "dolbyaudio");
        } else { // 其他杜比引导层
            reportDefLookButton(true, "dolby");
        }
    }

    /**
     * Same properties as reportOpenVipClick, but sends the show element and "show" event type.
     */
    private void reportOpenVipShow(int guideType) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties prop = new NullableProperties();
        if (guideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS) {
            prop.put("voice", "dolbyatmos");
        } else if (guideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND) {
            prop.put("voice", "dolbyaudio");
        }
        prop.put("source1", "745");
        statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_open_vip_show");
        StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * When needPay is true the listener gets the pay-path event; otherwise it gets the
     * switch-definition event. keyPointDef goes with either as the extra argument.
     */
    private void notifyDolbyHide(String keyPointDef) {
        if (needPay) {
            if (moduleListener != null) {
                moduleListener.notifyEventBus("dolby_guide_hide_defpay", keyPointDef);
            }
        } else {
            if (moduleListener != null) {
                moduleListener.notifyEventBus("dolby_guide_hide_switchdef", keyPointDef);
            }
        }
    }

    /**
     * A null type does nothing. For the Dolby panel, the first visible row in the order vision,
     * two-button, single-pay gets focus. HDR and 3D prefer the try button over the VIP button.
     * IMAX can only focus its VIP button, so when that is hidden no focus request is made.
     */
    public void requestViewFocus(DefGuideViewType guideType) {
        TVCommonLog.i(TAG, "### requestViewFocus");
        if (guideType != null) {
            if (guideType == DefGuideViewType.DOLBY) {
                // 按layout的顺序，第一个可见的layout对应的button获得焦点
                if (dolbyConfirmBtn != null && dolbyVisionSingleButtonLayout != null
                        && dolbyVisionSingleButtonLayout.getVisibility() == View.VISIBLE) { // 杜比视界单入口
                    dolbyConfirmBtn.requestFocus();
                } else if (dolbyAudioTryBtn != null && dolbyAudioTwoButtonLayout != null
                        && dolbyAudioTwoButtonLayout.getVisibility() == View.VISIBLE) { // 即付费又试听两入口
                    dolbyAudioTryBtn.requestFocus();
                } else if (dolbyAudioSingleConfBtn != null && dolbyAudioSingleButtonLayout != null
                        && dolbyAudioSingleButtonLayout.getVisibility() == View.VISIBLE) { // 杜比音效单付费入口
                    dolbyAudioSingleConfBtn.requestFocus();
                }
            } else if (guideType == DefGuideViewType.HDR10) {
                if (hdrTryWatchBtn != null && hdrTryWatchBtn.getVisibility() == View.VISIBLE) {
                    hdrTryWatchBtn.requestFocus();
                } else if (hdrVipBtn != null && hdrVipBtn.getVisibility() == View.VISIBLE) {
                    hdrVipBtn.requestFocus();
                }
            } else if (guideType == DefGuideViewType.IMAX) {
                if (imaxVipBtn != null && imaxVipBtn.getVisibility() == View.VISIBLE) {
                    imaxVipBtn.requestFocus();
                }
            } else if (guideType == DefGuideViewType.THREED) {
                if (threedTryWatchBtn != null && threedTryWatchBtn.getVisibility() == View.VISIBLE) {
                    threedTryWatchBtn.requestFocus();
                } else if (threedVipBtn != null && threedVipBtn.getVisibility() == View.VISIBLE) {
                    threedVipBtn.requestFocus();
                }
            }
        }
    }

    /**
     * Reads the panel's own visibility flag, not whether the whole layer is shown. A null or
     * unknown type, or a panel that was never found, gives false.
     */
    public boolean isViewVisible(DefGuideViewType guideType) {
        if (guideType == DefGuideViewType.DOLBY) {
            if (dolbyGuideView != null) {
                return dolbyGuideView.getVisibility() == View.VISIBLE;
            }
        } else if (guideType == DefGuideViewType.HDR10) {
            if (hdrGuideView != null) {
                return hdrGuideView.getVisibility() == View.VISIBLE;
            }
        } else if (guideType == DefGuideViewType.IMAX) {
            if (imaxGuideView != null) {
                return imaxGuideView.getVisibility() == View.VISIBLE;
            }
        } else if (guideType == DefGuideViewType.THREED) {
            if (threedGuideView != null) {
                return threedGuideView.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /**
     * Shows the whole layer and takes focus before the panel-specific method runs. A null or
     * unknown type leaves the layer visible with no panel set up.
     */
    public void showGuide(DefGuideViewType guideType, boolean isNeedPay, boolean isPreviewed,
                          PlayerVideoInfo playerVideoInfo) {
        setVisibility(View.VISIBLE);
        requestFocus();
        if (guideType == DefGuideViewType.DOLBY) {
            showDolbyGuide(isNeedPay, playerVideoInfo);
        } else if (guideType == DefGuideViewType.HDR10) {
            showHdrGuide(isNeedPay, isPreviewed, playerVideoInfo);
        } else if (guideType == DefGuideViewType.IMAX) {
            showImaxGuide(isNeedPay, isPreviewed, playerVideoInfo);
        } else if (guideType == DefGuideViewType.THREED) {
            showThreedGuide(isNeedPay, isPreviewed, playerVideoInfo);
        }
    }

    /**
     * Shows the requested panel and sets every other panel to GONE. For any non-Dolby type it
     * calls hideDolbyGuide, which also clears Dolby button focus and cancels pending Dolby
     * requests.
     */
    private void showOnlyGuideType(DefGuideViewType guideType) {
        setVisibility(View.VISIBLE);
        hdrGuideView.setVisibility(guideType == DefGuideViewType.HDR10 ? View.VISIBLE : View.GONE);
        imaxGuideView.setVisibility(guideType == DefGuideViewType.IMAX ? View.VISIBLE : View.GONE);
        threedGuideView.setVisibility(guideType == DefGuideViewType.THREED ? View.VISIBLE : View.GONE);
        if (guideType == DefGuideViewType.DOLBY) {
            dolbyGuideView.setVisibility(View.VISIBLE);
        } else {
            hideDolbyGuide();
        }
    }

    /**
     * Tags the button with element id "open_btn" and report parameters from MenuTabManager. These
     * use the panel name and the button's current text, so callers set the text before calling
     * this.
     */
    private void reportButtonExposure(Button button, PlayerVideoInfo playerVideoInfo) {
        ReportHelper.setElementId(button, "open_btn");
        Map<String, String> map = new HashMap<>(1);
        String name = String.valueOf(button.getText());
        Map<String, String> subPanelStatMap = MenuTabManager.getReportParams(getMenuPanelName(), playerVideoInfo, name);
        map.putAll(subPanelStatMap);
        ReportHelper.setElementParams((Object) button, map);
        ReportHelper.setElementParams(button, map);
    }

    /**
     * Only the surround audio type maps to the sound panel; vision and atmos both report under the
     * definition panel.
     */
    private String getMenuPanelName() {
        return guideType == DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND ? "SOUND" : "DEFINATION";
    }

    /**
     * VIP users with no payment needed see only the VIP button with the enhanced-experience label,
     * focused and given exposure parameters. Everyone else sees only the back button, focused,
     * with no exposure report.
     */
    private void showImaxGuide(boolean isNeedPay, boolean isPreviewed, PlayerVideoInfo playerVideoInfo) {
        if (imaxGuideView == null)
            return;

        this.needPay = isNeedPay;
        showOnlyGuideType(DefGuideViewType.IMAX);

        String description = context.getString(R.string.imax_description_content);
        imaxDescriptionText.setText(description);

        if (UserAccountInfoServer.getInstance().getVipProvider().isVip() && !isNeedPay) { // 是会员且不需要付费
            imaxVipBtn.setVisibility(View.VISIBLE);
            imaxBackBtn.setVisibility(View.GONE);
            imaxVipBtn.setText(imaxEnhancedText);
            imaxVipBtn.requestFocus();
            reportButtonExposure(imaxVipBtn, playerVideoInfo);

        } else { // 非会员或需要付费
            imaxVipBtn.setVisibility(View.GONE);
            imaxBackBtn.setVisibility(View.VISIBLE);
            imaxBackBtn.requestFocus();
        }
    }

    /**
     * VIP without payment gets only the privilege button. Otherwise the VIP label is shown, and
     * when isPreviewed is true the try button also appears and takes focus. For example, a non-VIP
     * with isPreviewed=true sees both buttons with focus on try, while with isPreviewed=false only
     * the VIP button is shown and focused.
     */
    private void showHdrGuide(boolean isNeedPay, boolean isPreviewed, PlayerVideoInfo playerVideoInfo) {
        if (hdrGuideView == null)
            return;

        this.needPay = isNeedPay;
        showOnlyGuideType(DefGuideViewType.HDR10);
        if (UserAccountInfoServer.getInstance().getVipProvider().isVip() && !isNeedPay) { // 是会员且不需要付费
            // VIP启用臻彩视听特权
            hdrTryWatchBtn.setVisibility(View.GONE);
            hdrVipBtn.setText(hdrPrivilegeText);
            hdrVipBtn.requestFocus();
            reportOpenVipOrStartUsing(true, "hdr10");
            reportButtonExposure(hdrVipBtn, playerVideoInfo);
        } else { // 非会员或需要付费
            hdrVipBtn.setText(hdrVipText);
            if (isPreviewed) {
                hdrTryWatchBtn.setVisibility(View.VISIBLE);
                hdrTryWatchBtn.requestFocus();
            } else {
                hdrTryWatchBtn.setVisibility(View.GONE);
                hdrVipBtn.requestFocus();
            }
            // The try-button show report is sent in this branch even when the try button is
            // hidden.
            reportDefLookButton(true, "hdr10");
            // 上报开通会员/立即使用 曝光
            reportOpenVipOrStartUsing(true, "hdr10");
            reportButtonExposure(hdrVipBtn, playerVideoInfo);
        }
    }

    /**
     * Follows the same VIP/pay/preview branching as the HDR panel, and also fills the 3D title and
     * content text from string resources first.
     */
    private void showThreedGuide(boolean isNeedPay, boolean isPreviewed, PlayerVideoInfo playerVideoInfo) {
        if (threedGuideView == null)
            return;

        this.needPay = isNeedPay;
        showOnlyGuideType(DefGuideViewType.THREED);

        String title = context.getString(R.string.threed_description_title);
        String content = context.getString(R.string.threed_description_content);
        threedDescriptionTitleText.setText(title);
        threedDescriptionContentText.setText(content);

        if (UserAccountInfoServer.getInstance().getVipProvider().isVip() && !isNeedPay) { // 是会员且不需要付费
            threedTryWatchBtn.setVisibility(View.GONE);
            threedVipBtn.setText(threedPrivilegeText);
            threedVipBtn.requestFocus();

            reportOpenVipOrStartUsing(true, "3d");
            reportButtonExposure(threedVipBtn, playerVideoInfo);
        } else { // 非会员或需要付费
            threedVipBtn.setText(threedVipText);
            if (isPreviewed) {
                threedTryWatchBtn.setVisibility(View.VISIBLE);
                threedTryWatchBtn.requestFocus();
            } else {
                threedTryWatchBtn.setVisibility(View.GONE);
                threedVipBtn.requestFocus();
            }
            reportDefLookButton(true, "3d");
            reportOpenVipOrStartUsing(true, "3d");
            reportButtonExposure(threedVipBtn, playerVideoInfo);
        }
    }

    /**
     * Passes an empty voice, so definition-based look reports always carry a blank voice property.
     */
    private void reportDefLookButton(boolean isShow, String definition) {
        reportLookButton(isShow, definition, "");
    }

    /**
     * Always sends both def and voice, even empty. isShow chooses between the show and click
     * element ids and the matching event type.
     */
    private void reportLookButton(boolean isShow, String definition, String voice) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties prop = new NullableProperties();
        prop.put("def", definition);
        prop.put("voice", voice);
        if (isShow) {
            statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_look_btn_show");
            StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        } else {
            statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_look_btn_click");
            StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        }
        StatUtil.reportUAStream(statData);
    }

    /**
     * Uses the needPay field, so it must run after a show method has stored the current flag. With
     * payment, an open-VIP event is sent, plus a fixed from value for the four known definitions;
     * any other definition gets no from property. Without payment, a start-using event is sent
     * instead.
     */
    private void reportOpenVipOrStartUsing(boolean isShow, String definition) {
        UniformStatData statData = StatUtil.getInitedStatData();
        Properties prop = new NullableProperties();
        prop.put("def", definition);

        if (needPay) {
            if (TextUtils.equals(definition, "hdr10")) {
                prop.put("from", "763");
            } else if (TextUtils.equals(definition, "imax")) {
                prop.put("from", "768");
            } else if (TextUtils.equals(definition, "dolby")) {
                prop.put("from", "744");
            } else if (TextUtils.equals(definition, "3d")) {
                prop.put("from", String.valueOf(773));
            }
            if (isShow) {
                statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_open_vip_show");
                StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            } else {
                statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_open_vip_click");
                StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            }
        } else {
            if (isShow) {
                statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_start_using_show");
                StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            } else {
                statData.setElementData("PlayerActivity", "", "", "", "", "", "def_dialog_start_using_click");
                StatUtil.setUniformStatData(statData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            }
        }
        StatUtil.reportUAStream(statData);
    }

    /**
     * Stores needPay before the null check, so the flag is updated even when the Dolby panel is
     * missing. The order matters: the panel is shown, per-type config is applied, title, content
     * and description are set, then a layout is chosen. Later steps read the values
     * applyGuideConfig just filled.
     */
    private void showDolbyGuide(boolean isNeedPay, PlayerVideoInfo playerVideoInfo) {

        TVCommonLog.i(TAG, "### showDolbyGuidView mIsNeedPay:" + isNeedPay +
                ",mViewTitleViewResID=" + dolbyTitleResId);

        this.needPay = isNeedPay;

        if (dolbyGuideView == null)
            return;

        showOnlyGuideType(DefGuideViewType.DOLBY);

        applyGuideConfig(context, guideType);

        // A zero resource id means no known type has been applied yet, so the title image is left
        // as it was.
        if (dolbyTitleResId != 0 && dolbyTitlePic != null) {
            dolbyTitlePic.setImageResource(dolbyTitleResId);
        }

        if (dolbyContentPicResId != 0 && dolbyContentPic != null) {
            // Loads the configured content URL, with the per-type thumbnail as placeholder and
            // error image. The load runs only when a per-type resource was set, which means only
            // for recognised types.
            GlideServiceHelper.getGlideService().into(dolbyContentPic,
                    GlideServiceHelper.getGlideService().with(dolbyContentPic)
                            .load(dolbyContentPicUrl)
                            .placeholder(dolbyContentPicResId)
                            .error(dolbyContentPicResId), (drawable) -> {
                        setDolbyContentImage(drawable);
                    });
        }

        if (!TextUtils.isEmpty(dolbyDescription) && dolbyContentText != null) {
            dolbyContentText.setText(dolbyDescription);
        }

        if (DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION != guideType) { // 杜比音效及杜比全景声引导层
            if (isCanDolbyAudioTry()) {
                showDolbyAudioTwoGuide(playerVideoInfo);
            } else {
                showDolbyAudioSingleGuide(playerVideoInfo);
            }
        } else {
            showDolbyVisionGuide(context, playerVideoInfo);
        }

    }


    /**
     * Called only from the load that showDolbyGuide starts after checking dolbyContentPic is
     * non-null.
     */
    private void setDolbyContentImage(Drawable drawable) {
        dolbyContentPic.setImageDrawable(drawable);
    }

    /**
     * Hides the layer, then hides the first visible panel in the order Dolby, HDR, IMAX, 3D.
     * Hiding the parent does not change the children's own flags, so these checks still see which
     * panel was showing.
     */
    public void hideGuide() {
        setVisibility(View.GONE);
        if (isViewVisible(DefGuideViewType.DOLBY)) {
            hideDolbyGuide();
        } else if (isViewVisible(DefGuideViewType.HDR10)) {
            hideHdrGuide();
        } else if (isViewVisible(DefGuideViewType.IMAX)) {
            hideImaxGuide();
        } else if (isViewVisible(DefGuideViewType.THREED)) {
            hideThreedGuide();
        }
    }

    private void hideImaxGuide() {
        imaxGuideView.setVisibility(View.GONE);
    }

    private void hideHdrGuide() {
        hdrGuideView.setVisibility(View.GONE);
    }

    private void hideThreedGuide() {
        threedGuideView.setVisibility(View.GONE);
    }

    /**
     * Public so the host can close just the Dolby panel. Each Dolby button loses focus before the
     * panel is hidden. The three request tags are cancelled even when the panel is missing, which
     * also drops a pending promotion-label request.
     */
    public void hideDolbyGuide() {
        TVCommonLog.i(TAG, "### hideDolbyGuidView");

        if (dolbyGuideView != null) {
            if (dolbyConfirmBtn != null) {
                dolbyConfirmBtn.clearFocus();
            }
            if (dolbyAudioTryBtn != null) {
                dolbyAudioTryBtn.clearFocus();
            }
            if (dolbyAudioConfBtn != null) {
                dolbyAudioConfBtn.clearFocus();
            }
            if (dolbyAudioSingleConfBtn != null) {
                dolbyAudioSingleConfBtn.clearFocus();
            }
            dolbyGuideView.setVisibility(View.GONE);
        }

        InterfaceTools.netWorkService().cancelAll(dolbyTitleTag);
        InterfaceTools.netWorkService().cancelAll(dolbyContentTag);
        InterfaceTools.netWorkService().cancelAll(dolbyActionTag);
    }

    /**
     * Every key goes to the listener first. Its result is returned, except for DPAD_CENTER and
     * ENTER, which always go to the normal dispatch so buttons can be clicked. Left/right key-down
     * also goes there so focus can move. Without a listener no key reaches the children.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (moduleListener != null) {
            boolean handled = moduleListener.dispatchKeyEvent(event);
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return super.dispatchKeyEvent(event);
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
                    || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT))) {
                // 左右键按下交由父类分发，以便切换控件焦点
                return super.dispatchKeyEvent(event);
            }
            return handled;
        } else {
            TVCommonLog.w(TAG, "dispatchKeyEvent: mModuleListener is NULL");
            return false;
        }
    }

    /**
     * Intentionally empty: the layout does not change with the window type.
     */
    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

    /**
     * Callbacks receive the definition string that handleClick passes: "hdr10", "imax" or "3d".
     */
    public interface GuideListener extends ModuleEventListener {
        void onTryClick(String definition);

        void onPayClick(String definition);

        void onVipClick(String definition);

        void onBackClick();
    }

    /**
     * Panel selector used by showGuide, requestViewFocus, isViewVisible and showOnlyGuideType.
     */
    public enum DefGuideViewType {
        IMAX,
        DOLBY,
        THREED,
        HDR10;
    }
}
