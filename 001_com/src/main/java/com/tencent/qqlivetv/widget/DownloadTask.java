package com.tencent.qqlivetv.widget;

/**
 * An adapter that says whether its items may be preloaded: DelegateAdapter hands the answer to
 * PreloadUtils when it is attached to a list, and its wrapping adapters ask the delegate.
 */
public interface DownloadTask {
    boolean isEnabled();
}
