/*
 * Maps the activity in front to the page-name string used for shortcut checks, style lookup and
 * close stats. For a OnePageActivity the name comes from the type of its current fragment;
 * DetailLiveActivity and ChannelActivity get fixed names; any other BaseActivity takes the "name"
 * field of the last recorded path. Every unresolved case returns an empty string, never null, so
 * callers can pass the result on without a null check.
 */
package app.midelia;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.activity.ChannelActivity;
import com.lanvenex.video.activity.detail.DetailLiveActivity;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.tencent.qqlivetv.model.path.PathRecorder;

import org.json.JSONObject;

public class PageNameFinder {
    public static String getPageName(Activity activity) {
        // Tested before the BaseActivity branch, so a match here never falls through to the path
        // record.
        if (activity instanceof OnePageActivity) {
            BaseOnePageFragment fragment = ((OnePageActivity) activity).getCurrentPageFragment();
            if (fragment instanceof OneDetailCoverPageFragment)
                return "DETAILPAGE";
            else if (fragment instanceof AbsHomeUIFragment)
                return "HOMEPAGE";
            else {
                TVCommonLog.e("zsc-PageNameFinder", "getCurPageName: unknown OnePageFragment");
                return "";
            }

        } else if (activity instanceof DetailLiveActivity) {
            return "DETAILLIVEPAGE";
        } else if (activity instanceof ChannelActivity) {
            return "CHANNELPAGE";
        } else if (activity instanceof BaseActivity) {
            //try get page path from pathRecord
            JSONObject lastPathItem = PathRecorder.getInstance().getLastPath();
            // optString gives an empty string for a missing key, so a missing name and an empty
            // name both count as unresolved.
            if (lastPathItem != null && !TextUtils.isEmpty(lastPathItem.optString("name"))) {
                return lastPathItem.optString("name");
            } else {
                TVCommonLog.e("zsc-PageNameFinder", "getCurPageName return null.");
                return "";
            }
        } else {
            TVCommonLog.e("zsc-PageNameFinder", "getCurPageName: unknown activity");
        }
        // Reached only from the unknown-activity branch; all other branches return earlier.
        return "";
    }
}
