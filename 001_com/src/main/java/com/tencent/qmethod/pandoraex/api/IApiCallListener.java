package com.tencent.qmethod.pandoraex.api;

/**
 * Told of the sensitive API calls that go through PandoraEx.
 */
public interface IApiCallListener {
}
