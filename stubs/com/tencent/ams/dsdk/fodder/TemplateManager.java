// Stand-in for the ad SDK's dynamic engine: TemplateManager.
package com.tencent.ams.dsdk.fodder;

public class TemplateManager {
}
