/*
 * Every method ignores the type: the class is null, the check is -1, and fillSize returns the
 * caller's array unchanged, or a new {0, 0} for null, which defaultSize passes.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

/**
 * 兜底的转换，不支持任何viewType
 */
public class DefaultViewTypeConvert {


    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        return null;
    }


    public static int[] defaultSize(int viewType) {
        return fillSize(viewType, null);
    }

    public static int[] fillSize(int viewType, int[] size) {
        return size != null ? size : new int[]{0, 0};
    }

    
    public static int checkType(int viewType) {
        return -1;
    }

}
