/*
 * Holds host, backup host and IP strings; all default empty.
 */
package app.util;

public class HostConfigEntry {

    public String host = "";

    public String backupHost = "";

    public String ipAddress = "";
}
