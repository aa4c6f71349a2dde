package com.lanvenex.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A run of the program for the job tests: it starts as StartTest starts it (the content server,
 * the Application, the launcher activity, the privacy agreement accepted with its own Agree
 * button, the home page), then moves as a user moves: keys on the activity in front, or an item's
 * action sent through the app's router. Every activity the program starts is followed, and the
 * one in front is what the next move acts on. Tests using it run with {@link StartTest.Runner},
 * so each starts the program with fresh statics.
 */
public final class AppRun {

    /** How long the program's clock runs on a screen, waiting for it to start another. */
    private static final int SETTLE_SECONDS = 10;

    private final Application app;
    private final List<Activity> open = new ArrayList<>();

    private AppRun(Application app) {
        this.app = app;
    }

    /** Starts the program and follows it to the screen it rests on (the home page). */
    public static AppRun start() throws Exception {
        ContentServer.start();
        // frames come at the display's pace, 60 a second of the program's clock, as on a TV
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        final AppRun run = new AppRun(RuntimeEnvironment.getApplication());
        idle();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(run.app.getPackageName());
        final List<ResolveInfo> found = run.app.getPackageManager().queryIntentActivities(intent, 0);
        assertTrue("the manifest has no launcher activity", !found.isEmpty());
        intent.setPackage(null);
        intent.setClassName(run.app.getPackageName(), found.get(0).activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        run.follow(intent);
        return run;
    }

    /** The activity in front. */
    public Activity front() {
        assertTrue("no activity is open", !open.isEmpty());
        return open.get(open.size() - 1);
    }

    /** A key pressed and let go on the activity in front, then the program runs on. */
    public AppRun key(int keyCode) throws Exception {
        press(keyCode);
        follow(null);
        return this;
    }

    /**
     * A key pressed and let go on the activity in front, handled without waiting for another
     * page: for moves inside a page whose views hide on their own after a few seconds (a menu).
     */
    public AppRun tap(int keyCode) throws Exception {
        press(keyCode);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return this;
    }

    /**
     * The key down and up on the activity in front; an arrow key that no view takes moves the
     * focus to the next view in its direction, as the window does on a device.
     */
    private void press(int keyCode) {
        final long now = SystemClock.uptimeMillis();
        final Activity activity = front();
        final boolean handled = activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        final int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        final View focused = activity.getWindow().getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            final View next = focused.focusSearch(direction);
            if (next != null && next != focused) {
                next.requestFocus(direction);
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }

    /** Keys pressed one after another. */
    public AppRun keys(int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            key(keyCode);
        }
        return this;
    }

    /**
     * An item's action sent through the app's router as its click handler sends it
     * (FrameManager.startAction with the action's values), then the program runs on.
     */
    public AppRun action(int actionId, Map<String, ?> args) throws Exception {
        final ActionValueMap values = new ActionValueMap();
        for (Map.Entry<String, ?> arg : args.entrySet()) {
            final Object value = arg.getValue();
            if (value instanceof Integer || value instanceof Long) {
                values.put(arg.getKey(), ((Number) value).longValue());
            } else if (value instanceof Boolean) {
                values.put(arg.getKey(), (boolean) (Boolean) value);
            } else {
                values.put(arg.getKey(), String.valueOf(value));
            }
        }
        FrameManager.getInstance().startAction(front(), actionId, values);
        follow(null);
        return this;
    }

    /** Lets the program's clock run on for a moment, within the page in front. */
    public AppRun waitMillis(int millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return this;
    }

    /** Lets the program's clock run on, following what it starts. */
    public AppRun waitFor(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        follow(null);
        return this;
    }

    /**
     * Builds each activity that the program starts (from the given intent, or the next one it
     * started), until it comes to rest; finished activities leave the list, and a page started
     * for a result hands it back to the page that started it.
     */
    private void follow(Intent intent) throws Exception {
        Intent next = intent != null ? intent : nextStarted();
        for (int hop = 0; next != null && hop < 8; hop++) {
            final ResolveInfo info = next.getComponent() != null ? null : app.getPackageManager().resolveActivity(next, 0);
            final String target = next.getComponent() != null ? next.getComponent().getClassName()
                    : info == null ? null : info.activityInfo.name;
            assertNotNull("the program starts an activity that nothing resolves: " + next, target);
            @SuppressWarnings("unchecked")
            final Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
            final Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            idle();
            if (activity.getClass().getName().endsWith(".PrivacyAgreementActivity") && !activity.isFinishing()) {
                final View agree = activity.findViewById(
                        activity.getResources().getIdentifier("agreeButton", "id", activity.getPackageName()));
                assertNotNull("the privacy agreement page has no Agree button", agree);
                agree.performClick();
                idle();
            }
            if (!activity.isFinishing()) {
                open.add(activity);
            } else if (!open.isEmpty()) {
                Shadows.shadowOf(open.get(open.size() - 1)).receiveResult(next,
                        Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
            }
            open.removeIf(Activity::isFinishing);
            next = nextStarted();
        }
        open.removeIf(Activity::isFinishing);
    }

    private Intent nextStarted() {
        idle();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        for (int second = 0; next == null && second < SETTLE_SECONDS; second++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = Shadows.shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the activity in front shows: text views' and drawn components' texts. */
    public List<String> texts() {
        final List<String> texts = new ArrayList<>();
        collectTexts(front().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        texts.addAll(componentTexts(view));
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The texts that a view's drawn component shows (a HiveView draws its component's text
     * elements itself, with no TextView): each field of the component whose value has a
     * getText() giving a non-empty text.
     */
    static List<String> componentTexts(View view) {
        final List<String> texts = new ArrayList<>();
        final Object component;
        try {
            component = view.getClass().getMethod("getComponent").invoke(view);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return texts; // the view draws no component
        }
        for (Class<?> c = component == null ? null : component.getClass(); c != null && c != Object.class;
                c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType().isPrimitive() || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    final Object element = f.get(component);
                    if (element == null || element instanceof CharSequence) {
                        continue;
                    }
                    final Object text = element.getClass().getMethod("getText").invoke(element);
                    if (text instanceof CharSequence && ((CharSequence) text).length() > 0) {
                        texts.add(text.toString());
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // not a text element
                }
            }
        }
        return texts;
    }
}
