/*
 * Maps a player card type to its item view model class: 1 to ImmerseSimpleViewModel, 2 to
 * ImmerseShortVideoViewModel and 4 to ImmerseHomeShortVideoViewModel. Any other type, including 3,
 * gives null.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ImmerseHomeShortVideoViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ImmerseShortVideoViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ImmerseSimpleViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

public class PlayCardViewTypeConvert {

    /**
     * There is no size or type-check lookup here, and an unmatched type returns null with no log.
     */
    public static Class<? extends ItemViewModel> getViewModelClass(int playerCardType) {
        Class<? extends ItemViewModel> cls = null;
        switch (playerCardType) {
            case 1:
                cls = ImmerseSimpleViewModel.class;
                break;
            case 2:
                cls = ImmerseShortVideoViewModel.class;
                break;
            // Type 4 is the immersive home short-video card; its type name is logged at info level.
            case 4:
                cls = ImmerseHomeShortVideoViewModel.class;
                TVCommonLog.i("PlayCardViewTypeConvert", "PlayerCardType._PLAYER_CARD_TYPE_VIDEO_SHORT");
                break;
            default:
                break;
        }
        return cls;
    }

}
