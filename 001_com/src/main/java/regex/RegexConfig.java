package regex;

import java.util.regex.Pattern;

/**
 * File name patterns of the log folder (compressed logs and xlog files), and the number pattern
 * that reads a value out of a /proc sched line; the program id and IP of a live stream url.
 */
public class RegexConfig {
    public static final Pattern gzFilePattern = Pattern.compile(".+\\.gz");
    public static final Pattern xlogFilePattern = Pattern.compile(".+\\.xlog");
    /** A decimal number, as in "se.sum_exec_runtime   :   1234.567890". */
    public static final Pattern valuePattern = Pattern.compile("\\d+(\\.\\d+)?");
    /** The business id of a pay page url, as in "...proxy_tvpay?bid=31001&from=311" (group 1). */
    public static final Pattern urlIdPattern = Pattern.compile("[?&]bid=([^&#]*)");
    /** The program (stream) id of a live stream url: its file name before the extension (group 1). */
    public static final Pattern PROG_ID_PATTERN = Pattern.compile("/([^/?#]+)\\.(?:m3u8|flv|mp4)");
    /** A dotted IPv4 address, as the host of a live stream url. */
    public static final Pattern IP_PATTERN = Pattern.compile("\\d{1,3}(?:\\.\\d{1,3}){3}");
}
