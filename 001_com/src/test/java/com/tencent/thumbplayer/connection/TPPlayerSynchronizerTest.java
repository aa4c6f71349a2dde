package com.tencent.thumbplayer.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.thumbplayer.api.connection.ITPPlayerSynchronizer;
import com.tencent.thumbplayer.api.player.ITPPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Player cores kept in step: a slave synchronizer follows its master's clock (less its offset) by
 * changing its player's speed, gets its original speed back when it leaves, and hands its place
 * in the chain over to another synchronizer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TPPlayerSynchronizerTest {

    /** A player core: its position, and every speed the synchronizer sets on it. */
    private static final class Core {
        long positionMs;
        final List<Float> speeds = new ArrayList<>();
        final ITPPlayer player = (ITPPlayer) Proxy.newProxyInstance(
                ITPPlayer.class.getClassLoader(), new Class<?>[] {ITPPlayer.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCurrentPositionMs":
                            return positionMs;
                        case "setPlaySpeedRatio":
                            speeds.add((Float) args[0]);
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "core";
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) return false;
                            if (type == int.class) return 0;
                            if (type == long.class) return 0L;
                            if (type == float.class) return 0f;
                            return null;
                    }
                });
        final TPPlayerSynchronizer sync = new TPPlayerSynchronizer(player, Looper.getMainLooper());

        Core(long positionMs) {
            this.positionMs = positionMs;
        }
    }

    private final List<Core> cores = new ArrayList<>();

    private Core core(long positionMs) {
        Core c = new Core(positionMs);
        cores.add(c);
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void detachAll() {
        // Slaves first: each reset detaches one from its master, whose timer thread stops with
        // its last slave.
        for (int i = cores.size() - 1; i >= 0; i--) {
            cores.get(i).sync.reset();
            idle();
        }
    }

    @Test
    public void slaveAheadSlowsDownBehindSpeedsUpAndRecoversWhenItLeaves() {
        Core master = core(10000);
        Core slave = core(12500);
        slave.sync.setMasterSync(master.sync);
        idle();

        // The master's tick reads its clock and syncs the slave: 2500 ms ahead -> 1 - 0.4.
        master.sync.speedSync();
        assertEquals(0.6f, slave.speeds.get(slave.speeds.size() - 1), 1e-4f);

        // 2500 ms behind -> 1 + 0.4.
        slave.positionMs = 7500;
        master.sync.speedSync();
        assertEquals(1.4f, slave.speeds.get(slave.speeds.size() - 1), 1e-4f);
        assertTrue("the master's own speed is not touched", master.speeds.isEmpty());

        slave.sync.removeMasterSync();
        idle();
        assertEquals(1.0f, slave.speeds.get(slave.speeds.size() - 1), 1e-4f);

        // Once detached the master's ticks no longer reach it.
        int calls = slave.speeds.size();
        slave.positionMs = 20000;
        master.sync.speedSync();
        assertEquals(calls, slave.speeds.size());
    }

    @Test
    public void newOffsetResyncsTheSlaveAtOnce() {
        Core master = core(10000);
        Core slave = core(10000);
        slave.sync.setMasterSync(master.sync);
        idle();
        master.sync.speedSync();
        assertTrue("in step: no speed change", slave.speeds.isEmpty());

        // The slave should play 3000 ms behind its master; at the same position it is 3000 ahead.
        ITPPlayerSynchronizer.Config config = new ITPPlayerSynchronizer.Config();
        config.offsetMs = 3000;
        slave.sync.setConfig(config);
        idle();
        assertEquals(0.6f, slave.speeds.get(slave.speeds.size() - 1), 1e-4f);
    }

    @Test
    public void handoverPutsTheOtherSynchronizerInTheChain() {
        Core master = core(10000);
        Core old = core(10000);
        Core next = core(15000);
        old.sync.setMasterSync(master.sync);
        idle();

        old.sync.handoverSync(next.sync);
        idle();
        // The old one has left its master, so it is back at its original speed.
        assertEquals(1.0f, old.speeds.get(old.speeds.size() - 1), 1e-4f);

        int oldCalls = old.speeds.size();
        old.positionMs = 20000;
        master.sync.speedSync();
        // The new one follows the master now: 5000 ms ahead -> 1 - 0.6.
        assertEquals(0.4f, next.speeds.get(next.speeds.size() - 1), 1e-4f);
        assertEquals(oldCalls, old.speeds.size());
    }

    @Test
    public void masterResetReleasesItsSlave() {
        Core master = core(10000);
        Core slave = core(12500);
        slave.sync.setMasterSync(master.sync);
        idle();

        // Each slave's reverse removeSync drops it from the list that the reset walks.
        master.sync.reset();
        idle();
        assertEquals(1.0f, slave.speeds.get(slave.speeds.size() - 1), 1e-4f);
        int calls = slave.speeds.size();
        master.sync.speedSync();
        assertEquals(calls, slave.speeds.size());
    }
}
