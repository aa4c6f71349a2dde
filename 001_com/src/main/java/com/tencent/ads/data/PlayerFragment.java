package com.tencent.ads.data;

/**
 * What a dynamic (template) ad view reports about itself: module version, template and style.
 */
public class PlayerFragment {

    private String moduleVersion;

    private String templateId;

    private String styleId;

    private String templateData;

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }
}
