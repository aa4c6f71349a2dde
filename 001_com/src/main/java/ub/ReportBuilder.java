package ub;

/**
 * The loading and stall figures of a live play that go with its error report; reset when a new
 * play opens.
 */
public class ReportBuilder {

    private int loadingTime;
    private int stallTime;
    private int stallCount;
    private String errorCode;
    private String definition;

    public void reset() {
        loadingTime = 0;
        stallTime = 0;
        stallCount = 0;
        errorCode = null;
        definition = null;
    }

    public void setLoadingTime(int loadingTime) {
        this.loadingTime = loadingTime;
    }

    public void setStallTime(int stallTime) {
        this.stallTime = stallTime;
    }

    public void setStallCount(int stallCount) {
        this.stallCount = stallCount;
    }

    /**
     * Keeps the error (its full code and the definition played) with the figures set before.
     */
    public void reportError(String errorCode, String definition) {
        this.errorCode = errorCode;
        this.definition = definition;
    }
}
