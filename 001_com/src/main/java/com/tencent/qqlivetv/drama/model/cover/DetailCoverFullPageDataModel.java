/*
 * Keeps the child data nodes of a cover detail page and rebuilds them from each VideoPlayPage.
 * setPageData first takes every current node out into a name-keyed map. It passes that map and the
 * page sections to a SectionFilter built over a GroupFilter and LineModelFactory, then adds back
 * only the nodes placed in context.models. Whatever remains in context.modelMap afterwards is
 * logged as removed and is not re-added.
 */
package com.tencent.qqlivetv.drama.model.cover;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;

import app.config2.PlayerUtils;

import datamodel.ArrayDataModelGroup;

import app.data.DataNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.video.filter.FilterContext;
import app.video.filter.GroupFilter;
import app.video.filter.LineModelFactory;
import app.video.filter.SectionFilter;
import app.video.filter.SectionMatcher;

public class DetailCoverFullPageDataModel extends ArrayDataModelGroup {

    private final String logTag = PlayerUtils.describeWithName("DetailCoverFullPageDM", this);

    private final SectionMatcher pageProcessor;

    public DetailCoverFullPageDataModel() {
        super("DetailCoverFullPageDM");
        // Shared extra set once per instance, before any page data arrives.
        putExtra("shared_data.enable_inner_playlist_init", Boolean.FALSE);
        pageProcessor = new SectionFilter(
            Collections.singletonList(new GroupFilter(new LineModelFactory()))
        );
    }

    /**
     * Detaches every child node. If two nodes share a name, the later one overwrites the earlier
     * in the map. A null or empty child list yields an empty immutable map.
     */
    private Map<String, DataNode> getPageMap() {
        List<DataNode> dataModels = removeAllDataModels();
        Map<String, DataNode> modelMap;
        if (dataModels == null || dataModels.isEmpty()) {
            modelMap = Collections.emptyMap();
        } else {
            modelMap = new HashMap<>();
            for (DataNode dm : dataModels) {
                modelMap.put(dm.getName(), dm);
            }
        }
        return modelMap;
    }

    public void setPageData(VideoPlayPage page, boolean supportNotRefresh) {
        TVCommonLog.i(logTag, "setPageData: " +
            "supportNotRefresh=" + supportNotRefresh);

        // supportNotRefresh becomes the strict flag of the filter context.
        FilterContext context = new FilterContext.Builder()
            .setStrict(supportNotRefresh)
            .setModelMap(getPageMap())
            .build();

        // Matching is expected to fill context.models with the nodes to show.
        pageProcessor.matchesSections(context, page.sections);

        TVCommonLog.i(logTag, "setPageData: " +
            "new.size=" + context.models.size() +
            ", old.size=" + context.modelMap.size());

        // Only these nodes are attached again, in list order.
        for (DataNode dm : context.models) {
            TVCommonLog.i(logTag, "setPageData: created " + dm);
            addDataModel(dm);
        }

        // These entries were already detached by getPageMap, so this loop only logs them.
        for (Map.Entry<String, DataNode> entry : context.modelMap.entrySet()) {
            String key = entry.getKey();
            DataNode dm = entry.getValue();
            TVCommonLog.i(logTag, "setPageData: removed " + key + " " + dm);
        }
    }
}
