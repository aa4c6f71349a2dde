/*
 * Pairs a play model with the key it was obtained for, a selected flag and a sequence number taken
 * from a process-wide counter. EntryComparator sorts records in ascending order so the strongest
 * candidate ends up last. It puts selected records after unselected ones, then compares lifecycle
 * state when either side is at least STARTED, then play state, then puts the later sequence after
 * the earlier one. getPlayableModel returns the model only while it counts as playing, which is
 * what the manager switches to.
 */
package playback;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayModelKey;
import com.tencent.qqlivetv.windowplayer.base.PlayState;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一个配置和模型的组合
 */
public class PlayModelRecord {

  @NonNull
  PlayModelKey source;
  @NonNull
  BasePlayModel model;
  public long sequence;
  boolean selected;

  /**
   * Atomic, so records created on different threads still get distinct, increasing numbers.
   */
  private static AtomicLong sequenceCounter = new AtomicLong(0);

  public static class EntryComparator implements Comparator<Map.Entry<BasePlayModel, PlayModelRecord>> {
    @Override
    public int compare(Map.Entry<BasePlayModel, PlayModelRecord> lhs, Map.Entry<BasePlayModel, PlayModelRecord> rhs) {
      if (lhs == rhs) {
        return 0;
      }
      PlayModelRecord lhsRecord = lhs.getValue();
      PlayModelRecord rhsRecord = rhs.getValue();
      if (lhsRecord == rhsRecord) {
        return 0;
      }
      if (lhsRecord == null) {
        return -1;
      }
      if (rhsRecord == null) {
        return 1;
      }
      // 被选择的总是排在后面
      if (lhsRecord.selected != rhsRecord.selected) {
        // A selected record sorts after an unselected one, so it stays nearer the top slot.
        return lhsRecord.selected ? 1 : -1;
      }
      BasePlayModel lhsModel = lhs.getKey();
      BasePlayModel rhsModel = rhs.getKey();
      if (lhsModel == rhsModel) {
        return 0;
      }
      if (lhsModel == null) {
        return -1;
      }
      if (rhsModel == null) {
        return 1;
      }
      Lifecycle.State lhsState = getLifecycleState(lhsModel);
      Lifecycle.State rhsState = getLifecycleState(rhsModel);
      // Lifecycle states are compared only when either side is STARTED or higher, so RESUMED sorts
      // after STARTED. Two models both below STARTED, such as CREATED and INITIALIZED, fall
      // through to the play-state comparison.
      if (lhsState.isAtLeast(Lifecycle.State.STARTED) || rhsState.isAtLeast(Lifecycle.State.STARTED)) {
        int compare = lhsState.compareTo(rhsState);
        if (compare != 0) {
          return compare;
        }
      }
      int result = compareStates(lhsModel, rhsModel);
      if (result != 0) {
        return result;
      }
      // With equal rank on every other test, the record with the higher sequence, which is the
      // more recently acquired one, sorts later.
      return lhsRecord.sequence > rhsRecord.sequence ? 1 : -1;
    }
  }

  /**
   * 比较模型状态
   *
   * @return 与 PlayState 的 compareTo 结果相反
   */
  public static int compareStates(BasePlayModel lhsModel, BasePlayModel rhsModel) {
    PlayState leftState = getPlayState(lhsModel);
    // A model reporting isPlaying3 counts as playing whatever its stored state is.
    if (lhsModel.isPlaying3()) {
      if (leftState != PlayState.playing) {
        leftState = PlayState.playing;
      }
    }
    PlayState rightState = getPlayState(rhsModel);
    if (rhsModel.isPlaying3()) {
      if (rightState != PlayState.playing) {
        rightState = PlayState.playing;
      }
    }
    int compare = leftState.compareTo(rightState);
    if (compare != 0) {
      // The result is inverted, so the model whose state comes earlier in PlayState's declaration
      // order sorts later.
      return compare > 0 ? -1 : 1;
    }
    return 0;
  }

  public static Lifecycle.State getLifecycleState(BasePlayModel playModel) {
    // A null model or a missing lifecycle state ranks as DESTROYED, the lowest state.
    return playModel != null && playModel.getLifecycleState() != null ? playModel.getLifecycleState() : Lifecycle.State.DESTROYED;
  }

  private static PlayState getPlayState(BasePlayModel playModel) {
    // A model whose state LiveData holds no value yet counts as stopped.
    return playModel.getPlayStateLiveData().getValue() != null ? playModel.getPlayState() : PlayState.stop;
  }

  PlayModelRecord(@NonNull BasePlayModel model, @NonNull PlayModelKey source, boolean selected) {
    this.model = model;
    this.source = source;
    this.selected = selected;
    this.sequence = sequenceCounter.incrementAndGet();
  }

  /**
   * 是否存储此配置
   */
  public boolean matchesSource(PlayModelKey source) {
    if (this.source != null) {
      return this.source.equals(source);
    }
    return false;
  }

  /**
   * 是否匹配此配置
   */
  public boolean canReuseFor(PlayModelKey config) {
    // Reuse requires both an equal key and the same identity according to isSameIdentity.
    if (matchesSource(config)) {
      return source.isSameIdentity(config);
    }
    return false;
  }

  BasePlayModel getPlayableModel() {
    if (getPlayState(model) == PlayState.playing) {
      return model;
    }
    // A model that is not in the playing state but reports isPlaying3 is still returned.
    if (model.isPlaying3()) {
      return model;
    }
    return null;
  }

  boolean updateSelected(boolean selected) {
    // Reports whether the flag changed, so callers reorder only on a real flip.
    if (this.selected == selected) {
      return false;
    }
    this.selected = selected;
    return true;
  }

  void refreshSequence() {
    sequence = sequenceCounter.incrementAndGet();
  }

}
