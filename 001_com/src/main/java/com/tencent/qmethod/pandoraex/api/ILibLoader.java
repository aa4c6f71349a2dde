package com.tencent.qmethod.pandoraex.api;

/**
 * Loads PandoraEx's native libraries in the host's own way.
 */
public interface ILibLoader {
}
