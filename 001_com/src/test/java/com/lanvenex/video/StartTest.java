package com.lanvenex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import contentserver.ContentServer;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowChoreographer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Starts the program as Android starts it: Robolectric creates the Application that the manifest
 * names (attachBaseContext, the main-module launch, the agent, onCreate), then the launcher
 * activity is built and set up, and every activity that the program starts on its own from there
 * is followed. The screen it comes to rest on is the first screen; its view tree goes to stdout
 * and to target/first-screen.txt.
 *
 * The program's classes are reached by name only, so this test compiles whatever part of the
 * program is in the build. A stage whose classes are not in the build yet ends the run as
 * skipped, with the missing classes in the report; a stage whose classes are in the build must
 * work.
 */
@RunWith(StartTest.Runner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartTest {

    /**
     * Robolectric cannot set up at all while the Application that the manifest names is not in
     * the build; the run then ends as skipped, with the report, before Robolectric sets up.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            // as on a device, a service of the program that it binds is created and hands over
            // its binder (Robolectric's own default connects every binding to no service)
            System.setProperty("robolectric.bindRealServices", "true");
        }

        /**
         * The program starts with fresh statics, in a sandbox that no other test shares: Robolectric
         * keeps one sandbox for each distinct configuration, so each test's configuration also
         * names a class that is not there, one name per test.
         */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // the test's own name among the classes not acquired makes its sandbox its own, so no
            // other test of this runner shares the program's statics
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(Runner.class.getName())
                    .doNotAcquireClass(Runner.class.getName() + "$" + method.getDeclaringClass().getName()
                            + "$" + method.getName())
                    .build();
        }

        @Override
        protected Statement methodBlock(FrameworkMethod method) {
            final Element manifest;
            try {
                manifest = readManifest();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the manifest", e);
            }
            final String appName = applicationName(manifest);
            if (inBuild(appName)) {
                return super.methodBlock(method);
            }
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    final StartTest run = new StartTest();
                    run.line("manifest: application " + appName + ", launcher " + launcherName(manifest));
                    run.blocked("the Application " + appName + " is not in the build");
                }
            };
        }
    }

    /** Classes on the start path, in the order the program reaches them. */
    private static final String[] START_PATH = {
            "com.lanvenex.video.QQLiveApplication",
            "com.lanvenex.video.shell.AppEnvironment",
            "com.lanvenex.video.shell.launch.MainModuleLauncher",
            "com.lanvenex.video.applicationagent.ApplicationAgentFactory",
            "com.lanvenex.video.applicationagent.WrapperApplicationAgent",
            "com.lanvenex.video.applicationagent.VideoApplicationAgent",
            "com.lanvenex.video.applicationagent.util.ApplicationInit",
            "com.tencent.qqlivetv.start.AppInitHelper",
            "com.tencent.qqlivetv.start.StartTaskFactory",
            "com.lanvenex.video.activity.MainActivity",
            "com.lanvenex.video.activity.PrivacyAgreementActivity",
            "com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity",
            "com.lanvenex.video.activity.onepage.HomeNormalActivity",
            "com.lanvenex.video.activity.HomeActivity",
    };

    /** The page where a new user accepts the privacy agreement, through its own Agree button. */
    private static final String PRIVACY_PAGE = "com.lanvenex.video.activity.PrivacyAgreementActivity";

    /** The home page, where the start comes to rest. */
    private static final String HOME_PAGE = "com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity";

    /** How long the program's clock runs on a screen, waiting for it to start another. */
    private static final int SETTLE_SECONDS = 10;

    /** How many activities the program may start on its own before the run stops following. */
    private static final int MAX_HOPS = 8;

    private final StringBuilder report = new StringBuilder();

    @Test
    public void startsFromTheApplicationToTheFirstScreen() throws Exception {
        final Element manifest = readManifest();
        final String appName = applicationName(manifest);
        final String launcherName = launcherName(manifest);
        line("manifest: application " + appName + ", launcher " + launcherName);
        // the content server stand-in, which config.ini names, answers the program's requests
        ContentServer.start();
        // frames come at the display's pace, 60 a second of the program's clock, as on a TV
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));

        // 1. The Application, as the manifest names it
        if (!inBuild(appName)) {
            blocked("the Application " + appName + " is not in the build");
        }
        final Application app = RuntimeEnvironment.getApplication();
        idleMain();
        assertEquals(appName, app.getClass().getName());
        line("Application created: " + app.getClass().getName());

        // 2. What the launch and the agent reached
        final Object agent = field(app, "mAgent");
        final Class<?> mainModule = loadOrNull("com.lanvenex.video.api.MainModule");
        if (mainModule != null) {
            final boolean loaded = (Boolean) mainModule.getMethod("isLoadFinished").invoke(null);
            line("main module launch finished: " + loaded);
            assertTrue("the main-module launch did not finish", loaded);
        }
        line("application agent: " + describe(agent));
        assertNotNull("no application agent was created", agent);
        final Object projAgent = field(agent, "mApplication");
        line("process agent: " + describe(projAgent));

        // 3. The launcher activity, then every activity the program starts on its own
        if (!inBuild(launcherName)) {
            blocked("the launcher " + launcherName + " is not in the build");
        }
        Intent intent = launchIntent(app, launcherName);
        Activity screen = null;
        final List<Activity> open = new ArrayList<>();
        for (int hop = 0; intent != null && hop < MAX_HOPS; hop++) {
            final String target = targetOf(app, intent);
            if (!inBuild(target)) {
                blocked("the program starts " + target + ", which is not in the build");
            }
            @SuppressWarnings("unchecked")
            final Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
            final ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            idleMain();
            final Activity activity = controller.get();
            final boolean agreed = PRIVACY_PAGE.equals(target) && !activity.isFinishing() && pressAgree(activity);
            line("activity " + (hop + 1) + ": " + target + (agreed ? " (agreed)" : "")
                    + (activity.isFinishing() ? " (finished)" : ""));
            if (!activity.isFinishing()) {
                screen = activity;
                open.add(activity);
            } else if (!open.isEmpty()) {
                // a page started for a result hands it back to the page that started it
                final Activity caller = open.get(open.size() - 1);
                Shadows.shadowOf(caller).receiveResult(intent, Shadows.shadowOf(activity).getResultCode(),
                        Shadows.shadowOf(activity).getResultIntent());
            }
            open.removeIf(Activity::isFinishing);
            intent = nextStartedActivity(app);
        }

        assertNotNull("no activity stayed on screen", screen);
        line("first screen: " + screen.getClass().getName());
        line("");
        dumpView(screen.getWindow().getDecorView(), 0);
        writeReport();
        final Class<?> home = loadOrNull(HOME_PAGE);
        assertTrue("the start rests on " + screen.getClass().getName() + ", not the home page",
                home != null && home.isInstance(screen));

        // 4. The home page shows the content server's catalog, not its error view: the channels in
        // the left menu and the first channel's first section
        final View error = screen.findViewById(
                screen.getResources().getIdentifier("errorView", "id", screen.getPackageName()));
        assertTrue("the home page shows its error view", error == null || !error.isShown());
        final String shown = report.toString();
        final JsonObject catalog = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                new File(ContentServer.CATALOG_FILE).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        final JsonArray channels = catalog.getAsJsonArray("channels");
        for (int i = 0; i < channels.size(); i++) {
            final String title = channels.get(i).getAsJsonObject().get("title").getAsString();
            assertTrue("the menu lacks the channel " + title, shown.contains("texts=[" + title + "]"));
        }
        final String section = channels.get(0).getAsJsonObject().getAsJsonArray("sections").get(0)
                .getAsJsonObject().get("title").getAsString();
        assertTrue("the first channel's section " + section + " is not on screen", shown.contains("texts=[" + section + "]"));
    }

    // ---- the manifest ------------------------------------------------------------------------

    private static Element readManifest() throws Exception {
        final Properties config = new Properties();
        try (InputStream in = StartTest.class.getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        final File file = new File(config.getProperty("android_merged_manifest"));
        try (InputStream in = new FileInputStream(file)) {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
        }
    }

    private static String applicationName(Element manifest) {
        final Element application = (Element) manifest.getElementsByTagName("application").item(0);
        return qualify(manifest, application.getAttribute("android:name"));
    }

    /** The activity with MAIN and LAUNCHER (or LEANBACK_LAUNCHER) in one intent filter. */
    private static String launcherName(Element manifest) {
        final NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            final Element activity = (Element) activities.item(i);
            final NodeList filters = activity.getElementsByTagName("intent-filter");
            for (int j = 0; j < filters.getLength(); j++) {
                final Element filter = (Element) filters.item(j);
                if (has(filter, "action", "android.intent.action.MAIN")
                        && (has(filter, "category", "android.intent.category.LAUNCHER")
                        || has(filter, "category", "android.intent.category.LEANBACK_LAUNCHER"))) {
                    return qualify(manifest, activity.getAttribute("android:name"));
                }
            }
        }
        return null;
    }

    private static boolean has(Element filter, String tag, String name) {
        final NodeList nodes = filter.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (name.equals(((Element) nodes.item(i)).getAttribute("android:name"))) {
                return true;
            }
        }
        return false;
    }

    private static String qualify(Element manifest, String name) {
        return name.startsWith(".") ? manifest.getAttribute("package") + name : name;
    }

    // ---- following the program ---------------------------------------------------------------

    /** The launcher intent as the system's launcher sends it, resolved by the package manager. */
    private static Intent launchIntent(Application app, String launcherName) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(app.getPackageName());
        final List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        String name = launcherName;
        if (!found.isEmpty()) {
            name = found.get(0).activityInfo.name;
        }
        intent.setPackage(null);
        intent.setClassName(app.getPackageName(), name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /** The activity class an intent goes to, resolved by the package manager when implicit. */
    private static String targetOf(Application app, Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        final ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /**
     * The next activity the program starts, letting its clock run a second at a time for up to
     * SETTLE_SECONDS; null when the screen stays (the program has come to rest).
     */
    private static Intent nextStartedActivity(Application app) {
        idleMain();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        for (int second = 0; next == null && second < SETTLE_SECONDS; second++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = Shadows.shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** Clicks the page's own Agree button, as a user accepting the agreement does. */
    private static boolean pressAgree(Activity activity) {
        final View agree = activity.findViewById(
                activity.getResources().getIdentifier("agreeButton", "id", activity.getPackageName()));
        assertNotNull("the privacy agreement page has no Agree button", agree);
        assertTrue("the Agree button does not take a click", agree.performClick());
        idleMain();
        return true;
    }

    private static void idleMain() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the report --------------------------------------------------------------------------

    private void blocked(String why) throws Exception {
        line("blocked: " + why);
        final List<String> missing = new ArrayList<>();
        for (String name : START_PATH) {
            if (!inBuild(name)) {
                missing.add(name);
            }
        }
        line("start-path classes not in the build yet: " + (missing.isEmpty() ? "none" : ""));
        for (String name : missing) {
            line("  " + name);
        }
        line("first screen: not reached");
        writeReport();
        Assume.assumeTrue(why, false);
    }

    private void line(String text) {
        report.append(text).append('\n');
    }

    private void writeReport() throws Exception {
        final String text = report.toString();
        System.out.print(text);
        final File out = new File("target", "first-screen.txt");
        out.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    private void dumpView(View view, int depth) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                sb.append(" id/0x").append(Integer.toHexString(view.getId()));
            }
        }
        sb.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            sb.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            sb.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        final List<String> drawn = AppRun.componentTexts(view);
        if (!drawn.isEmpty()) {
            sb.append(" texts=").append(drawn);
        }
        line(sb.toString());
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dumpView(group.getChildAt(i), depth + 1);
            }
        }
    }

    // ---- reflection --------------------------------------------------------------------------

    private static boolean inBuild(String name) {
        return loadOrNull(name) != null;
    }

    private static Class<?> loadOrNull(String name) {
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name, false, StartTest.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static Object field(Object target, String name) throws IllegalAccessException {
        if (target == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                final Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static String describe(Object o) {
        return o == null ? "none" : o.getClass().getName();
    }
}
