package regex;

import java.util.regex.Pattern;

/**
 * File name patterns of the log folder (compressed logs and xlog files), and the number pattern
 * that reads a value out of a /proc sched line.
 */
public class RegexConfig {
    public static final Pattern gzFilePattern = Pattern.compile(".+\\.gz");
    public static final Pattern xlogFilePattern = Pattern.compile(".+\\.xlog");
    /** A decimal number, as in "se.sum_exec_runtime   :   1234.567890". */
    public static final Pattern valuePattern = Pattern.compile("\\d+(\\.\\d+)?");
    /** The business id of a pay page url, as in "...proxy_tvpay?bid=31001&from=311" (group 1). */
    public static final Pattern urlIdPattern = Pattern.compile("[?&]bid=([^&#]*)");
}
