/*
 * Names the page currently on screen, the key Midelia uses to filter, style and compare
 * shortcut-layer actions.
 */
package com.tencent.qqlivetv.midelia;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.BaseActivity;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.path.PathRecorder;

import org.json.JSONException;
import org.json.JSONObject;

//识别当前的页面
public class PageNameFinder {
    private static final String TAG = "zsc-PageNameFinder";

    public static final String PERSONALCENTERPAGE = "PersonalCenterPage";
    public static final String PERSONLAPAGE = "PERSONLAPAGE";

    /**
     * On QQLiveTV the name comes from the running native frame, and on other BaseActivity hosts
     * from the "name" field of the last recorded path; any other host, or a path without a name,
     * gives an empty string.
     */
    public static String getCurPageName(Activity attachActivity) {
        String curPage = "";
        if (attachActivity instanceof QQLiveTV) {
            curPage = fixFameName(AndroidNDKSyncHelper.getRunningFrameName());
        } else if (attachActivity instanceof BaseActivity) {
            JSONObject currentPath = PathRecorder.getInstance().getLastPath();
            if (currentPath != null && !TextUtils.isEmpty(currentPath.optString("name"))) {
                curPage = currentPath.optString("name");
            } else {
                TVCommonLog.e(TAG, "getCurPageName return null.");
            }
        } else {
            TVCommonLog.e(TAG, "getCurPageName: unknown activity");
        }

        return curPage;
    }

    /**
     * Gives the two personal-center frames distinct names by appending "#" and the page_type from
     * the frame extras: for example, PersonalCenterPage with extras {"page_type":2} becomes
     * PersonalCenterPage#2, and a missing page_type yields #0.
     */
    private static String fixFameName(String curPage) {
        if (TextUtils.isEmpty(curPage)) {
            return curPage;
        }

        if (PERSONALCENTERPAGE.equals(curPage) || PERSONLAPAGE.equals(curPage)) {
            String extras = AndroidNDKSyncHelper.getRunningFrameExtras();
            try {
                // Parsing comes before both appends, so extras that fail to parse leave the name
                // unchanged.
                int page_type = new JSONObject(extras).optInt("page_type");
                curPage = curPage + "#";
                curPage = curPage + page_type;
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "fixFameName JSONException: " + e.getMessage());
            }
        }
        return curPage;
    }

}
