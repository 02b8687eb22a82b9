/*
 * Runs the console session as a JUnit test under Robolectric and passes the optional extras JSON
 * through a system property. It prints any failure traces to standard error and exits with 0 on
 * success, 1 otherwise.
 */
package dartside;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The console Dart side: boots the app under Robolectric from MainActivity with the launch
 * intent's extras given as JSON (first argument, optional), then reads commands from standard
 * input, one a line (see README), and prints what comes back, one a line.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) {
        System.setProperty("dartside.extras", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(ConsoleSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
