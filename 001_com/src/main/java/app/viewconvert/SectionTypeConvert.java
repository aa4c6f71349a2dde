/*
 * Maps section types, which ViewTypeCodec reaches through its 6000 band, to section-level view
 * model classes, and answers whether a section type counts as supported. The two switches are
 * separate lists. viewModelClass assigns a class to 3, 5, 7, 9 to 11, 13, 14, 16, 23, 101 and 102,
 * while isSupported accepts its own set of fifteen types.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.rank.RankListViewModel;
import com.tencent.qqlivetv.arch.viewmodels.AsyncLineMenuViewModel;
import com.tencent.qqlivetv.arch.viewmodels.DetailMultiTabViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HomeAsyncLinePicMenuViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LineFillViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MultiSectionsCollectionViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MultiTabsListIndexSchedulingAndChaseViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MultiTabsListIndexViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LineTitleButtonsViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MultiColumnVerticalScrollViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MultiSectionPicNavViewModel;

public class SectionTypeConvert {

    public static Class<? extends TvViewModel<?>> viewModelClass(int sectionType) {
        // Held as a raw Class, so each branch assigns without generic checks and the return
        // converts it unchecked.
        Class result = null;
        switch (sectionType) {
            case 3:
                result = AsyncLineMenuViewModel.class;
                break;
            case 5:
                result = HomeAsyncLinePicMenuViewModel.class;
                break;
            case 6:
                // Cases 6, 17 and 24 break without assigning, leaving result null; 17 and 24 log
                // at error level, 6 at warning.
                TVCommonLog.w("SectionTypeConvert","not support MultiSectionHeaderXTheaterViewModel");
                break;
            case 7:
                result = DetailMultiTabViewModel.class;
                break;
            case 9:
                result = MultiSectionPicNavViewModel.class;
                break;
            case 10:
                result = MultiSectionsCollectionViewModel.class;
                break;
            case 11:
                result = RankListViewModel.class;
                break;
            case 12:
                TVCommonLog.w("SectionTypeConvert","not support MultiSectionAgeRangeViewModel");
                result = null;
                break;
            case 13:
                // This RankListViewModel comes from the multisection.ranklist package and is
                // written out in full, because the imported app.rank class, used by type 11,
                // already holds the simple name.
                result = multisection.ranklist.RankListViewModel.class;
                break;
            case 14:
                result = MultiTabsListIndexViewModel.class;
                break;
            case 15:
                TVCommonLog.w("SectionTypeConvert","not support MultiTabsListIndexChannelViewModel");
                result = null;
                break;
            case 16:
                result = MultiTabsListIndexSchedulingAndChaseViewModel.class;
                break;
            case 17:
                TVCommonLog.e("SectionTypeConvert","not support MultiTabsVideoListViewModel.class");
                break;
            case 23:
                result = MultiColumnVerticalScrollViewModel.class;
                break;
            case 24:
                TVCommonLog.e("SectionTypeConvert","not support AsyncLineMenuParentSettingViewModel.class");
                break;
            case 101:
                result = LineFillViewModel.class;
                break;
            case 102:
                result = LineTitleButtonsViewModel.class;
                break;
        }
        // Any unlisted type, such as 1, 4 or 8, returns null without a log.
        return result;
    }

    public static boolean isSupported(int sectionType) {
        // Returns true for fifteen listed types, including 6, 12, 15 and 24, whose lookups log and
        // return null; 14 and 17 are not listed and return false.
        switch (sectionType) {
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 23:
            case 24:
            case 101:
            case 102:
                return true;
            default:
                return false;
        }
    }
}
