package config;

/**
 * How casting is diverted. With onlyDlnaDiversion set, casting goes through DLNA only and the
 * private-protocol server is not started.
 */
public class DiversionConfig {
    public static volatile boolean onlyDlnaDiversion = false;
}
