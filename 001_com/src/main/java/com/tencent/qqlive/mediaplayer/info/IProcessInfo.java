package com.tencent.qqlive.mediaplayer.info;

import java.util.Map;

/**
 * One info request built by InfoFactory: init takes the request's arguments, execute runs it and
 * reports to the process's callback.
 */
public interface IProcessInfo {
    void init(Map<String, String> args);

    void execute();
}
