// Stand-in for the ad SDK's dynamic engine: the templates it has cached; there are none since no template service is reached.
package com.tencent.ams.dsdk.cache;

import com.tencent.ams.dsdk.data.TemplateInfo;

import java.util.Collections;
import java.util.List;

public class TemplateConfigCache {

    private static final TemplateConfigCache INSTANCE = new TemplateConfigCache();

    public static TemplateConfigCache getInstance() {
        return INSTANCE;
    }

    public List<TemplateInfo> getTemplateList() {
        return Collections.emptyList();
    }
}
