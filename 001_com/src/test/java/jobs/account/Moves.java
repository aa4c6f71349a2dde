package jobs.account;

import com.lanvenex.video.AppRun;

import java.util.function.BooleanSupplier;

/**
 * Waits for the program as a user waits: the program's clock runs on a second at a time, and
 * between the seconds real time passes, so that the answers of the app's network requests (on
 * their own threads) arrive.
 */
final class Moves {
    private Moves() {
    }

    /** Runs the program until the condition holds, for at most the given seconds of its clock. */
    static boolean until(AppRun run, int seconds, BooleanSupplier condition) throws Exception {
        for (int second = 0; second < seconds; second++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
            run.waitFor(1);
        }
        return condition.getAsBoolean();
    }

    /** Runs the program for the given seconds of its clock, letting its requests be answered. */
    static void idle(AppRun run, int seconds) throws Exception {
        until(run, seconds, () -> false);
    }
}
