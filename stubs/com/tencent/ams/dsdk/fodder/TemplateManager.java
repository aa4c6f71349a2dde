// Stand-in for the ad SDK's dynamic engine: where template files are kept; none is ever downloaded.
package com.tencent.ams.dsdk.fodder;

import java.io.File;

public class TemplateManager {

    private static final TemplateManager INSTANCE = new TemplateManager();

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public File getTemplateFileWithoutLastModifiedUpdated(String templateId) {
        return null;
    }
}
