package app.report5;

import java.io.PrintWriter;

/**
 * An error that can write its report to a writer and expose its cause.
 */
public interface ErrorReport {

    /**
     * Writes this error's report to the given writer.
     */
    void printTo(PrintWriter pw);

    /**
     * Returns the underlying cause of this error.
     */
    Throwable getCause();
}
