// Stand-in for the ad SDK's dynamic engine: TemplateConfigCache.
package com.tencent.ams.dsdk.cache;

import com.tencent.ams.dsdk.data.TemplateInfo;
import java.util.List;

public class TemplateConfigCache {


    public static List<TemplateInfo> getInstance() {
        return null;
    }  // List<TemplateInfo> templateInfoList = TemplateConfigCache.getInstance().getTemplateList();
}
