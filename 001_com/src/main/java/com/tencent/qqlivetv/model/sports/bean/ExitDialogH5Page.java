/*
 * Carries the data for an H5 page entry in an exit dialog: its icon URL, action id, action values
 * and report items, behind plain getters and setters that check nothing; every field stays null
 * until set.
 */
package com.tencent.qqlivetv.model.sports.bean;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.HashMap;

public class ExitDialogH5Page {
    private String mPicurl;//H5页面icon
    private String mAactionId;//跳转H5页面的actionid
    private ActionValueMap mActionValues;
    private HashMap<String, String> mReportItems;

    public String getmPicurl() {
        return mPicurl;
    }

    public void setmPicurl(String mPicurl) {
        this.mPicurl = mPicurl;
    }

    public String getmAactionId() {
        return mAactionId;
    }

    public void setmAactionId(String mAactionId) {
        this.mAactionId = mAactionId;
    }

    public ActionValueMap getmActionValues() {
        return mActionValues;
    }

    public void setmActionValues(ActionValueMap mActionValues) {
        this.mActionValues = mActionValues;
    }

    public HashMap<String, String> getReportItems() {
        return mReportItems;
    }

    public void setReportItems(HashMap<String, String> mReportItems) {
        this.mReportItems = mReportItems;
    }
}
