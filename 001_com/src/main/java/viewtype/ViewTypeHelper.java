package viewtype;

import app.viewconvert.ViewTypeCodec;

/**
 * The view type codec under the name the view models use: encodeWithParams, hasViewModel and
 * getViewModelClass are {@link ViewTypeCodec}'s.
 */
public class ViewTypeHelper extends ViewTypeCodec {

    /** Same as {@link ViewTypeCodec#encodeWithParams(int, int, int)}. */
    public static int makeViewType(int typeValue, int seedIndex, int seedSub) {
        return encodeWithParams(typeValue, seedIndex, seedSub);
    }
}
