/*
 * Declares four constants naming when config values get resolved.
 */
package com.lanvenex.config.annotation;

public enum ResolveMode {
    IMMEDIATELY_RESOLVE,
    DELAY_RESOLVE,
    RESOLVE_ON_GET,
    RESOLVE_ON_GET_NOT_CACHE
}
