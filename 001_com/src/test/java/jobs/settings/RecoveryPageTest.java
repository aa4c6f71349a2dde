package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.servertransaction.ClientTransaction;
import android.app.servertransaction.LaunchActivityItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.MainActivity;
import com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity;
import com.tencent.qqlivetv.start.recovery.logic.RecoveryActivity;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner.RobolectricFrameworkMethod;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The recovery page: each start from the launcher counts a boot (RecoveryManager.recordBootStart)
 * that only a start living 20 s clears. After more than 4 counted boots the start repairs silently,
 * and once more than 3 silent repairs have failed too it shows the page. So 8 starts crash in their
 * first seconds (4 boots, then 4 silent repairs), each in a process of its own on a TV that keeps
 * the program's storage; the 9th start shows the page, and its OK button runs the repair (clear the
 * caches, fetch the config, check for an upgrade) and leads on to the home page.
 */
@RunWith(RecoveryPageTest.Boots.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class RecoveryPageTest {

    /** Starts that crash before the one the test follows. */
    static final int CRASHED_BOOTS = 8;

    /** ActivityThread.H's EXECUTE_TRANSACTION: the system's launch of an activity. */
    private static final int EXECUTE_TRANSACTION = 159;

    /**
     * The launcher starts the program: the system starts its process with the launch of the
     * launcher activity waiting on the main thread's queue, where the program looks for it while
     * its Application is created; the launch itself is then the run's to make.
     */
    @Before
    public void startedByTheLauncher() throws Exception {
        ContentServer.start();
        final Handler handler = ReflectionHelpers.getField((ActivityThread) RuntimeEnvironment.getActivityThread(), "mH");
        final LaunchActivityItem launch = ReflectionHelpers.callConstructor(LaunchActivityItem.class);
        ReflectionHelpers.setField(launch, "mIntent", launcherIntent());
        final ClientTransaction transaction = ReflectionHelpers.callConstructor(ClientTransaction.class);
        ReflectionHelpers.setField(transaction, "mActivityCallbacks", new ArrayList<>(List.of(launch)));
        handler.sendMessage(handler.obtainMessage(EXECUTE_TRANSACTION, transaction));
        RuntimeEnvironment.getApplication();
        handler.removeMessages(EXECUTE_TRANSACTION);
    }

    private static Intent launcherIntent() {
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName("com.lanvenex.video", MainActivity.class.getName()));
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /**
     * A start that crashes in its first seconds: the launcher activity comes up, then its main
     * thread throws, and the system hands the exception to the handler the program installed; the
     * process ends there.
     */
    public void crashedBoot() throws Exception {
        Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(),
                new IllegalStateException("a crash in the first seconds"));
    }

    @Test
    public void afterCrashedBootsTheStartShowsTheRecoveryPageWhoseRepairLeadsHome() throws Exception {
        final AppRun run = AppRun.start();
        final Activity page = run.front();
        assertEquals(RecoveryActivity.class, page.getClass());

        // its OK button has the focus
        run.tap(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(run.front() + " " + run.texts(), run.texts().contains("Recovery clear loading"));
        run.waitUntil(page::isFinishing);
        assertTrue("the repair did not end", page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());

        run.handBack(page);
        assertTrue("the start goes on to " + run.front(), run.front() instanceof HomeOnePageBaseActivity);
    }

    /**
     * Runs each crashed boot, then the test, each in a process of its own (a sandbox with its own
     * statics) that starts with the system's handler for uncaught exceptions, on the storage that
     * the process before left, as the TV keeps an app's data.
     */
    public static class Boots extends StartTest.Runner {
        private final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        private Path storage;

        public Boots(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected List<FrameworkMethod> getChildren() {
            final List<FrameworkMethod> tests = super.getChildren();
            final List<FrameworkMethod> runs = new ArrayList<>();
            for (int boot = 1; boot <= CRASHED_BOOTS; boot++) {
                runs.add(new CrashedBoot((RobolectricFrameworkMethod) tests.get(0), boot));
            }
            runs.addAll(tests);
            return runs;
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            super.beforeTest(sandbox, method, bootstrappedMethod);
            Thread.setDefaultUncaughtExceptionHandler(systemHandler);
            final Object temp = sandbox.bootstrappedClass(RuntimeEnvironment.class).getMethod("getTempDirectory").invoke(null);
            final Path base = (Path) temp.getClass().getMethod("getBasePath").invoke(temp);
            if (storage != null) {
                copy(storage, base);
            }
            storage = base;
        }

        private static void copy(Path from, Path to) throws IOException {
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    final Path target = to.resolve(from.relativize(file).toString());
                    try {
                        if (Files.isDirectory(file)) {
                            Files.createDirectories(target);
                        } else {
                            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    } catch (NoSuchFileException gone) {
                        // a file the ended process was replacing
                    }
                }
            }
        }
    }

    /** One crashed boot: the crashedBoot method, in a sandbox of its own (named for the boot). */
    static final class CrashedBoot extends RobolectricFrameworkMethod {
        private final int boot;

        CrashedBoot(RobolectricFrameworkMethod test, int boot) {
            super(test);
            this.boot = boot;
        }

        @Override
        public Method getMethod() {
            try {
                return RecoveryPageTest.class.getMethod("crashedBoot");
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getName() {
            return "crashedBoot" + boot;
        }

        @Override
        public boolean equals(Object other) {
            return other == this;
        }

        @Override
        public int hashCode() {
            return boot;
        }
    }
}
