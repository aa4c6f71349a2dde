package com.tencent.qqlivetv.arch.viewmodels.data;

/**
 * The data of a play-list page (action 57).
 */
public class PlistDataModel extends TopicDataModel {

    @Override
    protected int getActionId() {
        return 57;
    }

    @Override
    protected String getTopicIdKey() {
        return "plist_id";
    }

    @Override
    public String getPageName() {
        return "plist_" + getTopicId();
    }
}
