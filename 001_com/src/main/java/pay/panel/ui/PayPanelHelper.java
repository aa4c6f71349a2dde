/*
 * Static helpers that turn pay-panel data into styled texts and double-check states. Text sizes
 * come from optional TextSize values via getTextSize, which falls back to fixed defaults. The QR
 * and mask builders pass text, colors and sizes to ColorParser.createStyledText, which receives a
 * base color and a highlight color. Double-check state is derived from doubleCheckInfo and from a
 * DoubleCheckRecorder entry keyed by device GUID, user uin and pkgId. confirmDoubleCheck writes
 * that entry, and getDoubleCheckState reads it.
 */
package pay.panel.ui;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DoubleCheckRecorder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemDetailInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemQrCodeInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.QrMaskInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.TextSize;

import app.cardstyle.CssColorHelper;
import jq.ColorParser;

/**
 * 支付面板工具类
 */
public class PayPanelHelper {
    /**
     * Non-positive sizes count as unset. With highlightSize 0 and default 32, the highlight call
     * returns 32; with highlightSize 40 it returns 40.
     */
    public static int getTextSize(TextSize textSize, int defaultSize, boolean highlight) {
        if (textSize == null) {
            return defaultSize;
        }

        if (highlight) {
            return (textSize.highlightSize <= 0) ? defaultSize : textSize.highlightSize;
        } else {
            return (textSize.getNormalSize() <= 0) ? defaultSize : textSize.getNormalSize();
        }
    }

    /**
     * The result is 0 when there is no enabled double check and 1 when confirmation is needed. It
     * is 2 when checkFrequency is set and a confirmation is already recorded for this device, user
     * and pkgId.
     */
    public static int getDoubleCheckState(PayItemDetailInfo detailInfo) {
        if (detailInfo == null || detailInfo.doubleCheckInfo == null || !detailInfo.doubleCheckInfo.enabled) {
            return 0;
        }

        // Without checkFrequency the confirmation is asked for every time, so the saved record is
        // not consulted.
        if (!detailInfo.doubleCheckInfo.checkFrequency) {
            TVCommonLog.isDebug();
            return 1;
        }

        // Looks up the record keyed by device GUID, current user id and pkgId, so another
        // account on the same device is asked again.
        boolean needFire = !isDoubleChecked(detailInfo.doubleCheckInfo.pkgId);

        TVCommonLog.isDebug();

        return needFire ? 1 : 2;
    }

    public static int getItemDoubleCheckState(PayItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.payItemDetailInfo == null) {
            return 0;
        }
        return getDoubleCheckState(itemInfo.payItemDetailInfo);
    }

    //qr mask title
    public static CharSequence buildQrMaskTitle(QrMaskInfo maskInfo, boolean isNewStyle) {
        // An empty title yields "" so callers can set it directly. One TextSize feeds both sizes,
        // with defaults of 22 for the old style and 40 for the new.
        if (maskInfo == null || TextUtils.isEmpty(maskInfo.titleText)) {
            return "";
        }
        // An unparsable or missing server color falls back to the resource mask color.
        int maskColor = CssColorHelper.parseColorOrDefault(maskInfo.textColor, DrawableGetter.getColor(ResourceIds.qrMaskTextColor));
        return ColorParser.createStyledText(maskInfo.titleText, maskColor, DrawableGetter.getColor(ResourceIds.highlightTextColor),
                getTextSize((isNewStyle) ? maskInfo.newStyleTitleSize : maskInfo.titleSize, (isNewStyle) ? 40 : 22, false),
                getTextSize((isNewStyle) ? maskInfo.newStyleTitleSize : maskInfo.titleSize, (isNewStyle) ? 40 : 22, true)
        );
    }

    //qr mask subtitle
    public static CharSequence buildQrMaskSubtitle(QrMaskInfo maskInfo, boolean isNewStyle) {
        // The subtitle default is 22 for the old style and 32 for the new.
        if (maskInfo == null || TextUtils.isEmpty(maskInfo.subtitleText)) {
            return "";
        }
        int maskColor = CssColorHelper.parseColorOrDefault(maskInfo.textColor, DrawableGetter.getColor(ResourceIds.qrMaskTextColor));
        return ColorParser.createStyledText(maskInfo.subtitleText, maskColor, DrawableGetter.getColor(ResourceIds.highlightTextColor),
                getTextSize((isNewStyle) ? maskInfo.newStyleSubtitleSize : maskInfo.subtitleSize, (isNewStyle) ? 32 : 22, false),
                getTextSize((isNewStyle) ? maskInfo.newStyleSubtitleSize : maskInfo.subtitleSize, (isNewStyle) ? 32 : 22, true)
        );
    }

    public static CharSequence getQrCodeText(PayItemInfo itemInfo, String defaultText, boolean isNewStyle) {
        if (itemInfo == null) {
            return defaultText;
        }
        return buildQrCodeText(itemInfo.payItemQrCodeInfo, defaultText, isNewStyle);
    }

    /**
     * Order of choice: style-specific text, then prefix + highlight + suffix, then defaultText.
     * The new style is the player's QR panel (player top title and size), the old one the detail
     * page pay panel (detail top title and size).
     */
    public static CharSequence buildQrCodeText(PayItemQrCodeInfo qrCodeInfo, String defaultText, boolean isNewStyle) {
        if (qrCodeInfo == null) {
            return defaultText;
        }

        // A non-empty style-specific title wins outright and is used as given.
        String payText = isNewStyle ? qrCodeInfo.playerTopTitle : qrCodeInfo.detailTopTitle;
        if (TextUtils.isEmpty(payText)) {
            if (!TextUtils.isEmpty(qrCodeInfo.amount)) {
                // The amount is wrapped in hl tags, so payment "A", amount "9" and unit "B" give
                // "A<hl>9</hl>B", with the 9 drawn in the highlight color and size.
                payText = qrCodeInfo.payment + "<hl>"
                        + qrCodeInfo.amount +
                        "</hl>" +
                        qrCodeInfo.unit;
            } else {
                payText = qrCodeInfo.payment + qrCodeInfo.unit;
            }
        }

        // The default text is used only if the assembled text is still empty.
        if (TextUtils.isEmpty(payText)) {
            payText = defaultText;
        }

        // The base and highlight defaults are 20 and 32 for the detail style, and 24 and 44 for
        // the player style.
        return (ColorParser.createStyledText(payText, DrawableGetter.getColor(isNewStyle ? ResourceIds.newStyleQrTextColor : ResourceIds.qrTextColor), DrawableGetter.getColor(ResourceIds.highlightTextColor),
                getTextSize(isNewStyle ? qrCodeInfo.playerSize : qrCodeInfo.detailSize, (isNewStyle) ? 24 : 20, false),
                getTextSize(isNewStyle ? qrCodeInfo.playerSize : qrCodeInfo.detailSize, (isNewStyle) ? 44 : 32, true)
        ));
    }

    static boolean isDoubleChecked(String type) {
        String guid = DeviceHelper.getGUID();
        String userId = UserAccountInfoServer.getInstance().getUserInfo().getUserUin();
        return DoubleCheckRecorder.getInstance().isChecked(guid, userId, type);
    }

    public static void confirmDoubleCheck(PayItemDetailInfo detailInfo) {
        if (detailInfo == null || detailInfo.doubleCheckInfo == null) {
            return;
        }

        // No record is written without checkFrequency, because getDoubleCheckState returns 1 in
        // that case without reading the record.
        if (!detailInfo.doubleCheckInfo.checkFrequency) {
            return;
        }

        // 记录已点选
        saveDoubleCheck(detailInfo.doubleCheckInfo.pkgId);
    }

    public static void confirmItemDoubleCheck(PayItemInfo itemInfo) {
        if (itemInfo == null) {
            return;
        }
        confirmDoubleCheck(itemInfo.payItemDetailInfo);
    }

    /**
     * The entry is keyed by the same GUID, uin and type that isDoubleChecked reads, so a later
     * check for this user and pkgId gives state 2.
     */
    public static void saveDoubleCheck(String type) {
        String userId = UserAccountInfoServer.getInstance().getUserInfo().getUserUin();
        String guid = DeviceHelper.getGUID();

        DoubleCheckRecorder.getInstance().record(guid, userId, type, true);
    }

}
