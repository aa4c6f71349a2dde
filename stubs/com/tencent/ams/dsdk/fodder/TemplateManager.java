// Stand-in for the ad SDK's dynamic engine: TemplateManager.
package com.tencent.ams.dsdk.fodder;

import java.io.File;

public class TemplateManager {


    public static File getInstance() {
        return null;
    }  // File templateFile = TemplateManager.getInstance().getTemplateFileWithoutLastModifiedUpdated(templateId);
}
