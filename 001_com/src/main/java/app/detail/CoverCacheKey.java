/*
 * Captures the conditions under which a cached cover detail page was built, so they can be checked
 * again later. The constructor snapshots the app version code and name, the user id, the VIP flag
 * and the synced server time. isValid reads the same sources again and compares them with the
 * snapshot. The Gson names map each field to a JSON key.
 */
package app.detail;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.detail2.DetailPageUtils;

import java.util.concurrent.TimeUnit;

public final class CoverCacheKey {

    @SerializedName("cover_id")
    public final String coverId;

    @SerializedName("history_vid")
    public final String historyVid;

    @SerializedName("expire_time_ms")
    public final long expireTimeMs;

    @SerializedName("version_code")
    public final String versionCode;

    @SerializedName("version_name")
    public final String versionName;

    @SerializedName("vuid")
    public final String vuid;

    @SerializedName("pure_child_mode")
    public final boolean pureChildMode;

    @SerializedName("pip_support")
    public final String pipSupport;

    @SerializedName("is_vip")
    public final String isVip;

    @SerializedName("produce_time_ms")
    public final long produceTimeMs;

    public CoverCacheKey(long timeout, String cid, String pvid) {
        this.coverId = cid;
        this.historyVid = pvid;
        // The timeout is given in seconds, so 30 becomes 30000 here; isValid compares the current
        // synced time directly against this value.
        this.expireTimeMs = TimeUnit.SECONDS.toMillis(timeout);
        this.versionCode = String.valueOf(AppUtils.getAppVersionCode());
        this.versionName = AppUtils.getAppVersionName();
        this.vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
        this.pureChildMode = false;
        this.pipSupport = "no";
        // Kept as "1" or "0" so it can be compared as a string with the flag isValid computes the
        // same way.
        this.isVip = UserAccountInfoServer.getInstance().getVipProvider().isVip() ? "1" : "0";
        this.produceTimeMs = RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public boolean isValid() {
        // The checks run in order: the time is below expireTimeMs, the version code and name are
        // unchanged, the user id is the same, pipSupport is "no", and the VIP flag is the same.
        // Last, the stored history vid must equal the one DetailPageUtils now gives for the cover.
        // Both sides go through toNonNullString before that comparison. Any mismatch falls through
        // to false.
        if (RenbeLixManager.getInstance().getCurrentTimeSync() < expireTimeMs &&
                TextUtils.equals(versionCode, String.valueOf(AppUtils.getAppVersionCode())) &&
                TextUtils.equals(versionName, AppUtils.getAppVersionName())) {

            String vuid = UserAccountInfoServer.getInstance().getUserInfo().getVuserid();
            if (TextUtils.equals(this.vuid, vuid)) {

                if (TextUtils.equals(pipSupport, "no")) {
                    String vipFlag = UserAccountInfoServer.getInstance().getVipProvider().isVip() ? "1" : "0";
                    if (TextUtils.equals(this.isVip, vipFlag)) {
                        return TextUtils.equals(DetailPageUtils.toNonNullString(historyVid), DetailPageUtils.toNonNullString(DetailPageUtils.getPvidByCid(coverId)));
                    }
                }
            }
        }
        return false;
    }
}
