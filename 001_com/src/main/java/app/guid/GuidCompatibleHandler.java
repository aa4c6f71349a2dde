package app.guid;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Looks for a guid left by older versions of the app or by the auto-upgrade app, so a device keeps
 * its guid across the move to the layered store. Old files hold guid|secret|devid|pr|pt|channel.
 */
class GuidCompatibleHandler {

    /**
     * The first source with a non-empty guid and secret wins: the fixed files folder, the app's
     * own fixed folder, the KTCP_GUID_DIR folder, the old KTCPVideo folder, then the values the
     * auto-upgrade app shares. Null when none has one.
     */
    static GuidToken findGuid() {
        String[] paths = {
                TvGuidUtils.getFixedGuidFilePath(),
                TvGuidUtils.getFixedAppGuidFilePath(),
                TvGuidUtils.getRootGuidDirFilePath(),
                TvGuidUtils.getVideoGuidFilePath()
        };
        for (String path : paths) {
            GuidToken token = parse(TvGuidUtils.getFromExternalStorage(path));
            if (token != null) {
                TVCommonLog.i("TvGuidManager", "### found compatible guid in " + path);
                return token;
            }
        }
        String guid = TvGuidUtils.getAuoupgradeValue("box_guid", "");
        String secret = TvGuidUtils.getAuoupgradeValue("box_guid_secret", "");
        if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(secret)) {
            GuidToken token = new GuidToken();
            token.guid = guid;
            token.secret = secret;
            return token;
        }
        return null;
    }

    private static GuidToken parse(String content) {
        if (TextUtils.isEmpty(content) || !content.contains("|")) {
            return null;
        }
        String[] parts = content.trim().split("\\|");
        if (parts.length < 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
            return null;
        }
        GuidToken token = new GuidToken();
        token.guid = parts[0];
        token.secret = parts[1];
        return token;
    }
}
