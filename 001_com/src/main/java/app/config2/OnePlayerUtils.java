/*
 * Finds the PlayerWindowOwner that hosts a page, and reads that owner's launch Bundle and its
 * Activity. The owner can be an Activity or a Fragment. findPlayerPage returns the page's parent
 * fragment when the activity is a PageManager2, and the activity itself when it is a
 * PlayerWindowOwner. The other two methods branch on Activity versus Fragment, and log and return
 * null for any other owner.
 */
package app.config2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ixvaren.PageManager2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;

public class OnePlayerUtils {

    /**
     * 查找one Page中的player page
     */
    public static PlayerWindowOwner findPlayerPage(@NonNull Fragment page) {
        FragmentActivity activity = page.getActivity();
        if (activity instanceof PageManager2) {
            Fragment playerFragment = page.getParentFragment();
            if (playerFragment instanceof BaseOnePageFragment) {
                return (PlayerWindowOwner) playerFragment;
            }
        } else if (activity instanceof PlayerWindowOwner){
            return (PlayerWindowOwner) activity;
        }
        return null;
    }

    /**
     * 获取播放界面的bundle,多页播放器和单页播放器获取方式不一样
     */
    public static Bundle getPlayerBundle(PlayerWindowOwner page) {
        Bundle bundle = null;
        if (page instanceof  Activity) {
            Intent intent = ((Activity) page).getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
            }
        } else if (page instanceof Fragment) {
            bundle = ((Fragment)page).getArguments();
        } else {
            TVCommonLog.e(TAG , "unknown player page type");
        }
        return bundle;
    }

    /**
     * 获取播放任务所在的activity
     */
    public static Activity getPlayerActivity(PlayerWindowOwner pageFragment) {
        if (pageFragment instanceof Activity) {
            return (Activity) pageFragment;
        } else if (pageFragment instanceof Fragment){
            return ((Fragment) pageFragment).requireActivity();
        } else {
            TVCommonLog.e(TAG, "unknown player page type" + pageFragment);
        }
        return null;
    }

    private static final String TAG = "OnePlayerUtils";
}
