/*
 * Picks a match-recommendation view model class from a view type: types 0 and 5 use the base
 * model, 1 and 2 the H224 model, and 3 and 4 the left-nav H224 model.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.LeftNavMatchRecommendH224ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MatchRecommendH224ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MatchRecommendViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

public class ViewModelMapper {
    public static Class<? extends TvViewModel<?>> getViewModelClass(int viewType) {
        // Type 0 skips every check and type 5 passes the last one, so both reach the final return;
        // any other value returns null.
        if (viewType != 0) {
            if (viewType == 1 || viewType == 2) {
                return MatchRecommendH224ViewModel.class;
            }
            if (viewType == 3 || viewType == 4) {
                return LeftNavMatchRecommendH224ViewModel.class;
            }
            if (viewType != 5) {
                return null;
            }
        }
        return MatchRecommendViewModel.class;
    }
}
