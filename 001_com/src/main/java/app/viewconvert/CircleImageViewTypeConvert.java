/*
 * Converts circle-image view types into view model classes, default sizes and a support flag. The
 * three switches are separate hand-kept lists, so a new type has to be added to each. Types 5, 8
 * and 9 only log a warning and yield no class, but they still get a size, and 8 and 9 pass
 * checkType.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.CircleImageViewModel2;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.circleimage.ChildStarCardPresenter;
import app.circleimage.CircleImageW186Presenter;
import app.circleimage.CircleImageW240H240Presenter;
import app.circleimage.CircleImageW260Presenter;

public class CircleImageViewTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        // Types 0 and 3 share CircleImageW260Presenter and differ only in their defaultSize
        // heights, 376 against 316. Type 1 has a class but no size case. Types 6 and 7 and any
        // unlisted type leave result at null with no log.
        switch (viewType) {
            case 0:
                result = CircleImageW260Presenter.class;
                break;
            case 1:
                result = ChildStarCardPresenter.class;
                break;
            case 2:
                result = CircleImageViewModel2.class;
                break;
            case 3:
                result = CircleImageW260Presenter.class;
                break;
            case 4:
                result = CircleImageW186Presenter.class;
                break;
            case 5:
                TVCommonLog.w("CicleImageViewTypeConvert","not support CPCircleImageViewW350H350Model");
                result = null;
                break;
            case 10:
                result = CircleImageW240H240Presenter.class;
                break;
            case 8:
                TVCommonLog.w("CicleImageViewTypeConvert","not support CPCircleImageHiveViewW160H160Model");
                result = null;
                break;
            case 9:
                TVCommonLog.w("CicleImageViewTypeConvert","not support CPCircleImageHiveViewW180H180Model");
                result = null;
                break;
        }
        return result;
    }

    public static int[] defaultSize(int viewType) {
        // A fresh {0, 0} is built on every call, so an unlisted type such as 1 or 6 comes back as
        // 0 by 0. A listed one fills the first and second slots, e.g. type 4 gives 186 and 232.
        int[] sizeNotNull = new int[]{0, 0};
        switch (viewType) {
            case 0:
                sizeNotNull[0] = 260;
                sizeNotNull[1] = 376;
                break;
            case 2:
                sizeNotNull[0] = 100;
                sizeNotNull[1] = 188;
                break;
            case 3:
                sizeNotNull[0] = 260;
                sizeNotNull[1] = 316;
                break;
            case 4:
                sizeNotNull[0] = 186;
                sizeNotNull[1] = 232;
                break;
            case 5:
                sizeNotNull[0] = 188;
                sizeNotNull[1] = 244;
                break;
            case 8:
                sizeNotNull[0] = 160;
                sizeNotNull[1] = 232;
                break;
            case 9:
                sizeNotNull[0] = 180;
                sizeNotNull[1] = 248;
                break;
            case 10:
                sizeNotNull[0] = 240;
                sizeNotNull[1] = 349;
                break;
        }
        return sizeNotNull;
    }



    public static int checkType(int viewType) {
        // Returns 1 for types with a class plus 8 and 9. Anything else, including 5, 6 and 7,
        // returns -1.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
                return 1;
        }
        return -1;
    }
}
