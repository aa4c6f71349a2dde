/*
 * Carries out the canvas controller's callbacks for AdCanvasActivity. A mind ping builds a report
 * URL from the activity's ids and sends it at once. A link jump either goes to an installed
 * JumpHandler or starts the landing page activity. Close finishes the activity, and the monitor
 * and share callbacks only log.
 */
package com.tencent.ads.canvasad;

import android.content.Intent;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.report.AdCoreReporter;
import com.tencent.adcore.report.ReportEvent;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.tads.splash.AdLandingPageActivity;

class CanvasCallbackImpl implements CanvasController.CanvasCallback {
    final AdCanvasActivity activity;

    CanvasCallbackImpl(AdCanvasActivity adCanvasActivity) {
        activity = adCanvasActivity;
    }

    @Override
    public void onMindPing(String actionId) {
        AdLogger.d("AdCanvasActivity", "doMindPing, actionId: " + actionId);
        String mindUrl = AdCoreConfig.getInstance().getMindUrl();
        // Without an http mind URL no ping is sent at all.
        if (!AdCoreUtils.isHttpUrl(mindUrl)) {
            return;
        }

        StringBuilder mindUrlNew = new StringBuilder();
        mindUrlNew.append("oid").append("=").append(AdCoreUtils.urlEncode(activity.oid));
        mindUrlNew.append("&").append("mid").append("=").append(AdCoreUtils.urlEncode(activity.oid));
        mindUrlNew.append("&").append("soid").append("=").append(AdCoreUtils.urlEncode(activity.soid));
        mindUrlNew.append("&").append("actid").append("=").append(AdCoreUtils.urlEncode(actionId));
        mindUrlNew.append("&").append("chid").append("=").append(AdCoreUtils.urlEncode(AdCoreSetting.getChid()));
        mindUrlNew.append("&").append("appversion").append("=").append(AdCoreUtils.urlEncode(DeviceInfoUtil.getAppVersion()));
        mindUrlNew.append("&").append("pf").append("=").append(AdCoreUtils.urlEncode(DeviceInfoUtil.getPlatform()));
        mindUrlNew.append("&").append("dtype").append("=").append(AdCoreUtils.urlEncode("3"));
        mindUrlNew.append("&").append("data").append("=").append(AdCoreUtils.urlEncode(AdCoreUtils.getUserData(activity.reqId)));

        // Picks the separator before the new query. A base ending in '&' or '?' gets none, a base
        // that already has '?' gets '&', and any other base gets '?'.
        if (!mindUrl.endsWith("&") && !mindUrl.endsWith("?")) {
            mindUrlNew.insert(0, mindUrl.indexOf('?') < 0 ? "?" : "&");
        }
        // The base URL is put in front last, after the separator, so the result reads base,
        // separator, then parameters.
        mindUrlNew.insert(0, mindUrl);

        ReportEvent reportEvent = new ReportEvent(mindUrlNew.toString());
        AdCoreReporter.getInstance().reportEventNow(reportEvent);
    }

    @Override
    public void onMonitorPing(String postBody) {
        AdLogger.d("AdCanvasActivity", "doMonitorPing, postBody: " + postBody);
    }

    @Override
    public boolean jumpToLandingPage(String canvasLink) {
        AdLogger.d("AdCanvasActivity", "doJumpNormalLandingPage, url: " + canvasLink);
        // An installed handler takes over completely, and its result becomes the return value.
        // That result decides whether the caller sends the click ping.
        if (LandingPageJumper.getInstance().getJumpHandler() != null) {
            return LandingPageJumper.getInstance().getJumpHandler().jump(activity, canvasLink);
        }

        // The class stays null only if touching the landing page activity throws. In that case the
        // method returns false and no click ping follows.
        Class<?> landingPageAcvityClass = null;
        try {
            // 访问字段以确认该类存在
            int size = AdLandingPageActivity.NO_RESULT;
            landingPageAcvityClass = AdLandingPageActivity.class;
        } catch (Throwable e) {
            AdLogger.w("AdCanvasActivity", "find AdLandingPageActivity class failed");
        }
        AdLogger.d("AdCanvasActivity", "doJumpNormalLandingPage, landingPageAcvityClass: " + landingPageAcvityClass);
        if (landingPageAcvityClass != null) {
            Intent intent = new Intent(activity, landingPageAcvityClass);
            intent.putExtra("landing_page_oid", activity.oid);
            intent.putExtra("landing_page_player", true);
            intent.putExtra("AD_LANDING_PAGE_URL", canvasLink);
            // This flag is needed when starting from a context that is not an Activity task, and
            // it opens the landing page in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (Throwable e2) {
                AdLogger.e("AdCanvasActivity", "doJumpNormalLandingPage, startActivity error.", e2);
            }
            // Returns true once the intent is built, even if starting the activity threw above.
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        AdLogger.d("AdCanvasActivity", "doClose");
        // Goes through the activity's finish override, which also broadcasts the close notice.
        activity.finish();
    }

    @Override
    public void onShare(String shareTitle, String shareName, String shareUrl, String targetId) {
        AdLogger.d("AdCanvasActivity", "doShare");
    }
}
