package com.tencent.qmethod.pandoraex.api;

/**
 * Receives PandoraEx's events about sensitive calls.
 */
public interface IPandoraEvent {
}
