/*
 * Declares getters for the privacy field fetcher, the pre-roll sync switch, an HTTP processor, and
 * whether HTTPS is the default.
 */
package com.tencent.tads.main;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.tads.privacy.PrivacyFieldFetcher;

public interface IAdConfigGetter
{
    PrivacyFieldFetcher getPrivacyFieldFetcher();
    boolean isPreRollSyncResultEnabled();
    ITVKHttpProcessor getDorroVexProcessor();

    // 默认使用Https
    boolean useHttpsByDefault ();

}
