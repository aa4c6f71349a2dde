// Stand-in for the ad SDK's dynamic engine: a template the engine knows of.
package com.tencent.ams.dsdk.data;

public class TemplateInfo {

    private final String templateId;

    public TemplateInfo(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }
}
