package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.bridge.AdListenerBridge;

/**
 * Player and ad events reach the app's listeners: the player calls the ad listener bridge on its
 * own thread, the bridge posts each event to the looper, and the listener manager hands it to the
 * listener the app set, with the player and the event's values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TVKListenerManagerTest {

    /** Every call made on a listener: method name followed by its arguments. */
    private final List<Object[]> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "hashCode": return System.identityHashCode(proxy);
                            case "equals": return proxy == args[0];
                            default: return type.getSimpleName();
                        }
                    }
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) call.addAll(Arrays.asList(args));
                    calls.add(call.toArray());
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return answer != null ? answer : false;
                    return null;
                });
    }

    private final ITVKMediaPlayer player = recorder(ITVKMediaPlayer.class, null);
    private final TVKListenerManager manager = new TVKListenerManager();
    private final AdListenerBridge bridge = new AdListenerBridge(player, manager);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerErrorReachesTheErrorListenerOnTheLooper() {
        manager.setErrorListener(recorder(ITVKMediaPlayer.OnErrorListener.class, Boolean.FALSE));
        Object info = new Object();

        assertTrue("the bridge tells the player the error is taken",
                bridge.onError(player, 2, 1401022, 11, "http 403", info));
        assertTrue("delivered through the looper, not on the player's thread", calls.isEmpty());
        idle();

        assertEquals(1, calls.size());
        Object[] call = calls.get(0);
        assertEquals("onError", call[0]);
        assertSame(player, call[1]);
        assertArrayEquals(new Object[] {2, 1401022, 11, "http 403"}, Arrays.copyOfRange(call, 2, 6));
        assertSame(info, call[6]);
    }

    @Test
    public void midAdStartCountdownKeepsItsTwoTimesInOrder() {
        manager.setMidAdListener(recorder(ITVKMediaPlayer.OnMidAdListener.class, null));

        bridge.onMidAdStartCountdown(player, 15000L, 5000L);
        idle();

        assertEquals(1, calls.size());
        assertArrayEquals(new Object[] {"onMidAdStartCountdown", player, 15000L, 5000L}, calls.get(0));
    }

    @Test
    public void adSkipClickCarriesTheForcedFlag() {
        manager.setAdClickedListener(recorder(ITVKMediaPlayer.OnAdClickedListener.class, null));

        bridge.onAdSkipClick(player, true);
        idle();

        assertEquals(1, calls.size());
        assertArrayEquals(new Object[] {"onAdSkipClick", player, true}, calls.get(0));
    }
}
