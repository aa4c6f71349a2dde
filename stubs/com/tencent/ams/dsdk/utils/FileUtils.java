// Stand-in for the ad SDK's dynamic engine: FileUtils.
package com.tencent.ams.dsdk.utils;

public class FileUtils {


    public static void clearExpireFile(String string, long time1) {
    }  // FileUtils.clearExpireFile(pauseImageDir, AdServiceConfig.getInstance().getPauseImageExpireTime());

    public static void clearExceedSpaceSizeFile(String string, long time1) {
    }  // FileUtils.clearExceedSpaceSizeFile(pauseImageDir, AdServiceConfig.getInstance().getPauseImageMaxSize());
}
