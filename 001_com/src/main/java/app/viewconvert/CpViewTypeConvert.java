package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.viewmodel2.CPFollowButtonViewModel;

/**
 * Only type 2 has a view model class.
 */
public class CpViewTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        switch (viewType) {
            case 1:
                TVCommonLog.w("CPViewTypeConvert","not support CPFollowButtonW406H56ViewModel");
                result = null;
                break;
            case 2:
                result = CPFollowButtonViewModel.class;
                break;
        }
        return result;
    }

    /**
     * checkType accepts type 1, the type with no class, and rejects type 2, the type that has one.
     */
    public static int checkType(int viewType) {
        int result = -1;
        result = viewType == 1 ? 1 : -1;
        return result;
    }
}
