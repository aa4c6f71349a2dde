/*
 * Maps adaptive-picture view types to a view model class and reports which types belong to this
 * family; only type 1 resolves to a class.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.feeds.AdaptPicTitleViewModel;

public class AdaptPicViewTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        switch (viewType) {
            case 1:
                result = AdaptPicTitleViewModel.class;
                break;
            case 2:
                TVCommonLog.w("AdaptPicViewTypeConvert","not support AdaptPicTitleH160ViewModel");
                result = null;
                break;
        }
        return result;
    }

    public static int checkType(int viewType) {
        // Types 1 and 2 both return 1, including type 2, whose class lookup logs a warning and
        // yields null; any other type returns -1.
        return viewType == 1 || viewType == 2 ? 1 : -1;
    }

}
