package regex;

import java.util.regex.Pattern;

/**
 * File name patterns of the log folder: compressed logs and xlog files.
 */
public class RegexConfig {
    public static final Pattern gzFilePattern = Pattern.compile(".+\\.gz");
    public static final Pattern xlogFilePattern = Pattern.compile(".+\\.xlog");
}
