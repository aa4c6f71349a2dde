/*
 * Resolves and creates a vrom/projection directory, under external storage when its state reads
 * "mounted", otherwise under the app files directory, and returns its absolute path. It returns an
 * empty string when neither location can be chosen or the directory cannot be created.
 */
package com.lanvenex.transmissionsdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import jq.ColorParser;

public class FilePath {
    public static String getAvailableSavePath(Context context) {
        File file;
        if ("mounted".equals(ColorParser.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory() + "/vrom/projection");
        } else if (context != null) {
            file = new File(ColorParser.getAppFilesDir(context).getAbsolutePath() + "/vrom/projection");
        } else {
            file = null;
        }
        if (file != null) {
            boolean isExists = file.exists();
            if (!file.exists()) {
                isExists = file.mkdirs();
            }
            if (isExists) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }
}
