// Stand-in for the ad SDK's dynamic engine: FileUtils.
package com.tencent.ams.dsdk.utils;

public class FileUtils {
}
