package app.config2;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.lanvenex.video.data.jce.PrePlayVideo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Map;

/**
 * 用于分发 Activity 的 onActivityResult 事件
 */
public class ActivityResultHelper extends AbstractPlayPresenter<ActivityResultHelper.PlayerHelperProvider> {
    public interface PlayerHelperProvider extends AbstractPlayPresenter.PresenterHost {
        @Nullable
        ActivityResultHelper getPlayerHelper();
    }

    public ActivityResultHelper(PlayerHelperProvider host) {
        super(host);
    }

    /**
     * 通过当前宿主的 PlayerHelper 查找 ViewModel 对象
     */
    public static <T extends ViewModel> T findPlayerHelper(Class<T> clazz) {
        Object target = AbstractPlayPresenter.getCurrentPlayerFragment();
        PlayerHelperProvider host = TvVideoUtils.castIfInstance(target, PlayerHelperProvider.class);
        ActivityResultHelper helper = host == null ? null : host.getPlayerHelper();
        return helper == null ? null : helper.getViewModel(clazz);
    }

    /**
     * 执行 Activity 的 onActivityResult 事件分发，仅执行优先度较高的一个事件
     */
    @Nullable
    public ActivityResultListener dispatchActivityResult(
            int requestCode, int resultCode, Intent intent, @Nullable Map<?, ?>... maps
    ) {
        if (maps == null) return null;
        for (Map<?, ?> map : maps) {
            ActivityResultListener l = dispatchToMap(map, requestCode, resultCode, intent);
            if (l != null) return l;
        }
        return null;
    }


    /**
     * 执行 Key-Value 表的 onActivityResult 事件分发，仅执行优先度较高的一个事件，其中
     * 键仅确定优先顺序，值表示 ActivityResultListener 对象。
     */
    @Nullable
    public ActivityResultListener dispatchToMap(
            @Nullable Map<?, ?> map, int requestCode, int resultCode, Intent intent
    ) {
        if (map == null) return null;
        for (Map.Entry<?, ?> listener : map.entrySet()) {
            if (listener == null) continue;
            // 这里仅对值作类型检查
            ActivityResultListener l = TvVideoUtils.castIfInstance(
                    listener.getValue(), ActivityResultListener.class);
            if (l == null) continue;
            // 这里仅优先执行一个监听器的事件
            if (l.onActivityResult(requestCode, resultCode, intent)) return l;
        }
        return null;
    }

    /**
     * Whether the video the player holds now is a pre-play (PrePlayVideo), so a play controller
     * can tell a pre-play that it may keep from a real playback.
     */
    public boolean isPrePlaying() {
        return getCurrentVideo() instanceof PrePlayVideo;
    }

    /**
     * The pre-play the player holds goes on as the page's own playback (the play controller or the
     * detail page took it over without a second open): the modules are told the pre-play ended
     * ("prePlayEnd", as the manager sends it), so the play model drops its pre-play state.
     */
    public void syncDefinitionFromPlayer() {
        if (isPrePlaying()) {
            sendPlayerCommand("prePlayEnd");
        }
    }
}
