/*
 * Builds one process-wide set of message-library settings from the properties returned by
 * TvBaseHelper.getPrPt, and maps a license grant to a host for each service. The constructor reads
 * PT, PR, grant, stats app key, channel and bid once. When GRANT is empty, the grant is derived
 * from LICENSE_TAG, with GITV as the default. Every host getter calls getGrant, which lets a
 * non-empty license tag from MsgFilterMng override the stored grant at call time, then picks one
 * of five constant hosts. Callers reach the object through getInstance, which creates it on first
 * use.
 */
package com.lanvenex.msg.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.utils.helper.TvBaseHelper;

import java.util.Properties;

public class ConfigMng {
    /**
     * Volatile, so a thread that passes the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile ConfigMng instance = null;

    /**
     * Filled in by the constructor and returned as they are by the plain getters below.
     */
    private String pt = null;
    private String pr = null;
    private String chnnlId = null;
    private String grant = null;
    private String openName = null;
    private String bid = null;
    private String mtaAppKey = null;

    /**
     * Each service has five hosts, one per grant value (CIBN, CNTV, SNM, SARFT, GITV). The host
     * getters choose among them by the result of getGrant.
     */
    private final String CRASH_GITV = "crash.lic-a.example";
    private final String CRASH_CIBNTV = "crash.lic-b.example";
    private final String CRASH_OTTCN = "crash.lic-c.example";
    private final String CRASH_SNM = "crash.lic-d.example";
    private final String CRASH_SARFT = "crash.lic-e.example";

    private final String MTA_GITV = "stats.lic-a.example";
    private final String MTA_CIBNTV = "stats.lic-b.example";
    private final String MTA_OTTCN = "stats.lic-c.example";
    private final String MTA_SNM = "stats.lic-d.example";
    private final String MTA_SARFT = "stats.lic-e.example";

    private final String ODK_HOST_GITV = "trace.lic-a.example";
    private final String ODK_HOST_CIBN = "trace.lic-b.example";
    private final String ODK_HOST_CNTV = "trace.lic-c.example";
    private final String ODK_HOST_SNM = "trace.lic-d.example";
    private final String ODK_HOST_SARFT = "trace.lic-e.example";

    private final String BOSS_HOST_GITV = "report.lic-a.example";
    private final String BOSS_HOST_CIBN = "report.lic-b.example";
    private final String BOSS_HOST_CNTV = "report.lic-c.example";
    private final String BOSS_HOST_SNM = "report.lic-d.example";
    private final String BOSS_HOST_SARFT = "report.lic-e.example";

    private final String COMMON_GITV = "api.lic-a.example";
    private final String COMMON_CIBNTV = "api.lic-b.example";
    private final String COMMON_OTTCN = "api.lic-c.example";
    private final String COMMON_SNM = "api.lic-d.example";
    private final String COMMON_SARFT = "api.lic-e.example";

    private final String PUSH_GITV = "push.lic-a.example";
    private final String PUSH_CIBNTV = "push.lic-b.example";
    private final String PUSH_OTTCN = "push.lic-c.example";
    private final String PUSH_SNM = "push.lic-d.example";
    private final String PUSH_SARFT = "push.lic-e.example";


    private final String PUSH_LOG_GIVT = "pushlog.lic-a.example";
    private final String PUSH_LOG_CIBN = "pushlog.lic-b.example";
    private final String PUSH_LOG_OTTCN ="pushlog.lic-c.example";
    private final String PUSH_LOG_SNM = "pushlog.lic-d.example";
    private final String PUSH_LOG_SARFT = "pushlog.lic-e.example";


    private final String MID_HOST_GITV = "mid.lic-a.example";
    private final String MID_HOST_CIBN = "mid.lic-b.example";
    private final String MID_HOST_CNTV = "mid.lic-c.example";
    private final String MID_HOST_SNM = "mid.lic-d.example";
    private final String MID_HOST_SARFT = "mid.lic-e.example";



    /**
     * Runs once, from getInstance, so later changes to the properties are not picked up by these
     * fields.
     */
    private ConfigMng() {
        chnnlId = Integer.toString(TvBaseHelper.getChannelID());
        //pt & pr
        Properties prPt = TvBaseHelper.getPrPt();
        // Missing keys fall back to fixed defaults, so pt and pr are never null here.
        pt = prPt.getProperty("PT", "KT");
        pr = prPt.getProperty("PR", "MSGCENTER");

        //grant
        grant = prPt.getProperty("GRANT", "");
        // An empty string, not null, is stored when MTA_APP_KEY is absent.
        mtaAppKey = prPt.getProperty("MTA_APP_KEY", "");
        // GRANT is absent or empty, so the grant is derived from LICENSE_TAG using the same
        // case-insensitive mapping as getGrant. For example, "ICNTV" gives CNTV and "cnr" gives
        // GITV, while an absent or unknown tag also ends as GITV.
        if (TextUtils.isEmpty(grant)) {
            String licenseTag = prPt.getProperty("LICENSE_TAG", "");
            if ("icntv".equalsIgnoreCase(licenseTag)) {
                grant = "CNTV";
            } else if ("cibntv".equalsIgnoreCase(licenseTag)) {
                grant = "CIBN";
            } else if ("cnr".equalsIgnoreCase(licenseTag)) {
                grant = "GITV";
            } else if ("snm".equalsIgnoreCase(licenseTag)) {
                grant = "SNM";
            } else if ("SARFT".equalsIgnoreCase(licenseTag)) {
                grant = "SARFT";
            } else {
                grant = "GITV";
            }
        }

        if (TextUtils.isEmpty(chnnlId)) {
            chnnlId = prPt.getProperty("CHANNEL", "10009");
        }

        // Without MESSAGE_BID the bid is "10018".
        bid = prPt.getProperty("MESSAGE_BID", "10018");
    }

    public String getPT() {
        return pt;
    }

    public String getPR() {
        return pr;
    }

    public String getChnnlId() {
        return chnnlId;
    }

    public String getBid() {
        return bid;
    }

    public String getMtaAppKey() {
        return mtaAppKey;
    }

    /**
     * Computes the grant on every call without storing it, so the host getters follow the current
     * license tag of MsgFilterMng. For example, a stored grant of "SNM" with tag "cibntv" returns
     * "CIBN", and with an empty tag it returns "SNM". Any non-empty unknown tag returns "GITV" and
     * overrides even a configured GRANT.
     */
    public String getGrant() {
        String tmpGrant = grant;
        // A license tag from the filter manager overrides the configured grant
        String licenseTag = MsgFilterMng.getInstance().getLicenseTag();
        if (!TextUtils.isEmpty(licenseTag)) {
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
            // Logged only when the override path is taken.
            MsgLog.d ("ConfigMng", "licenseTag: " + licenseTag + ", tmpGrant: " + tmpGrant);
        }
        return tmpGrant;
    }

    public String getOpenName() {
        return openName;
    }

    /**
     * Compares case-insensitively, so a grant of "cibn" still selects the CIBN host. A grant
     * outside the four named values, such as "XYZ", falls through to the GITV host.
     */
    public String getHost() {
        if ("CIBN".equalsIgnoreCase(getGrant())) {
            return COMMON_CIBNTV;
        } else if ("CNTV".equalsIgnoreCase(getGrant())) {
            return COMMON_OTTCN;
        } else if ("SNM".equalsIgnoreCase(getGrant())) {
            return COMMON_SNM;
        } else if ("SARFT".equalsIgnoreCase(getGrant())) {
            return COMMON_SARFT;
        } else {
            return COMMON_GITV;
        }
    }

    /**
     * Same grant-to-host choice as getHost, applied to the stats hosts.
     */
    public String getMTAHost() {
        if ("CIBN".equalsIgnoreCase(getGrant())){
            return MTA_CIBNTV;
        }else if ("CNTV".equalsIgnoreCase(getGrant())){
            return MTA_OTTCN;
        }else if ("SNM".equalsIgnoreCase(getGrant())) {
            return MTA_SNM;
        } else if ("SARFT".equalsIgnoreCase(getGrant())){
            return MTA_SARFT;
        }else {
            return MTA_GITV;
        }

    }

    /**
     * Same grant-to-host choice, applied to the trace hosts.
     */
    public String getOdkHost() {
        if ("CIBN".equalsIgnoreCase(getGrant())){
            return ODK_HOST_CIBN;
        }else if ("CNTV".equalsIgnoreCase(getGrant())){
            return ODK_HOST_CNTV;
        }else if ("SNM".equalsIgnoreCase(getGrant())) {
            return ODK_HOST_SNM;
        } else if ("SARFT".equalsIgnoreCase(getGrant())){
            return ODK_HOST_SARFT;
        }else {
            return ODK_HOST_GITV;
        }
    }

    /**
     * Same grant-to-host choice, applied to the report hosts.
     */
    public String getODKBossHost() {
        if ("CIBN".equalsIgnoreCase(getGrant())){
            return BOSS_HOST_CIBN;
        }else if ("CNTV".equalsIgnoreCase(getGrant())){
            return BOSS_HOST_CNTV;
        }else if ("SNM".equalsIgnoreCase(getGrant())) {
            return BOSS_HOST_SNM;
        } else if ("SARFT".equalsIgnoreCase(getGrant())){
            return BOSS_HOST_SARFT;
        }else {
            return BOSS_HOST_GITV;
        }
    }


    /**
     * Picks the mid host by grant and returns it once at the end; unmatched grants get the GITV
     * host.
     */
    public String getMidHost() {
        String host;
        if ("CIBN".equalsIgnoreCase(getGrant())) {
            host = MID_HOST_CIBN;
        }
        else if ("CNTV".equalsIgnoreCase(getGrant())) {
            host = MID_HOST_CNTV;
        }
        else if ("SNM".equalsIgnoreCase(getGrant())) {
            host = MID_HOST_SNM;
        }
        else if ("SARFT".equalsIgnoreCase(getGrant())) {
            host = MID_HOST_SARFT;
        }
        else {
            host = MID_HOST_GITV;
        }
        return host;
    }

    public String getMidRequestUrl() {
        return "http://" + getMidHost() + ":80/";
    }

    public String getCrashReportUrl() {
        return "http://" + getCrashHost() + "/" +"analytics/upload";
    }

    /**
     * Same grant-to-host choice, applied to the crash hosts, and used by getCrashReportUrl.
     */
    public String getCrashHost() {
        if ("CIBN".equalsIgnoreCase(getGrant())){
            return CRASH_CIBNTV;
        }else if ("CNTV".equalsIgnoreCase(getGrant())){
            return CRASH_OTTCN;
        }else if ("SNM".equalsIgnoreCase(getGrant())) {
            return CRASH_SNM;
        } else if ("SARFT".equalsIgnoreCase(getGrant())){
            return CRASH_SARFT;
        }else {
            return CRASH_GITV;
        }
    }

    /**
     * Same grant-to-host choice, applied to the push hosts.
     */
    public  String getPushHost() {
        if ("CIBN".equalsIgnoreCase(getGrant())){
            return PUSH_CIBNTV;
        }else if ("CNTV".equalsIgnoreCase(getGrant())){
            return PUSH_OTTCN;
        }else if ("SNM".equalsIgnoreCase(getGrant())){
            return PUSH_SNM;
        }else if ("SARFT".equalsIgnoreCase(getGrant())){
            return PUSH_SARFT;
        }else{
            return PUSH_GITV;
        }
    }
    
    /**
     * Here GITV is matched both by name and by the final else, so both branches return the same
     * pushlog host.
     */
    public String getPushSDKReporgLogHost() {
        if ("CIBN".equalsIgnoreCase(getGrant())) {
            return PUSH_LOG_CIBN;
        } else if ("CNTV".equalsIgnoreCase(getGrant())) {
            return PUSH_LOG_OTTCN;
        } else if ("GITV".equalsIgnoreCase(getGrant())) {
            return PUSH_LOG_GIVT;
        } else if ("SNM".equalsIgnoreCase(getGrant())) {
            return PUSH_LOG_SNM;
        } else if ("SARFT".equalsIgnoreCase(getGrant())) {
            return PUSH_LOG_SARFT;
        } else {
            return PUSH_LOG_GIVT;
        }
    }

    /**
     * The first caller builds the instance inside a class-level lock. The second null check stops
     * two threads that both saw null from creating two objects. Later calls return the same object
     * without locking.
     */
    public static ConfigMng getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigMng.class) {
                if (instance == null) {
                    instance = new ConfigMng();
                }
            }
        }
        return instance;
    }

}
