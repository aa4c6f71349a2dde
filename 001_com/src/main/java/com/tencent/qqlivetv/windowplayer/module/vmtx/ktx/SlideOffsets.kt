package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx

/**
 * Where slideAdaptively moves a view [size] px high: an [orient] of 0 or more brings it up into
 * place from one height below (as slideInFromBottom), a negative one takes it down out of sight,
 * one height below its place (as slideOutToBottom).
 */
internal fun startTranslationY(orient: Int, size: Float): Float {
    return if (orient >= 0) size else 0f
}

internal fun endTranslationY(orient: Int, size: Float): Float {
    return if (orient >= 0) 0f else size
}
