/*
 * Tracks registered play models with their keys and selected flags, and decides which one is
 * current. Registering or reselecting a model, a lifecycle change reported through the shared
 * listener, or a play-state change seen by the state observers each leads to reorderModels. That
 * method sorts the records so the strongest candidate comes last, then switches to that record's
 * playable model on the main thread. switchCurrentModel asks a switch policy that accepts the top
 * activity whether to publish at once or, with the poster filter on, to wait 600 ms through
 * pendingModel. The manager is the lifecycle owner for its own observers.
 */
package playback;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.config2.PlayerUtils;

import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayModelKey;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理已注册的 PlayModel 并选出当前 PlayModel
 */
public class PlayModelManager implements LifecycleOwner {

  /**
   * Keyed by model; reorderModels rewrites its insertion order so the selected, most active record
   * comes last. Iterating its views needs the map's own lock, which the find methods take.
   */
  public final Map<BasePlayModel, PlayModelRecord> modelRecords = Collections
      .synchronizedMap(new LinkedHashMap<BasePlayModel, PlayModelRecord>());

  /**
   * Written only by switchCurrentModel, which runs on the main thread apart from direct
   * reorderModels calls; getCurrentModel reads it without a lock.
   */
  private BasePlayModel currentModel = null;
  /**
   * Model parked by a delayed switch; it is also handed to the policy so the policy can see a
   * switch that is still waiting.
   */
  private BasePlayModel pendingModel = null;
  /**
   * Publishes each switch, including a switch to null when no record has a playable model.
   */
  private final MutableLiveData<BasePlayModel> currentModelLiveData = new MutableLiveData<>();
  // made without the main-thread check: the storage may first be reached from the player's
  // state thread (VideoFunctionLoader), and this owner only ever stays RESUMED
  private final LifecycleRegistry lifecycleRegistry = LifecycleRegistry.createUnsafe(this);
  // 如果为空，使用默认的切换策略
  private ConcurrentHashMap<String, PlaySwitchPolicy> policyMap;
  /**
   * Stateless, so one instance serves every sort.
   */
  private final PlayModelRecord.EntryComparator entryComparator = new PlayModelRecord.EntryComparator();
  
  // PlayModel 绑定和生命周期变化时的回调
  private final BasePlayModel.PlayModelListener modelListener = new BasePlayModel.PlayModelListener() {

    @Override
    public void onAttach(@Nullable PlayerWindowOwner newOwner, @NonNull BasePlayModel model) {
      // Runs before the record check, so an attached model leaves the free pool even when the
      // manager holds no record for it.
      PlayModelStorage.moveToActive(model);
      PlayModelRecord record = getRecord(model);
      // Without a record or key there is nothing to rebind to the new owner.
      if (record == null || record.source == null) {
        return;
      }
      // Rebinds the stored key to the new owner, then reuseModel marks the record selected and
      // reorders.
      record.source.withConfig(newOwner);
      reuseModel(model, record.source);
    }

    @Override
    public void onStateChanged(BasePlayModel model, Lifecycle.State state) {
      // Events from a model that is no longer registered are ignored, so a released model is not
      // released or reordered again.
      if (!modelRecords.containsKey(model)) {
        return;
      }
      if (state == Lifecycle.State.DESTROYED) {
        // Destruction clears the model from both pools as well as from the registry.
        releaseModel(model, true);
      } else {
        reorderModels();
      }
    }
  };

  PlayModelManager() {
    // Being RESUMED from the start keeps every LiveData observer added with this owner active.
    lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
  }

  /**
   * A new record takes a fresh sequence number, so on ties it outranks older records. The listener
   * and the state observer both feed reorderModels.
   */
  private void registerModel(@NonNull BasePlayModel model,
      @NonNull PlayModelKey<?> playModelSource, boolean selected) {
    PlayModelRecord record = new PlayModelRecord(model, playModelSource, selected);
    modelRecords.put(model, record);
    model.setListener(modelListener);
    observeModelState(model);
    reorderModels();
  }

  /**
   * 非主线程时 post 到主线程再注册观察
   */
  private void observeModelState(@NonNull BasePlayModel model) {
    // LiveData.observe must run on the main thread, so calls from other threads are deferred by a
    // post.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      model.getPlayStateLiveData().observe(this, this::onModelStateChanged);
    } else {
      MainThreadUtils.post(() -> observeModelStateNow(model));
    }
  }

  private void observeModelStateNow(@NonNull BasePlayModel model) {
    model.getPlayStateLiveData().observe(this, this::onModelStateChanged);
  }

  private void removeStateObserver(@NonNull BasePlayModel model) {
    // Drops every observer this manager added to that model's state, not just one.
    model.getPlayStateLiveData().removeObservers(this);
  }

  /**
   * The new state is not used here; the comparator reads each model's state again during the sort.
   */
  private void onModelStateChanged(PlayState state) {
    reorderModels();
  }

  /**
   * removeObservers has the same main-thread rule as observe.
   */
  private void removeStateObserverSafe(@NonNull BasePlayModel model) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      removeStateObserver(model);
    } else {
      MainThreadUtils.post(() -> removeStateObserver(model));
    }
  }

  /**
   * Kept in a field so each switch can remove this exact Runnable and cancel a delayed switch
   * still waiting.
   */
  private final Runnable delayedSwitchTask = () -> applyPendingModel();

  /**
   * 应用待处理的 playModel
   */
  private void applyPendingModel() {
    // Calls back into switchCurrentModel with the parked model, so the policy is asked again and
    // may defer once more.
    switchCurrentModel(pendingModel);
  }

  /**
   * 切换到 record 中可播放的 model
   */
  private void applyRecord(PlayModelRecord record) {
    // A null record, or one whose model is not playing, clears the current model.
    switchCurrentModel(record != null ? record.getPlayableModel() : null);
  }

  /**
   * 切换当前选中的 playModel
   */
  private void switchCurrentModel(BasePlayModel playModel) {
    // Cancels first, so even a call that returns early because the model is already current drops
    // any waiting delayed switch.
    ThreadPoolUtils.removeRunnableOnMainThread(delayedSwitchTask);
    if (playModel == currentModel) {
      return;
    }
    boolean isReplayModel = false;

    // Policies are consulted only after a real change of model has been found.
    PlaySwitchPolicy policy = findMatchingPolicy();
    if (policy != null) {
      // A reuse verdict switches now and publishes with setValue. Otherwise a delay verdict parks
      // the model and restarts the 600 ms timer. Example: delayed at t, another reorder at t+300
      // picking B cancels the task, and a second delay fires at t+900 with B.
      if (policy.shouldReuse(playModel, pendingModel, currentModel)) {
        isReplayModel = true;
      } else if (PlayerUtils.isPosterFilterEnabled()
              && policy.shouldDelaySwitch(playModel, pendingModel, currentModel)) {
        pendingModel = playModel;
        ThreadPoolUtils.postDelayRunnableOnMainThread(delayedSwitchTask, 600);
        return;
      }
    }
    // After an immediate switch both fields name the same model.
    pendingModel = playModel;
    currentModel = playModel;
    // onPrepare is skipped when the model's player type reports a single play controller, and when
    // the switch is to null.
    if (currentModel != null && !currentModel.getPlayerType2().isSinglePlayController()) {
      currentModel.onPrepare();
    }
    // setValue notifies observers synchronously and needs the main thread. postValue queues the
    // change, and several posts made before it runs deliver only the last value.
    if (isReplayModel) {
      currentModelLiveData.setValue(currentModel);
    } else {
      currentModelLiveData.postValue(currentModel);
    }
  }

  @Override
  public Lifecycle getLifecycle() {
    return lifecycleRegistry;
  }

  /**
   * 找到 activity 对应的 model
   */
  <T extends BasePlayModel> T findModelForActivity(@NonNull Class<T> modelClass,
      @NonNull Activity activity) {
    // A cheap check without the lock before iterating under it.
    if (modelRecords.isEmpty()) {
      return null;
    }
    // Records are visited in reorderModels order, so with several selected matches the one
    // returned is the earliest in that order, not necessarily the current model.
    synchronized (modelRecords) {
      for (PlayModelRecord record : modelRecords.values()) {
        if (record.selected && record.model.isOwnedBy(activity)
            && modelClass.isInstance(record.model)) {
          return (T) record.model;
        }
      }
    }
    return null;
  }

  /**
   * 找到 player 对应的 model
   */
  <T extends BasePlayModel> T findModelForPlayer(@NonNull Class<T> modelClass,
      @NonNull PlayerWindowOwner player) {
    // Same search as findModelForActivity, matched on the owning player window.
    if (modelRecords.isEmpty()) {
      return null;
    }
    synchronized (modelRecords) {
      for (PlayModelRecord record : modelRecords.values()) {
        if (record.selected && modelClass.isInstance(record.model)
            && record.model.isOwnedByOwner(player)) {
          return (T) record.model;
        }
      }
    }
    return null;
  }

  /**
   * 找到 view 对应的 model
   */
  <T extends BasePlayModel> T findModelForView(@NonNull Class<T> modelClass, @NonNull View view) {
    // Same search, matched on sharing a root view with the given view.
    if (modelRecords.isEmpty()) {
      return null;
    }
    synchronized (modelRecords) {
      for (PlayModelRecord record : modelRecords.values()) {
        if (record.selected && record.model.isInSameRootView(view) && modelClass.isInstance(record.model)) {
          return (T) record.model;
        }
      }
    }
    return null;
  }

  PlayModelRecord getRecord(BasePlayModel model) {
    // A null model or an empty registry yields null without touching the map.
    if (model == null || modelRecords.isEmpty()) {
      return null;
    }
    return modelRecords.get(model);
  }

  BasePlayModel getCurrentModel() {
    return currentModel;
  }

  LiveData<BasePlayModel> getCurrentModelLiveData() {
    return currentModelLiveData;
  }

  /**
   * Known models get a new sequence, which lets them win ties. The map is reordered now only when
   * the selected flag really flips; otherwise the new rank applies at the next reorder. Example:
   * records with sequences 5 and 7, where 5 is reacquired at 8, so 5 then sorts after 7.
   */
  void acquireModel(@NonNull BasePlayModel model, @NonNull PlayModelKey<?> playModelSource,
      boolean selected) {
    PlayModelRecord record = getRecord(model);
    if (record == null) {
      registerModel(model, playModelSource, selected);
    } else {
      record.refreshSequence();
      if (record.updateSelected(selected)) {
        reorderModels();
      }
    }
  }

  void registerPolicy(String tag, PlaySwitchPolicy switchPolicy) {
    if (policyMap == null) {
      policyMap = new ConcurrentHashMap<>();
    }
    // The first policy registered under a tag wins; later ones with the same tag are ignored.
    policyMap.putIfAbsent(tag, switchPolicy);
  }

  /**
   * 重新排序通知，根据状态看是否切换选中model
   */
  public void reorderModels() {
    BasePlayModel topPlayModel = null;
    PlayModelRecord topRecord = null;
    synchronized (modelRecords) {
      if (modelRecords.isEmpty()) {
        return;
      }
      // The entries are sorted ascending and the map is rebuilt in that order. topRecord ends as
      // the last entry, which is the highest-ranked record.
      List<Map.Entry<BasePlayModel, PlayModelRecord>> entryList = new ArrayList<>(modelRecords.entrySet());
      Collections.sort(entryList, entryComparator);
      Map<BasePlayModel, PlayModelRecord> sorted = new LinkedHashMap();
      for (Map.Entry<BasePlayModel, PlayModelRecord> e : entryList) {
        sorted.put(e.getKey(), e.getValue());
        topRecord = e.getValue();
      }
      // Every synchronizedMap method uses this same lock, so even a plain get from another thread
      // never sees the map empty in the middle of the rebuild.
      modelRecords.clear();
      modelRecords.putAll(sorted);
    }
    // Only the top record is considered. If its model is not playing, the current model becomes
    // null even when a lower record is playing. From another thread, getPlayableModel is evaluated
    // when the post runs, not at sort time.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      switchCurrentModel(topRecord != null ? topRecord.getPlayableModel() : topPlayModel);
    } else {
      final PlayModelRecord finalTopRecord = topRecord;
      MainThreadUtils.post(() -> applyRecord(finalTopRecord));
    }
  }

  /**
   * 对某个playModel销毁时，直接清理
   *
   * @param model
   * @param removePool 是否同时从 freePool 中移除
   */
  void releaseModel(@Nullable BasePlayModel model, boolean removePool) {
    if (model == null) {
      return;
    }
    // Pool removal and model.release run even for models that have no record here.
    PlayModelStorage.removeFromPools(model, removePool);
    model.release();
    PlayModelRecord record = getRecord(model);
    if (record == null) {
      return;
    }
    // Observer removal, registry removal and the reorder apply only to registered models.
    removeStateObserverSafe(model);
    modelRecords.remove(model);
    reorderModels();
  }

  void reuseModel(@NonNull BasePlayModel model, @NonNull PlayModelKey<?> playModelSource) {
    PlayModelRecord record = getRecord(model);
    if (record != null) {
      if (record.model == model) {
        // A registered model is only marked selected; its key and sequence stay unchanged.
        if (!record.selected) {
          record.selected = true;
          reorderModels();
        }
        return;
      } else {
        releaseModel(record.model, true);
      }
    }
    // An unregistered model is registered as selected, with a new sequence number.
    acquireModel(model, playModelSource, true);
  }

  private PlaySwitchPolicy findMatchingPolicy() {
    // With no policy registered, switches always happen at once with postValue.
    if (policyMap == null || policyMap.isEmpty()) {
      return null;
    }
    Activity topActivity = FrameManager.getInstance().getTopActivity();
    // ConcurrentHashMap iteration order is unspecified, so when several policies accept the same
    // activity, registration order does not decide which one wins.
    for (PlaySwitchPolicy policy : policyMap.values()) {
      if (policy.allowsActivity(topActivity)) {
        return policy;
      }
    }
    return null;
  }
}
