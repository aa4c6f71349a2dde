package com.tencent.qmethod.pandoraex.api;

/**
 * Receives PandoraEx's reports of sensitive API calls.
 */
public interface IReporter {
}
