package com.evvira.rogers.aid.workflow;

import com.evvira.rogers.aid.exception.InvalidWorkerTagException;

/**
 * Makes the worker of a progress tag, given the worker before it.
 */
public interface IVPluginWorkerFactory {
    IVPluginWorker nextWorker(IVPluginWorker pre, int tag) throws InvalidWorkerTagException;
}
