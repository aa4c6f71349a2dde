package com.evvira.rogers.aid.exception;

/**
 * No worker is known for the progress tag.
 */
public class InvalidWorkerTagException extends Exception {
    public InvalidWorkerTagException(int tag) {
        super("invalid worker tag " + tag);
    }
}
