/*
 * Detail-cover parameters built from new action values but tied to an earlier source. The builder
 * copies the source's list tags and card type, getActionValues merges both action maps, and
 * createModel hands this merged view to a DetailCoverInfoModel.
 */
package app.detailcover;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoModel;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoParams;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;

public class WrappedDetailCover extends DetailCoverInfoParams {
    private final DetailCoverInfoParams sourceCover;

    public WrappedDetailCover(DetailCoverInfoParamsBuilder builder, DetailCoverInfoParams sourceCover) {
        super(builder);
        this.sourceCover = sourceCover;
    }

    public static WrappedDetailCover createFrom(ActionValueMap actionValues, DetailCoverInfoParams sourceCover) {
        // Only list tags and card type are copied from the source (pre-play is always off for these
        // params); everything else comes from the new action values.
        DetailCoverInfoParamsBuilder builder = DetailCoverInfoParams.createBuilder(actionValues)
                .setListDataTags(sourceCover.getListDataTags())
                .setCardType(sourceCover.getCardType())
                ;
        return new WrappedDetailCover(builder, sourceCover);
    }

    @Override
    public ActionValueMap getActionValues() {
        // Starts from the source's map and joins this instance's own values into it; when debug
        // logging is on, the result is dumped on each call.
        ActionValueMap dest = sourceCover.getActionValues();
        dest.join(super.getActionValues());
        if (TVCommonLog.isDebug()) {
            TvVideoUtils.dumpActionValueMap(dest);
        }
        return dest;
    }

    @Override
    public DetailCoverInfoModel createModel() {
        return new DetailCoverInfoModel(this);
    }
}
