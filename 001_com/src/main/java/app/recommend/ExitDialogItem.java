/*
 * Base data for an exit dialog section: an action id with its ActionValueMap, a picture URL and a
 * string map of report items, all behind plain getters and setters. ExitDialogDownloadApp and
 * ExitDialogPage extend it.
 */
package app.recommend;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.HashMap;

/**
 * <p>退出页专区数据基类数据
 */
public class ExitDialogItem {
    private HashMap<String, String> reportItems;
    private String actionId;
    private ActionValueMap actionValues;
    private String picUrl;

    public HashMap<String, String> getReportItems() {
        return reportItems;
    }

    public String getActionId() {
        return actionId;
    }

    public ActionValueMap getActionValues() {
        return actionValues;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setReportItems(HashMap<String, String> reportItems) {
        this.reportItems = reportItems;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * The map is stored by reference. ExitDialogDownloadApp.buildActionValues reads it but writes
     * its output to a separate map.
     */
    public void setActionValues(ActionValueMap actionValues) {
        this.actionValues = actionValues;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
