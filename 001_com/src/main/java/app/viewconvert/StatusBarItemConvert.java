/*
 * Chooses the StatusBarItem class to build for a status bar item type. Most types map to a fixed
 * class. Types 3 and 5 go through selectClass, which reads
 * ClientSceneProxy.isStatusBarLoadOptEnabled() on each call, so their answer follows that flag at
 * call time. Listed types that have no class log a warning and return null. Unlisted types fall
 * back to StatusBarBaseViewModel, so a null result only comes from a listed type. The class is
 * package-private and holds no state.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.statusbar.base.StatusBarItem;

import app.scene.ClientSceneProxy;
import app.viewmodel.ActLoopPlayViewModel;
import app.viewmodel.HomeButtonViewModel;
import app.viewmodel.IncentiveAdViewModel;
import app.viewmodel.LoginViewModel;
import app.viewmodel.RichVipHiveViewModel;
import app.viewmodel.SearchViewModel;
import app.viewmodel.StatusBarAdBannerFragment;
import app.viewmodel.StatusBarAdBannerViewModel;
import app.viewmodel.StatusBarBaseViewModel;
import app.viewmodel.TimeAndLogoHiveViewModel;
import app.viewmodel.TimeLogoViewModel;

class StatusBarItemConvert {
    /**
     * Returns newCls when the flag is on and oldCls when it is off. Nothing is cached, so a change
     * in the flag shows up on the next call.
     */
    private static Class<? extends StatusBarItem> selectClass(Class<? extends StatusBarItem> oldCls,
                                                              Class<? extends StatusBarItem> newCls) {
        if (ClientSceneProxy.isStatusBarLoadOptEnabled()) {
            return newCls;
        } else {
            return oldCls;
        }
    }

    /**
     * For example, type 3 gives StatusBarAdBannerFragment when the flag is on and
     * StatusBarAdBannerViewModel when it is off. Type 5 likewise picks TimeAndLogoHiveViewModel or
     * TimeLogoViewModel.
     */
    public static Class<? extends StatusBarItem> getStatusBarItemClass(int type) {
        Class<? extends StatusBarItem> itemClass = null;
        switch (type) {
            case 1:
                itemClass = SearchViewModel.class;
                break;
            // Types 2, 4, 6, 16, 17, 21, 24, 39, 42, 44, 45 and 47 each log a warning and return
            // null, so callers must handle null for them.
            case 2:
            case 16:
                TVCommonLog.w(TAG, "covert warning, no MultiModeBannerViewModel");
                itemClass = null;
                break;
            case 3:
                itemClass = selectClass(StatusBarAdBannerViewModel.class, StatusBarAdBannerFragment.class);
                break;
            case 4:
                TVCommonLog.w(TAG, "covert warning, no MessageHiveViewModel");
                itemClass = null;
                break;
            case 5:
                itemClass = selectClass(TimeLogoViewModel.class, TimeAndLogoHiveViewModel.class);
                break;
            case 6:
                TVCommonLog.w(TAG, "covert warning, no VoiceViewModel");
                itemClass = null;
                break;
            case 7:
                itemClass = LoginViewModel.class;
                break;
            case 8:
                itemClass = HomeButtonViewModel.class;
                break;
            // Types 9 and 10 share RichVipHiveViewModel.
            case 9:
                itemClass = RichVipHiveViewModel.class;
                break;
            case 10:
                itemClass = RichVipHiveViewModel.class;
                break;
            case 11:
                itemClass = IncentiveAdViewModel.class;
                break;
            case 17:
                TVCommonLog.w(TAG, "covert warning, no ElderMainTitleViewModel");
                itemClass = null;
                break;
            case 21:
                TVCommonLog.w(TAG, "covert warning, no CloudGameViewModel");
                itemClass = null;
                break;
            case 24:
                TVCommonLog.w(TAG, "covert warning, no GameControllerViewModel");
                itemClass = null;
                break;
            case 39:
                TVCommonLog.w(TAG, "covert warning, no MultiModeSwitchViewModel");
                itemClass = null;
                break;
            case 40:
                // Type 40 names the same class as the default branch, so removing this case would
                // leave its result unchanged.
                itemClass = StatusBarBaseViewModel.class;
                break;
            case 42:
                TVCommonLog.w(TAG, "covert warning, no ChildInfoViewModel");
                itemClass = null;
                break;
            case 44:
                TVCommonLog.w(TAG, "covert warning, no ChildElderSwitchViewModel");
                itemClass = null;
                break;
            case 45:
                TVCommonLog.w(TAG, "covert warning, no StatusBarChildCareCenterWithLevelViewModel");
                itemClass = null;
                break;
            case 47:
                TVCommonLog.w(TAG, "covert warning, no ChildCareTimeAndLogoHiveViewModel");
                itemClass = null;
                break;
            case 48:
                itemClass = ActLoopPlayViewModel.class;
                break;
            default:
                // Any unlisted type, such as 0 or 12, gets StatusBarBaseViewModel rather than
                // null.
                itemClass = StatusBarBaseViewModel.class;
                break;

        }
        return itemClass;
    }

    private static final String TAG = "StatusBarItemConvert";
}
