package com.lanvenex.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.Window;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.session.PlayerEventManager;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();
    /** The open activities that another covers (paused and stopped). */
    private final Set<Activity> covered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<Intent> forResult = new ArrayList<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private int startId;
    /** The activity whose window has the focus (the one keys go to). */
    private Activity focused;
    private String stopAt;
    private Intent stopped;

    private AppRun(Application app) {
        this.app = app;
    }

    /** Starts the program and follows it to the screen it rests on (the home page). */
    public static AppRun start() throws Exception {
        ContentServer.start();
        // frames come at the display's pace, 60 a second of the program's clock, as on a TV
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // a TV has no touch mode: the first focusable view of a new window takes the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // the TV's storage: 8 GiB in 4 KiB blocks, half of it free
        ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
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
        warmChoreographer();
        return run;
    }

    /**
     * Robolectric changes the default display while it creates an activity, so a worker looper
     * that makes its first Choreographer then finds no display (a device has one all along): the
     * app's computation thread, where pages inflate their views off the main thread, makes its
     * Choreographer now.
     */
    private static void warmChoreographer() throws InterruptedException {
        final CountDownLatch made = new CountDownLatch(1);
        ThreadPoolUtils.getComputationThreadPublicHandler().post(() -> {
            Choreographer.getInstance();
            made.countDown();
        });
        made.await(10, TimeUnit.SECONDS);
    }

    /** The activity in front. */
    public Activity front() {
        assertTrue("no activity is open", !open.isEmpty());
        return open.get(open.size() - 1);
    }

    /** A key pressed and let go on the window in front (see press), then the program runs on. */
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
     * The key down and up on the window in front, as the system sends them (through its view
     * root): the activity's dispatchKeyEvent first, then, for an arrow key that nothing took, the
     * window's own focus move.
     */
    private void press(int keyCode) {
        final long now = SystemClock.uptimeMillis();
        final ViewRootImpl root = window().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        idle();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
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

    /**
     * An intent that another program sends to start one of the app's activities (resolved from
     * the manifest as the system resolves it), then the program runs on.
     */
    public AppRun open(Intent intent) throws Exception {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        follow(intent);
        return this;
    }

    /**
     * As open(intent), but the run stops where the program starts the named page: that page is
     * not built, and the intent that starts it is given back (for jobs that end on opening a page
     * whose own work other tests follow).
     */
    public Intent openUntil(Intent intent, String pageClass) throws Exception {
        stopAt(pageClass);
        open(intent);
        return stopped();
    }

    /**
     * From now on the run stops where the program starts the named page: that page is not built
     * (for jobs that end on opening a page whose own work other tests follow).
     */
    public AppRun stopAt(String pageClass) {
        stopAt = pageClass;
        stopped = null;
        return this;
    }

    /** The intent that started the page the run stopped at; the run goes on following pages. */
    public Intent stopped() {
        assertNotNull("the program did not start " + stopAt, stopped);
        stopAt = null;
        return stopped;
    }

    /**
     * The system's part for a service the app binds: the service (the one the manifest declares
     * for the intent) is created, and the binder its onBind gives is handed to whoever binds with
     * that intent. Gives back the service.
     */
    public <T extends Service> T bindable(Class<T> serviceClass, Intent bindIntent) {
        final ServiceController<T> controller = Robolectric.buildService(serviceClass, bindIntent).create();
        final IBinder binder = controller.get().onBind(bindIntent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, serviceClass), binder);
        return controller.get();
    }

    /**
     * The system's part for the services the app starts (startService, or an alarm's pending
     * intent): each pending start of a service of the given classes is delivered to it, the
     * service created on its first start, then the program runs on.
     */
    public AppRun deliverStartedServices(Class<?>... serviceClasses) throws Exception {
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            final String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
            Class<?> target = null;
            for (Class<?> cls : serviceClasses) {
                target = cls.getName().equals(name) ? cls : target;
            }
            if (target == null) {
                continue; // a service that this run does not play the system for
            }
            @SuppressWarnings("unchecked")
            final Class<? extends Service> serviceClass = (Class<? extends Service>) target;
            Service service = services.get(serviceClass);
            if (service == null) {
                service = Robolectric.buildService(serviceClass, started).create().get();
                services.put(serviceClass, service);
            }
            service.onStartCommand(started, 0, ++startId);
            idle();
        }
        follow(null);
        return this;
    }

    /** The system's alarm clock: every alarm the app set that is due now goes off. */
    public AppRun fireDueAlarms() throws Exception {
        final ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
                alarms.fireAlarm(alarm);
            }
        }
        idle();
        return this;
    }

    /** A broadcast that another program sends, delivered to the app's receivers; the program runs on. */
    public AppRun broadcast(Intent intent) throws Exception {
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        follow(null);
        return this;
    }

    /**
     * Lets the program's clock run on, a second at a time, until the front screen shows a text
     * containing the given one (work on the program's own threads gets real time in between);
     * gives back whether it came within the seconds given.
     */
    public boolean waitForText(String text, int seconds) throws Exception {
        for (int second = 0; second <= seconds; second++) {
            if (texts().stream().anyMatch(shown -> shown.contains(text))) {
                return true;
            }
            Thread.sleep(200);
            waitFor(1);
        }
        return false;
    }

    /** Lets the program's clock run on for a moment, within the page in front. */
    public AppRun waitMillis(int millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return this;
    }

    /** Lets the program's clock run on, following what it starts. */
    public AppRun waitFor(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            // a little real time for the program's own threads (network), which a busy machine slows
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        follow(null);
        return this;
    }

    /** Waits as waitUntil does until the app's player plays (its video info comes over the network). */
    public AppRun waitUntilPlaying() throws Exception {
        return waitUntil(() -> PlayerEventManager.getInstance().getDispatcher().isPlaying());
    }

    /**
     * Lets the program's clock and its own threads (network, downloads) run until the condition
     * holds, a tenth of a second at a time, for at most a minute; what the program starts meanwhile
     * is followed. The condition is checked on the screen in front.
     */
    public AppRun waitUntil(BooleanSupplier condition) throws Exception {
        for (int step = 0; step < 600 && !(!open.isEmpty() && condition.getAsBoolean()); step++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Shadows.shadowOf(app).peekNextStartedActivity() != null) {
                follow(null);
            } else {
                focusFront();
            }
        }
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
            if (target.equals(stopAt)) {
                stopped = next;
                return;
            }
            @SuppressWarnings("unchecked")
            final Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
            // as the system does, the activity in front is paused before the new one starts and
            // stopped once the new one is up
            final Activity previous = open.isEmpty() ? null : open.get(open.size() - 1);
            final ActivityController<? extends Activity> covering = previous == null ? null : controllers.get(previous);
            final boolean pausing = covering != null && !previous.isFinishing() && covered.add(previous);
            if (pausing) {
                covering.pause();
            }
            final ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            final Activity activity = controller.get();
            controllers.put(activity, controller);
            if (pausing) {
                covering.stop();
            }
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
            } else if (!open.isEmpty() && startedForResult(next)) {
                Shadows.shadowOf(open.get(open.size() - 1)).receiveResult(next,
                        Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
            }
            open.removeIf(Activity::isFinishing);
            next = nextStarted();
        }
        open.removeIf(Activity::isFinishing);
        focusFront();
        runningTask();
    }

    /**
     * The system's answer to ActivityManager.getRunningTasks: the app's task, with the activity in
     * front as its top.
     */
    private void runningTask() {
        final List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!open.isEmpty()) {
            final ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = open.get(0).getComponentName();
            task.topActivity = front().getComponentName();
            task.numActivities = open.size();
            tasks.add(task);
        }
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /**
     * The window in front gets the focus, as the window manager gives it, and the one before loses
     * it; a dialog that the front activity shows is in front of it.
     */
    private void focusFront() {
        lifecycles();
        final Activity top = open.isEmpty() ? null : open.get(open.size() - 1);
        if (top != focused) {
            if (focused != null && !focused.isFinishing()) {
                windowFocus(focused, false);
            }
            focused = top;
            if (top != null) {
                windowFocus(top, true);
            }
        }
        final Dialog dialog = top == null ? null : dialog();
        if (dialog != null && !dialog.getWindow().getDecorView().hasWindowFocus()) {
            dialog.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
            idle();
        }
    }

    private static void windowFocus(Activity activity, boolean hasFocus) {
        final ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        if (root != null) {
            ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(hasFocus);
            idle();
        }
    }

    /** Whether the program started that intent for a result (startActivityForResult). */
    private boolean startedForResult(Intent intent) {
        if (open.isEmpty()) {
            return false;
        }
        for (ShadowActivity.IntentForResult started;
                (started = Shadows.shadowOf(open.get(0)).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode >= 0) {
                forResult.add(started.intent);
            }
        }
        return forResult.stream().anyMatch(started -> started == intent || started.filterEquals(intent));
    }

    /**
     * The activities' lifecycles as the system drives them: a finished activity is paused, stopped
     * and destroyed; one that another covers is paused and stopped; the one in front is resumed
     * (restarted first when it was stopped).
     */
    private void lifecycles() {
        for (Activity activity : new ArrayList<>(controllers.keySet())) {
            if (!open.contains(activity)) {
                final ActivityController<? extends Activity> controller = controllers.remove(activity);
                if (!covered.remove(activity)) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
        // the process is in the foreground while one of its screens is open, as the system reports it
        final ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = open.isEmpty() ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        for (int i = 0; i < open.size(); i++) {
            final Activity activity = open.get(i);
            final boolean front = i == open.size() - 1;
            if (!front && covered.add(activity)) {
                controllers.get(activity).pause().stop();
            } else if (front && covered.remove(activity)) {
                controllers.get(activity).restart().resume();
            }
        }
        idle();
    }

    /** Whether no screen of the program is open. */
    public boolean isClosed() {
        return open.isEmpty();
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

    /** The dialog showing over the activity in front, or null. */
    public Dialog dialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == front()) ? dialog : null;
    }

    /** The window in front: a dialog the front activity shows, else the activity's own. */
    public Window window() {
        final Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow() : front().getWindow();
    }

    /** The texts that the window in front shows: text views' and drawn components' texts. */
    public List<String> texts() {
        final List<String> texts = new ArrayList<>();
        collectTexts(window().getDecorView(), texts);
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
     * The texts of a node tree that a bundle component draws (a ViewNode: its children's text
     * contents), as the search page's cards draw theirs.
     */
    private static void nodeTexts(Object node, List<String> texts) {
        for (Class<?> c = node.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                final Field children = c.getDeclaredField("children");
                children.setAccessible(true);
                if (children.get(node) instanceof List) {
                    for (Object child : (List<?>) children.get(node)) {
                        final Field content = child.getClass().getDeclaredField("content");
                        content.setAccessible(true);
                        final Object drawn = content.get(child);
                        final Object text = drawn instanceof CharSequence ? drawn : textOf(drawn);
                        if (text instanceof CharSequence && ((CharSequence) text).length() > 0) {
                            texts.add(text.toString());
                        }
                    }
                }
                return;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // not a node tree, or a child without a content
            }
        }
    }

    /** What an element's getText() gives, or null where it has none. */
    private static Object textOf(Object element) {
        try {
            return element == null ? null : element.getClass().getMethod("getText").invoke(element);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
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
                    nodeTexts(element, texts);
                    if (element instanceof List) {
                        // a list of drawn texts (a row's cells)
                        for (Object item : (List<?>) element) {
                            final Object text = textOf(item);
                            if (text instanceof CharSequence && ((CharSequence) text).length() > 0) {
                                texts.add(text.toString());
                            }
                        }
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

    /**
     * Starts the program as start() does, on a TV that keeps what an earlier run of the program
     * stored: earlier writes it into the new Application's storage before the program runs on.
     */
    public static AppRun startAfter(java.util.function.Consumer<Application> earlier) throws Exception {
        ContentServer.start();
        earlier.accept(RuntimeEnvironment.getApplication());
        return start();
    }

    /** The texts that one view of the window in front shows (its text views' and components'). */
    public List<String> textsIn(View view) {
        final List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /** The first web view in the given view's tree, or null. */
    public static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The body that the url answers, which must be HTTP 200 (a page the app was told to load). */
    public static String fetch(String url) throws Exception {
        final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        org.junit.Assert.assertEquals(url, 200, connection.getResponseCode());
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * The system's part when a page that the program started for a result finishes after the
     * user's moves on it: the page closes and its result goes back to the page under it, then the
     * program runs on.
     */
    public AppRun handBack(Activity finished) throws Exception {
        open.remove(finished);
        Shadows.shadowOf(front()).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        follow(null);
        return this;
    }
}
