/*
 * Injects server host overrides into the player library's video info before playback. When the
 * video carries a language value, each of six config keys is set to the host that HostChooser
 * returns for that language and a host key. The host's scheme is rewritten by
 * HttpHelper.replaceHttpScheme, and an empty lookup still sets the key to an empty string.
 */
package ad2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HostChooser;
import com.lanvenex.video.helper.HttpHelper;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.player4.PlayerVideoInfo;

public class PlayConfigHelper {
    private static String getHost3(String str, String str2) {
        return resolveHost(str, str2, true);
    }

    /**
     * With z false the host is returned as looked up; getHost3 always passes true.
     */
    private static String resolveHost(String str, String str2, boolean z) {
        String host = HostChooser.getInstance().getHost(str, str2);
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return !z ? host : HttpHelper.replaceHttpScheme(host);
    }

    public static void injectHosts(PlayerVideoInfo playerVideoInfo, TVKPlayerVideoInfo tVKPlayerVideoInfo) {
        String language = playerVideoInfo.getLanguage();
        TVCommonLog.i("PlayerHostUtils", "injectPlayerHost: licenseTag: " + language);
        // Without a language value, no keys are added at all.
        if (!TextUtils.isEmpty(language)) {
            String ktLogin = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
            boolean isVip = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
            boolean z = false;
            // For a VIP user whose login type matches the checked value, ignoring case, both the
            // primary and the backup vinfo keys use the open_vinfo_cgi_host lookup.
            if ("qq".equalsIgnoreCase(ktLogin) && isVip) {
                z = true;
            }
            tVKPlayerVideoInfo.addConfigMap("vinfo_cgi_host", getHost3(language, z ? "open_vinfo_cgi_host" : "vinfo_cgi_host"));
            tVKPlayerVideoInfo.addConfigMap("vinfo_cgi_host_bk", getHost3(language, z ? "open_vinfo_cgi_host" : "vinfo_cgi_host_bk"));
            tVKPlayerVideoInfo.addConfigMap("zb_cgi_host", getHost3(language, "zb_cgi_host"));
            tVKPlayerVideoInfo.addConfigMap("zb_cgi_host_bk", getHost3(language, "zb_cgi_host_bk"));
            tVKPlayerVideoInfo.addConfigMap("zb_cgi_host_v2", getHost3(language, "zb_cgi_host_v2"));
            tVKPlayerVideoInfo.addConfigMap("zb_cgi_host_bk_v2", getHost3(language, "zb_cgi_host_bk_v2"));
        }
    }
}
