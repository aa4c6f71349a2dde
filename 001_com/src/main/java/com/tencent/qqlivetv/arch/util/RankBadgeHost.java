package com.tencent.qqlivetv.arch.util;

/**
 * Marks a component that carries rank badge layers over its poster (RankHPicComponent,
 * DetailRecommendPicComponent). Each component names its own badge accessors and nothing calls
 * them through this type, so it declares no methods.
 */
public interface RankBadgeHost {
}
