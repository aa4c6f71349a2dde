package com.evvira.rogers.aid;

/**
 * VPlugin work flow status.
 */
public class VPluginWorkFlowStatus {
    /**
     * Unknow state.
     */
    public static VPluginWorkFlowStatus UNKNOW = new VPluginWorkFlowStatus(0);
    /**
     * Plain state value; UNKNOW uses 0.
     */
    private final int state;
    private final int errCode;
    private final Throwable throwable;

    /**
     * Constructor
     * @param state work flow state
     * @param errCode error code
     * @param throwable exception/error
     */
    public VPluginWorkFlowStatus(int state, int errCode, Throwable throwable) {
        // All fields are final; a status never changes after construction.
        this.state = state;
        this.errCode = errCode;
        this.throwable = throwable;
    }

    /**
     * Constructor
     * @param state work flow state
     */
    public VPluginWorkFlowStatus(int state) {
        // Shorthand for a status with error code 0 and no throwable.
        this(state, 0, null);
    }

    /**
     * Get error code
     * @return error code
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * Get work flow state
     * @return state code
     */
    public int getState() {
        return state;
    }

    /**
     * Get exception/error
     * @return throwable instance
     */
    public Throwable getThrowable() {
        return throwable;
    }

    // Does nothing; the throwable is fixed at construction.
    public void setThrowable(Throwable e) {
    }
}
