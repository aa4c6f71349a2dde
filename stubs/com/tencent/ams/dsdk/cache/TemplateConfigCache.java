// Stand-in for the ad SDK's dynamic engine: TemplateConfigCache.
package com.tencent.ams.dsdk.cache;

public class TemplateConfigCache {
}
