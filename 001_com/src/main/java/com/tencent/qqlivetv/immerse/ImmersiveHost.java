package com.tencent.qqlivetv.immerse;

/**
 * Marks a page that hosts immersive (full-bleed) home content. Nothing in the project calls
 * through it; AbstractHomeActivity implements it.
 */
public interface ImmersiveHost {
}
