package com.tencent.ads.utility;

import android.graphics.Bitmap;
import java.io.File;

public class ImageLoader2 {


    public static void prepareBitmap(String string, String string1) {
    }  // ImageLoader2.prepareBitmap(activityOid, imgUrl);

    public static Bitmap getBitmap(String string, String string1) {
        return null;
    }  // Bitmap bitmap = ImageLoader2.getBitmap(activityOid, imgUrl);

    public static File getCachedFile(String string, String string1) {
        return null;
    }  // File imgFile = ImageLoader2.getCachedFile(imgUrl, imgMd5);

    public static Bitmap loadBitmap(String string, String string1) {
        return null;
    }  // Bitmap bitmap = ImageLoader2.loadBitmap(r.get(0), adItem.getResourceKey());

    public static File loadFile(String string, String string1) {
        return null;
    }  // File file = ImageLoader2.loadFile(url, md5);

    public static String getCachePath(String string) {
        return null;
    }  // String filePath = ImageLoader2.getCachePath(animateImageUrl);

    public static boolean getDefaultOptions() {
        return false;
    }  // boolean isSuccess = ImageLoader2.download(ImageLoader2.getDefaultOptions(), animateImageUrl, filePath);
}
