/*
 * Supplies home-line rows from lists passed in by the caller instead of from the network. Its
 * request and response factories return null and requestData logs an error and returns false, so
 * data arrives only through setSectionInfos. The default layout is whatever LineMargin was last
 * passed to setDataProvider, and it is null until then.
 */
package com.lanvenex.video.widget;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;

import java.util.List;

import app.home.layout2.LayoutHelperFinder;
import home.channel.CommonHomeLineDataAdapter;
import homeline.LineMargin;

public class LocalHomeLineDataAdapter extends CommonHomeLineDataAdapter {
    private LineMargin dataProvider;

    public LocalHomeLineDataAdapter(ActionValueMap actionValues, String pageHelper, LayoutHelperFinder layoutHelperFinder, String pageType) {
        super(actionValues, pageHelper, layoutHelperFinder, pageType);
    }

    @Override
    public BaseJceRequest<?> createRequest(String url, ActionValueMap values) {
        return null;
    }

    @Override
    public ITVResponse<?> createResponse(int reqMode, boolean useCache) {
        return null;
    }

    @Override
    public boolean requestData(boolean append) {
        TVCommonLog.e("LocalHomeLineDataAdapter", "I do not request data!");
        return false;
    }

    public void setSectionInfos(List<SectionInfo> sectionInfos) {
        // The list goes straight to the parent's setData with an empty string and both flags true.
        setData(sectionInfos, true, "", true);
    }

    public void setDataProvider(LineMargin dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public LineMargin getDefaultLayout() {
        return this.dataProvider;
    }
}
