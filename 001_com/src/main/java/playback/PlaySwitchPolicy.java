package playback;

import android.app.Activity;

import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;

/**
 * 当前播放 model 的切换策略
 */
public interface PlaySwitchPolicy {

    /**
     * 允许在此Activity运行此策略
     * @param activity 栈顶运行的Activity
     * @return 策略是否生效
     */
    boolean allowsActivity(Activity activity);

    /**
     * 是否立即切换到 playModel
     * @param playModel 要切换到的playModel
     * @param currentModel 当前选择的currentModel
     */
    boolean shouldReuse(BasePlayModel playModel, BasePlayModel pendingModel, BasePlayModel currentModel);

    /**
     * 是否延迟切换
     * @param playModel 要切换到的playModel
     * @param currentModel 当前选择的currentModel
     */
    boolean shouldDelaySwitch(BasePlayModel playModel, BasePlayModel pendingModel, BasePlayModel currentModel);
}
