// Stand-in for the ad SDK's dynamic engine: TemplateInfo.
package com.tencent.ams.dsdk.data;

public class TemplateInfo {


    private String templateId;

    public String getTemplateId() {
        return templateId;
    }
}
