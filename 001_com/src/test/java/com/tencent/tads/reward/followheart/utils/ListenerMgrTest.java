package com.tencent.tads.reward.followheart.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

/**
 * The reward ad's follow-heart callbacks (count-down, permission change, time up) reach every
 * registered callback once, in the order they came, even when one of them fails.
 */
public class ListenerMgrTest {

    private interface Callback {
        void onTimeCountDown(int time);
    }

    @Test
    public void eachCallbackIsToldOnceInOrderAndAFailingOneDoesNotStopTheRest() {
        List<String> told = new ArrayList<>();
        ListenerMgr<Callback> mgr = new ListenerMgr<>();
        Callback page = time -> told.add("page " + time);
        Callback broken = time -> {
            throw new IllegalStateException("view gone");
        };
        Callback banner = time -> told.add("banner " + time);
        mgr.register(page);
        mgr.register(broken);
        mgr.register(page);
        mgr.register(null);
        mgr.register(banner);
        assertEquals(3, mgr.size());

        mgr.startNotify(callback -> callback.onTimeCountDown(15));
        assertEquals(List.of("page 15", "banner 15"), told);

        told.clear();
        mgr.unregister(page);
        mgr.startNotify(callback -> callback.onTimeCountDown(14));
        assertEquals(List.of("banner 14"), told);
        // the manager holds its callbacks weakly: keep them alive to the end
        Reference.reachabilityFence(broken);
        Reference.reachabilityFence(banner);
    }

    @Test
    public void aCallbackAddedOrRemovedWhileNotifyingCountsFromTheNextPass() {
        List<String> told = new ArrayList<>();
        ListenerMgr<Callback> mgr = new ListenerMgr<>();
        Callback late = time -> told.add("late " + time);
        Callback banner = time -> told.add("banner " + time);
        Callback[] first = new Callback[1];
        first[0] = time -> {
            told.add("first " + time);
            mgr.unregister(first[0]);
            mgr.register(late);
        };
        mgr.register(first[0]);
        mgr.register(banner);

        mgr.startNotify(callback -> callback.onTimeCountDown(3));
        assertEquals(List.of("first 3", "banner 3"), told);

        told.clear();
        mgr.startNotify(callback -> callback.onTimeCountDown(2));
        assertEquals(List.of("banner 2", "late 2"), told);
        Reference.reachabilityFence(first);
        Reference.reachabilityFence(late);
        Reference.reachabilityFence(banner);
    }
}
