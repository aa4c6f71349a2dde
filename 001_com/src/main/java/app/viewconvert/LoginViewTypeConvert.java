/*
 * Resolves login view types to a view model class and to a two-entry size array, through static
 * methods that share no state.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

import app.feeds.CPLoginAccountInfoViewModel;
import app.feeds.CPQRCodeViewModel;
import app.feeds.LoginAccountInfoViewModel;

public class LoginViewTypeConvert {

    /**
     * Returns 1 for every type, including types that getViewModelClass maps to null.
     */
    public static int isSupported(int type) {
        return 1;
    }

    /**
     * Types 1 to 3 map to a class. Types 4 and 5 log a warning and return null, as does any other
     * type.
     */
    public static Class<? extends TvViewModel> getViewModelClass(int type) {
        Class<? extends TvViewModel> clz_vm = null;
        switch (type) {
            case 1:
                clz_vm = CPQRCodeViewModel.class;
                break;
            case 2:
                clz_vm = CPLoginAccountInfoViewModel.class;
                break;
            case 3:
                clz_vm = LoginAccountInfoViewModel.class;
                break;
            case 4:
                TVCommonLog.w(TAG, "not support CPQRCodeW452H524ViewModel");
                break;
            case 5:
                TVCommonLog.w(TAG, "not support CPLoginAccountW452H524ViewModel");
                break;
            default:
                break;
        }
        return clz_vm;
    }

    /**
     * Writes into out when one is given, otherwise into a new two-entry array, and returns it.
     * Type 4 gives {452, 524}, and types 1 to 3 give {400, 504}. Any other type zeroes the whole
     * array. A given array shorter than two entries throws ArrayIndexOutOfBoundsException for the
     * listed types.
     */
    public static int[] getViewSize(int type, int[] out) {
        out = out != null ? out : new int[2];
        switch (type) {
            case 4:
            case 5:
                out[0] = 452;
                out[1] = 524;
                break;
            case 1:
            case 2:
            case 3:
                out[0] = 400;
                out[1] = 504;
                break;
            default:
                Arrays.fill(out, 0);
                break;

        }
        return out;
    }

    private static final String TAG = "LoginViewTypeConvert";
}
