package app.detail2;

import android.app.Activity;

import app.config2.PlayerUtils;
import playback.PlayModelStorage;
import playback.PlaySwitchPolicy;
import playmodel.DetailMatchPlayModel;

import com.lanvenex.video.R;
import com.lanvenex.video.activity.detail.DetailMatchActivity;
import com.lanvenex.video.widget.component.ItemRecyclerView;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * Play-switch policy for the match detail screen. It accepts only a DetailMatchActivity that
 * already holds a DetailMatchPlayModel, and it always allows reuse. It delays a switch only when
 * three things hold: the current model is a match model in a floating window, the next model is
 * not a match model, and the match list is scrolling.
 */
public class DetailMatchPlayModelSortFilter implements PlaySwitchPolicy {
    private final String tag = PlayerUtils.describeWithName("DetailMatchPlayModelSortFilter", this);

    /**
     * Any scroll state other than 0 counts as scrolling. A page without the list counts as idle.
     */
    private static boolean isRecyclerScrolling(Activity activity) {
        ItemRecyclerView recyclerView = (ItemRecyclerView)activity.findViewById(R.id.detailMatchRecyclerView);
        if (recyclerView == null) {
            return false;
        } else {
            return recyclerView.getScrollState() != 0;
        }
    }

    @Override
    public boolean shouldDelaySwitch(BasePlayModel currentModel, BasePlayModel previousModel, BasePlayModel nextModel) {
        // Switching to the same model is never delayed.
        if (nextModel == currentModel) {
            return false;
        } else {
            // Becomes null unless the top activity is a DetailMatchActivity, in which case no
            // delay applies.
            DetailMatchActivity activity = (DetailMatchActivity) TvVideoUtils.castIfInstance(FrameManager.getInstance().getTopActivity(), DetailMatchActivity.class);
            if (activity == null) {
                return false;
            } else if (currentModel instanceof DetailMatchPlayModel && ((DetailMatchPlayModel)currentModel).getWindowType() == MediaPlayerConstants.WindowType.FLOAT) {
                // A switch between two match models is not delayed, even while the list scrolls.
                if (nextModel instanceof DetailMatchPlayModel) {
                    return false;
                } else {
                    return isRecyclerScrolling(activity);
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean allowsActivity(Activity activity) {
        // Rejects other activity types without looking up a model.
        return !(activity instanceof DetailMatchActivity) ? false
                : PlayModelStorage.findModelInActivity(DetailMatchPlayModel.class, activity) != null;
    }

    @Override
    public boolean shouldReuse(BasePlayModel currentModel, BasePlayModel previousModel, BasePlayModel nextModel) {
        return true;
    }
}
