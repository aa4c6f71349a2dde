/*
 * Helpers for the transfer flow's dialogs: they read configurable dialog texts, substitute
 * resource defaults, classify account result codes, build a confirm dialog and send stat reports.
 * getTransferTips parses a JSON config from TvBaseHelper into a TransferStrings, and
 * getStringOrDefault swaps empty values for resource strings. showDialog returns a builder on the
 * top activity that hides the screenshot blur when the dialog is dismissed.
 */
package app.transfer;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.ScreenShootUtils;
import com.tencent.qqlivetv.widget.ConfirmDialog;

import java.util.Properties;

import app.thirdpay2.ThirdPayProxy;

import data.TransferStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferDialogUtil {

    public static TransferStrings getTransferTips(){
        TransferStrings transferStrings = new TransferStrings();
        try {
            // An empty or missing config skips parsing, so the returned object keeps
            // TransferStrings' own field values.
            String tips = TvBaseHelper.getConfigFromComCfgMng("transfer_dialog_tips", "");
            if (!TextUtils.isEmpty(tips)){
                JSONObject object = new JSONObject(tips);
                // Each section is optional. Inside a section, an absent key becomes an empty
                // string, which getStringOrDefault treats as missing.
                if (object.has("loginInfo")) {
                    // getJSONObject throws if the key holds something other than an object. The
                    // catch then returns the result with the earlier sections already filled.
                    JSONObject loginInfoObj = object.getJSONObject("loginInfo");
                    transferStrings.loginTitle = loginInfoObj.optString("title", "");
                    transferStrings.loginMsg = loginInfoObj.optString("msg", "");
                    transferStrings.loginPosText = loginInfoObj.optString("pos_text", "");
                    transferStrings.loginNegText = loginInfoObj.optString("neg_text", "");
                }
                if (object.has("nologinInfo")) {
                    JSONObject nologinInfoObj = object.getJSONObject("nologinInfo");
                    transferStrings.noLoginTitle = nologinInfoObj.optString("title", "");
                    transferStrings.noLoginMsg = nologinInfoObj.optString("msg", "");
                    transferStrings.noLoginPosText = nologinInfoObj.optString("pos_text", "");
                    transferStrings.noLoginNegText = nologinInfoObj.optString("neg_text", "");
                }
                if (object.has("openingInfo")) {
                    // openingInfo is a plain string at the top level, not a nested object.
                    transferStrings.openingInfo = object.optString("openingInfo", "");
                }
                if (object.has("hvipInfo")) {
                    JSONObject vipInfoObj = object.getJSONObject("hvipInfo");
                    transferStrings.vipMsg = vipInfoObj.optString("msg", "");
                    transferStrings.vipPosText = vipInfoObj.optString("pos_text", "");
                    transferStrings.vipNegText = vipInfoObj.optString("neg_text", "");
                }
                if (object.has("sucInfo")) {
                    JSONObject sucInfoObj = object.getJSONObject("sucInfo");
                    transferStrings.successTitle = sucInfoObj.optString("title", "");
                    transferStrings.successMsg = sucInfoObj.optString("msg", "");
                    transferStrings.successPosText = sucInfoObj.optString("pos_text", "");
                }
                if (object.has("failInfo")) {
                    JSONObject failInfoObj = object.getJSONObject("failInfo");
                    transferStrings.failTitle = failInfoObj.optString("title", "");
                    transferStrings.failMsg = failInfoObj.optString("msg", "");
                    transferStrings.failPosText = failInfoObj.optString("pos_text", "");
                }
                TVCommonLog.i("TransferUtils", "tips="+tips);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transferStrings;
    }

    public static String getStringOrDefault(String strS, int defaultid){
        if (TextUtils.isEmpty(strS)) {
            // Needs the application context; null and empty inputs both take this branch.
            return ApplicationConfig.getAppContext().getResources().getString(defaultid);
        }
        return strS;
    }


    /**
     * 登录类型为2或错误码为-1101时上报错误码
     */
    public static boolean handleLoginError(int plugin_login_Type, int account_code) {
        // Either condition alone is enough: type 2 with code 0 still reports code 0 and returns
        // true.
        if (plugin_login_Type == 2
                || account_code == -1101) {
            ThirdPayProxy.reportGetAccount(account_code);
            return true;
        }
        return false;
    }

    public static boolean isRetryCode(int account_code){
        return account_code == 4 ||
                account_code == 111 ||
                account_code == 73 ||
                account_code == 97;
    }

    /**
     * 统一弹窗入口
     */
    public static ConfirmDialog.Builder showDialog(String title, String msg){
        // Only builds the dialog, and the caller must show it. It is anchored to whichever
        // activity FrameManager reports as top at the time of the call.
        return new ConfirmDialog.Builder(FrameManager.getInstance().getTopActivity()).
                setLargeStyle(true).setImmersive(true).
                setMessageWithGravity(msg, Gravity.CENTER)
                .setTitle(title)
                .setFocusButton()
                .setOnDismissListener(dialog -> {
                    hideBlurOnDismiss(dialog);
                });
    }

    /**
     * 统一点位上报方法
     */
    public static void reportStat(String type, String page, Properties props){
        UniformStatData statData = StatUtil.getInitedStatData();
        // type fills both the second and the last element slots, and the page name constant fills
        // the first.
        statData.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName, type, null,
                null, null, null, type);
        StatUtil.setUniformStatData(statData, props, null, page, null);
        // The same event is sent twice: once as a UA stream record and once as a custom event
        // carrying props.
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent(type, props);
    }


    /**
     * The dialog argument is not used; only the global blur is hidden.
     */
    private static void hideBlurOnDismiss(DialogInterface dialog) {
        ScreenShootUtils.hideScreenShootBlur();
    }
}
