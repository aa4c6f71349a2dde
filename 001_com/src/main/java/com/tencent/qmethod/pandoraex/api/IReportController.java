package com.tencent.qmethod.pandoraex.api;

/**
 * Decides which of PandoraEx's reports are sent.
 */
public interface IReportController {
}
