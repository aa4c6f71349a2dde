/*
 * Exit dialog item for an app download. buildActionValues reads the inherited action values,
 * copies any subtitle1/subtitle2 entries into this object's fields, and returns a new map
 * restricted to ten fixed download keys. Unless set directly, the subtitle getters return empty
 * strings until buildActionValues has run on a map containing those keys.
 */
package app.recommend;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>退出页应用下载专区数据
 */
public class ExitDialogDownloadApp extends ExitDialogItem {
    private String subtitle1 = "";
    private String subtitle2 = "";

    /**
     * 获取应用下载地址数据
     */
    public ActionValueMap buildActionValues() {
        // Null when no action values were set. In that case the subtitles keep their current
        // values.
        ActionValueMap actionValueMap = getActionValues();
        if (actionValueMap == null) {
            return null;
        }
        if (actionValueMap.containsKey("subtitle1")) {
            setSubtitle1(actionValueMap.getString("subtitle1"));
        }
        if (actionValueMap.containsKey("subtitle2")) {
            setSubtitle2(actionValueMap.getString("subtitle2"));
        }
        // Writing to a fresh map leaves the inherited map unchanged and drops any key not in the
        // list below. Every listed key gets an entry in the result.
        ActionValueMap newActionValueMap = new ActionValueMap();
        List<String> downloadKeyList = new ArrayList<>();
        downloadKeyList.add("app_name");
        downloadKeyList.add("package_name");
        downloadKeyList.add("download_link");
        downloadKeyList.add("md5");
        downloadKeyList.add("logo_url");
        downloadKeyList.add("version_name");
        downloadKeyList.add("download_sum");
        downloadKeyList.add("app_size");
        downloadKeyList.add("actionurl");
        downloadKeyList.add("action_name");
        for (int i = 0; i < downloadKeyList.size(); i++) {
            String key = downloadKeyList.get(i);
            if (actionValueMap.containsKey(key)) {
                newActionValueMap.put(key, actionValueMap.get(key));
            } else {
                // 没有 app_name 时以 title 代替
                if ("app_name".equals(key) && actionValueMap.containsKey("title")) {
                    newActionValueMap.put(key, actionValueMap.get("title"));
                } else {
                    // A missing key is stored as an empty string instead of being left out.
                    // Example: a source holding only title "X" gives app_name "X" and "" for the
                    // other nine keys.
                    newActionValueMap.put(key, "");
                }
            }
        }
        return newActionValueMap;
    }

    public String getSubtitle1() {
        return subtitle1;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public void setSubtitle1(String subtitle1) {
        this.subtitle1 = subtitle1;
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }

    @Override
    public String toString() {
        return "ExitDialogDownloadApp{" +
                "mActionId='" + getActionId() + '\'' +
                ", mActionValues=" + getActionValues() +
                ", mReportItems=" + getReportItems() +
                ", mPicurl='" + getPicUrl() + '\'' +
                '}';
    }
}
