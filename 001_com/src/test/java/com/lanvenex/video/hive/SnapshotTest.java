package com.lanvenex.video.hive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.util.SparseBooleanArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.component.LayoutToken;
import app.ui.component.TreeListener;
import app.ui.component.ViewHost;
import app.ui.component.ViewRunner;
import app.util3.StateColor;

/**
 * A component's snapshot holds its elements: once attached it is their parent and scheduler and
 * hands them the host's states, draws them all in order, forwards their changes and tasks to the
 * host only while attached, moves an element added twice, and runs animated elements only while
 * attached to a shown host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SnapshotTest {

    private final List<String> log = new ArrayList<>();
    private boolean savedAttachDisabled;

    private class Token implements LayoutToken {
        final String name;
        final boolean needsFrame;
        TreeListener parent;
        ViewRunner runner;
        int[] states;

        Token(String name, boolean needsFrame) {
            this.name = name;
            this.needsFrame = needsFrame;
        }

        @Override public boolean hasStateHandler() { return false; }
        @Override public void setCallback(ViewRunner runner) { this.runner = runner; }
        @Override public void setStateHandler(StateColor stateColor) { }
        @Override public void setZOrder(int zOrder) { }
        @Override public boolean setDrawableState(int[] states) { this.states = states; return false; }
        @Override public void setParent(TreeListener listener) { this.parent = listener; }
        @Override public boolean drawIfVisible(Canvas canvas) {
            log.add("draw " + name);
            return needsFrame;
        }
    }

    private class AnimatedToken extends Token implements Animatable {
        boolean running;

        AnimatedToken(String name) {
            super(name, true);
        }

        @Override public void start() { running = true; log.add("start " + name); }
        @Override public void stop() { running = false; log.add("stop " + name); }
        @Override public boolean isRunning() { return running; }
    }

    private class Host implements ViewHost, TreeListener {
        final int[] states = {android.R.attr.state_focused};
        boolean shown = true;

        @Override public SparseBooleanArray getStateArray() { return new SparseBooleanArray(); }
        @Override public int[] getStates() { return states; }
        @Override public boolean hasState(int state) { return false; }
        @Override public void setState(int state, boolean enabled) { }
        @Override public void schedule(LayoutToken token, Runnable runnable, long when) {
            log.add("schedule " + ((Token) token).name);
        }
        @Override public void unschedule(LayoutToken token, Runnable runnable) {
            log.add("unschedule " + ((Token) token).name);
        }
        @Override public void update() { }
        @Override public void invalidate() { }
        @Override public void requestLayout() { }
        @Override public boolean isAttached() { return true; }
        @Override public boolean isFocused() { return false; }
        @Override public boolean isSelected() { return false; }
        @Override public boolean isShown() { return shown; }
        @Override public void setContentDescription(CharSequence description) { }
        @Override public void onChildChanged(LayoutToken child) {
            log.add("changed " + ((Token) child).name);
        }
    }

    private static Field attachDisabledField() throws Exception {
        Field field = Snapshot.class.getDeclaredField("sAttachDisabled");
        field.setAccessible(true);
        return field;
    }

    @Before
    public void enableAttach() throws Exception {
        savedAttachDisabled = attachDisabledField().getBoolean(null);
        Snapshot.setAttachDisabled(false);
    }

    @After
    public void restoreAttach() {
        Snapshot.setAttachDisabled(savedAttachDisabled);
    }

    @Test
    public void attachedSnapshotWiresItsElementsDrawsThemAllAndForwardsOnlyWhileAttached() {
        Host host = new Host();
        Snapshot snapshot = Snapshot.obtain(3, 4);
        snapshot.setHost(host);
        Token early = new Token("early", false);
        snapshot.addElement(early);
        assertNull(early.parent);

        snapshot.attach();
        Token late = new Token("late", true);
        snapshot.addElement(late);
        for (Token token : new Token[] {early, late}) {
            assertSame(snapshot, token.parent);
            assertSame(snapshot, token.runner);
            assertSame(host.states, token.states);
        }

        assertTrue(snapshot.draw(new Canvas(), false));
        late.runner.schedule(late, () -> { }, 10L);
        late.runner.unschedule(late, null);
        late.parent.onChildChanged(late);
        assertEquals(Arrays.asList("draw early", "draw late", "schedule late", "unschedule late",
                "changed late"), log);

        snapshot.detach();
        assertNull(late.parent);
        assertNull(late.runner);
        log.clear();
        snapshot.schedule(late, () -> { }, 10L);
        snapshot.onChildChanged(late);
        assertEquals(Arrays.asList(), log);

        snapshot.release();
        assertFalse(snapshot.draw(new Canvas(), false));
        assertEquals(0, snapshot.getOffsetX());
    }

    @Test
    public void elementAddedAgainIsMovedAndReplacementTakesTheOldOnesPlace() {
        Snapshot snapshot = Snapshot.obtain(0, 0);
        Token a = new Token("a", false);
        Token b = new Token("b", false);
        Token c = new Token("c", false);
        Token d = new Token("d", false);
        snapshot.setElements(Arrays.asList(a, b, c));

        snapshot.addElementAt(2, a);
        snapshot.replaceElement(c, d);
        snapshot.removeElement(b);
        snapshot.draw(new Canvas(), false);
        assertEquals(Arrays.asList("draw a", "draw d", "draw c"), log);
        snapshot.release();
    }

    @Test
    public void animatedElementRunsOnlyWhileAttachedToAShownHost() {
        Host host = new Host();
        Snapshot snapshot = Snapshot.obtain(0, 0);
        snapshot.setHost(host);
        AnimatedToken waiting = new AnimatedToken("waiting");
        snapshot.addElement(waiting);
        assertFalse(waiting.isRunning());

        snapshot.attach();
        AnimatedToken spinner = new AnimatedToken("spinner");
        snapshot.addElement(spinner);
        assertTrue(spinner.isRunning());

        host.shown = false;
        snapshot.setVisibleState(false);
        assertFalse(spinner.isRunning());

        host.shown = true;
        spinner.start();
        log.clear();
        snapshot.detach();
        assertEquals(Arrays.asList("stop spinner"), log);
        snapshot.release();
    }
}
