/*
 * Rewraps existing detail-cover parameters with new action values. Only sources of type
 * DetailCoverInfoParams can be wrapped; a null argument or any other source type yields null.
 */
package app.detailcover;

import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoParams;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

public class DetailCoverWrapperFactory {

    public static DetailCoverData<?> wrapDetailCover(ActionValueMap actionValues, DetailCoverData<?> sourceCover) {
        if (actionValues != null && sourceCover != null && sourceCover instanceof DetailCoverInfoParams) {
            DetailCoverInfoParams model = WrappedDetailCover.createFrom(actionValues, (DetailCoverInfoParams) sourceCover);
            return model;
        }
        return null;
    }
}
