package playmodel;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

/**
 * Cover model of the full-screen detail page; without a player type it plays in detail_full.
 */
public class DetailCoverFullPlayModel extends DetailCoverPlayModel {

    public DetailCoverFullPlayModel(String key) {
        this(key, PlayerType.detail_full);
    }

    public DetailCoverFullPlayModel(String key, PlayerType playerType) {
        super(key, playerType);
    }

    /**
     * Applies the arguments as a plain request, without preloading.
     */
    public void setArguments(ActionValueMap arguments) {
        setArguments(arguments, false, false);
    }
}
