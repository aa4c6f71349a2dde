/*
 * Inserts "_<maxLength>" before the first ".png" in a corner image URL.
 */
package com.tencent.qqlivetv.utils;

import android.text.TextUtils;

public class CornerDecorator {

    /**
     * 在 .png 前加上尺寸后缀
     */

    public static String getSizedCornerUrl(String url, int maxLength) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url.length());
        int index = url.indexOf(".png");
        // Example: "a/b.png?x=1" with 120 gives "a/b_120.png", dropping the text after ".png"; a
        // URL without ".png" gives "".
        if (index >= 0 && index < url.length()) {
            sb.append(url.substring(0, index));
            sb.append("_");
            sb.append(maxLength);
            sb.append(".png");
        }
        return sb.toString();
    }
}
