/*
 * Adapts the app to the ad SDK's TadServiceHandler callbacks. Most callbacks answer null or false,
 * or do nothing. The working ones build a tenvideo2 URI from a video id, pass intent URIs to
 * TVADUtil.jumpToLocal, report a VIP-tips exposure parsed from the SDK's status JSON, supply the
 * device mid from StatUtil and draw QR codes through QRCodeUtils.
 */
package com.tencent.qqlivetv.model.advertisement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.adcore.view.AdServiceListener;
import com.tencent.qqlive.utils.QRCodeUtils;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.tads.main.SLog;
import com.tencent.tads.view.CommonLPTitleBar;
import com.tencent.tads.view.TadServiceHandler;

import java.util.Properties;

import org.json.JSONObject;

public class TADServiceProvider implements TadServiceHandler {

    ProgressDialog progressbar = null;

    @Override
    public LoadingService generateAdLoadingService() {
        return null;
    }

    @Override
    public String createUriFromVid(String vid) {
        return "tenvideo2://?action=7&video_id=" + vid;
    }

    /**
     * The key read from the status JSON and the one value of it that triggers an exposure report.
     */
    String STATUS_TYPE="status_type";
    String STATUS_TYPE_VIP_TIPS_EXPOSURE="status_type_vip_tips_exposure";
    @Override
    public void onTadStatusUpdate(String json) {
        SLog.i("onTadStatusUpdate: " + json);

        // Null or empty input is ignored. optString gives "" for a missing key, so JSON without
        // status_type, or with any other type, does nothing. Malformed JSON is swallowed by the
        // catch.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                String type = obj.optString(STATUS_TYPE);
                String vid = obj.optString("vid");
                String cid = obj.optString("cid");

                if (STATUS_TYPE_VIP_TIPS_EXPOSURE.equals(type)) {
                    onVipTipsExposure(vid, cid);
                }
            } catch (Throwable throwable) {
            }
        }
    }


    /**
     * Fills an initialised stat record for the player page's ad module with "mediaplayer_ad_show".
     * It attaches the recent navigation paths as JSON and the "show" action before reportUAStream
     * sends it. vid and cid reach only the log.
     */
    private void onVipTipsExposure(String vid, String cid) {
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_AD.name, null, null,
                null, null, "mediaplayer_ad_show");
        StatUtil.setUniformStatData(statData, new Properties(), PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
        SLog.i("onVipTipsExposure: " + vid + " , " + cid);
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        return false;
    }

    @Override
    public boolean handleIntentUri(Context context, String uri) {
        return TVADUtil.jumpToLocal(context, uri);
    }

    @Override
    public void requestPermission(Activity activity, String permission, AdServiceListener listener) {
    }

    @Override
    public CommonLPTitleBar customTitleBar(Context context) {
        return null;
    }

    @Override
    public void gotoGooglePlay(Activity activity, String packageName) {
    }

    @Override
    public void scanQRCode(Activity activity, AdServiceListener listener) {
    }

    @Override
    public void showSharePanel(Activity activity, String title, String content, String url,
            String imageUrl, boolean showTips, AdServiceListener listener) {
    }

    @Override
    public void shareToWXFriend(Activity activity, String title, String content, String url,
            String imageUrl, AdServiceListener listener) {
    }

    @Override
    public void shareToWXTimeLine(Activity activity, String title, String content, String url,
            String imageUrl, AdServiceListener listener) {
    }

    @Override
    public void showProgressBar(Activity activity, AdServiceListener listener) {
    }

    @Override
    public void hideProgressBar(Activity activity) {
    }

    @Override
    public void showLoginPanel(Activity activity, String from, String extra) {
    }

    @Override
    public String getLoginStatus() {
        return null;
    }

    @Override
    public void registerLoginStatusListener(AdServiceListener listener) {
    }

    @Override
    public void unregisterLoginStatusListener(AdServiceListener listener) {
    }

    @Override
    public void pauseActivity(Activity activity) {
    }

    @Override
    public void resumeActivity(Activity activity) {
    }

    @Override
    public String fetchMid(Context context) {
        // If StatUtil.getMid throws, the empty string set here is returned instead.
        String mid = "";
        try {
            mid = StatUtil.getMid(context);
        } catch (Throwable t) {
        }
        return mid;
    }

    @Override
    public boolean showCustomDialog(Activity activity, String title, String message,
            DialogInterface.OnClickListener positiveBtnClickListener, String negativeButtonText,
            DialogInterface.OnClickListener negativeBtnClickListener,
            DialogInterface.OnCancelListener onCalcelListener) {
        return false;
    }

    @Override
    public Object getExtendInfo(String key) {
        return null;
    }

    @Override
    public Bitmap generateQRCode(int wid, int hight, int margin, String adress) {
        // Width, height and margin pass straight through, with the address as the encoded content.
        return QRCodeUtils.createImage(wid, hight, margin, adress);
    }

}
