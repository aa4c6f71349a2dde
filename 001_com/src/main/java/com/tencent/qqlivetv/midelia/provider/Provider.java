package com.tencent.qqlivetv.midelia.provider;

import com.tencent.qqlivetv.midelia.data.ZdataRepository;

/**
 * Source of the shortcut layer configuration.
 */
public interface Provider {
    /**
     * Returns the resolved configuration, or null when there is none.
     */
    ZdataRepository provideZdata();
}
