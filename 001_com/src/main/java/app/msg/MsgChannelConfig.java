/*
 * Process-wide holder of channel and licensing settings, filled once from DeviceHelper and the
 * properties returned by TvBaseHelper.getPrPt. The grant is resolved at construction from a GRANT
 * property or a license tag. getGrant prefers a license tag read from MsgFilterMng on each call,
 * and getDomain derives the config host from that grant. No field changes after construction, so
 * every getInstance caller sees the same stored values.
 */
package app.msg;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.DomainHelper;

import java.util.Properties;

import app.core.PushLog;

public class MsgChannelConfig {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile MsgChannelConfig instance = null;
    private String mtaAppKey = null;
    private String grant = null;
    private String pt = null;
    private String pr = null;
    private String channelId = null;
    private String messageBid = null;
    private String pendingTag = null;

    private MsgChannelConfig() {
        this.channelId = Integer.toString(DeviceHelper.getChannelID());
        Properties prPt = TvBaseHelper.getPrPt();
        // Without properties only channelId is set; grant, pt, pr, the MTA key and messageBid stay
        // null.
        if (prPt == null) {
            return;
        }

        this.pt = prPt.getProperty("PT", "KT");
        this.pr = prPt.getProperty("PR", "MSGCENTER");
        this.grant = prPt.getProperty("GRANT", "");
        this.mtaAppKey = prPt.getProperty("MTA_APP_KEY", "");
        // A GRANT property wins; otherwise the license tag maps case-insensitively to a grant, and
        // any other or absent tag gives GITV, e.g. "CIBNTV" yields CIBN.
        if (TextUtils.isEmpty(this.grant)) {
            String licenseTag = prPt.getProperty("LICENSE_TAG", "");
            if ("icntv".equalsIgnoreCase(licenseTag)) {
                this.grant = "CNTV";
            } else if ("cibntv".equalsIgnoreCase(licenseTag)) {
                this.grant = "CIBN";
            } else if ("cnr".equalsIgnoreCase(licenseTag)) {
                this.grant = "GITV";
            } else if ("snm".equalsIgnoreCase(licenseTag)) {
                this.grant = "SNM";
            } else if ("SARFT".equalsIgnoreCase(licenseTag)) {
                this.grant = "SARFT";
            } else {
                this.grant = "GITV";
            }
        }

        if (TextUtils.isEmpty(this.channelId)) {
            this.channelId = prPt.getProperty("CHANNEL", "10009");
        }

        this.messageBid = prPt.getProperty("MESSAGE_BID", "10110");
    }

    /**
     * The first caller builds the instance inside the class lock, and the second null check stops
     * a racing thread from building another.
     */
    public static MsgChannelConfig getInstance(Context ctx) {
        if (instance == null) {
            synchronized (MsgChannelConfig.class) {
                if (instance == null) {
                    instance = new MsgChannelConfig();
                }
            }
        }
        return instance;
    }

    public String getChannelId() {
        return this.channelId;
    }

    /**
     * Consulted on every call, so a license tag set in MsgFilterMng after construction takes
     * effect at once; with no tag the cached grant, possibly null, is returned.
     */
    public String getGrant() {
        String licenseTag = MsgFilterMng.getInstance().getLicenseTag();
        if (TextUtils.isEmpty(licenseTag) == false) {
            String tmpGrant = "SARFT";
            if ("icntv".equalsIgnoreCase(licenseTag)) {
                tmpGrant = "CNTV";
            } else if ("cibntv".equalsIgnoreCase(licenseTag)) {
                tmpGrant = "CIBN";
            } else if ("cnr".equalsIgnoreCase(licenseTag)) {
                tmpGrant = "GITV";
            } else if ("snm".equalsIgnoreCase(licenseTag)) {
                tmpGrant = "SNM";
            } else if ("SARFT".equalsIgnoreCase(licenseTag)) {
                tmpGrant = "SARFT";
            } else {
                tmpGrant = "GITV";
            }
            if (PushLog.isDebugEnabled()) {
                PushLog.logDebug("ConfigMng", "licenseTag: " + licenseTag + ", tmpGrant: " + tmpGrant);
            }
            return tmpGrant;
        }
        return this.grant;
    }

    /**
     * Maps the grant to a host, e.g. grant SNM gives tv.partner-d.example, while GITV, any other
     * grant or null keeps tv.default.example; DomainHelper then builds the final domain from it.
     * getGrant is evaluated again for each comparison.
     */
    public String getDomain() {
        String strDomain = "tv.default.example";
        if ("CIBN".equalsIgnoreCase(getGrant())) {
            strDomain = "tv.partner-b.example";
        } else if ("CNTV".equalsIgnoreCase(getGrant())) {
            strDomain = "tv.partner-c.example";
        } else if ("SNM".equalsIgnoreCase(getGrant())) {
            strDomain = "tv.partner-d.example";
        } else if ("SARFT".equalsIgnoreCase(getGrant())) {
            strDomain = "tv.partner-e.example";
        }
        return DomainHelper.getHttpConfigDomain(strDomain);
    }

    public String getPendingTag() {
        return this.pendingTag;
    }

    public String getMessageBid() {
        return this.pr;
    }

    public String getMtaAppKey() {
        return this.pt;
    }
}
