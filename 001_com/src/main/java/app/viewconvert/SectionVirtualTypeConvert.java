/*
 * Handles the virtual section types of ViewTypeCodec's 5000 band: types 1 and 3 count as
 * supported, but the class lookup returns null for every type and logs a warning only for those
 * two.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

public class SectionVirtualTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int virtualType) {
        if (virtualType == 3) {
            TVCommonLog.w("SectionVirtualTypeConvert","not support FamilyCidLineViewModel");
        } else if (virtualType == 1) {
            TVCommonLog.w("SectionVirtualTypeConvert","not support MixFeedsViewModel");
        }
        return null;
    }

    public static boolean isSupported(int virtualType) {
        return virtualType == 1 || virtualType == 3;
    }
}
