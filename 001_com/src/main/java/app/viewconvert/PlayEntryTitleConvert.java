/*
 * Chooses the title view-model class for a view type, falling back to TitleViewModel for any type
 * not listed. Types 20 and 18 get their own classes, while types 14, 15, 16, 19 and 21 log that
 * they are not supported and return null.
 */
package app.viewconvert;

import app.viewmodel2.TitleBgSearchSeriesViewModel;
import app.viewmodel2.TitleViewModel;
import app.ui.logotext.TitleMenuPresenter;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

public class PlayEntryTitleConvert {

    public static Class<? extends ItemViewModel<?>> getViewClass(int viewType) {
        // Seeding with TitleViewModel makes unlisted types, for example 0 or 99, fall back to it
        // rather than to null. Only the logged cases override it with null.
        Class<? extends ItemViewModel<?>> viewModelClass = TitleViewModel.class;

        switch (viewType) {
            case 20:
                viewModelClass = TitleBgSearchSeriesViewModel.class;
                break;
            case 18:
                viewModelClass = TitleMenuPresenter.class;
                break;
            case 14:
                TVCommonLog.w("PlayEntryViewConvert", "not support TitleRectW320H104ViewModel");
                viewModelClass = null;
                break;
            case 16:
                TVCommonLog.w("PlayEntryViewConvert", "not support TitleRectW350H112ViewModel");
                viewModelClass = null;
                break;
            case 15:
                TVCommonLog.w("PlayEntryViewConvert", "not support TitleRectW280H116ViewModel");
                viewModelClass = null;
                break;
            case 21:
                TVCommonLog.w("PlayEntryViewConvert", "not support SelectionMenuItemViewModel");
                viewModelClass = null;
                break;
            case 19:
                // Type 19 logs at info level rather than warning, but it still returns null.
                TVCommonLog.i("PlayEntryViewConvert", "not support SVIPCalendarTitleWithBgViewModel");
                viewModelClass = null;
                break;
        }
        return viewModelClass;
    }
}
