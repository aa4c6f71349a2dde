package app.viewconvert;

import app.viewmodel.RichAccountItemViewModel;
import app.viewmodel.RichHistoryItemViewModel;
import app.viewmodel.RichSearchItemViewModel;
import app.viewmodel.StatusBarEntranceViewModel;
import app.viewmodel.StatusBarIncentiveAdViewModel;
import app.viewmodel.VipEntranceViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

/**
 * Every unlisted type, negative ones included, maps to StatusBarEntranceViewModel, so the result
 * is never null.
 */
public class MixedViewTypeConvert {

    public static Class<? extends TvViewModel<?>> viewModelClass(int type) {
        // A raw Class is used because the return type has a wildcard parameter, TvViewModel<?>.
        Class clazz = null;
        switch (type) {
            case 1:
                clazz = RichSearchItemViewModel.class;
                break;
            case 8:
                clazz = RichAccountItemViewModel.class;
                break;
            case 9:
            case 10:
                clazz = VipEntranceViewModel.class;
                break;
            case 28:
                clazz = RichHistoryItemViewModel.class;
                break;
            case 48:
                clazz = StatusBarIncentiveAdViewModel.class;
                break;
            default:
                clazz = StatusBarEntranceViewModel.class;
                break;
        }
        return clazz;
    }

    /**
     * The VIP, incentive-ad and entrance cards (types 9, 10, 48 and the fallback) are drawn at a
     * fixed 260x192 by their components; the rich slot items (1, 8, 28) lay out from their slots,
     * so the size passed in is kept for them.
     */
    public static int[] fillSize(int type, int[] itemSize) {
        int[] size = itemSize;
        if (size == null) {
            size = new int[]{0, 0};
        }
        switch (type) {
            case 1:
            case 8:
            case 28:
                break;
            default:
                size[0] = 260;
                size[1] = 192;
                break;
        }
        return size;
    }

    /**
     * Returns 1 for the listed types, 1, 8, 9, 10, 28 and 48, and -1 for any other type, even
     * though viewModelClass falls back to StatusBarEntranceViewModel for those.
     */
    public static int getSpanCount(int type) {
        switch (type) {
            case 1:
            case 8:
            case 9:
            case 10:
            case 28:
            case 48:
                return 1;
            default:
                return -1;
        }
    }
}
