/*
 * Maps player error codes onto error-view configurations and also holds helpers for player config,
 * definition choice and trailer detection. doPlayerErrorTip and showErrorData build an
 * ErrorViewConfig from a (model, what) or (errType, errCode) pair. Tip text comes from
 * ErrorTipConfig, and buttons come from ErrorBtnConfig when it has an entry or else from the fixed
 * code tables in the private predicates. The result is applied to the view and recorded through
 * FeedbackExtendUtils. parseErrorDetail turns the detail string into a code that refines the tip
 * lookup, and the only shared state is a lazily filled list of definitions read from
 * ConfigManager.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.util.Pair;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.error.ErrorViewConfig;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.error.PlayErrorHelper;

import app.util.ErrorBtnConfig;
import app.util.ErrorTipConfig;

import app.config2.PlayerUtils;

import app.feedback.FeedbackExtendUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerUtil {
    /**
     * Stays null until a call to isSwitchDefNeedViewUpdate finds a non-empty config; after that it
     * is never reread.
     */
    private static List<String> switchDefNeedViewUpdateList;

    public interface ToastListener {
        void showToast(String message);
    }

    /**
     * Works in three phases: it chooses title t and tip p, then picks the layout style, then picks
     * the buttons. A final pass forces overrides for model 2001 and for (5001, 100001). Model 5000
     * is treated as offline whatever the real network state. Example: online (50101, 1401001) with
     * a tip entry takes the tip's title, the tip "subTitle(50101,1401001)" and the PLAIN style.
     */
    public static void doPlayerErrorTip(String reportSource, String reportTab, int model, int what, int extra, String detail, CommonErrorView errorView, ToastListener listener, int type, boolean isPlayMenuPlayList, boolean hasExtraButton) {
        String t = detail;
        TVCommonLog.i("PlayerUtil", "doPlayerErrorTip.model=" + model + ",what=" + what);
        if (errorView == null) {
            TVCommonLog.e("PlayerUtil", "doPlayerErrorTip.param is null.");
            return;
        }
        ErrorViewConfig configBuilder = new ErrorViewConfig().setShowBackground(false);
        configBuilder.setLarge(true);
        // The code pair is appended to any configured subtitle. Branches that set p empty later
        // hide the tip line.
        String p = "(" + model + "," + what + ")";
        boolean isNetConnected = model != 5000 && PlayerUtils.isNetworkConnected(ApplicationConfig.getAppContext());
        if (isNetConnected) {
            // (2001, 998) keeps the caller's detail as the title and substitutes a fixed fallback
            // only when detail is empty; p keeps the bare code pair.
            if (model == 2001 && what == 998) {
                if (TextUtils.isEmpty(detail)) {
                    t = "播放鉴权失败";
                }
            } else if (hasExtraButton && what == 112003) {
                t = ApplicationConfig.getResources().getString(R.string.player_error_112003_title);
                ErrorTipConfig.ErrorTipData tipData = getErrorTipData(model, what, detail);
                if (tipData != null) {
                    p = tipData.subTitle + p;
                } else {
                    p = "";
                }
            } else {
                ErrorTipConfig.ErrorTipData tipData2 = getErrorTipData(model, what, detail);
                if (tipData2 != null) {
                    t = tipData2.title;
                    p = tipData2.subTitle + p;
                } else if (what != 1300080) {
                    p = "";
                    t = "";
                } else {
                    t = ApplicationConfig.getResources().getString(R.string.player_error_1300080_title);
                    p = "";
                }
            }
        } else {
            t = ApplicationConfig.getResources().getString(R.string.network_disconnected_title);
            p = ApplicationConfig.getResources().getString(R.string.network_disconnected_tip);
        }
        // Online (255, 255) is shown as a toast with the resolved title instead of setting the
        // view's text and buttons. The view still receives the bare config further down.
        if (isNetConnected && model == 255 && what == 255) {
            if (listener != null) {
                listener.showToast(t);
            }
        } else {
            configBuilder.setTitleVisible(true);
            // 952-type errors take their subtitle from PlayErrorHelper's config for this source
            // and tab; this branch sets no error type.
            if (PlayErrorHelper.isError952Code(what, detail)) {
                configBuilder.setSubtitle(PlayErrorHelper.getInstance().getErrorConfig(reportSource, reportTab).subTip);
            } else if (isNetConnected && isKnownErrorCode(model, what)) {
                configBuilder.setErrorType(ErrorViewConfig.ErrorStyle.PLAIN);
            } else {
                configBuilder.setErrorType(ErrorViewConfig.ErrorStyle.COMPACT);
            }
            if (!TextUtils.isEmpty(p)) {
                configBuilder.setTitle(t);
                configBuilder.setTip(p);
                configBuilder.setTipVisible(true);
            } else {
                configBuilder.setTitle(t);
                configBuilder.setTip("");
                configBuilder.setTipVisible(false);
            }
            // -99999 hides the right button. Every other model looks for a configured button pair
            // first.
            if (model != -99999) {
                // A configured pair wins outright: both buttons, their visibility from BtnType
                // validity and a close button are applied at once. The method then returns,
                // skipping the left-button rules and the 2001 and 5001 overrides below.
                ErrorBtnConfig.ErrorBtnData errorBtnData = ErrorBtnConfig.getInstance().getConfigData(model, what, extra);
                if (errorBtnData != null) {
                    ErrorButton left = ErrorButton.fromData(errorBtnData.getLeftBtn());
                    ErrorButton right = ErrorButton.fromData(errorBtnData.getRightBtn());
                    configBuilder.setLeftButton(left).setLeftButtonVisible(BtnType.isValid(BtnType.fromErrorButton(left))).setShowCloseButton(true).setRightButton(right).setRightButtonVisible(BtnType.isValid(BtnType.fromErrorButton(right)));
                    configBuilder.applyTo(errorView);
                    FeedbackExtendUtils.recordErrorWithCodes(errorView, configBuilder.getTitle(), model, what, extra);
                    return;
                } else if (type != 3 && isNetConnected) {
                    configBuilder.setRightButtonVisible(true);
                    if (isKnownErrorCode(model, what)) {
                        configBuilder.setRightButton(ErrorButton.NETWORK_SNIFF);
                    } else {
                        configBuilder.setRightButton(ErrorButton.FEEDBACK);
                    }
                } else if (isNetConnected) {
                    configBuilder.setRightButtonVisible(false);
                    configBuilder.setRightButton(ErrorButton.CANCEL);
                } else {
                    configBuilder.setRightButtonVisible(true);
                    configBuilder.setRightButton(ErrorButton.NETWORK_SETTING);
                }
            } else {
                configBuilder.setRightButtonVisible(false);
            }
            configBuilder.setLeftButtonVisible(true);
            configBuilder.setShowCloseButton(true);
            // (101, 80) gets APPEAL whatever the type and detail. Otherwise the codes listed by
            // isRetryableError get BACK and all others RETRY.
            if (1 == type && model == 101 && what == 80 && detail != null) {
                configBuilder.setLeftButton(ErrorButton.APPEAL);
            } else if (model == 101 && what == 80) {
                configBuilder.setLeftButton(ErrorButton.APPEAL);
            } else if (isRetryableError(model, what, isNetConnected)) {
                configBuilder.setLeftButton(ErrorButton.BACK);
            } else {
                configBuilder.setLeftButton(ErrorButton.RETRY);
            }
            // Runs after the right button was chosen, so these codes hide it even when an earlier
            // branch made it visible.
            if (isNonRecoverableError(model, what, isNetConnected)) {
                configBuilder.setRightButtonVisible(false);
            }
        }
        // These overrides run last and also reach the toast path: 2001 hides both buttons, and
        // (5001, 100001) keeps only a BACK left button.
        if (model == 2001) {
            configBuilder.setLeftButtonVisible(false);
            configBuilder.setRightButtonVisible(false);
        }
        if (model == 5001 && what == 100001) {
            configBuilder.setLeftButton(ErrorButton.BACK);
            configBuilder.setRightButtonVisible(false);
        }
        configBuilder.applyTo(errorView);
        FeedbackExtendUtils.recordErrorWithCodes(errorView, configBuilder.getTitle(), model, what, extra);
    }

    /**
     * Simpler variant for PlayerErrorView. Text comes only from ErrorTipConfig by (model, what),
     * without detail, and retry (type 11) and cancel (type 22) buttons are always shown. Online
     * with no tip entry hides both title and tip, while offline uses the disconnected strings.
     * hasExtraButton only decides whether retry takes focus.
     */
    public static void showPlayerErrorView(Context context, PlayerErrorView errorView, int model, int what, boolean hasExtraButton) {
        String t = "";
        String p = "";
        if (context == null || errorView == null) {
            return;
        }
        if (PlayerUtils.isNetworkConnected(context)) {
            errorView.setErrorIconResource(R.drawable.player_error_icon);
            ErrorTipConfig.ErrorTipData tipData = ErrorTipConfig.getInstance().getErrorTip(model, what);
            if (tipData != null) {
                t = tipData.title;
                p = tipData.subTitle + "(" + model + "," + what + ")";
            }
        } else {
            errorView.setErrorIconResource(R.drawable.player_error_icon);
            t = context.getResources().getString(R.string.network_disconnected_title);
            p = context.getResources().getString(R.string.network_disconnected_tip);
        }
        if (!TextUtils.isEmpty(t)) {
            errorView.setErrorTitle(t);
            errorView.setErrorTitleVisible(true);
        } else {
            errorView.setErrorTitleVisible(false);
        }
        if (!TextUtils.isEmpty(p)) {
            errorView.setErrorTip(p);
            errorView.setErrorTipVisible(true);
        } else {
            errorView.setErrorTipVisible(false);
        }
        errorView.setRetryButtonVisible(true);
        errorView.setRetryButtonType(11);
        if (hasExtraButton) {
            errorView.focusRetryButton();
        }
        errorView.setCancelButtonVisible(true);
        errorView.setCancelButtonType(22);
        FeedbackExtendUtils.recordErrorWithCodes(errorView, t, model, what, 0);
    }

    /**
     * Codes for which doPlayerErrorTip hides the right button: (50101, 1300080 or 1300062), (50200
     * or 50201, 111011, or 113000 when online) and (5001, 100002).
     */
    private static boolean isNonRecoverableError(int model, int what, boolean isNetConnected) {
        if (model == 50101) {
            if (what == 1300080 || what == 1300062) {
                return true;
            }
        } else if (model == 50200 || model == 50201) {
            if (isNetConnected && what == 113000) {
                return true;
            }
            return what == 111011;
        } else if (model == 5001 && what == 100002) {
            return true;
        }
        return false;
    }

    /**
     * Codes that get a BACK left button instead of RETRY. It covers every code of
     * isNonRecoverableError, and adds 1300069 and 1401026 for 50101 and 113018 for 50200 and
     * 50201.
     */
    private static boolean isRetryableError(int model, int what, boolean isNetConnected) {
        if (model == 50101) {
            return what == 1300080 || what == 1300062 || what == 1300069 || what == 1401026;
        }
        if (model == 50200 || model == 50201) {
            if (isNetConnected && what == 113000) {
                return true;
            }
            return what == 111011 || what == 113018;
        } else if (model != 5001 || what != 100002) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Chooses PLAIN over COMPACT style and NETWORK_SNIFF over FEEDBACK. It matches six fixed 50101
     * codes or 50200 codes in the network table; model 50201 never matches here.
     */
    private static boolean isKnownErrorCode(int model, int what) {
        if (model == 50101) {
            if (what == 1401001 || what == 1401002 || what == 1401003 || what == 1401021 || what == 1401022 || what == 1400999) {
                return true;
            }
            return false;
        } else if (model != 50200) {
            return false;
        } else {
            return isNetworkErrorCode(what);
        }
    }

    private static boolean isNetworkErrorCode(int what) {
        switch (what) {
            case 112160:
            case 112162:
            case 113016:
            case 10000110:
            case 11010001:
            case 11010002:
            case 11022001:
            case 11022102:
            case 11022104:
            case 11022115:
            case 11022116:
            case 11022119:
            case 14010003:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches errCode 7, 8, 9, 10 or 12; getErrorTypePair gives these a BACK right button.
     */
    private static boolean isServerErrorCode(TVErrorUtil.TVErrorData errorData) {
        int i = errorData.errCode;
        if (i == 7 || i == 8 || i == 9 || i == 10 || i == 12) {
            return true;
        }
        return false;
    }

    /**
     * Defaults to RETRY and FEEDBACK, also for null data, and a configured ErrorBtnConfig pair is
     * used as is. Otherwise only errTypes whose suffix is 1 or 2 change the right button: BACK for
     * the isServerErrorCode codes, else NETWORK_SETTING when the condition below holds, else
     * NETWORK_SNIFF if enabled. The left button stays RETRY.
     */
    public static Pair<ErrorButton, ErrorButton> getErrorTypePair(TVErrorUtil.TVErrorData errorData) {
        ErrorButton leftBtn = ErrorButton.RETRY;
        ErrorButton rightBtn = ErrorButton.FEEDBACK;
        if (errorData == null) {
            return Pair.create(leftBtn, rightBtn);
        }
        ErrorBtnConfig.ErrorBtnData errorBtnData = ErrorBtnConfig.getInstance().getConfigData(errorData.errType, errorData.errCode, 0);
        if (errorBtnData != null) {
            return Pair.create(ErrorButton.fromData(errorBtnData.getLeftBtn()), ErrorButton.fromData(errorBtnData.getRightBtn()));
        }
        int lastCode = TVErrorUtil.getErrorTypeSuffix(errorData.errType);
        if (lastCode == 1 || lastCode == 2) {
            boolean isSupportNetworkSetting = AndroidNDKSyncHelper.isSupportNetworkSetting();
            boolean isShowNetworkSniff = AndroidNDKSyncHelper.isShowNetworkSniff();
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext());
            int isEmp = 0;
            // isEmp is 1 only when the data is not cached, the network is down and network setting
            // is supported. For example, cached data while offline keeps the sniff or feedback
            // choice.
            if (!(errorData.isCache || isNetworkConnected || !isSupportNetworkSetting)) {
                isEmp = 1;
            }
            if (isServerErrorCode(errorData)) {
                rightBtn = ErrorButton.BACK;
            } else if (isEmp != 0) {
                rightBtn = ErrorButton.NETWORK_SETTING;
            } else if (isShowNetworkSniff) {
                rightBtn = ErrorButton.NETWORK_SNIFF;
            }
        }
        return Pair.create(leftBtn, rightBtn);
    }

    /**
     * Refines the tip lookup with the detail code; a null or unparsable detail falls back to code
     * 0.
     */
    public static ErrorTipConfig.ErrorTipData getErrorTipData(int model, int what, String detail) {
        int code;
        PlayerErrorDetail detailObj = parseErrorDetail(detail);
        if (detailObj != null) {
            code = detailObj.getCode();
        } else {
            code = 0;
        }
        return ErrorTipConfig.getInstance().getErrorTip(model, what, code);
    }

    /**
     * Forwards each top-level key and its raw value to TVKSDKMgr.setPlayConfig. A parse error logs
     * and applies nothing, and empty input is ignored.
     */
    public static void applyPlayerConfigJson(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject mjson = new JSONObject(jsonString);
                Iterator<String> it = mjson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    TVKSDKMgr.setPlayConfig(key, mjson.opt(key));
                }
            } catch (JSONException e) {
                TVCommonLog.i("PlayerUtil", "setPlayerConfigFromJson jsonException: " + e.getMessage());
            }
        }
    }

    public static boolean isNetworkConfigError(int model, int what) {
        return model == 50200 && what == 113018;
    }

    /**
     * Text-only state: the tip and both buttons are hidden, and the title hides when it is empty.
     */
    public static void showErrorMessage(boolean showIcon, CommonErrorView errorView, String title) {
        if (errorView == null) {
            return;
        }
        new ErrorViewConfig().setShowIcon(showIcon).setTitle(title).setTitleVisible(!TextUtils.isEmpty(title)).setTip("").setTipVisible(false).setLeftButtonVisible(false).setRightButtonVisible(false).applyTo(errorView);
        FeedbackExtendUtils.recordErrorData(errorView, title, null);
    }

    /**
     * Does nothing unless both the view and the data are non-null. Without a tip entry, title and
     * tip stay empty. Buttons come from getErrorTypePair, and each shows only if BtnType counts it
     * valid.
     */
    public static void showErrorData(boolean showIcon, CommonErrorView errorView, TVErrorUtil.TVErrorData errorData, boolean showCloseBtn) {
        if (errorView != null && errorData != null) {
            String title = "";
            String desc = "";
            ErrorTipConfig.ErrorTipData tipData = ErrorTipConfig.getInstance().getErrorTip(errorData.errType, errorData.errCode);
            if (tipData != null) {
                title = getErrorTitle(errorData.isPageError, errorData.errCode, tipData.title);
                desc = tipData.subTitle + "(" + errorData.errType + "," + errorData.errCode + ")";
            }
            Pair<ErrorButton, ErrorButton> pair = getErrorTypePair(errorData);
            new ErrorViewConfig().setShowIcon(showIcon).setTitle(title).setTip(desc).setLeftButton(pair.first).setLeftButtonVisible(BtnType.isValid(BtnType.fromErrorButton(pair.first))).setShowCloseButton(showCloseBtn).setRightButton(pair.second).setRightButtonVisible(BtnType.isValid(BtnType.fromErrorButton(pair.second))).applyTo(errorView);
            FeedbackExtendUtils.recordErrorData(errorView, title, errorData);
        }
    }

    /**
     * Non-page errors, and page errors with errCode 12, keep the given title. Other page errors
     * use the default tip title, or the page_error_default_title string when that is missing or
     * empty.
     */
    public static String getErrorTitle(boolean isPageError, int errCode, String title) {
        if (!isPageError || errCode == 12) {
            return title;
        }
        ErrorTipConfig.ErrorTipData defaultTipData = ErrorTipConfig.getInstance().getDefaultTip();
        if (defaultTipData == null || TextUtils.isEmpty(defaultTipData.title)) {
            return ApplicationConfig.getAppContext().getString(R.string.page_error_default_title);
        }
        return defaultTipData.title;
    }

    /**
     * Drops the last dash segment, then one more trailing dash. Example: "a-b-c" becomes "a-b" and
     * "a--c" becomes "a". A value with no dash, or only a leading one, is unchanged, and null or
     * empty passes through.
     */
    public static String fixLocation(String location) {
        TVCommonLog.i("PlayerUtil", "fixLocation.location=" + location);
        if (!TextUtils.isEmpty(location)) {
            int lastIndex = location.lastIndexOf("-");
            if (lastIndex > 0) {
                location = location.substring(0, lastIndex);
                if (location.endsWith("-")) {
                    location = location.substring(0, location.length() - 1);
                }
            }
        }
        return location;
    }

    /**
     * Tries JSON first, which needs both an integer exem and a string exinfo, or it throws into
     * the tag fallback. Returns null for null input, or when neither JSON nor an exem tag pair is
     * found.
     */
    public static PlayerErrorDetail parseErrorDetail(String detail) {
        TVCommonLog.i("PlayerUtil", "parseDetailInfo.content=" + detail);
        if (detail == null) {
            return null;
        }
        PlayerErrorDetail playerErrorDetail = null;
        try {
            JSONObject jsonObject = new JSONObject(detail);
            int code = jsonObject.getInt("exem");
            String exinfo = fixLocation(jsonObject.getString("exinfo"));
            playerErrorDetail = new PlayerErrorDetail();
            playerErrorDetail.setCode(code);
            playerErrorDetail.setLocation(exinfo);
        } catch (JSONException e) {
            TVCommonLog.e("PlayerUtil", e.getMessage());
            // not JSON: fall back to <exem>/<exinfo> tags
            int indexOfStartTag = detail.indexOf("<exem>");
            int indexOfEndTag = detail.indexOf("</exem>");
            // The tags must enclose at least one character, so the end index must lie past the
            // start plus the 6-character tag. Example: "<exem>42</exem>" has start 0 and end 8,
            // giving emStr "42".
            if (indexOfStartTag >= 0 && indexOfEndTag > 0 && indexOfEndTag > indexOfStartTag + 6) {
                playerErrorDetail = new PlayerErrorDetail();
                String emStr = detail.substring(indexOfStartTag + 6).substring(0, (indexOfEndTag - indexOfStartTag) - 6);
                try {
                    // A non-numeric value leaves code at 0, but the object is still returned.
                    playerErrorDetail.setCode(Integer.parseInt(emStr));
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
                int indexOfStartTag2 = detail.indexOf("<exinfo>");
                int indexOfEndTag2 = detail.indexOf("</exinfo>");
                // Same window arithmetic with the 8-character exinfo tag; location stays null when
                // those tags are missing.
                if (indexOfStartTag2 >= 0 && indexOfEndTag2 > 0 && indexOfEndTag2 > indexOfStartTag2 + 8) {
                    String location = detail.substring(indexOfStartTag2 + 8).substring(0, (indexOfEndTag2 - indexOfStartTag2) - 8);
                    playerErrorDetail.setLocation(fixLocation(location));
                }
                TVCommonLog.i("PlayerUtil", "parseDetailInfo.code=" + playerErrorDetail.getCode() + ",location=" + playerErrorDetail.getLocation());
            }
        }
        return playerErrorDetail;
    }

    /**
     * Walks the list in order and returns the first candidate whose needed rate fits twice into
     * clientSpeed, skipping null entries. Returns "" unless duration is positive, grayDef is set
     * and the list has at least two entries.
     */
    public static String getBestDefinition(int clientSpeed, String grayDef, ArrayList<Definition.DeformatInfo> deformatInfoArrayList, long duration) {
        TVCommonLog.i("PlayerUtil", "auto_open_ref_network PlayRetry, switchDef getBestDefinition, downloadSpeed:" + clientSpeed + ", previewTime:" + duration);
        String bestDef = "";
        if (duration > 0 && !TextUtils.isEmpty(grayDef) && deformatInfoArrayList != null && deformatInfoArrayList.size() > 1) {
            Iterator<Definition.DeformatInfo> it = deformatInfoArrayList.iterator();
            while (true) {
                if (it.hasNext()) {
                    Definition.DeformatInfo deformatInfo = it.next();
                    if (deformatInfo == null || deformatInfo.getDefnInfo() == null) {
                        continue;
                    } else if (PlayDefinitionUtils.compareDefinition(grayDef, deformatInfo.getDefn()) >= 0) {
                        TVCommonLog.i("PlayerUtil", "auto_open_ref_network defn: " + deformatInfo.getDefn() + ", fileSize: " + Formatter.formatFileSize(ApplicationConfig.getAppContext(), deformatInfo.getDefnInfo().getFileSize()) + ", bandwidth: " + Formatter.formatFileSize(ApplicationConfig.getAppContext(), deformatInfo.getDefnInfo().getFileSize() / duration));
                        // speed must be at least twice the required bitrate
                        if (clientSpeed >= ((deformatInfo.getDefnInfo().getFileSize() / duration) / 1024) * 2.0f) {
                            bestDef = deformatInfo.getDefn();
                            TVCommonLog.i("PlayerUtil", "auto_open_ref_network bestDef: " + bestDef);
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
            // When nothing fits, the last entry is used without a speed check; a null last entry
            // leaves the result empty.
            if (TextUtils.isEmpty(bestDef)) {
                Definition.DeformatInfo bestInfo = deformatInfoArrayList.get(deformatInfoArrayList.size() - 1);
                if (bestInfo != null) {
                    bestDef = bestInfo.getDefn();
                }
                TVCommonLog.i("PlayerUtil", "auto_open_ref_network, network too poor, use the lowest defn, bestDef: " + bestDef);
            }
        }
        return bestDef;
    }

    /**
     * The comma-separated config is read once and cached. While it is empty nothing is cached, so
     * each call asks ConfigManager again. Matching is exact: an entry written as "a, b" stores "
     * b", which does not match "b".
     */
    public static boolean isSwitchDefNeedViewUpdate(String def) {
        if (switchDefNeedViewUpdateList == null) {
            String viewUpdateDefList = ConfigManager.getInstance().getConfig("switch_def_need_view_update_list");
            if (TextUtils.isEmpty(viewUpdateDefList)) {
                return false;
            }
            switchDefNeedViewUpdateList = Arrays.asList(viewUpdateDefList.split(","));
        }
        return switchDefNeedViewUpdateList.contains(def);
    }

    /**
     * 是否预告片专辑：列表非空且其中的视频全是预告片（当前视频不在列表中时也按列表判断）。
     */
    public static boolean isTrailerCover(com.lanvenex.video.data.jce.Video video, List<com.lanvenex.video.data.jce.Video> videos) {
        if (video == null || videos == null || videos.isEmpty()) {
            return false;
        }
        // A single null entry makes the result false.
        for (com.lanvenex.video.data.jce.Video item : videos) {
            if (item == null || !item.isTrailer) {
                return false;
            }
        }
        return true;
    }

    /**
     * Result holder of parseErrorDetail. code defaults to 0, the same value getErrorTipData uses
     * when there is no detail, and location may stay null.
     */
    public static class PlayerErrorDetail {
        private int code = 0;
        private String location;

        public int getCode() {
            return this.code;
        }

        public String getLocation() {
            return this.location;
        }

        public void setCode(int code2) {
            this.code = code2;
        }

        public void setLocation(String location2) {
            this.location = location2;
        }
    }
}
