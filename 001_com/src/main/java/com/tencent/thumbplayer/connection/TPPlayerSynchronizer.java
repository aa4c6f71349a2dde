/*
 * Keeps several players' positions in step by linking synchronizers into a master/slave tree and
 * nudging each slave player's playback speed. The root is a node with slaves but no master. It
 * runs a timer that each second posts speedSync to the handler. speedSync samples the root
 * player's position into the clock context and walks down the tree: each slave derives its clock
 * from its master's, minus its configured offset, and corrects its player's speed from the gap.
 * Public interface methods post to the handler, so link changes and speed updates run on the
 * looper's thread.
 */
package com.tencent.thumbplayer.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.util.Pair;

import com.tencent.thumbplayer.api.connection.ITPPlayerSynchronizer;
import com.tencent.thumbplayer.api.player.ITPPlayer;
import com.tencent.thumbplayer.common.log.TPLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 同步器
 */

public class TPPlayerSynchronizer implements ITPPlayerSynchronizer {
  /**
   * Shared clock snapshot: syncClockMs is the position that held at elapsedRealtime
   * clockUpdateTimestampMs, so the current clock is that position plus the time elapsed since
   * then.
   */
  public static class SyncClockCtx {
    public long syncClockMs = 0;
    public long clockUpdateTimestampMs = 0;
  }

  private final String mTag = this.toString();
  private final WeakReference<ITPPlayer> mHost;
  public final Handler mHandler;

  /**
   * Links are weak, so one synchronizer never keeps another alive; cleared slave entries are
   * pruned in speedSync.
   */
  private WeakReference<TPPlayerSynchronizer> mMaster = new WeakReference<>(null);
  private ITPPlayerSynchronizer.Config mConfig = new ITPPlayerSynchronizer.Config();
  private final List<WeakReference<TPPlayerSynchronizer>> mSlaves = new ArrayList<>();

  /**
   * Base speed that sync ratios are scaled from, and restored when the master link is dropped.
   */
  private float mOriginalSpeedRatio = 1.0f;
  /**
   * Last ratio applied, so the player is only told when the computed ratio changes.
   */
  private float mSyncSpeedRatio = 1.0f;
  private Timer mTimer = null;
  private final SyncClockCtx mSyncClockCtx = new SyncClockCtx();

  // 对于不同的落后/超前数值区间，乘以系数从而获得适当的倍速
  private static final List<Pair<Long, Float>> SPEED_TABLE = new ArrayList<>();

  static {
    // Rows run from the largest threshold down, because getSyncSpeedRatio takes the first
    // threshold the gap exceeds.
    SPEED_TABLE.add(Pair.create(8000L, 0.8f));
    SPEED_TABLE.add(Pair.create(4000L, 0.6f));
    SPEED_TABLE.add(Pair.create(2000L, 0.4f));
    SPEED_TABLE.add(Pair.create(1000L, 0.2f));
    SPEED_TABLE.add(Pair.create(200L, 0.1f));
    SPEED_TABLE.add(Pair.create(100L, 0.05f));
  }

  public TPPlayerSynchronizer(ITPPlayer host, Looper looper) {
    this.mHost = new WeakReference<>(host);
    this.mHandler = new Handler(looper);
    TPLogUtil.i(mTag, "TPPlayerSynchronizer construct, host:" + host);
  }


  // 添加从属同步器，需要保证在 player (或 player 所在线程) 中调用
  private void addSlaveSync(ITPPlayerSynchronizer other) {
    if (other == this) {
      return;
    }
    // The duplicate check also ends the mutual calls: setMasterSyncInner calls back here, and that
    // second pass returns at this point.
    for (final WeakReference<TPPlayerSynchronizer> slave : mSlaves) {
      if (slave.get() == other) {
        return;
      }
    }
    TPPlayerSynchronizer tpOther = (TPPlayerSynchronizer) other;
    mSlaves.add(new WeakReference<>(tpOther));
    // 关联主从关系
    tpOther.setMasterSyncInner(this);

    TPLogUtil.i(mTag, "sync, => slave:" + other);
    // Adding a first slave to a node without a master makes it the root, which starts the timer.
    updateTimer();
  }

  /**
   * Example with original 1.0: a gap of +2500 ms (player ahead) first exceeds 2000, giving 1 - 0.4
   * = 0.6; -150 ms exceeds 100, giving 1.05; any gap within ±100 ms keeps the original speed.
   */
  private float getSyncSpeedRatio(long posGapMs) {
    final long posGapMsAbs = Math.abs(posGapMs);
    for (final Pair<Long, Float> row : SPEED_TABLE) {
      final long threshold = row.first;
      if (posGapMsAbs > threshold) {
        float percent = row.second;
        if (posGapMs > 0) {
          percent = 1 - percent;
        } else {
          percent = 1 + percent;
        }
        return percent * mOriginalSpeedRatio;
      }
    }
    return mOriginalSpeedRatio;
  }

  // 在 player (或 player 所在线程) 中调用
  private void handoverSyncInner(ITPPlayerSynchronizer other) {
    if (other == this) {
      return;
    }
    TPLogUtil.i(mTag, "handover sync, => " + other);
    // Hands this node's master, with its config, and then every live slave to other, then unlinks
    // itself. other.setConfig is posted, so it takes effect later.
    TPPlayerSynchronizer masterSync = mMaster.get();
    if (masterSync != null) {
      other.setConfig(mConfig);
      ((TPPlayerSynchronizer) other).setMasterSyncInner(masterSync);
    }

    for (final WeakReference<TPPlayerSynchronizer> weakSlave : mSlaves) {
      TPPlayerSynchronizer slave = weakSlave.get();
      if (slave == null) {
        continue;
      }
      ((TPPlayerSynchronizer) other).addSlaveSync(slave);
    }

    resetInner();
  }

  private boolean isRootSynchronizer() {
    // Only a root supplies the reference clock and owns the timer.
    return mMaster.get() == null && !mSlaves.isEmpty();
  }

  // 在 player (或 player 所在线程) 中调用
  private void removeSync(ITPPlayerSynchronizer other) {
    if (other == this) {
      return;
    }

    final TPPlayerSynchronizer masterSync = mMaster.get();
    // Dropping the master also clears the config and restores the original speed. The call back on
    // other finds this node among its slaves and calls here again; there neither branch matches,
    // so the exchange ends.
    if (masterSync != null && masterSync == other) {
      mMaster = new WeakReference<>(null);
      mConfig = new Config();
      TPLogUtil.i(mTag, "remove sync, => master:" + other);
      recoverSpeedRatio();
      ((TPPlayerSynchronizer) other).removeSync(this);
    } else {
      // 遍历
      boolean find = false;
      for (final Iterator<WeakReference<TPPlayerSynchronizer>> it = mSlaves.iterator();
           it.hasNext(); ) {
        final TPPlayerSynchronizer slave = it.next().get();
        if (slave == null) {
          continue;
        }
        if (slave == other) {
          it.remove();
          find = true;
          break;
        }
      }
      if (find) {
        TPLogUtil.i(mTag, "remove sync, => slave:" + other);
        ((TPPlayerSynchronizer) other).removeSync(this);
      }
    }
    // Losing a master or the last slave can change whether this node is a root, so the timer is
    // started or stopped.
    updateTimer();
  }

  //在 player (或 player 所在线程) 中调用
  private void recoverSpeedRatio() {
    final ITPPlayer player = mHost.get();
    if (player == null) {
      return;
    }
    player.setPlaySpeedRatio(mOriginalSpeedRatio);
    TPLogUtil.i(mTag, "recover speed ratio, " + mSyncSpeedRatio + "=>" + mOriginalSpeedRatio);
    mSyncSpeedRatio = mOriginalSpeedRatio;
  }

  private void resetInner() {
    TPLogUtil.i(mTag, "reset");
    final TPPlayerSynchronizer masterSync = mMaster.get();
    if (masterSync != null) {
      masterSync.removeSync(this);
      mMaster = new WeakReference<>(null);
      mConfig = new Config();
    }

    // Iterates over a copy because slave.removeSync calls back into removeSync here, which removes
    // entries from mSlaves during the loop.
    for (final WeakReference<TPPlayerSynchronizer> weakSlave : new ArrayList<>(mSlaves)) {
      TPPlayerSynchronizer slave = weakSlave.get();
      if (slave == null) {
        continue;
      }
      slave.removeSync(this);
    }
    mSlaves.clear();
    updateTimer();
  }

  // 设置主同步器，需要保证在 player (或 player 所在线程) 中调用
  private void setMasterSyncInner(ITPPlayerSynchronizer master) {
    if (master == this) return;

    final TPPlayerSynchronizer masterSync = mMaster.get();
    // An already-set master ends the mutual calls with addSlaveSync.
    if (masterSync == master) { // 已经处理过了
      return;
    }
    TPPlayerSynchronizer tpMaster = (TPPlayerSynchronizer) master;
    mMaster = new WeakReference<>(tpMaster);
    tpMaster.addSlaveSync(this);
    TPLogUtil.i(mTag, "sync, => master:" + master);
    updateTimer();
  }

  // 只能在 player (或 player 所在线程) 中调用
  private void updateSyncClockCtx() {
    if (isRootSynchronizer()) {
      final ITPPlayer player = mHost.get();
      if (player == null) {
        return;
      }
      mSyncClockCtx.syncClockMs = player.getCurrentPositionMs();
      mSyncClockCtx.clockUpdateTimestampMs = SystemClock.elapsedRealtime();
    } else {
      // Parents refresh their own context before calling a slave's speedSync, so these values are
      // current for this tick. With master clock 10000 and offsetMs 500 this gives 9500, stamped
      // with the master's timestamp.
      final TPPlayerSynchronizer masterSync = mMaster.get();
      if (masterSync == null) {
        return;
      }
      final SyncClockCtx masterSyncClockCtx = masterSync.getSyncClockCtx();
      mSyncClockCtx.syncClockMs = masterSyncClockCtx.syncClockMs - mConfig.offsetMs;
      mSyncClockCtx.clockUpdateTimestampMs = masterSyncClockCtx.clockUpdateTimestampMs;
    }
  }

  // 只在 player (或 player所在线程)中调用
  private void updateTimer() {
    // The timer thread only posts; speedSync itself runs on the handler's thread, starting at once
    // and then every 1000 ms.
    final boolean needTimer = isRootSynchronizer();
    if (needTimer) {
      if (mTimer == null) {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            mHandler.post(() -> speedSync());
          }
        }, 0, 1000);
        TPLogUtil.i(mTag, "create timer:" + mTimer);
      }
    } else if (mTimer != null) {
      TPLogUtil.i(mTag, "release timer:" + mTimer);
      mTimer.cancel();
      mTimer = null;
    }
  }

  /**
   * 以下为接口实现，需要交由 player（或 player 所在线程）执行
   */
  public ITPPlayerSynchronizer.Config getConfig() {
    // Returns the live config object, which later offset changes update in place.
    return mConfig;
  }

  public SyncClockCtx getSyncClockCtx() {
    return mSyncClockCtx;
  }

  @Override
  public void handoverSync(ITPPlayerSynchronizer other) {
    // Each interface call is posted, so the change happens later on the handler thread, in posting
    // order.
    mHandler.post(() -> handoverSyncInner(other));
  }

  @Override
  public void removeMasterSync() {
    // With no master this passes null, which matches neither the master nor any live slave, so
    // only the timer state is rechecked.
    mHandler.post(() -> removeSync(mMaster.get()));
  }

  @Override
  public void reset() { // 切线程
    mHandler.post(() -> resetInner());
  }

  @Override
  public void setConfig(ITPPlayerSynchronizer.Config config) {
    mHandler.post(() -> {
      // Only offsetMs is taken from config. A change triggers an immediate resync when a master
      // exists, rather than waiting for the next tick.
      if (mConfig.offsetMs != config.offsetMs) {
        mConfig.offsetMs = config.offsetMs;
        if (mMaster.get() != null) {
          speedSync();
        }
      }
    });
  }

  @Override
  public void setMasterSync(ITPPlayerSynchronizer master) {
    mHandler.post(() -> {
      setMasterSyncInner(master);
    });
  }

  // 应在【player 所在线程】中调用
  public void setOriginalSpeedRatio(float speedRatio) {
    mOriginalSpeedRatio = speedRatio;
  }

  // 由 timer 经 mHandler 投递后调用
  public void speedSync() {
    // Refreshes this node's clock first so that the slaves updated below read fresh values.
    updateSyncClockCtx();
    // 刷新从属同步器的数据
    for (final Iterator<WeakReference<TPPlayerSynchronizer>> it = mSlaves.iterator();
         it.hasNext(); ) {
      TPPlayerSynchronizer slave = it.next().get();
      if (slave == null) {
        it.remove();
        continue;
      }
      slave.speedSync();
    }

    // The root is the reference clock and has nothing to correct.
    if (isRootSynchronizer()) {
      // 不需要再对比，直接返回
      return;
    }

    final ITPPlayer player = mHost.get();
    if (player == null) {
      return;
    }

    // Example: syncClockMs 9500 stamped 300 ms ago gives 9800; a player at 10100 gives a gap of
    // +300, which exceeds the 200 row, so the ratio is 0.9 times the original.
    final long syncClockNowMs =
        mSyncClockCtx.syncClockMs + SystemClock.elapsedRealtime() - mSyncClockCtx
            .clockUpdateTimestampMs;
    long posGapMs = player.getCurrentPositionMs() - syncClockNowMs;
    float syncSpeedRatio = getSyncSpeedRatio(posGapMs);
    if (Float.compare(syncSpeedRatio, mSyncSpeedRatio) == 0) {
      return;
    }
    TPLogUtil.i(mTag, "posGapMs:" + posGapMs
        + ", sync speed:" + mSyncSpeedRatio + "=>" + syncSpeedRatio);
    player.setPlaySpeedRatio(syncSpeedRatio);
    mSyncSpeedRatio = syncSpeedRatio;
  }
}
