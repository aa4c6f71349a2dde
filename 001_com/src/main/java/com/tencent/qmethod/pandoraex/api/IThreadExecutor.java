package com.tencent.qmethod.pandoraex.api;

/**
 * Runs PandoraEx's background work on the host's threads.
 */
public interface IThreadExecutor {
}
