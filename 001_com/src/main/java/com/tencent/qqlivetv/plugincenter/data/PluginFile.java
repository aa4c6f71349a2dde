/*
 * Names one plugin file with its MD5, reports whether either is missing, and compares and hashes
 * by exactly these two fields, which is how PluginConfig.equals matches file lists entry by entry.
 */
package com.tencent.qqlivetv.plugincenter.data;

import android.text.TextUtils;

import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginFile {
    public String fileName;
    public String fileMD5;

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt omits a key whose value is null, so a file without an MD5 serialises with
            // only file_name.
            jsonObject.putOpt("file_name", this.fileName);
            jsonObject.putOpt("file_md5", this.fileMD5);
        } catch (JSONException e) {
            TvLog.e("PluginFile", "toJsonString Exception = " + e.getMessage());
        }

        return jsonObject;
    }

    public boolean isEmpty() {
        // True when either field is null or of zero length; one such file makes
        // PluginConfig.isEmptyPluginFile return true.
        return TextUtils.isEmpty(this.fileName) || TextUtils.isEmpty(this.fileMD5);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{fileName, fileMD5});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) {
            return false;
        }

        PluginFile that = (PluginFile) o;
        return TextUtils.equals(fileName, that.fileName)
                && TextUtils.equals(fileMD5, that.fileMD5);
    }
}
