package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

import com.tencent.httpproxy.apiinner.FactoryManager;

/**
 * The download proxy's factory under its newer name: the play manager and the other managers come from
 * {@link FactoryManager}.
 */
public class TVKFactoryManager extends FactoryManager {
}
