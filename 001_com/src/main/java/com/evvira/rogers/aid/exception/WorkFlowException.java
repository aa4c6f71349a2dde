package com.evvira.rogers.aid.exception;

/**
 * Failure of a work flow step, with the progress the flow was at.
 */
public class WorkFlowException extends RuntimeException {
    private final int workProgress;

    public WorkFlowException(int workProgress, String message) {
        super(message);
        this.workProgress = workProgress;
    }

    public WorkFlowException(int workProgress, Throwable cause) {
        super(cause);
        this.workProgress = workProgress;
    }

    public WorkFlowException(int workProgress, String message, Throwable cause) {
        super(message, cause);
        this.workProgress = workProgress;
    }

    public int getWorkProgress() {
        return workProgress;
    }

    @Override
    public String getMessage() {
        return "progress " + workProgress + ": " + super.getMessage();
    }
}
