/*
 * Builds Datong report parameter maps for login-page elements and sends the login-success event.
 * Every element map gets the same module fields, with mod_id_tv set to Login and the group, line,
 * component, grid and item indices set to 0. Each DTReportInfo builder then sets its own eid and
 * overrides item_idx or the jump fields as needed.
 */
package app.login;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginReportUtils {
    /**
     * Sets the jump fields to empty strings; builders that need real values put them after this
     * call.
     */
    private static void addJumpParams(Map<String, String> params) {
        params.put("jump_to_extra", "");
        params.put("jump_to", "");
    }

    private static void addModParams(Map<String, String> params) {
        params.put("mod_id_tv", "Login");
        params.put("mod_idx", "0");
        params.put("mod_title", "");
        params.put("mod_type", "");
    }

    private static void addIndexParams(Map<String, String> params) {
        params.put("group_idx", "0");
        params.put("line_idx", "0");
        params.put("component_idx", "0");
        params.put("grid_idx", "0");
        params.put("item_idx", "0");
    }

    /**
     * eid is logout whenever isFromLogOut is true, regardless of isChangeLogin; otherwise it is
     * switch_account or login. For index 2 with only isChangeLogin true, the map holds eid
     * switch_account, item_idx 2 and every other index 0.
     */
    public static DTReportInfo buildLoginReport(int index, boolean isFromLogOut, boolean isChangeLogin) {

        DTReportInfo reportInfo = new DTReportInfo();
        Map<String, String> params = new HashMap<>();
        reportInfo.reportData = params;

        if (isFromLogOut) {
            reportInfo.reportData.put("eid", "logout");
        } else {
            if (isChangeLogin) {
                reportInfo.reportData.put("eid", "switch_account");
            } else {
                reportInfo.reportData.put("eid", "login");
            }
        }
        addIndexParams(reportInfo.reportData);
        addModParams(reportInfo.reportData);
        addJumpParams(reportInfo.reportData);
        reportInfo.reportData.remove("item_idx");
        // Replaces the 0 that addIndexParams stored with the given index.
        reportInfo.reportData.put("item_idx", String.valueOf(index));

        return reportInfo;
    }

    /**
     * Returns module and index fields only, with no eid and no jump fields.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        addIndexParams(params);
        addModParams(params);
        return params;
    }

    /**
     * Same as getFirstItemParams except that item_idx is 1.
     */
    public static Map<String, String> getSecondItemParams() {
        Map<String, String> params = new HashMap<>();
        addModParams(params);
        addIndexParams(params);
        addJumpParams(params);
        params.remove("item_idx");
        params.put("item_idx", "1");
        return params;
    }

    /**
     * item_idx is set back to 0, so the map equals the defaults plus empty jump fields.
     */
    public static Map<String, String> getFirstItemParams() {
        Map<String, String> params = new HashMap<>();
        addModParams(params);
        addIndexParams(params);
        addJumpParams(params);
        params.remove("item_idx");
        params.put("item_idx", "0");
        return params;
    }

    /**
     * The jump fields carry the caller's type and id. They are never reset to empty, because this
     * builder does not call addJumpParams.
     */
    public static DTReportInfo buildQuestionReport(String type, String id) {
        DTReportInfo dtReportInfo = new DTReportInfo();

        Map<String, String> params = new HashMap<>();
        dtReportInfo.reportData = params;

        dtReportInfo.reportData.put("eid", "questionmark_btn");
        addIndexParams(dtReportInfo.reportData);
        addModParams(dtReportInfo.reportData);

        dtReportInfo.reportData.put("jump_to", type);
        dtReportInfo.reportData.put("jump_to_extra", id);
        return dtReportInfo;
    }

    /**
     * addJumpParams runs last but touches only the jump keys, so the three QR fields stay as
     * given, even when null.
     */
    public static DTReportInfo buildQrReport(String QR_size, String from_type, String QR_status_code) {
        DTReportInfo reportInfo = new DTReportInfo();

        HashMap<String, String> params = new HashMap<>();
        reportInfo.reportData = params;

        reportInfo.reportData.put("eid", "QR_code");
        addIndexParams(reportInfo.reportData);
        addModParams(reportInfo.reportData);
        reportInfo.reportData.put("QR_size", QR_size);
        reportInfo.reportData.put("from_type", from_type);
        reportInfo.reportData.put("QR_status_code", QR_status_code);
        addJumpParams(reportInfo.reportData);
        return reportInfo;
    }

    /**
     * Sends login_succeed directly instead of returning report info; vip_status is stored as its
     * decimal string.
     */
    public static void reportLoginSuccess(String loginType, String account_type, String from_type, int vip_status) {
        Map<String, String> params = new HashMap<>();
        params.put("login_type", loginType);
        params.put("account_type", account_type);
        params.put("from_type", from_type);
        params.put("vip_status", String.valueOf(vip_status));
        DatongReportHelper.reportEvent("login_succeed", params);
    }
}
