/*
 * Turns an engine error code into a localized message with a fixed "(2004,code)" suffix. Codes 0
 * to 3, 5, 7, 8 and 9 have their own strings, and every other code gets the default text.
 */
package com.lanvenex.video.evvivo;

import android.content.Context;

import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.R;

public class TvEvvivoError {
    public static String getErrorTip(int code) {
        String tip;
        Context context = AppEnvironment.getApplication();
        switch (code) {
            case 0:
                tip = context.getResources().getString(R.string.evvivo_error_tip_0);
                break;
            case 1:
                tip = context.getResources().getString(R.string.evvivo_error_tip_1);
                break;
            case 2:
                tip = context.getResources().getString(R.string.evvivo_error_tip_2);
                break;
            case 3:
                tip = context.getResources().getString(R.string.evvivo_error_tip_3);
                break;
            case 5:
                tip = context.getResources().getString(R.string.evvivo_error_tip_5);
                break;
            case 7:
                tip = context.getResources().getString(R.string.evvivo_error_tip_7);
                break;
            case 8:
                tip = context.getResources().getString(R.string.evvivo_error_tip_8);
                break;
            case 9:
                tip = context.getResources().getString(R.string.evvivo_error_tip_9);
                break;
            // Codes 4, 6, negatives and anything above 9 all land here.
            default:
                tip = context.getResources().getString(R.string.evvivo_error_tip_default);
                break;
        }
        // Example: code 7 returns the evvivo_error_tip_7 text followed by "(2004,7)".
        return tip + "(2004," + code + ")";
    }
}
