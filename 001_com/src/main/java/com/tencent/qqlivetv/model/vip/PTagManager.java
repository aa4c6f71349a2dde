/*
 * Tracks the ptag URL parameter in two separate ways. A static one-shot value, "price" by default,
 * is turned into an "&ptag=" suffix by getPTagSuffix and then reset to "price", so a value set
 * with setPTag applies to one suffix only. A per-activity intervene ptag lives in a
 * PTagInterveneViewModel held by the activity's ViewModelStore. The no-argument getIntervenePTag
 * looks up the top activity through FrameManager before reading that ViewModel.
 */
package com.tencent.qqlivetv.model.vip;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;

/**
 *Function: ptag管理类
 */

public class PTagManager {

    private static final String TAG = "PTagManager";

    /**
     * Static, so it is shared by all callers; each call to getPTagSuffix() consumes it and
     * restores the default.
     */
    private static String mPTagInfo = "price";  // 用于存放参数ptag的信息

    public static String getIntervenePTag() {
        Activity activity = FrameManager.getInstance().getTopActivity();
        // An activity that is not a ViewModelStoreOwner, or a null top activity, gives "" because
        // no ViewModel can be reached.
        if (!(activity instanceof ViewModelStoreOwner)) {
            return "";
        }
        if (activity.getApplication() == null) {
            TVCommonLog.w(TAG, "getIntervenePTag: activity : " + activity + " failed to get application");
            return "";
        }
        return getIntervenePTag((ViewModelStoreOwner) activity);
    }

    /**
     * 判断url是否包含ptag
     * @param url
     * @return url中不包含ptag时返回ptag后缀，url已包含ptag时返回""
     */
    public static String getPTagSuffix(String url) {
        // When the url already holds "ptag", the stored value is not consumed and stays for the
        // next suffix request.
        return isContainsPTag(url)? "" : getPTagSuffix() ;
    }

    /**
     * 判断url是否已包含ptag
     */
    public static boolean isContainsPTag(String url) {
        // Plain substring match anywhere in the url, so any parameter whose name contains "ptag"
        // also counts.
        if (!TextUtils.isEmpty(url) && url.contains("ptag")) {
            TVCommonLog.i(TAG, "this url is contains ptag, url = " + url);
            return true;
        }
        return false;
    }

    private static PTagInterveneViewModel getViewModel(ViewModelStoreOwner activity) {
        // ViewModelProvider returns the same instance for the same owner and class, so
        // setIntervenePTag and getIntervenePTag on one activity share the value.
        PTagInterveneViewModel viewModel = new ViewModelProvider(activity, ApplicationConfig.getDefaultViewModelFactory()).get(PTagInterveneViewModel.class);
        return viewModel;
    }
    
    public static void setIntervenePTag(ViewModelStoreOwner activity, String ptag) {
        PTagInterveneViewModel viewModel = getViewModel(activity);
        viewModel.setIntervenePTag(ptag);
    }
    
    public static String getIntervenePTag(ViewModelStoreOwner activity) {
        PTagInterveneViewModel viewModel = getViewModel(activity);
        return viewModel.getIntervenePTag();
    }

    /**
     * 设置ptag参数信息
     * @param info
     */
    public static void setPTag(String info) {
        TVCommonLog.i(TAG, "setPTag : " + info);
        mPTagInfo = info;
    }

    /**
     * 获取PTag后缀字符串，获取后重置为price
     */
    public static String getPTagSuffix() {
        String ptagSuffix = "";
        // A null or empty value gives an empty suffix. Example: after setPTag("abc"), the first
        // call returns "&ptag=abc" and the next returns "&ptag=price".
        if (!TextUtils.isEmpty(mPTagInfo)) {
            ptagSuffix = "&ptag=" + mPTagInfo;
        }
        TVCommonLog.i(TAG, "getPTagSuffix" + ptagSuffix);
        // The reset happens on every path, including the empty-value case.
        mPTagInfo = "price";
        return ptagSuffix;
    }
}
