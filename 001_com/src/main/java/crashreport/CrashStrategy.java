package crashreport;

/**
 * How crashes are kept and reported: whether reports are made, where the crash logs go, how big
 * they may grow and whether they are split, and whether they are uploaded on their own.
 */
public class CrashStrategy {
    private boolean reportEnabled;
    private boolean splitEnabled;
    private int splitSize;
    private int maxLogSize;
    private String logDir;
    private boolean autoUpload;

    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setSplitEnabled(boolean enabled) {
        this.splitEnabled = enabled;
    }

    public void setSplitSize(int size) {
        this.splitSize = size;
    }

    public void setMaxLogSize(int size) {
        this.maxLogSize = size;
    }

    public void setLogDir(String dir) {
        this.logDir = dir;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }
}
