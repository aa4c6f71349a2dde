/*
 * Static entry point that obtains, reuses and recycles play models. It keeps an active pool of
 * models in use and a lazily created free pool kept to about ten entries. It also holds one
 * manager with the records; pools and records are separate, so a pooled model may have no record.
 * obtainModel tries the free pool, then the active pool, and then creates a model through
 * app.session.PlayModelManager, registering a new model as selected. Lookups by activity, view or
 * player go to the manager, which returns only selected records.
 */
package playback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.config2.PlayerUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.ads.tvkbridge.videoad.QAdUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayModelKey;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * PlayModel 的获取、复用与回收
 */
public class PlayModelStorage {

  /**
   * Models currently handed out for use; lock-free, so it can be scanned and changed from any
   * thread.
   */
  private static final ConcurrentLinkedQueue<BasePlayModel> activePool = new ConcurrentLinkedQueue<>();
  /**
   * Stays null until a model is first parked here, so every reader checks for null.
   */
  private static ConcurrentLinkedQueue<BasePlayModel> freePool;
  /**
   * The one manager that holds all records and the current-model state.
   */
  private static final PlayModelManager manager = new PlayModelManager();

  protected static void removeFromPools(@Nullable BasePlayModel playModel, boolean fromFreePool) {
    if (playModel == null) {
      return;
    }
    // The free pool is touched only on request; the active pool always is.
    if (fromFreePool && freePool != null) {
      freePool.remove(playModel);
    }
    activePool.remove(playModel);
  }

  private static <T extends BasePlayModel> T createModel(@NonNull PlayModelKey<T> playModelKey) {
    BasePlayModel model = null;
    // The factory variant depends on whether the key names a player type.
    if (playModelKey.getPlayerType() != null) {
      model = app.session.PlayModelManager.obtainModelWithType(playModelKey.getKeyString(),
          playModelKey.modelClass, playModelKey.getPlayerType());
    } else {
      model = app.session.PlayModelManager.obtainModelByKey(playModelKey.getKeyString(),
          playModelKey.modelClass);
    }
    if (model != null) {
      // Storing the key as payload lets findFreeModel match this model by key even when the
      // manager has no record for it.
      model.setPayload(playModelKey);
    }
    return (T) model;
  }

  /**
   * Climbs through getParent until some view's context is a FragmentActivity. When none is found,
   * it falls back to asking a helper for the view's activity and casting the result to
   * FragmentActivity.
   */
  public static FragmentActivity getFragmentActivity(View view) {
    View currentView = view;
    while (currentView != null) {
      Context viewContext = currentView.getContext();
      if (viewContext instanceof FragmentActivity) {
        return (FragmentActivity) viewContext;
      }
      currentView = PlayerUtils.castTo(currentView.getParent(), View.class);
    }
    return view == null ? null : PlayerUtils.castTo(QAdUtils.getActivity(view), FragmentActivity.class);
  }

  /**
   * 在固定池中找PlayModel
   */
  public static <T extends BasePlayModel> T findFixedModel(@NonNull PlayModelKey<T> playModelKey) {
    if (playModelKey == null) {
      return null;
    }
    if (activePool.isEmpty()) {
      return null;
    }
    List<BasePlayModel> extraModelList = null;
    // Models without a record are skipped. The first model whose key is equal and of the same
    // identity is returned; equal keys that fail the identity test are only collected for the log
    // line.
    for (BasePlayModel model : activePool) {
      PlayModelRecord record = manager.getRecord(model);
      if (record == null) {
        continue;
      }
      if (record.matchesSource(playModelKey)) {
        if (record.canReuseFor(playModelKey)) {
          return (T) model;
        }
        if (extraModelList == null) {
          extraModelList = new ArrayList<>();
        }
        extraModelList.add(model);
      }
    }
    if (extraModelList != null) {
      TVCommonLog.e("PlayModelStorage", "findFixedPlayModel has same sources " + extraModelList.size());
    }
    return null;
  }

  public static <T extends BasePlayModel> T findFreeModel(@NonNull PlayModelKey<T> playModelKey) {
    if (playModelKey == null) {
      return null;
    }
    if (freePool == null || freePool.isEmpty()) {
      return null;
    }
    for (BasePlayModel model : freePool) {
      PlayModelRecord record = manager.getRecord(model);
      // A registered model matches by equal key and is returned without changing its record.
      if (record != null && record.matchesSource(playModelKey)) {
        return (T) model;
      }
      PlayModelKey source = model.getPayload();
      // An unregistered model matches by the payload set in createModel, and it is then registered
      // as unselected.
      if (source != null && source.equals(playModelKey)) {
        manager.acquireModel(model, source, false);
        return (T) model;
      }
    }
    return null;
  }

  /**
   * 在activity中寻找PlayModel
   */
  public static <T extends BasePlayModel> T findModelInActivity(@NonNull Class<T> modelClass,
      @NonNull Activity activity) {
    if (activity == null) {
      return null;
    }
    // Activities that are also player window owners are searched by owner, and all other
    // activities by ownership.
    if (activity instanceof PlayerWindowOwner) {
      return manager.findModelForPlayer(modelClass, (PlayerWindowOwner) activity);
    } else {
      return manager.findModelForActivity(modelClass, activity);
    }
  }

  /**
   * 在view中寻找PlayModel
   */
  public static <T extends BasePlayModel> T findModelInView(@NonNull Class<T> modelClass,
      @NonNull View view) {
    if (view == null) {
      return null;
    }

    // 优先按 view 所在的 Activity 查找
    FragmentActivity activity = getFragmentActivity(view);
    T model;
    // When the view's activity is found, the search is by activity. Only when it is not found does
    // the root-view search run.
    if (activity != null) {
      model = findModelInActivity(modelClass, activity);
    } else {
      model = manager.findModelForView(modelClass, view);
    }
    return model;
  }

  /**
   * 在PlayerWindow中寻找PlayModel
   */
  public static <T extends BasePlayModel> T findModelInPlayer(@NonNull Class<T> modelClass,
      @NonNull PlayerWindowOwner window) {
    if (window == null) {
      return null;
    }
    T model;
    model = manager.findModelForPlayer(modelClass, window);
    return model;
  }

  // 获取当前PlayModel
  public static BasePlayModel getCurrentModel() {
    return manager.getCurrentModel();
  }

  public static LiveData<BasePlayModel> getCurrentModelLiveData() {
    return manager.getCurrentModelLiveData();
  }

  /**
   * Returns an existing free model for an equal key, or creates one registered as unselected. A
   * new model joins only the free pool, never the active pool.
   */
  public static <T extends BasePlayModel> T getFreeModel(@NonNull PlayModelKey<T> source) {
    if (source == null) {
      return null;
    }
    if (freePool != null) {
      BasePlayModel exists = findFreeModel(source);
      if (exists != null) {
        return (T) exists;
      }
    }
    BasePlayModel playModel = createAndAcquire(source, false);
    if (playModel == null) {
      return null;
    }
    if (freePool == null) {
      freePool = new ConcurrentLinkedQueue<>();
    } else {
      int freeSize = 10;
      // When the pool already holds ten models, its oldest one is released first, so adding the
      // new one keeps it at ten. Example: ten queued, poll the head, release it, offer the new
      // model, ten again.
      if (freePool.size() >= freeSize) {
        BasePlayModel pollPlayModel = freePool.poll();
        TVCommonLog.w("PlayModelStorage", "getFreePlayModel free pool size = " + freePool.size() + " pollPlayModel = " + pollPlayModel);
        manager.releaseModel(pollPlayModel, true);
      }
    }
    freePool.offer(playModel);
    return (T) playModel;
  }

  // 通过PlayModelKey 来绑定 对应的 PlayModel
  private static <T extends BasePlayModel> T createAndAcquire(@NonNull PlayModelKey<T> playSource,
      boolean selected) {
    BasePlayModel playModel = createModel(playSource);
    if (playModel != null) {
      manager.acquireModel(playModel, playSource, selected);
    }
    return (T) playModel;
  }

  /**
   * 获取或创建 PlayModel
   */
  public static <T extends BasePlayModel> T obtainModel(@NonNull PlayModelKey<T> playModelKey) {
    Class<T> modelClass = playModelKey.modelClass;
    // A free model is moved to the active pool and marked selected before it is returned.
    BasePlayModel playModel = findFreeModel(playModelKey);
    if (playModel != null) {
      if (modelClass.isInstance(playModel)) {
        moveToActive(playModel);
        manager.reuseModel(playModel, playModelKey);
        return (T) playModel;
      }
      // A free model of another class fails loudly rather than being handed out under the wrong
      // type.
      throw new IllegalStateException("mFreePool has diff model class " + playModel + "sourceClass = " + modelClass);
    }
    playModel = findFixedModel(playModelKey);
    if (playModel != null) {
      if (modelClass.isInstance(playModel)) {
        // A model found in the active pool is returned as it is; its selected flag and its rank
        // are not refreshed.
        return (T) playModel;
      }
      throw new IllegalStateException("FixedPool has diff model class " + playModel + "sourceClass = " + modelClass);
    }
    // A newly created model is registered as selected, which reorders at once, and then joins the
    // active pool.
    playModel = createAndAcquire(playModelKey, true);
    if (playModel == null) {
      throw new IllegalStateException("createPlayModel failed sourceClass = " + modelClass);
    } else {
      activePool.add(playModel);
    }
    return (T) playModel;
  }

  /**
   * 根据 modelClass和 PlayerOwner 获取匹配的PlayModel
   *
   * @param modelClass 指定的PlayModel的子类.
   * @param window     指定的播放上下文
   */
  public static <T extends BasePlayModel> T obtainModelForPlayer(@NonNull Class<T> modelClass,
      @NonNull PlayerWindowOwner window) {
    // The key is built from the class and then bound to the given window.
    return PlayModelStorage.obtainModel(new PlayModelKey<T>(modelClass)
        .withConfig(window));
  }

  /**
   * 获取播放器模型
   *
   * @param window         播放上下文参考
   * @param playerWrapList 参数表
   */
  public static <T extends BasePlayModel> T obtainModelWithMap(
      @NonNull Class<T> modelClass, @NonNull PlayerWindowOwner window,
      @NonNull ActionValueMap playerWrapList) {
    return obtainModel(new PlayModelKey<T>(modelClass, window, playerWrapList));
  }

  /**
   * 获取播放器模型
   *
   * @param window         播放上下文参考
   * @param playerWrapList 参数表
   */
  public static <T extends BasePlayModel> T obtainModelWithType(
      @NonNull Class<T> modelClass, @NonNull PlayerWindowOwner window,
      @NonNull ActionValueMap playerWrapList, @NonNull IPlayerType playerType) {
    return obtainModel(new PlayModelKey<T>(modelClass, window, playerWrapList, playerType));
  }

  /**
   * 清理指定 Activity 所有相关的资源.
   */
  public static void releaseModelsOf(@NonNull Activity activity) {
    if (activity == null) {
      return;
    }
    Iterator<BasePlayModel> it = activePool.iterator();
    // ConcurrentLinkedQueue iterators support remove and never throw on concurrent change. Each
    // model owned by the activity leaves the active pool and is released, including from the free
    // pool.
    while (it.hasNext()) {
      BasePlayModel model = it.next();
      if (model != null && model.isOwnedBy(activity)) {
        it.remove();
        manager.releaseModel(model, true);
      }
    }
  }

  /**
   * 回收之后需要再次使用的model
   */
  public static void recycleModel(BasePlayModel playModel, boolean release) {
    if (playModel == null) {
      return;
    }
    if (freePool == null) {
      freePool = new ConcurrentLinkedQueue<>();
    }
    // The head is evicted only once the pool holds more than ten models, so this path lets it
    // reach eleven. Example: ten queued, no eviction, offer, eleven.
    if (!freePool.contains(playModel)) {
      int max = 10;
      if (freePool.size() > max) {
        manager.releaseModel(freePool.poll(), true);
      }
      freePool.offer(playModel);
    }
    // Only a model that was in the active pool is released from the manager, and the release flag
    // is passed on as the flag that also clears it from the free pool.
    if (activePool.remove(playModel)) {
      manager.releaseModel(playModel, release);
    }
  }

  /**
   * 已有的播放器注册
   */
  public static void registerModel(BasePlayModel playModel, PlayModelKey<?> playModelSource, boolean select) {
    // Null arguments are logged and ignored rather than thrown.
    if (playModel == null) {
      TVCommonLog.e("PlayModelStorage", "registerPlayModel playModel is null");
      return;
    }
    if (playModelSource == null) {
      TVCommonLog.e("PlayModelStorage", "registerPlayModel playModelSource is null");
      return;
    }
    manager.acquireModel(playModel, playModelSource, select);
  }

  static void moveToActive(BasePlayModel playModel) {
    if (playModel == null) {
      return;
    }
    // Leaves the free pool first, then joins the active pool at most once.
    if (freePool != null) {
      freePool.remove(playModel);
    }
    if (!activePool.contains(playModel)) {
      activePool.add(playModel);
    }
  }

  public static void registerPolicy(String tag, PlaySwitchPolicy controller) {
    // An empty tag or a null policy is ignored.
    if (!TextUtils.isEmpty(tag) && controller != null) {
      manager.registerPolicy(tag, controller);
    }
  }
}
